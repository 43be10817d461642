/*
 * Serializable record of one registered sign: a block Point, a world name and an arena name. The
 * map keys "point", "world" and "arena" are shared by the map constructor and serialize, so
 * renaming a key in one place breaks loading of saved signs.
 */
package org.evneno.deadbymoonlight.signs;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.evneno.deadbymoonlight.util.Point;

/**
 * Information holder for Signs
 */
public final class Sign implements ConfigurationSerializable {
	private final String arenaname;
	private final String worldname;
	private final Point point;

	public Sign(Point point, String worldname, String arenaname) {
		this.point = point;
		this.worldname = worldname;
		this.arenaname = arenaname;
	}

	/**
	 * This is the deserialization constructor that reads back what serialize wrote. A key that is
	 * missing from the map leaves its field null.
	 */
	public Sign(Map<String, Object> map) {
		point = (Point) map.get("point");
		worldname = (String) map.get("world");
		arenaname = (String) map.get("arena");
	}

	public String getArenaname() {
		return arenaname;
	}

	/**
	 * A new Location is built on each call from the stored point and world name. It is not cached.
	 */
	public Location getLocation() {
		return point.toLocation(worldname);
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		map.put("point", point);
		map.put("world", worldname);
		map.put("arena", arenaname);
		return map;
	}
}
