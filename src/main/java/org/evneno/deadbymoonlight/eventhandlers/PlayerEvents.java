/*
 * Listens for Bukkit player events and turns them into game actions for players who are in a game,
 * or for join signs when they are not. Most handlers first ask the plugin whether the player is in
 * a game, and do nothing or return early if not. Movement drives vaulting and stops ordinary
 * jumps. Hotbar items and clicks in menus handle team choice, readiness, perk picks and leaving in
 * the lobby, and chest item swaps and skill checks during a match. Lobby menus are built here and
 * recognised later only by the material of the clicked item. Changes to game state go through the
 * Accessor singletons.
 */
package org.evneno.deadbymoonlight.eventhandlers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.DeadByMoonlightAPI;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.PermissionManager;
import org.evneno.deadbymoonlight.WorldLoader;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.events.player.both.VaultEvent;
import org.evneno.deadbymoonlight.game.CreationSession;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Item;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.PlayerManager;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.game.World;
import org.evneno.deadbymoonlight.signs.Sign;
import org.evneno.deadbymoonlight.signs.SignManager;
import org.evneno.deadbymoonlight.util.KillerAlertReason;
import org.evneno.deadbymoonlight.util.LanguageFile;
import org.evneno.deadbymoonlight.util.LeaveReason;
import org.evneno.deadbymoonlight.util.PointCategory;

/**
 * This class handles all Events regarding a {@link Player}. Not to be confused with {@link PlayerManager}!
 */
public class PlayerEvents implements Listener {

    /**
     * Plugin instance used to find a player's game or creation session, find vault blocks, look up
     * perks and build perk menus.
     */
    private final DeadByMoonlight plugin;
    /**
     * Block types treated as liquid by onMove. The constructor fills it with water and lava, and
     * nothing else in this class adds to it.
     */
    private final HashSet<Material> liquids = new HashSet<>();

    /**
     * Requires the Plugin Instance of the Main Class.
     *
     * @param main Specification of the Main Class.
     */
    public PlayerEvents(DeadByMoonlight main) {
        this.plugin = main;
        this.liquids.add(Material.WATER);
        this.liquids.add(Material.LAVA);
    }

    /**
     * The Event for when a {@link Player} disconnects. The {@link Player} leaves their game,
     * and if they are a Creator, they also leave their creation session.
     */
    @EventHandler
    public void onDisconnect(PlayerQuitEvent e) {
        Optional<Game> g = plugin.getGame(e.getPlayer());
        // Leaving the game happens before the creation-session check, so a player who is in both
        // is removed from each.
        g.ifPresent(game -> AccessorPlayerManager.getInstance().leaveGame(game.getPlayerManager(), e.getPlayer()));

        Optional<CreationSession> c = plugin.getCreatorSession(e.getPlayer().getUniqueId());
        c.ifPresent(creationSession -> AccessorCreatorEvents.getInstance().leavePlayer(creationSession, e.getPlayer().getUniqueId()));
    }

    /**
     * This event handles vaulting and stops jumping anywhere else.
     * Only if {@link Game#getIsInProgress()} is true and the {@link Player} isn't a Spectator.
     *
     * @param e The triggering {@link PlayerMoveEvent}.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        // An empty Optional means the player is in no game, and the whole handler does nothing.
        Optional<Game> optG = plugin.getGame(p);

        if (optG.isPresent()) {
            Game g = optG.get();
            PlayerManager pm = g.getPlayerManager();

            // Spectators and games that have not started are skipped, so lobby movement is never
            // altered.
            if (g.getIsInProgress() && !pm.getSpectators().contains(p)) {
                boolean isKiller = pm.isKiller(p);
                // Stays null for a player who is in the game but is neither killer nor survivor;
                // such a player then gets no vault or jump handling.
                PerkUser player = null;

                if (isKiller) {
                    player = pm.getKiller().get();
                } else {
                    Optional<Survivor> s = pm.getSurvivor(p);

                    if (s.isPresent()) {
                        player = s.get();

                    }
                }
                if (player != null) {
                    final Location location = player.getPlayer().getLocation();

                    // Standing in a liquid, or directly above one, ends the handler early, so
                    // ordinary swimming and jumping out of water are never reverted. The location
                    // update at the end is skipped as well.
                    if (liquids.contains(location.getBlock().getType())
                            || liquids.contains(location.clone().add(0, -1, 0).getBlock().getType())) {
                        return;
                    }

                    // Cooldown shared between vaulting and jump blocking. While it runs, a rising
                    // move neither starts a new vault nor gets reverted.
                    final Cooldown sJump = AccessorPerkUser.getInstance().getJumpCooldown(player);

                    final Block vaultB = plugin.getBlockInFront(p, !isKiller);

                    //Only vault when the player is on the floor and it's a portable block
                    final boolean isVault = plugin.isVault(vaultB) && (p.getLocation().getY() - p.getLocation().getBlockY()) == 0
                            && ((isKiller && vaultB.getType() != Material.STRIPPED_OAK_WOOD && !pm.getKiller().get().isCarrying()) || (!isKiller && pm.getSurvivor(p).get().canInteract() && (g.getWorldManager().isEmpty() || !g.getWorldManager().get().isVaultBlocked(vaultB))));
                    if (isVault) {
                        // Dolphin's Grace is given with an unlimited duration while a vault block
                        // is in front. It stays until a move with no vault in front removes it in
                        // the else branch.
                        p.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, Integer.MAX_VALUE, 0));
                        //Triggers when you try to jump over a portable block.
                        if (e.getFrom().getY() < Objects.requireNonNull(e.getTo()).getY() && !sJump.isRunning()) {
                            sJump.on();
                            Optional<Killer> killer = g.getPlayerManager().getKiller();

                            //Only alerts if a survivor vaults while sprinting.
                            if (p.isSprinting() && killer.isPresent() && player instanceof Survivor) {
                                // Fires only for a sprinting survivor, so a walking vault and any
                                // killer vault give the killer no alert.
                                killer.get().alert(KillerAlertReason.FAST_VAULT, p.getLocation(), (Survivor) player);
                            }

                            //Fires the vault event
                            new VaultEvent(player, p.isSprinting(), vaultB).run();
                            if (player instanceof Survivor) {
                                Survivor s = (Survivor) player;
                                // Only survivors get vaultBlock called on the block; the killer's
                                // vault passes through the event alone.
                                AccessorSurvivor.getInstance().vaultBlock(s, vaultB);

                                //Check if the Killer is in Terror Radius
                                if (g.getPlayerManager().getKiller().isPresent()) {
                                    // Points depend on all three conditions: a killer exists, the
                                    // vault happens inside that killer's terror radius, and the
                                    // survivor is sprinting. Any one failing gives nothing.
                                    if (g.getPlayerManager().getKiller().get().isInTerrorRadius(p.getLocation())) {
                                        //If so, then check if they were sprinting
                                        if (p.isSprinting()) {
                                            //If so, then reward points for vaulting.
                                            s.addPoint(PointCategory.BOLDNESS, 100, LanguageManager.getLanguageFile(plugin).getString("core.points.vault"),
                                                    true);
                                        }
                                    }
                                }
                            }
                        }
                        //If it isn't a portable block, revert them back down into the ground.
                    } else {
                        // Removed on every move without a vault in front, which takes away the
                        // effect given above once the player turns or walks away.
                        p.removePotionEffect(PotionEffectType.DOLPHINS_GRACE);
                        // Blocks ordinary jumps: a rising move is reverted unless the player
                        // started on a ladder, the server already reports them on the ground, or
                        // the cooldown from a recent vault is still running.
                        if (e.getFrom().getY() < Objects.requireNonNull(e.getTo()).getY() && e.getFrom().getBlock().getType() != Material.LADDER && !p.isOnGround()
                                && !sJump.isRunning()) {
                            // Teleporting back to the old position undoes the jump. Only if the
                            // teleport fails is the move cancelled instead.
                            if (!p.teleport(e.getFrom())) {
                                e.setCancelled(true);
                            }
                        }
                    }

                    // Runs after both the vault and the non-vault branch, but not after the liquid
                    // early return.
                    AccessorPlayerManager.getInstance().updateLocation(pm, player);


                }
            }
        }
    }

    /**
     * Handles the Player interaction with Items and Blocks.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        Optional<Game> optionalGame = plugin.getGame(e.getPlayer());
        if (optionalGame.isPresent()) {
            Game g = optionalGame.get();

            // In a game, every interaction is cancelled unless it is a click on a stripped oak
            // wood block. Clicks in the air and on any other block never reach vanilla handling.
            e.setCancelled(!e.hasBlock() || e.getClickedBlock().getType() != Material.STRIPPED_OAK_WOOD);
            PerkUser player;
            Optional<Survivor> optionalSurvivor = g.getPlayerManager().getSurvivor(e.getPlayer());
            if (optionalSurvivor.isPresent()) {
                player = optionalSurvivor.get();
            } else {
                // A player with no survivor entry is taken to be the killer; with no killer in the
                // game there is none.
                player = g.getPlayerManager().getKiller().orElse(null);
            }
            // The hotbar menu items below work only before the game starts, and only when the
            // player holds an item and right-clicks air or a block.
            if (!g.getIsInProgress() && e.getItem() != null) {
                if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    PlayerManager pm = g.getPlayerManager();

                    AccessorPerkUser accessorPerkUser = AccessorPerkUser.getInstance();

                    // Each lobby hotbar item is matched by its material alone: trapped chest for
                    // team choice, either wool colour for readiness, chest for perks, barrier for
                    // leaving. Other materials do nothing.
                    switch (e.getItem().getType()) {

                        case TRAPPED_CHEST: {
                            e.getPlayer().openInventory(makeTeamChangeInventory());
                            break;
                        }
                        case GREEN_WOOL:
                        case RED_WOOL: {
                            e.getPlayer().openInventory(makeReadyInventory());
                            break;
                        }
                        case CHEST: {
                            Optional<Killer> optionalKiller = g.getPlayerManager().getKiller();
                            // The killer gets the killer perk list and everyone else, spectators
                            // included, gets the survivor list. Both open on page 0.
                            if (optionalKiller.isPresent() && optionalKiller.get().getPlayer().equals(e.getPlayer())) {
                                e.getPlayer().openInventory(plugin.makePerkList(true, 0));
                            } else {
                                e.getPlayer().openInventory(plugin.makePerkList(false, 0));
                            }
                            break;
                        }
                        case BARRIER: {
                            AccessorPlayerManager.getInstance().leaveGame(pm, e.getPlayer());
                            break;
                        }
                    }
                }
            }
        } else {
            // Outside any game, the only handled action is right-clicking a sign block that
            // SignManager has registered as a join sign.
            if (e.hasBlock() && e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                if (e.getClickedBlock().getType() == Material.SIGN || e.getClickedBlock().getType() == Material.WALL_SIGN) {
                    Optional<Sign> optSign = SignManager.getInstance(plugin).getSign(e.getClickedBlock());
                    if (optSign.isPresent()) {
                        if (PermissionManager.hasPlayerPermissions(e.getPlayer())) {
                            Sign sign = optSign.get();
                            Optional<Game> optionalGame2 = plugin.getGame(sign.getArenaname());
                            // An arena that exists but is being edited refuses the join with a
                            // message rather than adding the player.
                            if (optionalGame2.isPresent() && optionalGame2.get().isBeingEdited()) {
                                e.getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.commands.arenaUnderConstruction"));
                            } else if (optionalGame2.isPresent()) {
                                AccessorPlayerManager.getInstance().joinGame(optionalGame2.get().getPlayerManager(), e.getPlayer());
                            } else {
                                // With no game for the sign's arena, only a world that exists but
                                // is not usable gets a reply. A usable world or a missing one
                                // leaves the click without any response.
                                Optional<World> world;
                                world = WorldLoader.getWorld(sign.getArenaname());
                                if (world.isPresent()) {
                                    if (!world.get().isUsable()) {
                                        e.getPlayer().sendMessage(ChatColor.YELLOW + "This arena has not been properly set up:\n" + ChatColor.RED + world.get().errorMessage());
                                    }
                                }
                            }
                        } else {
                            e.getPlayer().sendMessage(ChatColor.RED + "You don't have permission for that.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Player Inventory interaction with items and blocks.
     */
    @EventHandler
    public void onInventoryClickEvent(InventoryClickEvent e) {
        // Loops over a copy of the viewer list, so opening another inventory for a viewer inside
        // the loop does not change the list being walked.
        List<HumanEntity> viewers = new ArrayList<>(e.getViewers());
        for (HumanEntity p : viewers) {
            if (p instanceof Player) {
                Player pl = (Player) p;
                Optional<Game> optionalGame = plugin.getGame(pl);
                if (optionalGame.isPresent()) {
                    Game g = optionalGame.get();
                    // Every click in an inventory viewed by a player in a game is cancelled, so no
                    // item can be moved by hand. The actions below are driven only by what was
                    // clicked.
                    e.setCancelled(true);
                    Optional<Killer> k = g.getPlayerManager().getKiller();
                    boolean isKiller = k.isPresent() && k.get().getPlayer().equals(pl);
                    PerkUser user;

                    if (isKiller) {
                        user = k.get();
                    } else {
                        // A player in a game who is neither killer nor survivor has no PerkUser.
                        user = g.getPlayerManager().getSurvivor(pl).orElse(null);
                    }

                    //Check whether we are in the right Inventory.

                    if (pl.getOpenInventory().equals(e.getView())) {
                        // Before the game starts, clicks act as lobby menu buttons. Once it is in
                        // progress, only survivors are handled, for chest items and skill checks.
                        if (!g.getIsInProgress()) {
                            if (e.getCurrentItem() != null) {
                                AccessorPerkUser accessorPerkUser = AccessorPerkUser.getInstance();
                                if (e.getCurrentItem().getType() == Material.ENCHANTED_BOOK && e.getCurrentItem().getItemMeta() != null) {
                                    // The perk is looked up by the book's display name with colour
                                    // codes stripped, so the menu's item name must match the
                                    // perk's name.
                                    AccessorPerkUser.getInstance().addPerk(user, plugin.getPerk(ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName()), user).get());
                                } else if (e.getCurrentItem().getType() == Material.WHITE_WOOL) {
                                    LanguageFile lf = LanguageManager.getLanguageFile(plugin);
                                    // Counts the words in the perk-list title text so the page
                                    // number can be taken as the next word of the window title.
                                    // For example, a two-word text gives index 2, and the title
                                    // "Perk List 3" yields "3" and a zero-based page of 2.
                                    int index = lf.getString("core.players.perkList").split(" ").length;

                                    int page = Integer.parseInt(e.getView().getTitle().split(" ")[index]) - 1; // Titles count pages from 1
                                    // Slot 27 goes to the first page, 30 goes back, 32 goes
                                    // forward and 35 goes to the end. A white wool click in any
                                    // other slot does nothing.
                                    switch (e.getSlot()) {
                                        //First page
                                        case 27:
                                            pl.openInventory(plugin.makePerkList(isKiller, 0));
                                            break;
                                        case 32:
                                            // makePerkList keeps a page past the last on the last.
                                            pl.openInventory(plugin.makePerkList(isKiller, page + 1));
                                            break;
                                        case 30: //Back
                                            pl.openInventory(plugin.makePerkList(isKiller, page - 1));
                                            break;
                                        case 35:
                                            // At least the last page of either side; makePerkList
                                            // brings it down to this side's last page.
                                            pl.openInventory(plugin.makePerkList(isKiller, (int) Math.ceil(DeadByMoonlightAPI.getPerks().size() / 27.0)));
                                            break;
                                    }
                                } else if (e.getCurrentItem().getType() == Material.ENDER_CHEST) {
                                    // The ender chest and diamond sword are the team-choice
                                    // buttons built by makeTeamChangeInventory.
                                    joinSurvivor(g, pl);
                                } else if (e.getCurrentItem().getType() == Material.DIAMOND_SWORD) {
                                    joinKiller(g, pl);
                                } else if (e.getCurrentItem().getType() == Material.RED_WOOL) {
                                    // Red and green wool are the buttons built by
                                    // makeReadyInventory: red sets the player not ready, green
                                    // sets them ready.
                                    accessorPerkUser.setReady(user, false);
                                } else if (e.getCurrentItem().getType() == Material.GREEN_WOOL) {
                                    accessorPerkUser.setReady(user, true);
                                }
                            }
                        } else {
                            if (user instanceof Survivor) {
                                Survivor s = (Survivor) user;
                                AccessorSurvivor accessorSurvivor = AccessorSurvivor.getInstance();
                                // Item exchange needs an open chest that can no longer be
                                // searched, and no skill check in progress. A survivor in a skill
                                // check falls through to the skill-check branch instead.
                                if (e.getCurrentItem() != null && accessorSurvivor.getChestBeingOpened(s) != null && !accessorSurvivor.getChestBeingOpened(s).getCanBeSearched() && !s.hasSkillCheck()) {
                                    boolean chestHasItem = accessorSurvivor.getChestBeingOpened(s).getItem() != null;
                                    // Clicking either the chest's item or the survivor's own item
                                    // in hotbar slot 0 starts a take or a swap, as long as the
                                    // chest holds an item.
                                    if (chestHasItem && (e.getCurrentItem().equals(accessorSurvivor.getChestBeingOpened(s).getItem().getItemStack()) || e.getCurrentItem().equals(pl.getInventory().getItem(0)))) {
                                        // With hotbar slot 0 empty, the chest's item is simply
                                        // taken.
                                        if (pl.getInventory().getItem(0) == null) {
                                            accessorSurvivor.pickupItem(s, accessorSurvivor.getChestBeingOpened(s).removeItem());
                                        } else {
                                            // Swap: the survivor's item is dropped and the chest's
                                            // item removed before each is given to the other side,
                                            // so each ends up holding the other's former item.
                                            Item item = accessorSurvivor.dropItem(s);
                                            Item item2 = accessorSurvivor.getChestBeingOpened(s).removeItem();
                                            accessorSurvivor.getChestBeingOpened(s).addItem(item);
                                            accessorSurvivor.pickupItem(s, item2);
                                        }
                                    } else if (e.getCurrentItem().equals(pl.getInventory().getItem(0))) {
                                        accessorSurvivor.getChestBeingOpened(s).addItem(accessorSurvivor.dropItem(s));
                                    }
                                } else if (s.hasSkillCheck()) {
                                    if (e.getCurrentItem() != null) {
                                        if (e.getCurrentItem().getType() == Material.RED_WOOL) {
                                            // Only a red wool click counts as a skill-check hit;
                                            // other clicks during the check do nothing.
                                            accessorSurvivor.skillCheckClick(s);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Handles the Interaction with the Inventory.
     * Only cancels when the {@link Player} is in a Game.
     */
    @EventHandler
    public void onInventoryMoveEvent(PlayerSwapHandItemsEvent e) {
        // Swapping hands is blocked for anyone in a game, whatever the game's state.
        if (plugin.getGame(e.getPlayer()).isPresent()) {
            e.setCancelled(true);
        }
    }

    /**
     * Handles the interaction on dropping Items.
     * Only cancels when the {@link Player} is in a Game.
     */
    @EventHandler
    public void onItemDropEvent(PlayerDropItemEvent e) {
        // Dropping items is blocked in the lobby and during the match alike.
        if (plugin.getGame(e.getPlayer()).isPresent()) {
            e.setCancelled(true);
        }
    }

    /**
     * Cancels all damage to a {@link Player} in a Game unless it comes from an entity attack.
     */

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            Optional<Game> g = plugin.getGame((Player) e.getEntity());
            if (g.isPresent()) {
                // Only melee hits from entities get through. Falls, fire, drowning, projectiles
                // and every other cause are cancelled for players in a game.
                if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                    e.setCancelled(true);
                }

            }
        }
    }

    /**
     * Updates the auras of the Game when a {@link Player} in it toggles sneaking.
     */

    @EventHandler
    public void onSneakToggle(PlayerToggleSneakEvent event) {
        final Optional<Game> game = plugin.getGame(event.getPlayer());
        if (game.isPresent()) {
            // Auras are refreshed on both pressing and releasing sneak.
            game.get().getAuraManager().update();
        }
    }


    /**
     * Handles the Event when a sign is created.
     */
    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        // The permission check comes before the text check, so a player without admin rights gets
        // the refusal on every sign they write, not just join signs.
        if (PermissionManager.hasAdminPermissions(event.getPlayer())) {
            // The first line must read [dbm join], in any case, and the second line names the
            // arena. The stored name is taken from the loaded world rather than from the typed
            // text.
            if (event.getLine(0).equalsIgnoreCase("[dbm join]")) {
                Optional<World> world = WorldLoader.getWorld(event.getLine(1));
                if (world.isPresent()) {
                    SignManager.getInstance(plugin).add(event.getBlock(), world.get().getName());
                    event.getPlayer().sendMessage(ChatColor.GREEN + "Join Sign created.");
                } else {
                    event.getPlayer().sendMessage(ChatColor.YELLOW + "This Arena does not exist.");
                }
            }
        } else {
            event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do that.");
        }
    }

    /**
     * Handles the Event when an attempt is made to break a sign.
     */
    @EventHandler
    public void onSignBreak(BlockBreakEvent event) {
        // Breaking a registered join sign needs admin rights. An admin's break goes through and
        // unregisters it, and anyone else's break is cancelled.
        if (event.getBlock().getType() == Material.SIGN || event.getBlock().getType() == Material.WALL_SIGN) {
            if (SignManager.getInstance(plugin).isSign(event.getBlock())) {
                Player player = event.getPlayer();
                if (PermissionManager.hasAdminPermissions(player)) {
                    if (SignManager.getInstance(plugin).remove(event.getBlock())) {
                        event.getPlayer().sendMessage(ChatColor.GREEN + "Join Sign successfully removed.");
                    }
                } else {
                    event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do that.");
                    event.setCancelled(true);
                }
            }
        } else {
            // For a block that is not a sign, the break is cancelled if a join sign is attached to
            // it, so a registered sign cannot be removed by breaking what holds it.
            if (SignManager.getInstance(plugin).hasSignOnIt(event.getBlock())) {
                event.getPlayer().sendMessage(ChatColor.YELLOW + "[Dead by Moonlight]" + ChatColor.WHITE + ":" + ChatColor.YELLOW + " There is a Join Sign on that block!");
                event.setCancelled(true);
            }
        }
    }

    /**
     * Inside a game, only commands whose message starts with "/dbm" run; every other command is
     * cancelled with a message. The match is case-sensitive, so "/DBM" is refused.
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {

        Player p = event.getPlayer();
        Optional<Game> optG = plugin.getGame(p);
        if (optG.isPresent()) {
            if (!event.getMessage().startsWith("/dbm")) {
                event.setCancelled(true);
                p.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.players.commandForbidden"));

            }
        }
    }

    /**
     * The player leaves their current role before joinSurvivor is called, so they never hold two
     * roles at once. A player with no role joins directly.
     */
    private void joinSurvivor(Game game, Player p) {
        AccessorPlayerManager accessor = AccessorPlayerManager.getInstance();
        PlayerManager pm = game.getPlayerManager();
        //Already a Survivor
        if (pm.getSurvivor(p).isPresent()) {
            p.sendMessage(ChatColor.YELLOW + "You are already a survivor.");
            //Was Killer
        } else if (pm.isKiller(p)) {
            accessor.exitKiller(pm);
            accessor.joinSurvivor(pm, p);
            p.sendMessage(ChatColor.GREEN + "You are a survivor now!");
            // Was Spectator
        } else if (pm.isSpectator(p)) {
            accessor.exitSpectator(pm, p);
            accessor.joinSurvivor(pm, p);
            p.sendMessage(ChatColor.GREEN + "You are a survivor now!");
        } else {
            accessor.joinSurvivor(pm, p);
            p.sendMessage(ChatColor.GREEN + "You have become a survivor!");
        }
    }

    /**
     * A game holds a single killer, so any existing killer blocks the change. The player is told
     * whether that killer is themselves or someone else. Otherwise any current survivor or
     * spectator role is left first, with the survivor leaving counted as LEFT.
     */
    private void joinKiller(Game game, Player player) {
        AccessorPlayerManager accessor = AccessorPlayerManager.getInstance();
        PlayerManager pm = game.getPlayerManager();
        if (pm.getKiller().isPresent()) {
            if (pm.getKiller().get().getPlayer() == player) {
                player.sendMessage(ChatColor.YELLOW + "You are already the killer.");
            } else {
                player.sendMessage(ChatColor.YELLOW + "There is already a killer selected.");
            }

        } else if (pm.getSurvivor(player).isPresent()) {
            accessor.exitSurvivor(pm, player, LeaveReason.LEFT);
            accessor.joinKiller(pm, player);
            player.sendMessage(ChatColor.GREEN + "You are the killer now!");
        } else if (pm.isSpectator(player)) {
            accessor.exitSpectator(pm, player);
            accessor.joinKiller(pm, player);
            player.sendMessage(ChatColor.GREEN + "You are the killer now!");
        } else {
            accessor.joinKiller(pm, player);
            player.sendMessage(ChatColor.GREEN + "You have become the killer!");
        }
    }

    /**
     * Builds a nine-slot menu with "not ready" red wool in slot 0 and "ready" green wool in slot
     * 8. onInventoryClickEvent tells the buttons apart only by their wool colour.
     */
    private Inventory makeReadyInventory() {
        LanguageFile lf = LanguageManager.getLanguageFile(plugin);
        Inventory inventory = Bukkit.createInventory(null, 9, lf.getString("core.players.areYouReady"));
        ItemStack itemStack;
        ItemMeta im;

        //Not ready button
        itemStack = new ItemStack(Material.RED_WOOL);
        im = itemStack.getItemMeta();
        im.setDisplayName(lf.getString("core.players.notReady"));
        itemStack.setItemMeta(im);
        inventory.setItem(0, itemStack);

        itemStack = new ItemStack(Material.GREEN_WOOL);
        im = itemStack.getItemMeta();
        im.setDisplayName(lf.getString("core.players.ready"));
        itemStack.setItemMeta(im);
        inventory.setItem(8, itemStack);

        return inventory;
    }

    /**
     * Builds a nine-slot menu with the survivor button, an ender chest, in slot 0 and the killer
     * button, a diamond sword, in slot 8. A click on either routes to joinSurvivor or joinKiller
     * by its material.
     */
    private Inventory makeTeamChangeInventory() {
        LanguageFile lf = LanguageManager.getLanguageFile(plugin);
        Inventory inventory = Bukkit.createInventory(null, 9, lf.getString("core.players.chooseTeam"));
        ItemStack itemStack;
        ItemMeta im;

        itemStack = new ItemStack(Material.ENDER_CHEST);
        im = itemStack.getItemMeta();
        im.setDisplayName(lf.getString("core.players.survivor"));
        itemStack.setItemMeta(im);
        inventory.setItem(0, itemStack);

        itemStack = new ItemStack(Material.DIAMOND_SWORD);
        im = itemStack.getItemMeta();
        im.setDisplayName(lf.getString("core.players.killer"));
        itemStack.setItemMeta(im);
        inventory.setItem(8, itemStack);

        return inventory;
    }

}
