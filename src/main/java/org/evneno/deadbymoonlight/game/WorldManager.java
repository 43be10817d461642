package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;
import java.util.Random;
import java.util.Stack;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Switch;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.DeadByMoonlightAPI;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.cooldowns.effects.CompletedGenEffect;
import org.evneno.deadbymoonlight.cooldowns.effects.EGCEffect;
import org.evneno.deadbymoonlight.events.world.ExitGatesPoweredEvent;
import org.evneno.deadbymoonlight.events.world.GeneratorCompletedEvent;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.BlockBackup;
import org.evneno.deadbymoonlight.util.KillerAlertReason;
import org.evneno.deadbymoonlight.util.Point;

public final class WorldManager
{
    //World info
    private final DeadByMoonlight plugin;
    private final World world;
    private final Game game;
    //World info
    //============
    //Generator info
    private int gensToDo;
    private boolean exitGatesPowered = false;
    private final HashSet<Generator> generators = new HashSet<>();
    //Generator info
    //============
    //Other world objects
    private final HashSet<Hook> hooks = new HashSet<>();
    private final HashSet<Totem> totems = new HashSet<>();
    private final ArrayList<BlockBackup> toRestoreList = new ArrayList<>();
    private final HashSet<ExitLever> exitLevers = new HashSet<>();
    private Hatch hatch = null;
    //Other world objects
    //============
    //Other statuses
    private final ArrayList<Cooldown> globalStatuses = new ArrayList<>();
    private final EGCEffect egc; //End Game Collapse
    //Other statuses
    //============
    //Other world stuff
    private final HashSet<Chest> chests = new HashSet<>();
    private final VaultManager vaultManager;
    //Other world stuff
    //============


    WorldManager(DeadByMoonlight main, World w, Game g)
    {
        this.plugin = main;
        this.world = w;
        this.game = g;
        egc = new EGCEffect(plugin, g);
        globalStatuses.add(egc);
        vaultManager = new VaultManager(main);

        //Number of Generators that must be repaired
        gensToDo = world.getGeneratorsToRepair();
    }

    void generateWorld()
    {
        generateGenerators();
        setHooks();
        spawnChest();
        spawnTotems();
    }

    int getMaxTotems() {
        return world.getTotemPoints().size();
    }

    public World getWorld() {
        return this.world;
    }

    //Generator stuff below =================================================================================================================================

    //Randomly spawns Generators in the world.
    private void setGenerators()
    {
        Random r = new Random();
        HashSet<Point> generatorLocations = new HashSet<>();
        while (generatorLocations.size() != world.getGeneratorsToSpawn()) { //Keep finding spawns until Generators can fit
            int i = r.nextInt(world.getGenerators().size()); //Get a random generator to spawn
            generatorLocations.add((world.getGeneratorPoints().get(i)));
        }

        for (Point point : generatorLocations)
            generators.add(new Generator(plugin, game, world.getWorldName(), point));
    }

    /**
     * Ignores Y, e.g. (0,_,0) to (3,_,4) gives 5.
     */
    private double horizontalDistance(Location l1, Location l2) {
        return Math.sqrt(Math.pow(l1.getX() - l2.getX(), 2) + Math.pow(l1.getZ() - l2.getZ(), 2));
    }

    private double verticalDistance(Location l1, Location l2) {
        return Math.abs(l1.getY() - l2.getY());
    }

    private void generateGenerators() {
        // Only places generators once; later calls leave the existing set alone.
        if (generators.size() == 0) {
            Stack<Point> generatorLocations = new Stack<>();

            if (!generateNewGenerators(generatorLocations)) {
                plugin.getLogger().warning(world.getName() + ": Fair Generator placement was not successful, spawning totally random Generators");
                game.announce(ChatColor.YELLOW + "Fair Generator placement was not successful with these settings. Expect totally random Generator locations.");
                setGenerators();
            } else {
                for (Point point : generatorLocations)
                    generators.add(new Generator(plugin, game, world.getWorldName(), point));
            }
        }
    }

    /**
     * Backtracking search that pushes generator points onto the stack until it holds
     * getGeneratorsToSpawn of them. On true the stack is the placement; on false the caller falls
     * back to random placement.
     */
    private boolean generateNewGenerators(Stack<Point> generatorLocations) //Sets each generator
    {
        if (generatorLocations.size() < world.getGeneratorsToSpawn()) { //If all Generators aren't set, continue

            ArrayList<Point> suitableLocations = new ArrayList<>(); //The generator locations in the world that are valid to place a Generator on
            for (Point point : world.getGeneratorPoints())
                if (validGenSpawn(new ArrayList<>(generatorLocations), point.toLocation(world.getWorldName())))
                    suitableLocations.add(point);

            // Only proceeds when there are at least as many suitable points as generators still
            // needed.
            if (suitableLocations.size() >= world.getGeneratorsToSpawn() - generatorLocations.size()) {
                ArrayList<Point> triedBadLocations = new ArrayList<>();
                int index = new Random().nextInt(suitableLocations.size());
                generatorLocations.push(suitableLocations.get(index));
                boolean result = false;
                // If deeper placement fails, pop the last choice, mark it as tried and retry with
                // a random untried point; give up once every suitable point has been tried.
                while (!result && triedBadLocations.size() != suitableLocations.size()) {
                    result = generateNewGenerators(generatorLocations);
                    if (!result) {
                        Point point = generatorLocations.pop();

                        triedBadLocations.add(point);
                        ArrayList<Point> newSuitableLocations = new ArrayList<>(suitableLocations);
                        for (Point point1 : suitableLocations) {
                            if (triedBadLocations.contains(point1))
                                newSuitableLocations.remove(point1);
                        }

                        if (newSuitableLocations.size() > 0) {
                            index = new Random().nextInt(newSuitableLocations.size());
                            generatorLocations.push(newSuitableLocations.get(index));
                        } else
                            return false;
                    }
                }
                return result;
            } else
                return false;
        } else  return true;

    }

    /**
     * A point is valid only if it is at least the configured horizontal distance and at least the
     * configured vertical distance from every chosen point. With no chosen points it is always
     * valid.
     */
    private boolean validGenSpawn(ArrayList<Point> points, Location l)
    {
        if (points.contains(new Point(l.getX(), l.getY(), l.getZ(), null)))
            return false;

        int i;
        for (i = 0; i < points.size(); i++) {
            if (horizontalDistance(l, points.get(i).toLocation(world.getWorldName())) < world.getGenHorizontalDistance()) //Not a valid location
                break;
            if (verticalDistance(l, points.get(i).toLocation(world.getWorldName())) < world.getGenVerticalDistance()) //Not a valid location
                break;
        }
        // The loop breaks on the first conflict, so reaching the end means no conflict was found.
        return i == points.size();
    }

    //Generator stuff above =================================================================================================================================

    private void setHooks()
    {
        for (Location l : world.getHooks())
            hooks.add(new Hook(game, l));
    }

    int getTotemsNeeded()
    {
        Killer killer = game.getPlayerManager().getKiller().orElse(null);
        int totemsNeeded = 0;
        if (killer != null)
        {
            totemsNeeded = killer.getHexTotemsNeeded();
            // Raises any smaller count to 5, e.g. 2 becomes 5 and 7 stays 7; with no killer no
            // totems are needed.
            totemsNeeded = Math.max(5, totemsNeeded);
        }

        return totemsNeeded;
    }

    private void setHexTotems()
    {
        Killer killer = game.getPlayerManager().getKiller().orElse(null);
        if (killer != null)
            for (Perk p : killer.getPerkList())
                for (int i = 0; i < p.amountOfTotemsRequired(); i++)
                {
                    // Recomputed each time so a totem already made hex is not picked again for
                    // this or another perk.
                    ArrayList<Totem> dulls = getDullTotems();
                    Totem totem = dulls.get(new Random().nextInt(dulls.size())); //Pick a random Dull Totem
                    totem.setHex(p);
                }
    }

    private void spawnTotems()
    {
        ArrayList<Point> totemSpawns = world.getTotemPoints();
        int totemsNeeded = getTotemsNeeded();
        while (totems.size() < totemsNeeded)
        {
            Point totem = totemSpawns.get(new Random().nextInt(totemSpawns.size())); //Create a Totem at a random totem spawn point
            totem.placeBlock(world.getWorldName(), Material.SKELETON_SKULL); //Place Block here
            totems.add(new Totem(game, totem.toLocation(world.getWorldName()), plugin));
            // Removing the used point stops two totems from spawning on the same spot.
            totemSpawns.remove(totem);
        }
        // Hex totems are assigned only after all dull totems exist.
        if (totemsNeeded > 0)
            setHexTotems();
    }

    public Hatch getHatch() {
        return this.hatch;
    }

    //Chest code below
    private void spawnChest()
    {
        final int amount = world.getChestsToSpawn();
        if (amount > 0)
        {
            ArrayList<Item> items = DeadByMoonlightAPI.getItems();
            // Chests are skipped entirely when no enabled items remain.
            for (Item item : DeadByMoonlightAPI.getItems())
                if (!item.isEnabled()) //If an Item is disabled, remove it from the list of spawnable items
                    items.remove(item);

            if (!items.isEmpty())
            {
                ArrayList<Point> chestSpawns = new ArrayList<>(world.getChestPoints());

                while (chests.size() < amount) //Keep generating
                {
                    Random r = new Random();
                    final int i = r.nextInt(chestSpawns.size());
                    chests.add(new Chest(game, world.getWorldName(), chestSpawns.get(i), plugin));
                    chestSpawns.remove(i); //Remove spawn so two chests can't stack on each other
                }
            }
            else
            {
                plugin.getLogger().warning(world.getName() + ": There are supposed to be Chests, but there are no Items enabled");
                game.announce(ChatColor.YELLOW + "There are no Items enabled, so Chests will not spawn.");
            }
        }
    }

    /**
     * Finds the stored chest by the location of a probe point, since equality depends only on
     * location; the coordinates must match the stored chest exactly.
     */
    public Optional<Chest> getChest(Location location) {
        Location c = new Point(location.getX(), location.getY(), location.getZ(), null).toLocation(world.getWorldName());
        for(Chest chest : chests)
        {
            if(chest.getLocation().equals(c))
                return Optional.of(chest);
        }
        return Optional.empty();
    }
    //Chest code above

    //Generator code below
    void generatorDone(Generator generator)
    {
        game.announce("A Generator has been completed!");
        // Decrement first: the objective, exit gate and hatch checks below all read gensToDo.
        gensToDo--;

        game.updateObjective();


        CompletedGenEffect effect = new CompletedGenEffect(plugin, game, generator.getLocation());
        effect.on();
        globalStatuses.add(effect);


        Killer killer = game.getPlayerManager().getKiller().orElse(null);
        if (killer != null)
            killer.alert(KillerAlertReason.GENERATOR_DONE, generator.getLocation()); //Alert the killer of the Generator location


        if (canExitGatesGetPower())
            powerExitGates();

        if (canHatchSpawn())
            spawnHatch();

        // The event fires after gates and hatch are updated, so listeners see the new state.
        new GeneratorCompletedEvent(game, generator).run();


        //kicks
        generator.kickSurvivors();
    }

    public Optional<Generator> getGenerator(Location location)
    {
        for (Generator g : generators)
            if (g.getLocation().getBlockX() == location.getBlockX() && g.getLocation().getBlockY() == location.getBlockY() && g.getLocation().getBlockZ() == location.getBlockZ())
                return Optional.of(g);
        return Optional.empty();
    }
    //Generator code above


    //Hook code below
    public ArrayList<Hook> getAvailableHooks(Location location) //Get all the hooks and then check them for location.
    {
        ArrayList<Hook> list = new ArrayList<>();
        for (Hook h : hooks)
            if (Math.abs(h.getLocation().getX() - location.getX()) <= 0.5)
                if (Math.abs(h.getLocation().getBlockY() - location.getY()) <= 1) //Use BlockY instead of Y since the player is standing on the trapdoor instead of on top of it
                    if (Math.abs(h.getLocation().getZ() - location.getZ()) <= 0.5)
                        if (!h.isInUse())
                            list.add(h);
        return list;
    }

    /**
     * Returns the nearest free hook, an in-use hook only if every hook is in use, and null if
     * there are no hooks.
     */
    Hook getClosestHook(Location location) {
        Hook hook = null;
        for (Hook h : hooks)
            if (hook == null || (hook.isInUse() && !h.isInUse())) //prefer a Hook that is not in use
                hook = h;
            else if (!h.isInUse()) //make sure we're selecting a valid Hook
                if (hook.getLocation().distance(location) > h.getLocation().distance(location))
                    hook = h;
        return hook;

    }
    //Hook code above


    //Exit gate code below
    public void addLever(ExitLever lever) {
        exitLevers.add(lever);
    }

    public Optional<ExitLever> getExitLever(Location location)
    {
        for (ExitLever e : exitLevers)
            if (e.getLocation().equals(location))
                return Optional.of(e);
        return Optional.empty();
    }
    //Exit gate code above

    //Block restoration code below
    public void addBlock(Block block) {
        toRestoreList.add(new BlockBackup(block.getLocation(), block.getType(), block.getBlockData()));
    }
    //Block restoration code above


    //Clear up code below
    private void restoreBlocks()
    {
        //First set type so the block data doesn't get reset from placing the block
        for (BlockBackup bp : toRestoreList)
        {
            Block b = bp.location.getBlock();
            b.setType(bp.material);
        }
        // Both loops run in insertion order, so if a block was backed up twice its later backup is
        // applied last.
        for (BlockBackup bp : toRestoreList)
        {
            Block b = bp.location.getBlock();
            b.setBlockData(bp.blockData);
        }

        // Cleared so a later call does not restore the same blocks again.
        toRestoreList.clear();
    }

    public void clearup()
    {
        //Break all uncollected world stuff possibly placed in the world
        for (Generator g : getGenerators())
            g.getLocation().getBlock().setType(Material.AIR);
        // Objects are removed before the backups are restored, so a restored block overrides
        // anything placed on the same spot.
        for (Hook h : getHooks())
            h.getLocation().getBlock().setType(Material.AIR);
        Hatch h = getHatch();
        if (h != null)
            h.getLocation().getBlock().setType(Material.AIR);
        for (Chest c : chests)
            c.getLocation().getBlock().setType(Material.AIR);
        for (Totem t : getTotems())
            t.getLocation().getBlock().setType(Material.AIR);
        restoreBlocks();
        for (ExitLever l : exitLevers)
        {
            // Requires the block at each lever location to still be a switch after restoration;
            // otherwise the cast throws.
            Switch s = ((Switch) l.getLocation().getBlock().getBlockData());
            s.setPowered(false);
            l.getLocation().getBlock().setBlockData(s);
        }

        //Clear the data of Generators
        for (Generator g : generators)
            g.clear();

        //Clear the data of statuses
        for (Cooldown c : globalStatuses)
            c.off();
    }
    //Clear up code above


    //Hatch code below
    public boolean canHatchSpawn()
    {
        // True when the generators left are no more than the survivors not dead minus that count,
        // e.g. 2 left with 4 survivors gives 2 <= 2; or when at most one survivor is alive.
        return game.getIsInProgress() && (gensToDo <= game.getPlayerManager().getNotDeadSurvivors().size() - gensToDo || game.getPlayerManager().getAliveSurvivors().size() <= 1);
    }

    public void spawnHatch()
    {
        // Spawns at most one hatch per game.
        if (hatch == null)
        {
            Random r = new Random();
            hatch = new Hatch(game, world.getWorldName(), world.getHatchPoints().get(r.nextInt(world.getHatchPoints().size())));
        }
    }

    public boolean canHatchOpen() {
        // A hatch that was closed once can't be opened this way again.
        return (game.getPlayerManager().getAliveSurvivors().size() <= 1 && hatch != null && !hatch.isOpen() && !hatch.wasClosed());
    }

    public void openHatch() {
        // Expects a spawned hatch; with no hatch this throws.
        if (!hatch.isOpen()) {
            hatch.setOpen(true);
        }
    }

    public void closeHatch() {
        if (hatch.isOpen()) {
            hatch.setOpen(false);
            // Closing the hatch starts the End Game Collapse, which also powers the exit gates.
            startEGC();
        }
    }
    //Hatch code above


    //Exit Gates code below
    public boolean canExitGatesGetPower()
    {
        return gensToDo == 0;
    }

    public void powerExitGates()
    {
        // Guard so the announcement and event happen only once, whether called by the last
        // generator or by the End Game Collapse.
        if (!exitGatesPowered)
        {
            exitGatesPowered = true;
            game.announce("The Exit Gates are powered!");
            new ExitGatesPoweredEvent(game).run();
        }
    }
    //Exit Gates code above


    //End Game Collapse code below
    public void startEGC()
    {
        egc.on();
        powerExitGates();
    }

    public boolean isEndGame() {
        return egc.isRunning();
    }
    //End Game Collapse code above


    //Vault stuff below
    public void blockVault(Block block, int duration) {
        vaultManager.blockVault(block, duration);
    }

    public boolean isVaultBlocked(Block block) {
        return vaultManager.isVaultBlocked(block);
    }

    public void unblockVault(Block block) {
        vaultManager.unblockVault(block);
    }
    //Vault stuff above


    //List methods below
    //World object getters below
    public ArrayList<Generator> getGenerators() {
        // Returns a copy so callers can't change the internal set.
        return new ArrayList<>(generators);
    }

    public ArrayList<Hook> getHooks() {
        return new ArrayList<>(hooks);
    }

    public ArrayList<ExitLever> getExitLevers() {
        return new ArrayList<>(exitLevers);
    }
    //World object getters above

    public int getGensToDo() {
        return gensToDo;
    }

    public boolean getExitGatesPowered() {
        return exitGatesPowered;
    }

    //Totem methods below
    public ArrayList<Totem> getTotems() {
        return new ArrayList<>(totems);
    }

    public ArrayList<Totem> getActiveTotems()
    {
        ArrayList<Totem> notCleansed = new ArrayList<>();
        totems.forEach(x -> { if (!x.isCleansed()) notCleansed.add(x); });
        return notCleansed;
    }

    public ArrayList<Totem> getDullTotems()
    {
        ArrayList<Totem> dulls = new ArrayList<>();
        totems.forEach(x -> { if (!x.isHex()) dulls.add(x); });
        return dulls;
    }

    public Optional<Totem> getTotem(Location location)
    {
        for (Totem t : totems)
            if (t.getLocation().equals(location))
                return Optional.of(t);
        return Optional.empty();
    }
    //Totem methods above
    //List methods above
}
