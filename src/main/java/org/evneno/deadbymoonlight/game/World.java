/*
 * Holds one arena's layout, read from a FileConfiguration: sets of Points for generators, hooks,
 * hatches, survivor and killer spawns, chests and totems, plus a lobby Point and numeric match
 * settings. The constructor reads every key and creates the Bukkit world if the server lacks it;
 * isUsable and errorMessage apply the same rules, one as a yes/no and one as reasons. For a
 * temporary map, add, remove and setAmount edit this state in memory, and spawnEverything and
 * removeEverything place or clear marker blocks at the stored positions. save writes every field
 * back under the keys the constructor reads, clears the markers and then calls
 * WorldLoader.reloadWorld with the map name.
 */
package org.evneno.deadbymoonlight.game;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.evneno.deadbymoonlight.WorldLoader;
import org.evneno.deadbymoonlight.util.Point;

public final class World {
	/**
	 * Sets drop duplicate positions, so adding the same point twice keeps one entry and counts it
	 * once in the size checks.
	 */
	private HashSet<Point> generators, hooks, hatchSpawns;
	private Point lobbyLocation;
	private HashSet<Point> survivorSpawns, killerSpawns, chestSpawns, totems;
	
	private final String name;
	private final String worldName;
	
	private int minSurvivors;
	private int generatorsToSpawn;
	private int generatorsToRepair;
	private int generatorsRepairTime;
	private double genHorizontalDistance;
	private double genVerticalDistance;
	private int chestsToSpawn;
	private final boolean isTemporary;
	
	/**
	 * Kept so save writes into the same configuration it was loaded from, leaving keys this class
	 * does not touch in place.
	 */
	private final FileConfiguration fileConfiguration;
	
	public World(final FileConfiguration fc, final boolean isTemp) {
		fileConfiguration = fc;
		
		//name
		name = fc.getString("name");
		//worldName
		worldName = fc.getString("worldname");
		
		// Point positions are later resolved against this world by name, so it is created or
		// loaded here before anything uses it.
		if(Bukkit.getServer().getWorld(worldName) == null) {
			WorldCreator.name(worldName).createWorld();
		}
		
		//generators
		Object obj = fc.get("generators");
		// A missing key gives an empty set; a value stored as anything other than an ArrayList
		// makes this cast throw ClassCastException.
		if(obj != null) generators = new HashSet<Point>((ArrayList<Point>) obj);
		else generators = new HashSet<Point>();
		
		//hooks
		obj = fc.get("hooks");
		if(obj != null) hooks = new HashSet<Point>((ArrayList<Point>) obj);
		else hooks = new HashSet<Point>();
		
		//hatches
		obj = fc.get("hatches");
		if(obj != null) hatchSpawns = new HashSet<Point>((ArrayList<Point>) obj);
		else hatchSpawns = new HashSet<Point>();
		
		//killer
		obj = fc.get("killers");
		if(obj != null) killerSpawns = new HashSet<Point>((ArrayList<Point>) obj);
		else killerSpawns = new HashSet<Point>();
		
		//survivors
		obj = fc.get("survivors");
		if(obj != null) survivorSpawns = new HashSet<Point>((ArrayList<Point>) obj);
		else survivorSpawns = new HashSet<Point>();
		
		//chestSpawns
		obj = fc.get("chests");
		if(obj != null) chestSpawns = new HashSet<Point>((ArrayList<Point>) obj);
		else chestSpawns = new HashSet<Point>();
		
		//totems
		obj = fc.get("totems");
		if(obj != null) totems = new HashSet<Point>((ArrayList<Point>) obj);
		else totems = new HashSet<Point>();
		
		//lobby
		lobbyLocation = (Point) fc.get("lobby");
		
		//generatorsToSpawn
		generatorsToSpawn = fc.getInt("gentospawn");
		//generatorsToRepair
		generatorsToRepair = fc.getInt("gentorepair");
		//generatorsRepairTime
		generatorsRepairTime = fc.getInt("genrepairtime");
		//genHorizontalDistance
		genHorizontalDistance = fc.getDouble("genhorizontaldistance");
		//genVerticalDistance
		genVerticalDistance = fc.getDouble("genverticaldistance");
		//chestsToSpawn
		chestsToSpawn = fc.getInt("chesttospawn");
		//minSurvivors
		minSurvivors = fc.getInt("minsurvivors");
		
		isTemporary = isTemp;
	}
	
	//returns true if this world was set up properly and is usable
	public boolean isUsable() {
		// Example: 6 generator points with gentospawn 5 and gentorepair 5 pass, but gentorepair 6
		// fails; chestsToSpawn 0 passes with no chest points, while fewer than 5 totems always
		// fails.
		return 	generators.size() > 0 && hooks.size() > 0 && hatchSpawns.size() > 0
				&& lobbyLocation != null
				&& survivorSpawns.size() > 0 && killerSpawns.size() > 0
				&& generatorsToSpawn >= generatorsToRepair && generatorsToRepair >= 0 && generatorsToSpawn > 0
				&& generators.size() >= generatorsToSpawn
				&& genHorizontalDistance >= 0 && genVerticalDistance >= 0
				&& chestSpawns.size() >= chestsToSpawn
				&& minSurvivors > 0
				&& totems.size() >= 5
				&& generatorsRepairTime > 0;
	}
	
	//returns an explanation of what makes this world unusable
	public String errorMessage() {
		// Each check is the exact negation of one clause in isUsable, so the result is the empty
		// string exactly when isUsable returns true, and otherwise one newline-ended line per
		// broken rule.
		String e = "";
		if(minSurvivors <= 0) e += "- Required minimum Survivors must be greater than 0\n";
		if(generators.size() == 0) e += "- There are no generators set\n";
		if(hooks.size() == 0) e += "- There are no hooks set\n";
		if(hatchSpawns.size() == 0) e += "- There are no hatches set\n";
		if(lobbyLocation == null) e += "- Lobby spawnpoint doesn't exist\n";
		if(survivorSpawns.size() == 0) e += "- There are no survivor spawnpoints set\n";
		if(killerSpawns.size() == 0) e += "- There are no killer spawnpoints set\n";
		if(chestSpawns.size() < chestsToSpawn) e += "- There are less than " + chestsToSpawn + " chest spawnpoints set\n";
		if(totems.size() < 5) e += "- There are less than 5 totem spawn locations\n";
		if(generatorsToSpawn <= 0) e += "- Generators to spawn amount was not set\n";
		if(generatorsToRepair < 0) e += "- Generators to be repaired amount was not set\n";
		if(generatorsRepairTime <= 0) e += "- Generator Repair Time must be a positive integer\n";
		if(generatorsToSpawn < generatorsToRepair) e += "- The survivors have to repair more generators than the total amount of spawned generators\n";
		if(generators.size() < generatorsToSpawn) e += "- There are only " + generators.size() + " generator spawnpoints, but " + generatorsToSpawn + " has to be spawned\n";
		if(genHorizontalDistance < 0) e += "- Required generator horizontal distance is a negative value\n";
		if(genVerticalDistance < 0) e += "- Required generator vertical distance is a negative value\n";
		return e;
	}

	/**
	 * Generator, hatch, chest and totem markers go through Point.placeBlock, while hooks, spawns
	 * and the lobby set the block type directly at the converted Location.
	 */
	void spawnEverything() {
		for(Point p : generators) {
			p.placeBlock(worldName, Material.ENDER_CHEST);
		}
		
		for(Location l : getHooks()) {
			l.getBlock().setType(Material.GLASS);
		}
		
		for(Location l : getSurvivorSpawns()) {
			l.getBlock().setType(Material.GLOWSTONE);
		}
		
		for(Location l : getKillerSpawns()) {
			l.getBlock().setType(Material.REDSTONE_BLOCK);
		}
		
		for(Point p : hatchSpawns) {
			p.placeBlock(worldName, Material.IRON_TRAPDOOR);
		}
		
		for(Point p : chestSpawns) {
			p.placeBlock(worldName, Material.CHEST);
		}
		
		for(Point p : totems) {
			p.placeBlock(worldName, Material.SKELETON_SKULL);
		}
		
		if(getLobbyLocation().isPresent()) {
			getLobbyLocation().get().getBlock().setType(Material.IRON_BLOCK);
		}
	}
	
	/**
	 * Sets the block at every stored position, the lobby included, to AIR, whatever block was
	 * there before.
	 */
	void removeEverything() {
		for(Location l : getGenerators()) {
			l.getBlock().setType(Material.AIR);
		}
		
		for(Location l : getHooks()) {
			l.getBlock().setType(Material.AIR);
		}
		
		for(Location l : getSurvivorSpawns()) {
			l.getBlock().setType(Material.AIR);
		}

		for(Location l : getKillerSpawns()) {
			l.getBlock().setType(Material.AIR);
		}
		
		for(Location l : getHatchSpawns()) {
			l.getBlock().setType(Material.AIR);
		}
		
		for(Location l : getChestSpawns()) {
			l.getBlock().setType(Material.AIR);
		}
		
		for(Location l : getTotems()) {
			l.getBlock().setType(Material.AIR);
		}
		
		if(getLobbyLocation().isPresent()) {
			getLobbyLocation().get().getBlock().setType(Material.AIR);
		}
	}
	
	/**
	 * Each call builds a fresh list from the set, so changing the returned list does not change
	 * this map; HashSet iteration order is not fixed.
	 */
	public ArrayList<Location> getGenerators() {
		ArrayList<Location> locations = new ArrayList<Location>();
		for (Point point : generators) {
			locations.add(point.toLocation(worldName));
		}
		return locations;
	}

	public ArrayList<Location> getHooks() {
		ArrayList<Location> locations = new ArrayList<Location>();
		for (Point point : hooks) {
			locations.add(point.toLocation(worldName));
		}
		return locations;
	}

	public ArrayList<Location> getHatchSpawns() {
		ArrayList<Location> locations = new ArrayList<Location>();
		for (Point point : hatchSpawns) {
			locations.add(point.toLocation(worldName));
		}
		return locations;
	}

	/**
	 * Converts on every call, so each result is a new Location in worldName.
	 */
	public Optional<Location> getLobbyLocation() {
		if (lobbyLocation != null)
			return Optional.of(lobbyLocation.toLocation(worldName));
		return Optional.empty();
	}

	public ArrayList<Location> getSurvivorSpawns() {
		ArrayList<Location> locations = new ArrayList<Location>();
		for (Point point : survivorSpawns) {
			locations.add(point.toLocation(worldName));
		}
		return locations;
	}

	public ArrayList<Location> getKillerSpawns() {
		ArrayList<Location> locations = new ArrayList<Location>();
		for (Point point : killerSpawns) {
			locations.add(point.toLocation(worldName));
		}
		return locations;
	}
	
	public ArrayList<Location> getChestSpawns() {
		ArrayList<Location> locations = new ArrayList<Location>();
		for (Point point : chestSpawns) {
			locations.add(point.toLocation(worldName));
		}
		return locations;
	}
	
	public ArrayList<Location> getTotems() {
		ArrayList<Location> locations = new ArrayList<Location>();
		for (Point point : totems) {
			locations.add(point.toLocation(worldName));
		}
		return locations;
	}

	public String getName() {
		return name;
	}

	public String getWorldName() {
		return worldName;
	}

	public int getGeneratorsToSpawn() {
		return generatorsToSpawn;
	}

	public int getGeneratorsToRepair() {
		return generatorsToRepair;
	}
	
	public int getGeneratorsRepairTime() {
		return generatorsRepairTime;
	}

	public double getGenHorizontalDistance() {
		return genHorizontalDistance;
	}

	public double getGenVerticalDistance() {
		return genVerticalDistance;
	}

	public int getChestsToSpawn() {
		return chestsToSpawn;
	}
	
	public int getMinSurvivors() {
		return minSurvivors;
	}
	
	/**
	 * One more than the number of survivor spawn points, e.g. 4 spawns give 5.
	 */
	public int getMaxPlayers() {
		return survivorSpawns.size() + 1;
	}
	
	/**
	 * Copies into a list because save stores lists and the constructor casts the loaded value to
	 * ArrayList.
	 */
	ArrayList<Point> getGeneratorPoints() {
		return new ArrayList<Point>(generators);
	}
	
	private ArrayList<Point> getHookPoints() {
		return new ArrayList<Point>(hooks);
	}
	
	ArrayList<Point> getHatchPoints() {
		return new ArrayList<Point>(hatchSpawns);
	}
	
	private ArrayList<Point> getSurvivorPoints() {
		return new ArrayList<Point>(survivorSpawns);
	}
	
	private ArrayList<Point> getKillerPoints() {
		return new ArrayList<Point>(killerSpawns);
	}
	
	ArrayList<Point> getChestPoints() {
		return new ArrayList<Point>(chestSpawns);
	}
	
	ArrayList<Point> getTotemPoints() {
		return new ArrayList<Point>(totems);
	}
	
	/**
	 * Does nothing at all unless this map is temporary. l may be null only for "lobbyspawn"; block
	 * is read only for generator, hatch, chest and totem, which keep their exact coordinates plus
	 * that block's data.
	 */
	void add(Location l, String id, Block block) {
		if(isTemporary) {
			switch(id) {
			case "generator":
				generators.add(new Point(l.getX(), l.getY(), l.getZ(), block.getBlockData()));
				break;
			case "hook":
				// Floors and centres the position and keeps yaw and pitch, e.g. x 10.3 becomes
				// 10.5 and y 64.7 becomes 64.0.
				hooks.add(new Point(Math.floor(l.getX()) + 0.5, Math.floor(l.getY()), Math.floor(l.getZ()) + 0.5, l.getYaw(), l.getPitch()));
				break;
			case "hatch":
				hatchSpawns.add(new Point(l.getX(), l.getY(), l.getZ(), block.getBlockData()));
				break;
			case "survivorspawn":
				// Adds 0.5 without flooring, so a block-aligned x of 10.0 becomes 10.5 while 10.3
				// would become 10.8.
				survivorSpawns.add(new Point(l.getX() + 0.5, l.getY(), l.getZ() + 0.5, null));
				break;
			case "killerspawn":
				killerSpawns.add(new Point(l.getX() + 0.5, l.getY(), l.getZ() + 0.5, null));
				break;
			case "chestspawn":
				chestSpawns.add(new Point(l.getX(), l.getY(), l.getZ(), block.getBlockData()));
				break;
			case "lobbyspawn":
				// Clears the old lobby marker before replacing the point, since only one lobby is
				// kept and the old block would otherwise stay.
				if(getLobbyLocation().isPresent()) getLobbyLocation().get().getBlock().setType(Material.AIR);
				lobbyLocation = l != null ? new Point(l.getX() + 0.5, l.getY(), l.getZ() + 0.5, null) : null;
				break;
			case "totem":
				totems.add(new Point(l.getX(), l.getY(), l.getZ(), block.getBlockData()));
				break;
			default:
				throw new IllegalArgumentException(id + " is an illegal ID value.");
			}
		}
	}
	
	boolean remove(Location l, String id) {
		// Builds a probe Point from the raw coordinates with no block data and removes an equal
		// entry if the set holds one. The Location must carry the coordinates as stored, e.g. a
		// hook added at x 10.3 is stored at 10.5.
		Point p = new Point(l.getX(), l.getY(), l.getZ(), null);
		HashSet<Point> list;
		
		// "lobbyspawn" has no case here and throws like any unknown id; unlike add, this does not
		// check isTemporary.
		switch(id) {
			case "generator":
				list = generators;
				break;
			case "hook":
				list = hooks;
				break;
			case "hatch":
				list = hatchSpawns;
				break;
			case "survivorspawn":
				list = survivorSpawns;
				break;
			case "killerspawn":
				list = killerSpawns;
				break;
			case "chestspawn":
				list = chestSpawns;
				break;
			case "totem":
				list = totems;
				break;
			default:
				throw new IllegalArgumentException(id + " is an illegal ID value.");
		}
		
		if(list != null && list.contains(p)) {
			list.remove(p);
			return true;
		}
		return false;
	}
	
	/**
	 * Unknown keys are ignored silently; the distance keys belong to the double overload, so
	 * passing them here changes nothing.
	 */
	void setAmount(String key, int value) {
		switch(key) {
		case "gentospawn":
			generatorsToSpawn = value;
			break;
		case "gentorepair":
			generatorsToRepair = value;
			break;
		case "chesttospawn":
			chestsToSpawn = value;
			break;
		case "minsurvivors":
			minSurvivors = value;
			break;
		case "genrepairtime":
			generatorsRepairTime = value;
			break;
		}
	}
	
	/**
	 * Only the two distance keys are handled; integer keys passed to this overload are ignored.
	 */
	void setAmount(String key, double value) {
		switch(key) {
		case "genhorizontaldistance":
			genHorizontalDistance = value;
			break;
		case "genverticaldistance":
			genVerticalDistance = value;
			break;
		}
	}

	/**
	 * Does nothing for a non-temporary map. Order matters: the file is written first, so if save
	 * throws IOException the marker blocks stay and no reload happens.
	 */
	void save(File f) throws IOException {
		//Only allows to change, if this is a temporary world
		if(isTemporary) {
			fileConfiguration.set("minsurvivors", minSurvivors);
			
			fileConfiguration.set("gentospawn", generatorsToSpawn);
			fileConfiguration.set("gentorepair", generatorsToRepair);
			fileConfiguration.set("genrepairtime", generatorsRepairTime);
			fileConfiguration.set("genhorizontaldistance", genHorizontalDistance);
			fileConfiguration.set("genverticaldistance", genVerticalDistance);
			fileConfiguration.set("chesttospawn", chestsToSpawn);

			fileConfiguration.set("generators", getGeneratorPoints());
			fileConfiguration.set("hooks", getHookPoints());
			fileConfiguration.set("hatches", getHatchPoints());
			fileConfiguration.set("survivors", getSurvivorPoints());
			fileConfiguration.set("killers", getKillerPoints());
			// A null lobby is passed straight through, which Bukkit treats as removing the key, so
			// a reload reads it back as null.
			fileConfiguration.set("lobby", lobbyLocation);

			fileConfiguration.set("chests", getChestPoints());
			fileConfiguration.set("totems", getTotemPoints());

			fileConfiguration.save(f);

			//remove all relevant blocks
			removeEverything();
			
			WorldLoader.reloadWorld(name);
		}
	}
	
	/**
	 * Two maps are equal when their names match ignoring case, e.g. "Farm" and "farm"; world name
	 * and points are not compared.
	 */
	@Override
	public boolean equals(final Object obj) {
		if(obj == null) return false;
		
		if(obj instanceof World) {
			World other = (World)obj;
			return this.name.equalsIgnoreCase(other.name);
		}
		return false;
	}
}
