package org.evneno.deadbymoonlight;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Item;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.Perk;

/**
 * A utility to quickly add components to the plugin from an external location.
 */
public final class DeadByMoonlightAPI {
    private static DeadByMoonlightAPI instance = null;

    private DeadByMoonlightAPI(){}

    //Registered perks, items and game components.
    private static final HashSet<Perk> perks = new HashSet<>();
    /**
     * Items are kept in a list, so adding the same item twice keeps both. Perks and game
     * components are sets, deduplicated by formatted name.
     */
    private static final ArrayList<Item> items = new ArrayList<>();
    private static final HashSet<GameComponent> gameComponents = new HashSet<>();

    public static void setInstance(DeadByMoonlightAPI instance){
        // The instance can be set only once; a second call throws, even with the same object.
        if(DeadByMoonlightAPI.instance != null) throw new IllegalStateException("DeadByMoonlightAPI instance is already set.");
        DeadByMoonlightAPI.instance = instance;
    }

    /**
     * Adds a Perk to the active perk list.
     * @param perk The perk to add
     */
    public static void addPerk(Perk perk){
        perks.add(perk);
    }

    /**
     * Adds an Item to the active item list.
     * @param item The item to add
     */
    public static void addItem(Item item){
        items.add(item);
    }

    /**
     * Adds a GameComponent to the active game component list.
     * @param gameComponent The game component to add
     */
    public static void addGameComponent(GameComponent gameComponent){
        gameComponents.add(gameComponent);
    }

    /**
     * @return A sorted list of the active Perks
     */
    public static ArrayList<Perk> getPerks() {
        // Sorts a fresh copy by display name (Configurable.compareTo) on every call; the registry
        // itself is unordered.
        ArrayList<Perk> sortedPerks = new ArrayList<>(perks);
        Collections.sort(sortedPerks);
        return sortedPerks;
    }

    /**
     * @return A sorted list of the active Items
     */
    public static ArrayList<Item> getItems() {
        ArrayList<Item> sortedItems = new ArrayList<>(items);
        Collections.sort(sortedItems);
        return sortedItems;
    }

    /**
     * @return A sorted list of the active GameComponents
     */
    public static ArrayList<GameComponent> getGameComponents() {
        ArrayList<GameComponent> sortedGameComponents = new ArrayList<>(gameComponents);
        Collections.sort(sortedGameComponents);
        return sortedGameComponents;
    }

    //----- Resetting lists -----

    static void resetLists() {
        HashSet<Perk> perks = new HashSet<>();
        ArrayList<Item> items = new ArrayList<>();
        HashSet<GameComponent> gameComponents = new HashSet<>();

        // New instances are built from the current registries before they are cleared. Clearing
        // first would leave nothing to copy.
        reinstantiateObjects(perks, items, gameComponents);
        clearLists();
        addToLists(perks, items, gameComponents);
    }

    private static void reinstantiateObjects(HashSet<Perk> perks, ArrayList<Item> items, HashSet<GameComponent> gameComponents){
        for(Perk p : DeadByMoonlightAPI.perks){
            try {
                // Each perk class needs a public (JavaPlugin, PerkUser) constructor and is rebuilt
                // with a null owner. A class without that constructor is dropped from the registry
                // after the reset.
                perks.add( p.getClass().getConstructor(JavaPlugin.class, PerkUser.class).newInstance(p.getPlugin(), null));
            } catch (InstantiationException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        for(Item i : DeadByMoonlightAPI.items){
            try {
                // Items need a public (JavaPlugin, Survivor) constructor, otherwise they are
                // dropped after the reset.
                items.add( i.getClass().getConstructor(JavaPlugin.class, Survivor.class).newInstance(i.getPlugin(), null));
            } catch (InstantiationException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        for(GameComponent g : DeadByMoonlightAPI.gameComponents){
            try {
                // Game components need a public (JavaPlugin, Game) constructor, otherwise they are
                // dropped after the reset.
                gameComponents.add( g.getClass().getConstructor(JavaPlugin.class, Game.class).newInstance(g.getPlugin(), null));
            } catch (InstantiationException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static void clearLists(){
        perks.clear();
        items.clear();
        gameComponents.clear();
    }

    private static void addToLists(HashSet<Perk> perks, ArrayList<Item> items, HashSet<GameComponent> gameComponents){
        for(Perk p : perks) addPerk(p);
        for(Item i : items) addItem(i);
        for(GameComponent g : gameComponents) addGameComponent(g);
    }

}
