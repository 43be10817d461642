/*
 * Immutable link between an entity UUID, a perk and a boolean flag. Equality and the hash use the
 * uuid and perk, never the flag.
 */
package org.evneno.deadbymoonlight.util;

import com.google.common.base.Objects;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.evneno.deadbymoonlight.perks.Perk;

public final class AuraRecord {
	public final UUID uuid;
	public final Perk perk;
	public final boolean value;
	public AuraRecord(UUID uuid, Perk perk, boolean value) {
		this.uuid = uuid;
		this.perk = perk;
		this.value = value;
	}

	public Optional<Entity> getEntity() {
		// The result is empty when Bukkit has no entity with this UUID.
		return Optional.ofNullable(Bukkit.getEntity(uuid));
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof AuraRecord)) return false;
		AuraRecord other = (AuraRecord) obj;
		// A record whose perk is null equals any record with the same uuid, whatever that record's
		// perk is.
		return uuid.equals(other.uuid) && (perk == null || perk.equals(other.perk));
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(uuid, perk);
	}
}
