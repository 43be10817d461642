package org.evneno.deadbymoonlight.signs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitTask;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.WorldLoader;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.World;
import org.evneno.deadbymoonlight.util.Point;

/**
 * Manages the functions of all added Signs
 */
public final class SignManager extends Thread {
	/**
	 * The instance is created lazily by getInstance. reset clears it, so the next getInstance
	 * builds a new manager and reloads the file.
	 */
	private static SignManager instance = null;
	private BukkitTask task;
	private final DeadByMoonlight plugin;
	private final File file;
	private FileConfiguration configuration;
	private ArrayList<Sign> signs;

	/**
	 * The plugin argument is only used on the first call. Later calls return the existing instance
	 * and ignore it.
	 */
	public static SignManager getInstance(DeadByMoonlight plugin) {
		if (instance == null) {
			instance = new SignManager(plugin);
		}
		return instance;
	}

	/**
	 * Cancelling the task stops the old refresh loop. Without this step, a later instance would
	 * run alongside the old one, and both would rewrite the same signs.
	 */
	public static void reset() {
		if (instance != null) {
			instance.task.cancel();
			instance = null;
		}
	}

	private SignManager(DeadByMoonlight plugin) {
		this.plugin = plugin;
		// The timer has no delay and a period of 20 ticks. It is scheduled before the list is
		// loaded, which is why run checks that signs is not null.
		task = Bukkit.getScheduler().runTaskTimer(plugin, this, 0L, 20L);
		file =  new File(plugin.getDataFolder(), "signs.yml");
		if(!file.exists()) {
			//noinspection ResultOfMethodCallIgnored
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		configuration = YamlConfiguration.loadConfiguration(file);
		// The key is absent in a fresh or empty file, so get returns null and an empty list is
		// used instead.
		signs = (ArrayList<Sign>) configuration.get("signs");
		if(signs == null) signs = new ArrayList<>();
	}

	public ArrayList<Sign> getSigns() {
		// A copy is returned, so callers and the refresh loop can iterate while remove changes the
		// real list.
		return new ArrayList<>(signs);
	}

	public void add(Block sign, String arenaname) {
		Location location = sign.getLocation();
		//noinspection ConstantConditions
		signs.add(new Sign(new Point(location.getBlockX(), location.getBlockY(), location.getBlockZ(), sign.getBlockData()),
				location.getWorld().getName(), arenaname));
		updateConfig();
	}

	private void updateConfig() {
		// The full list is written and the file saved on every change. A failed save only prints
		// the stack trace, and the in-memory list stays changed.
		configuration.set("signs", signs);
		try {
			configuration.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the sign is not present, returns Optional.empty
	 */
	public Optional<Sign> getSign(Block signBlock) {
		// This is a linear search for the first sign whose stored location equals the block's
		// location. With no match, or an empty list, the result is Optional.empty.
		if(signs.isEmpty()) {
			return Optional.empty();
		}
		int i;
		for(i = 0; i < signs.size(); i++) {
			if(signs.get(i).getLocation().equals(signBlock.getLocation())) {
				break;
			}
		}
		if(i < signs.size()) {
			return Optional.of(signs.get(i));
		}
		return Optional.empty();
	}

	public boolean isSign(Block signBlock) {
		return getSign(signBlock).isPresent();
	}

	/**
	 * This checks whether the given block holds up any registered sign. A standing sign rests on
	 * the block directly below it. A wall sign hangs on the block opposite its facing, so a sign
	 * facing NORTH is attached to the block SOUTH of it. Registered locations that are no longer
	 * sign blocks are skipped.
	 */
	public boolean hasSignOnIt(Block attached) {
		for(Sign sign: getSigns()) {
			Block block = sign.getLocation().getBlock();
			if(block.getType() == Material.SIGN) {
				// Location.add changes the object it is called on, so the location is cloned
				// first.
				if(attached.getLocation().clone().add(0, 1, 0).equals(block.getLocation())) {
					return true;
				}
			} else if(block.getType() == Material.WALL_SIGN) {
				WallSign s = (WallSign) block.getBlockData();
				BlockFace attach = s.getFacing().getOppositeFace();
				Block blockAttached = block.getRelative(attach);
				if(blockAttached.getLocation().equals(attached.getLocation())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean remove(Block signBlock) {
		Optional<Sign> optional = getSign(signBlock);
		// The file is saved even when no sign matched. The return value tells the caller whether
		// anything was removed.
		optional.ifPresent(sign -> signs.remove(sign));
		updateConfig();
		return optional.isPresent();
	}


	@Override
	public void run() {
		if(signs != null) {
			// This local copy hides the field and is iterated instead of it, because remove(signB)
			// below changes the real list during the loop.
			ArrayList<Sign> signs = getSigns();
			for (Sign sign : signs) {
				Block signB = sign.getLocation().getBlock();
				if (signB.getType() == Material.SIGN || signB.getType() == Material.WALL_SIGN) {
					org.bukkit.block.Sign s = (org.bukkit.block.Sign) signB.getState();
					s.setLine(0, ChatColor.GOLD + "[DbM]");
					Optional<World> optionalWorld = WorldLoader.getWorld(s.getLine(1));
					if (optionalWorld.isPresent() && optionalWorld.get().isUsable()) {
						Optional<Game> optionalGame = plugin.getGame(s.getLine(1));
						// A sign without a game is skipped; the others are still refreshed.
						if(!optionalGame.isPresent()) continue;
						Game game = optionalGame.get();
						// Status priority: full beats being edited, and only a game that is
						// neither shows "progress" or "join".
						if (game.isFull() || game.isBeingEdited()) {
							if (game.isFull()) {
								s.setLine(2, LanguageManager.getLanguageFile(plugin).getString("core.signs.full"));
							} else if (game.isBeingEdited()) {
								s.setLine(2, LanguageManager.getLanguageFile(plugin).getString("core.signs.edited"));
							}
						} else {
							s.setLine(2, game.getIsInProgress() ? LanguageManager.getLanguageFile(plugin).getString("core.signs.progress") : LanguageManager.getLanguageFile(plugin).getString("core.signs.join"));
						}
						// Example: 3 players in a world with a maximum of 5 gives "( 3 / 5 )".
						s.setLine(3, ChatColor.YELLOW + "( " + game.getPlayerManager().getPlayers().size() + " / " + game.getWorld().getMaxPlayers() + " )");
					} else {
						s.setLine(2, LanguageManager.getLanguageFile(plugin).getString("core.signs.invalid"));
					}
					// Without update the new lines stay in the state snapshot and never reach the
					// block in the world.
					s.update();
				} else {
					remove(signB);
				}
			}
		}
	}
}
