package org.evneno.deadbymoonlight.game;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.RenderType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.DeadByMoonlightAPI;
import org.evneno.deadbymoonlight.GameComponent;
import org.evneno.deadbymoonlight.GameEndAccessor;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.WorldLoader;
import org.evneno.deadbymoonlight.commands.AccessorGameStart;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.events.Event;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.world.GameFinishedEvent;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.events.world.WorldInitEvent;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.GameStartReason;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.LanguageFile;
import org.evneno.deadbymoonlight.util.PointCategory;

public final class Game {
	
	/** The plugin */
	private final DeadByMoonlight plugin;
	/** The PlayerManager of the Game */
	private final PlayerManager pm;
	/** The AuraManager of the GAme */
	private final AuraManager auraManager;
	/** The World object of the game */
	private final World world;
	/**
	 * A WorldManager object. Created lazily when the lobby or game needs it, reset to null when the game ends
	 */
	private WorldManager wm;
	/** Whether or not the game is running or not */
	private boolean isInProgress = false;
	/** The scoreboard stuff */
	private final Scoreboard board;
	private final Team survivorTeam;
	private Objective objective;
	/** Whether or not the game is being edited at the moment */
	private boolean beingEdited = false;
	/** The timer logic for when someone becomes ready in the lobby */
	private final LobbyController lobbyController;
	/** The GameComponents in the game */
	private final ArrayList<GameComponent> gameComponents = new ArrayList<>();
	/** The listeners for the events */
	private final ArrayList<EventListener> eventListeners = new ArrayList<>();
	/** The items available in the game */
	private final List<Item> items = new ArrayList<>();
	/** The EventListeners of the available items */
	private final ArrayList<EventListener> itemEventListeners = new ArrayList<>();
	
	public Game(DeadByMoonlight plugin, World world) {
		this.world = world;
		this.plugin = plugin;
		pm = new PlayerManager(plugin, this);
		auraManager = new AuraManager(plugin, pm);
		board = Objects.requireNonNull(Bukkit.getScoreboardManager()).getNewScoreboard();
		survivorTeam = board.registerNewTeam(world.getName());
		survivorTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
		
		lobbyController = new LobbyController(this, new BukkitCooldown(plugin, 5L, 20L));
	}
	/**
	 * Sends a message to all the game's players
	 * @param message the message
	 */
	public void announce(String message) {
		for (Player p : pm.getPlayers()) {
			p.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GREEN + "Dead by Moonlight" + ChatColor.YELLOW + "]" + ChatColor.WHITE + " : " + message);
		}
	}
	/**
	 * Whether or not the min numbers of survivors are in the lobby yet
	 * @return how it is
	 */
	private boolean playerCountRequirementFulfilled() {
		if (this.wm == null) {
			Optional<World> optional = WorldLoader.getWorld(world.getName());
			optional.ifPresent((value) -> this.wm = new WorldManager(plugin, value, this));
		}
		if (!(pm.getKiller().isPresent())) {
			return false;
		} else {
			// If WorldLoader returned no world, wm is still null here and this line throws once a
			// killer is present.
			return pm.getSurvivors().size() >= wm.getWorld().getMinSurvivors();
		}
	}
	/**
	 * Whether or not everyone has readied up
	 * @return how it is
	 */
	private boolean canStart() {
		// Unlike playerCountRequirementFulfilled, this calls get() on the loaded world directly,
		// so it throws when WorldLoader has no world by this game's name.
		if (wm == null) wm = new WorldManager(plugin, WorldLoader.getWorld(world.getName()).get(), this);
		
		if (!pm.getKiller().isPresent() || pm.getSurvivors().size() < wm.getWorld().getMinSurvivors()) return false;
		for (Survivor s : pm.getSurvivors()) if (!s.isReady()) return false;
		return pm.getKiller().get().isReady();
	}
	/**
	 * Whether or not someone has ready up
	 * @return how it is
	 */
	boolean hasReady() {
		if (pm.getKiller().isPresent() && pm.getKiller().get().isReady()) return true;
		for (PerkUser perkUser : pm.getSurvivors()) if (perkUser.isReady) return true;
		return false;
	}
	/**
	 * Starts or stops the timer
	 */
	void controlLobbyCountdown() {
		if (isInProgress) lobbyController.off();
		else if (hasReady() && playerCountRequirementFulfilled()) lobbyController.on();
		else if (!(hasReady()) || !(playerCountRequirementFulfilled())) lobbyController.off();
	}
	/**
	 * Sets up which items are available in this game
	 */
	private void setupItems() {
		items.clear();
		for (Item item : DeadByMoonlightAPI.getItems()) if (item.isEnabled()) items.add(item);
	}
	/**
	 * Sets up the list that will be used to trigger events
	 */
	private void setupListeners() {
		eventListeners.clear();
		
		// Setup the listeners for the GameComponents
		List<EventListener> gameObjListeners = new ArrayList<>();
		// Component listeners are sorted among themselves and come before all perk listeners, so a
		// perk never runs ahead of a component on the same event.
		for (GameComponent gameComponent : gameComponents) gameObjListeners.addAll(getEventListeners(gameComponent));
		Collections.sort(gameObjListeners);
		eventListeners.addAll(gameObjListeners);
		
		// Setup the listeners for the perks
		List<EventListener> playerListeners = new ArrayList<>();
		for (Survivor s : pm.getSurvivors()) for (Perk p : s.getPerkList()) playerListeners.addAll(getEventListeners(p));
		if (pm.getKiller().isPresent()) for (Perk p : pm.getKiller().get().getPerkList()) playerListeners.addAll(getEventListeners(p));
		Collections.sort(playerListeners);
		eventListeners.addAll(playerListeners);
		
		// SetupEventlisteners for the items
		itemEventListeners.clear();
		// Item listeners are kept apart from eventListeners and only run for the item a living
		// survivor is holding, in runEventForSurvivorsItems.
		for (Item item : items) itemEventListeners.addAll(getEventListeners(item));
	}
	/**
	 * Goes through the methods of the object parameter to see if any take an Event as their only argument and have the @EventHandler annotation
	 * @param o the object to check
	 * @return List of listeners
	 */
	private List<EventListener> getEventListeners(Object o) {
		List<EventListener> listeners = new ArrayList<>();
		// getMethods only lists public methods, including inherited ones, so a handler must be
		// public to be found.
		for (Method method : o.getClass().getMethods()) {
			if (method.getParameterCount() == 1) {
				Class<?> param = method.getParameterTypes()[0];
				if (Event.class.isAssignableFrom(param)) {
					Class<? extends Event> event = param.asSubclass(Event.class);
					// A one-argument method taking an Event but lacking @EventHandler is logged
					// and skipped rather than registered.
					if (!(method.isAnnotationPresent(EventHandler.class))) {
						Bukkit.getLogger().warning("It seems " + o.getClass().getName() + " is trying to handle " + event.getName() + ", but it didn't have the @EventHander annotation on it, so it was skipped.");
					} else listeners.add(new EventListener(event, o, method));
				}
			}
		}
		return listeners;
	}
	/**
	 * Starts the Game
	 * @param reason the reason for why the game is beginning
	 */
	void start(GameStartReason reason) {
		// Items are rebuilt on every start call, even when the checks below refuse to start.
		setupItems();
		controlLobbyCountdown();
		
		// An ADMIN reason starts the game even when the player counts are not met; every reason
		// needs the game not in progress.
		if (
				!isInProgress &&
				(
						(
							canStart() && reason == GameStartReason.READY
						) ||
						(
							playerCountRequirementFulfilled() && reason == GameStartReason.TIMER_UP
						) || reason == GameStartReason.ADMIN
				)
		) {
			
			// Lock the room
			isInProgress = true;
			// isInProgress is now true, so this call always turns the lobby countdown off.
			controlLobbyCountdown();
			
			// Add the GameComponents
			gameComponents.clear();
			for (GameComponent gameComponent : DeadByMoonlightAPI.getGameComponents()) {
				// If it's disabled then it won't be added
				if (!gameComponent.isEnabled()) continue;
				
				try {
					// Each enabled component acts as a template; a fresh instance is built per
					// game through a (JavaPlugin, Game) constructor, and one that fails to build
					// is left out while the others still load.
					GameComponent go = gameComponent.getClass().getConstructor(JavaPlugin.class, Game.class)
							.newInstance(gameComponent.getPlugin(), this);
					gameComponents.add(go);
				} catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					plugin.getLogger().severe(gameComponent.getClass().getName() + " doesn't have a constructor with the following parameters: JavaPlugin, Game");
					e.printStackTrace();
				}
			}
			// After the GameComponents, so their listeners are this game's instances
			setupListeners();
			
			wm.generateWorld(); // Generate the world
			Random r = new Random();
			// A copy of the spawn list, so removing used spawns never changes the world's own
			// list.
			ArrayList<Location> usedSpawns = new ArrayList<>(wm.getWorld().getSurvivorSpawns());
			new WorldInitEvent(this).run();
			
			LanguageFile lf = LanguageManager.getLanguageFile(plugin);
			// Send all the survivors to the spawn
			for (Survivor s : pm.getSurvivors()) {
				// Each survivor takes a distinct random spawn; once spawns run out, the extra
				// survivors are sent out of the game.
				if (usedSpawns.size() > 0) {
					int index = r.nextInt(usedSpawns.size());
					s.getPlayer().teleport(usedSpawns.get(index));
					s.setGameInventory();
					usedSpawns.remove(index);
				} else {
					s.getPlayer().sendMessage(lf.getString("core.players.spawnError"));
					pm.leaveGame(s.getPlayer());
				}
			}
			
			// Send the Killer to the Spawn
			Optional<Killer> optionalKiller = pm.getKiller();
			if (optionalKiller.isPresent()) {
				Killer killer = optionalKiller.get();
				// nextInt throws if the world has no killer spawns.
				int index = r.nextInt(wm.getWorld().getKillerSpawns().size());
				Location l = wm.getWorld().getKillerSpawns().get(index);
				killer.getPlayer().teleport(l);
				killer.setGameInventory();
			}
			
			pm.init();
			// Pick a random Survivor as the obsession if none has been set
			if (pm.getSurvivors().size() > 0 && pm.getObsession() == null) {
				ArrayList<Survivor> survivors = pm.getSurvivors();
				Survivor obsession = survivors.get(r.nextInt(survivors.size()));
				pm.setObsession(obsession);
			}
			
			// Send a Title to the players in the game
			for (Player p : pm.getPlayers()) p.sendTitle(ChatColor.GREEN + lf.getString("core.players.begun"), "", 10, 40, 10);
			updateObjective();
			
			new GameStartedEvent(this, reason).run();
			
			// These checks run after GameStartedEvent so handlers of that event can change what
			// the world manager allows.
			if (wm.canExitGatesGetPower()) wm.powerExitGates();
			if (wm.canHatchSpawn()) wm.spawnHatch();
			if (wm.canHatchOpen()) wm.openHatch();
			
		}
	}
	/**
	 * Called externally to trigger an event
	 * @param event the Event object
	 */
	public void runEvent(Event event) {
		// Events are dropped while no game runs, so lobby actions trigger no listener.
		if (!isInProgress) return;
		for (EventListener listener : eventListeners) listener.execute(event);
		runEventForSurvivorsItems(event);
	}
	private void runEventForSurvivorsItems(Event event) {
		for (Survivor s : pm.getAliveSurvivors()) {
			
				// First filter for Survivors who actually have items
				if (s.getItem().isPresent()) {
					Item item = s.getItem().get();
					// If the item's broken or the Survivor isn't holding it just skip
					if (!s.isHoldingItem() || item.isBroken()) continue;
					// Now filter for the EventListeners that have the Item object
					// as their object as it may possibly trigger
					// one its EventHandlers
					for (EventListener listener : itemEventListeners) {
						if (listener.getObject().equals(item)) {
							listener.execute(item, event);
						}
					}
				}
		}
	}
	/**
	 * Whether or not the game is finished yet
	 * @return how it is
	 */
	private boolean canEnd() {
		// The game can end when no survivors remain or every survivor is hooked, dead or escaped.
		return isInProgress && (pm.getSurvivors().size() == 0 || pm.onHookOrDeadOrEscaped());
	}
	/**
	 * Ends the Game
	 * @param forceful whether or not the game is being stopped forcefully
	 */
	void end(boolean forceful) {
		if (canEnd() || forceful) {
			LanguageFile lf = LanguageManager.getLanguageFile(plugin);
			// The finished event is fired while isInProgress is still true; once the flag is
			// cleared below, runEvent ignores every event.
			new GameFinishedEvent(this, forceful).run();
			isInProgress = false;
			if (wm != null) {
				if (objective != null) {
					// The final generator count is written before wm is cleared, since wm holds
					// the world data.
					objective.getScore(lf.getString("core.players.generatorsLeft")).setScore(wm.getWorld().getGeneratorsToRepair());
				}
				wm.clearup();
				wm = null;
			}
			// Update for the brutality point for quit
			Optional<Killer> optionalKiller = pm.getKiller();
			if (optionalKiller.isPresent() && !forceful) {
				Killer killer = optionalKiller.get();
				// Example: with 2 in survivorsLeft, the killer gets 625 * 2 = 1250 brutality
				// points. No points are given on a forced end.
				killer.addPoint(PointCategory.BRUTALITY, 625 * pm.survivorsLeft, lf.getString("core.points.quitter"), true);
				if (pm.getNotDeadSurvivors().isEmpty()) killer.addPoint(PointCategory.DEVIOUSNESS, 2500, lf.getString("core.points.noEscapes"), true);
			}
			pm.setObsession(null);
			pm.survivorsLeft = 0;
			if (forceful) {
				// A copy is iterated because leaveGame removes players from the manager's list.
				ArrayList<Player> pls = new ArrayList<>(pm.getPlayers());
				for (Player p : pls) pm.leaveGame(p);
			} else pm.endGame();
			auraManager.clear();
		}
	}
	/**
	 * Whether or not the game is being edited
	 * @param val whether it is or not
	 */
	void setBeingEdited(boolean val) {
		beingEdited = val;
		// Editing a world always stops its running game by force.
		if (beingEdited) end(true);
	}
	/**
	 * Gets the Game's name
	 * @return the name
	 */
	public String getName() {
		return world.getName();
	}
	/**
	 * Gets the lobby's location.
	 * @return the lobby's location if exists
	 */
	public Optional<Location> getLobby() {
		Optional<Location> lobby = world.getLobbyLocation();
		return lobby.map(Location::clone);
	}
	/**
	 * Updates the objectives on the scoreboard
	 */
	void updateObjective() {
		if (objective != null) {
			// The old objective is unregistered first because the same name is registered again
			// below.
			objective.unregister();
		}
		objective = board.registerNewObjective(world.getName(), "dummy", world.getName(), RenderType.INTEGER);
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		if (wm != null) {
			objective.getScore(LanguageManager.getLanguageFile(plugin).getString("core.players.generatorsLeft")).setScore(wm.getGensToDo());
		}

		pm.getSurvivors().forEach(s -> {
			String color = "";
			switch (s.getStatus()) {
				case HEALTHY:
					color += ChatColor.GREEN;
					break;
				case INJURED:
					color += ChatColor.YELLOW;
					break;
				case ON_GROUND:
					color += ChatColor.RED;
					break;
				case ON_KILLER:
					color += ChatColor.GRAY;
					break;
				case ON_HOOK:
					color += ChatColor.DARK_RED;
					break;
				case ESCAPED:
					color += ChatColor.GOLD;
					break;
				case DEAD:
					color += ChatColor.STRIKETHROUGH;
					break;
			}
			// Example: a survivor at level 2 who is alive scores 2 - 2 + 0 = 0; at level 0 and
			// dead they score 2 - 0 + 1 = 3.
			this.objective.getScore(color + s.getPlayer().getDisplayName()).setScore(2 - s.getPlayer().getLevel() + (s.getStatus() == Health.DEAD ? 1 : 0));
		});

		final Optional<Killer> k = pm.getKiller();
		if (k.isPresent()) {
			// The killer's score is the sum of the survivors' scores, the same formula as above.
			int points = pm.getSurvivors().stream().mapToInt(s -> 2 - s.getPlayer().getLevel() + (s.getStatus() == Health.DEAD ? 1 : 0)).sum();
			this.objective.getScore(ChatColor.DARK_PURPLE + k.get().getPlayer().getDisplayName()).setScore(points);
		}
	}
	/**
	 * Updates the time a survivor has been hooked on the scoreboard
	 * @param displayName the Survivor's name
	 * @param value the time
	 */
	void updateHookedTime(String displayName, int value) {
		// This throws if called before updateObjective has ever made an objective.
		this.objective.getScore(ChatColor.DARK_RED + displayName).setScore(value);
	}
	/**
	 * Creates a hologram above a location, shown only to the given players
	 * @param location the block the hologram floats above
	 * @param title the first line of the hologram
	 * @param viewers the players who can see it
	 * @return the hologram
	 */
	Hologram createHologram(Location location, String title, HashSet<Player> viewers) {
		Hologram hologram = HologramsAPI.createHologram(plugin, location.clone().add(0.5, 3, 0.5));
		hologram.appendTextLine(title);
		hologram.getVisibilityManager().setVisibleByDefault(false);
		for (Player p : viewers) hologram.getVisibilityManager().showTo(p);
		return hologram;
	}
	/**
	 * Removes a hologram made by createHologram
	 * @param hologram the hologram
	 */
	void removeHologram(Hologram hologram) {
		hologram.delete();
	}
	public List<Item> getItems() {
		return new ArrayList<>(items);
	}
	private int getMaxPlayers() {
		return world.getMaxPlayers();
	}
	public PlayerManager getPlayerManager() {
		return pm;
	}
	public Optional<WorldManager> getWorldManager() {
		return Optional.ofNullable(wm);
	}
	public AuraManager getAuraManager() {
		return auraManager;
	}
	public boolean getIsInProgress() {
		return isInProgress;
	}
	public Scoreboard getBoard() {
		return board;
	}
	public boolean isBeingEdited() {
		return beingEdited;
	}
	public boolean isFull() {
		// Equality only, so a count above the maximum is not seen as full.
		return getMaxPlayers() == pm.getPlayers().size();
	}
	public World getWorld() {
		return world;
	}
	/**
	 * Whether or not the other Game is equal
	 * @return the bool
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj instanceof Game) {
			Game other = (Game) obj;
			// Games are equal when their world names match; hashCode is not overridden to match.
			return this.world.getName().equals(other.world.getName());
		} else {
			return false;
		}
	}
	static {
		// Registering these accessors on class load lets command and plugin code start or end a
		// game through package-private methods.
		AccessorGameStart.setInstance(new AccessorGameStartImpl());
		GameEndAccessor.setInstance(new GameEndAccessorImpl());
	}
	static final class AccessorGameStartImpl extends AccessorGameStart {
		@Override
		protected void startGame(Game game) {
			// Admin starts skip the ready and player-count checks.
			game.start(GameStartReason.ADMIN);
		}
	}
	static final class GameEndAccessorImpl extends GameEndAccessor {
		@Override
		protected void endGame(Game game) {
			// Ending from outside is always forced, which removes every player.
			game.end(true);
		}
	}
}
