package org.evneno.deadbymoonlight.game;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.cooldowns.KickCooldown;
import org.evneno.deadbymoonlight.cooldowns.effects.KillerAlertEffect;
import org.evneno.deadbymoonlight.eventhandlers.AccessorKiller;
import org.evneno.deadbymoonlight.events.player.both.KillerHangEvent;
import org.evneno.deadbymoonlight.events.player.both.KillerHitEvent;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetKillerTerrorRadiusEvent;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetMissedAttackCooldownEvent;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetSuccessfulAttackCooldownEvent;
import org.evneno.deadbymoonlight.events.world.GetKillerAlertEvent;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.KillerAlertReason;
import org.evneno.deadbymoonlight.util.PointCategory;

/**
 * The Killer of a game: hits, picks up, carries and hooks Survivors, and is alerted to where they are.
 */
public final class Killer extends PerkUser {
    /**
     * The weapon put in hotbar slot 0 when the game starts; perks such as Brutal Strength read it from there.
     */
    private static final Material WEAPON = Material.IRON_AXE;
    /**
     * The slowness amplifier of a stun, high enough that the Killer cannot walk.
     */
    private static final int STUN_SLOWNESS = 6;

    /**
     * The kick in progress on a generator. Set and cleared by the event handlers.
     */
    public KickCooldown kickCooldown = null;

    //The Survivor being carried, or null
    private Survivor carriedSurvivor = null;

    //While it runs, the Killer cannot hit anyone
    private Cooldown attackCooldown = new BukkitCooldown(plugin, 0L);

    static {
        // Runs once, when the class is loaded; the event handlers can reach the package-private
        // methods only through this instance.
        AccessorKiller.setInstance(new AccessorKillerImpl());
    }

    Killer(DeadByMoonlight plugin, UUID uuid, Game g) {
        super(plugin, uuid, g);

        //Enable saved perks
        loadSavedPerks(true);
    }

    public boolean isCarrying() {
        return carriedSurvivor != null;
    }

    public Survivor getCarriedSurvivor() {
        return carriedSurvivor;
    }

    /**
     * Whether a location is within this Killer's terror radius, which perks may change.
     */
    public boolean isInTerrorRadius(Location location) {
        GetKillerTerrorRadiusEvent event = new GetKillerTerrorRadiusEvent(this);
        event.run();
        // The location must be in the Killer's world, since Location.distance throws for two
        // worlds. The edge of the radius counts as inside.
        return getPlayer().getLocation().distance(location) <= event.getValue().floatValue();
    }

    /**
     * Shows this Killer where something happened, unless a listener cancels the alert.
     */
    public void alert(KillerAlertReason reason, Location location) {
        showAlert(new GetKillerAlertEvent(game, reason), location);
    }

    /**
     * Shows this Killer where a Survivor did something, unless a listener cancels the alert.
     */
    public void alert(KillerAlertReason reason, Location location, Survivor survivor) {
        showAlert(new GetKillerAlertEvent(game, reason, survivor), location);
    }

    private void showAlert(GetKillerAlertEvent event, Location location) {
        event.run();
        if (!event.isCancelled()) {
            new KillerAlertEffect(plugin, game, location);
        }
    }

    /**
     * The number of Hex Totems this Killer's perks need.
     */
    int getHexTotemsNeeded() {
        return requiredTotemsSoFar();
    }

    void setGameInventory() {
        Player player = getPlayer();
        // Takes only the lobby perk-list CHEST; the TRAPPED_CHEST team menu in slot 0 is
        // overwritten by the weapon below.
        player.getInventory().remove(Material.CHEST);

        // Slot 8 is emptied as soon as the game inventory is set up, and the weapon takes slot 0.
        player.getInventory().setItem(8, null);
        player.getInventory().setItem(0, new ItemStack(WEAPON));
    }

    /**
     * A hit on a Survivor. The hit does no damage of its own: the Survivor's health bar shows their
     * state, which Survivor.attack() sets.
     */
    void attack(Survivor survivor, EntityDamageByEntityEvent e) {
        e.setDamage(0);
        // Cancelled rather than left at zero damage, so a hit during the cooldown or on a Survivor
        // who is neither healthy nor injured has no effect at all.
        if (attackCooldown.isRunning() || (survivor.getStatus() != Health.HEALTHY && survivor.getStatus() != Health.INJURED)) {
            e.setCancelled(true);
            return;
        }

        // Built before the hit so that it records the Survivor's health before it
        KillerHitEvent event = new KillerHitEvent(this, survivor);
        survivor.attack();
        event.run();
        addPoint(PointCategory.HUNTER, 300, "Hit", true);

        GetSuccessfulAttackCooldownEvent cooldownEvent = new GetSuccessfulAttackCooldownEvent(this);
        cooldownEvent.run();
        // The cooldown starts only after a hit that landed; its length is in the same ticks that
        // stun passes.
        attackCooldown.on(cooldownEvent.getValue().longValue());
    }

    /**
     * A swing into the air.
     */
    void missedAttack() {
        // A miss during the cooldown neither restarts nor lengthens it.
        if (!attackCooldown.isRunning()) {
            GetMissedAttackCooldownEvent event = new GetMissedAttackCooldownEvent(this);
            event.run();
            attackCooldown.on(event.getValue().longValue());
        }
    }

    /**
     * Picks a downed Survivor up; they ride on the Killer until hooked or dropped.
     */
    void pickup(Survivor survivor) {
        // A second pickup while carrying is ignored, so the first Survivor is never lost.
        if (isCarrying()) return;
        carriedSurvivor = survivor;
        getPlayer().addPassenger(survivor.getPlayer());
        survivor.setOnKiller();
        // Only hooks not in use light up, both here and when the auras are turned off.
        setHookAuras(true);
    }

    /**
     * Puts the carried Survivor on a hook. With a null hook the Survivor is only let down, for when
     * they have already broken free.
     */
    void hang(Hook hook) {
        Survivor survivor = carriedSurvivor;
        if (survivor == null) return;

        // Cleared before the dismount, so the dismount is not taken for a wiggle
        carriedSurvivor = null;
        getPlayer().removePassenger(survivor.getPlayer());
        // Any slowness goes, a stun's included; stun drops the Survivor before adding its own for
        // this reason.
        getPlayer().removePotionEffect(PotionEffectType.SLOW);
        setHookAuras(false);

        if (hook != null) {
            new KillerHangEvent(this, survivor, hook).run();
            addPoint(PointCategory.SACRIFICE, 100, "Hook", true);
            // Last, since a hook can end the game at once
            survivor.setOnHook(hook);
        }
    }

    /**
     * Lets the carried Survivor go; they land injured.
     *
     * @param getBoost whether the Survivor gets the speed boost of a hit
     */
    public void dropSurvivor(boolean getBoost) {
        Survivor survivor = carriedSurvivor;
        if (survivor != null) {
            hang(null);
            // After hang, so the Survivor is already off the Killer when they are made injured.
            survivor.setInjured(getBoost);
        }
    }

    /**
     * Stuns the Killer: a carried Survivor breaks free, and the Killer can neither walk nor hit.
     */
    void stun(int ticks) {
        dropSurvivor(false);
        // Added after the drop, since the drop takes slowness away.
        getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SLOW, ticks, STUN_SLOWNESS));
        // The Killer cannot hit for as long as the stun lasts.
        attackCooldown.on(ticks);
    }

    private void setHookAuras(boolean value) {
        game.getWorldManager().ifPresent(wm -> {
            for (Hook h : wm.getHooks()) {
                if (!h.isInUse()) {
                    h.setAura(value);
                }
            }
        });
    }

    @Override
    void clear() {
        // A carried Survivor is let down first, without being made injured, before the perks are
        // cleared.
        hang(null);
        super.clear();

        attackCooldown.off();
        if (kickCooldown != null) {
            kickCooldown.off();
        }
        kickCooldown = null;
    }

    //Gives the event handlers access to package-private Killer methods
    static final class AccessorKillerImpl extends AccessorKiller {
        @Override
        protected void missedAttack(Killer killer) {
            killer.missedAttack();
        }

        @Override
        protected void pickup(Killer killer, Survivor survivor) {
            killer.pickup(survivor);
        }

        @Override
        protected void hang(Killer killer, Hook hook) {
            killer.hang(hook);
        }

        @Override
        protected void attack(Killer killer, Survivor survivor, EntityDamageByEntityEvent event) {
            killer.attack(survivor, event);
        }
    }
}
