package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bukkit.entity.Entity;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.AuraRecord;

/**
 * This controls if a player is able to see an entity's aura.
 */
final class Aura {
    /**
     * Records are keyed by entity UUID, so they survive the entity object being replaced, as long
     * as the UUID stays the same.
     */
    private HashSet<AuraRecord> records;

    Aura() {
        this.records = new HashSet<AuraRecord>();
    }

    /**
     * This adds a record to the set.
     * @param entity This is the entity that the record is applied to (the watched entity).
     * @param perk This is the perk that the record is attributed to.
     * @param value This is whether the player can see or cannot see the record.
     */
    void addRecord(Entity entity, Perk perk, boolean value) {
        records.add(new AuraRecord(entity.getUniqueId(), perk, value));
    }

    /**
     * This removes the record of one entity that is attributed to one perk.
     *
     * @param entity  This is the entity that you want to remove.
     * @param perk    This is the perk that you want to remove by.
     */
    void removeRecord(Entity entity, Perk perk) {
        records.remove(new AuraRecord(entity.getUniqueId(), perk, true));
    }

    /**
     * This is the function that determines if a player is allowed to see a certain entity.
     * @param entity This is the entity that you want to see if you can see.
     * @return This is whether you can see the target entity.
     */
    boolean canSee(Entity entity) {
        boolean value = true;
        int count = 0;
        // Every record for the entity must allow it. One false record hides the aura even if other
        // perks show it; for example, records true and false give false.
        for (AuraRecord record : records) {
            if (record.uuid.equals(entity.getUniqueId())) {
                value &= record.value;
                count++;
            }
        }
        // With no record at all the aura is hidden, so removing the last record always turns it
        // off.
        if (count > 0) {
            return value;
        } else {
            return false;
        }
    }

    /**
     * This is used whenever the player leaves the game.
     */
    void clear() {
        records.clear();
        // After this, every other method throws NullPointerException, so the object must not be
        // used once the player has left.
        records = null;
    }

    /**
     * This is used whenever a perk is removed.
     * @param perk This is the perk that is reference to remove all the entries.
     * @return This returns a list of all the entities whose records were removed.
     *         That way the Aura Manager can update their visibility.
     */
    List<Entity> removeRecord(Perk perk) {
        // Entities are collected before removeIf, because after it runs the records naming them
        // are gone. Records whose entity can no longer be resolved contribute nothing to the list.
        List<Optional<Entity>> removedOptionalEntites = records.stream().filter(auraRecord -> auraRecord.perk.equals(perk)).map(AuraRecord::getEntity).collect(Collectors.toList());
        List<Entity> removedEntites = new ArrayList<>();
        removedOptionalEntites.forEach(optional -> optional.ifPresent(removedEntites::add));
        records.removeIf(auraRecord -> auraRecord.perk.equals(perk));
        return removedEntites;
    }

    /**
     * This removes every record of the given entity.
     * @param entity This is the entity whose records are removed.
     */
    void removeRecord(Entity entity) {
        // This drops every record for the entity, whatever its perk or value.
        records.removeIf(auraRecord -> auraRecord.uuid.equals(entity.getUniqueId()));
    }
}
