/*
 * Routes an in-game survivor's clicks to the survivor accessor. Clicked blocks become generator
 * repairs, exit lever pulls, pallet drops, chest openings and totem cleanses; a held healing item
 * starts a self-heal; right-clicking another survivor starts a heal. Each handler first resolves
 * the game through the plugin and the survivor through its player manager, and does nothing if
 * either is missing or the game is not in progress. An exit lever that the world manager doesn't
 * know yet is built on first use by measuring the gate behind it and collecting the blocks between
 * the gate's two side columns.
 */
package org.evneno.deadbymoonlight.eventhandlers;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Bed;
import org.bukkit.block.data.type.Switch;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.StatusEffect;
import org.evneno.deadbymoonlight.events.player.survivor.PalletDropEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetStunDistanceEvent;
import org.evneno.deadbymoonlight.game.ExitLever;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.PlayerManager;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.game.WorldManager;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.KillerAlertReason;
import org.evneno.deadbymoonlight.util.LanguageFile;
import org.evneno.deadbymoonlight.util.PointCategory;
import org.evneno.deadbymoonlight.util.StunReasonBuilder;

public class SurvivorInteractEvent implements Listener {

    private final DeadByMoonlight plugin;
    /**
     * Largest offset searched for the gate's other side; the scans stop at offsets 15 and -15.
     */
    static final int EXIT_GATE_MAX_LENGTH = 16;

    /**
     * Constructor for importing the main class
     */
    public SurvivorInteractEvent(DeadByMoonlight main) {
        plugin = main;
    }

    /**
     * Any survivor right-clicking a chest, drop pallet, cleanses a totem, etc., is handled here.
     */
    @EventHandler
    public void onActualInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        Optional<Game> optionalGame = plugin.getGame(p);
        if (!optionalGame.isPresent()) {
            return;
        }
        Game g = optionalGame.get();

        if (g.getIsInProgress()) {
            Optional<Survivor> optionalSurvivor = g.getPlayerManager().getSurvivor(p);
            if (!optionalSurvivor.isPresent()) {
                return;
            }
            Survivor s = optionalSurvivor.get();


            // The click is cancelled, but the self-heal check at the end of the method still runs
            // for this survivor.
            if (!s.canInteract()) {
                e.setCancelled(true);
            } else if (e.hasBlock()) {
                LanguageFile lf = LanguageManager.getLanguageFile(plugin);
                Block block = e.getClickedBlock();
                assert block != null;

                // Beds can't be used
                if (block.getBlockData() instanceof Bed) {
                    e.setCancelled(true);
                    return;
                }
                // Every block action below needs the world manager; without one the method
                // returns, which also skips the self-heal check at the end.
                Optional<WorldManager> optional = g.getWorldManager();
                if (!optional.isPresent()) {
                    return;
                }

                WorldManager wm = optional.get();

                // The ender chest click is always cancelled. Repair needs unpowered gates, a
                // registered generator that isn't done, enough closeness and an enabled generator.
                if (block.getType() == Material.ENDER_CHEST) {
                    e.setCancelled(true);
                    // Core repair code
                    if (s.canInteract() && !wm.getExitGatesPowered()) {
                        Optional<Generator> optionalGenerator = wm.getGenerator(block.getLocation());
                        if (!optionalGenerator.isPresent()) {
                            return;
                        }
                        Generator gen = optionalGenerator.get();
                        if (!gen.isDone()) {
                            // The survivor has to stand next to the middle of the generator
                            if (p.getLocation().distance(gen.getLocation().clone().add(0.5, 0, 0.5)) <= 1.4) {
                                if (gen.isEnabled()) {
                                    AccessorSurvivor.getInstance().startRepair(s, gen);
                                } else {
                                    s.sendMessage(lf.getString("core.generator.blocked"));
                                }

                            } else {
                                s.sendMessage(lf.getString("core.players.farAway"));
                            }
                        } else {
                            s.sendMessage(lf.getString("core.generator.completed"));
                        }
                    } else if (block.getType() == Material.ENDER_CHEST && wm.getExitGatesPowered()) {
                        s.sendMessage(lf.getString("core.survivor.tip.leave"));
                    }
                }

                // Lever clicks are always cancelled, so the block never flips; pulling needs
                // powered gates, and otherwise the remaining generator count is reported.
                if (block.getType() == Material.LEVER && wm.getExitGatesPowered()) {
                    e.setCancelled(true);
                    Optional<ExitLever> optionalExitLever = wm.getExitLever(block.getLocation());
                    if (!optionalExitLever.isPresent()) {
                        // With no ExitLever here yet, one is measured and registered; if no gate
                        // is found beside the lever, nothing is pulled.
                        createLever(block, g).ifPresent(lever -> AccessorSurvivor.getInstance().pull(s, lever));

                    } else {
                        AccessorSurvivor.getInstance().pull(s, optionalExitLever.get());

                    }
                } else if (!wm.getExitGatesPowered() && block.getType() == Material.LEVER) {
                    e.setCancelled(true);
                    s.sendMessage(ChatColor.YELLOW + "You still need to repair " + wm.getGensToDo() + " generators in order to open the exit gates.");
                }

                // Survivor interacts with a pallet
                if (block.getType() == DeadByMoonlight.PALLET_MATERIAL) {
                    e.setCancelled(true);
                    if (s.canInteract()) {
                        wm.addBlock(block);
                        block.setType(Material.STRIPPED_OAK_WOOD);
                        g.getPlayerManager().getKiller().ifPresent(k -> {
                            GetStunDistanceEvent event = new GetStunDistanceEvent(s);
                            event.run();
                            if (k.getPlayer().getLocation().distance(block.getLocation()) <= event.getValue().doubleValue()) {
                                s.stun(60, new StunReasonBuilder().withBlock(block).build());
                            } else if (k.isInTerrorRadius(p.getLocation())) {
                                s.addPoint(PointCategory.BOLDNESS, 200.0, lf.getString("core.points.palletDrop"), true);
                            }
                            k.alert(KillerAlertReason.PALLET_DROP, block.getLocation(), s);
                        });
                        new PalletDropEvent(s).run();
                    }
                }

                //Chest
                if (block.getType() == Material.CHEST) {
                    // Only chests registered with the world manager are cancelled, so others open
                    // normally; the reach check here is strictly under 1.4.
                    Location location = block.getLocation().clone().add(0.5, 0, 0.5);
                    wm.getChest(block.getLocation()).ifPresent(c -> {
                        e.setCancelled(true);
                        if (location.distance(p.getLocation()) < 1.4) {
                            AccessorSurvivor.getInstance().openChest(s, c);
                        } else {
                            s.sendMessage(lf.getString("core.players.farAway"));
                        }
                    });
                }

                // Totem
                if (block.getType() == Material.SKELETON_SKULL || block.getType() == Material.WITHER_SKELETON_SKULL) {
                    // Totems are either skull type; unlike chests the click is not cancelled.
                    Location location = block.getLocation().clone().add(0.5, 0, 0.5);
                    wm.getTotem(block.getLocation()).ifPresent(totem -> {
                        if (location.distance(p.getLocation()) < 1.4) {
                            AccessorSurvivor.getInstance().cleanse(s, totem);
                        } else {
                            s.sendMessage(lf.getString("core.players.farAway"));
                        }
                    });
                }
            }

            // If survivor is eating a self-healing item
            if (e.hasItem() && (
                    (Objects.requireNonNull(e.getItem()).getType() == Material.GLISTERING_MELON_SLICE || (s.isHoldingItem() && s.getItem().isPresent() && s.getItem().get().allowsSelfHeal())))
                    && s.getStatus() != Health.ON_HOOK && s.getStatus() != Health.HEALTHY) {
                // Triggered by a glistering melon slice in hand or a held survivor item allowing
                // self-heal, for any survivor who is neither hooked nor healthy.
                AccessorSurvivor.getInstance().startHeal(s, s);
            }
        }
    }

    /**
     * A lever facing north or south sits on a wall running along x, so the gate is searched along
     * x, otherwise along z. The world manager was already checked present by the caller. A lever
     * is returned only when at least one block lies between the gate's sides.
     */
    private Optional<ExitLever> createLever(Block block, Game g) {
        Switch l = (Switch) block.getBlockData();
        Block attached = block.getRelative(l.getFacing().getOppositeFace());
        boolean isX = l.getFacing() == BlockFace.NORTH || l.getFacing() == BlockFace.SOUTH;
        Optional<Location[]> optionalBounds = getExitGateBounds(attached, isX);
        if (optionalBounds.isPresent()) {
            Location[] bounds = optionalBounds.get();
            ArrayList<Block> list = getBlocksInBounds(bounds);
            if (list.size() > 0) {
                ExitLever lever = AccessorSurvivor.getInstance().createLever(g, block.getLocation(), plugin, bounds[0], bounds[1], list);
                g.getWorldManager().get().addLever(lever);
                return Optional.of(lever);
            }
        }

        return Optional.empty();
    }

    /**
     * This listener listens for a survivor right-clicking another survivor of the same game to heal them.
     */
    @EventHandler
    public void onPlayerInteractAtEvent(PlayerInteractAtEntityEvent e) {
        // The interacter
        Player p = e.getPlayer();
        Optional<Game> optionalGame = plugin.getGame(p);
        if (!optionalGame.isPresent()) {
            return;
        }

        Game g = optionalGame.get();

        // Interacted against
        if (e.getRightClicked() instanceof Player && g.getIsInProgress()) {
            Player p2 = (Player) e.getRightClicked();
            optionalGame = plugin.getGame(p2);
            if (!optionalGame.isPresent()) {
                return;
            }
            Game g2 = optionalGame.get();
            // Both players must be in the same Game object.
            if (g == g2) {
                PlayerManager pm = g.getPlayerManager();

                if (g.getIsInProgress()) {
                    Optional<Survivor> optionalSurvivor1 = pm.getSurvivor(p);
                    Optional<Survivor> optionalSurvivor2 = pm.getSurvivor(p2);
                    if (!optionalSurvivor1.isPresent() || !optionalSurvivor2.isPresent()) {
                        return;
                    }
                    Survivor s = optionalSurvivor1.get();
                    Survivor s2 = optionalSurvivor2.get();
                    // A Broken target is refused with a message, worded differently when the
                    // healer targets themselves.
                    if (AccessorSurvivor.getInstance().canBeHealed(s2) && s.canInteract()) {

                        StatusEffect broken = s2.getStatusEffect("Broken");

                        if (broken.isRunning()) {
                            s.sendMessage(ChatColor.YELLOW + (s == s2 ? "You are Broken." : "This Survivor is Broken.") + " Heal was unsuccessful.");
                        } else {
                            AccessorSurvivor.getInstance().startHeal(s, s2);
                        }
                    }
                }
            }
        }
    }

    /**
     * This finds the bounds of the exit gate the lever is attached to.
     *
     * @param attached The block the lever is attached to
     * @param isX Whether the gate runs along the x axis
     * @return the bottom corner on the lever's side and the top corner on the other side, if a gate was found
     */

    private Optional<Location[]> getExitGateBounds(Block attached, boolean isX) {
        // A gate whose shorter side column has fewer than 2 side-material blocks is rejected.
        final int expectedHeight = 2; //default minimum

        Location[] bounds = new Location[2];


        int i;

        // Walk down the lever's side of the gate to its bottom
        Material m = attached.getType();

        // Walks down while the column keeps the side material and neither neighbour along the gate
        // axis has it.
        for (i = 0; attached.getLocation().clone().add(0, -i, 0).getBlock().getType() == attached.getType()
                && attached.getLocation().clone().add(isX ? 1 : 0, -i, isX ? 0 : 1).getBlock().getType() != m
                && attached.getLocation().clone().add(isX ? -1 : 0, -i, isX ? 0 : -1).getBlock().getType() != m; i++)
            ;


        // The bottom is the last block that passed: if y = 66, 65 and 64 pass and 63 fails, i
        // stops at 3 and the bottom is y = 64.
        final Location leverSideBottom = attached.getLocation().clone().add(0, -i + 1, 0);

        Location otherSideBottom = null;

        // Interior blocks are neither side material nor air. An interior positive neighbour starts
        // a forward scan from offset 2 for the first side-material or air block; otherwise the
        // negative neighbour is checked.
        Material material = leverSideBottom.clone().add(isX ? 1 : 0, 0, isX ? 0 : 1).getBlock().getType();

        if (material != m && material != Material.AIR) {
            for (i = 2; i < EXIT_GATE_MAX_LENGTH; i++) {
                otherSideBottom = leverSideBottom.clone().add(isX ? i : 0, 0, isX ? 0 : i);
                if (otherSideBottom.getBlock().getType() == m || otherSideBottom.getBlock().getType() == Material.AIR) {
                    break;
                }
            }
        } else {
            material = leverSideBottom.clone().add(isX ? -1 : 0, 0, isX ? 0 : -1).getBlock().getType();
        }

        // The negative direction is scanned when only the negative neighbour is interior, or when
        // the forward scan stopped at air.
        if (material != m && material != Material.AIR &&
                (otherSideBottom == null
                        || otherSideBottom.getBlock().getType() == Material.AIR)) {
            // Finds the other side bottom of the gate
            for (i = -2; i > -EXIT_GATE_MAX_LENGTH; i--) {
                otherSideBottom = leverSideBottom.clone().add(isX ? i : 0, 0, isX ? 0 : i);
                if (otherSideBottom.getBlock().getType() == m || otherSideBottom.getBlock().getType() == Material.AIR) {
                    break;
                }
            }
            // Couldn't find exit gate
            if (i == -EXIT_GATE_MAX_LENGTH) {
                return Optional.empty();
            }
        } else {
            // Still null only when neither neighbour is interior, so no gate lies beside the lever
            // column.
            if (otherSideBottom == null) {
                return Optional.empty();

            }
        }

        // Determines the height from the top to the bottom
        for (i = 0; leverSideBottom.clone().add(0, i, 0).getBlock().getType() == m; i++)
            ;
        int height = i;

        // Counting starts one above otherSideBottom: with 4 blocks on the lever side and 2 above
        // the other bottom, i ends at 3 and height is 3.
        for (i = 1; otherSideBottom.clone().add(0, i, 0).getBlock().getType() == m; i++)
            ;

        if (i < height) {
            height = i;
        }
        if (height < expectedHeight) {
            return Optional.empty();
        }

        // add moves otherSideBottom itself; for height 3 it ends two blocks above the found
        // bottom.
        final Location otherSideTop = otherSideBottom.add(0, height - 1, 0);
        bounds[0] = leverSideBottom;
        bounds[1] = otherSideTop;

        return Optional.of(bounds);
    }

    /**
     * Finds all blocks inside the exit gate, between its two sides.
     *
     * @param bounds The two corners of the gate
     * @return An arraylist of all the blocks inside the bounds
     */
    private ArrayList<Block> getBlocksInBounds(Location[] bounds) {
        ArrayList<Block> list = new ArrayList<>();

        // Both side columns are excluded: bounds at x = 10 and x = 14, two blocks apart in height,
        // give height 3, length 4, and j from 1 to 3 on each layer, 9 blocks.
        if (bounds != null) {
            // Iterate through the gate

            boolean isX = bounds[0].getBlockZ() == bounds[1].getBlockZ();
            // y coordinate
            int height = bounds[1].getBlockY() - bounds[0].getBlockY() + 1;
            // x or z coordinate
            int length = bounds[0].getBlockX() == bounds[1].getBlockX()
                    ? bounds[1].getBlockZ() - bounds[0].getBlockZ() : bounds[1].getBlockX() - bounds[0].getBlockX();

            int i;
            int j;

            // A length of -1, 0 or 1 yields an empty list, so createLever returns no lever.
            for (i = 0; i < height; i++) {
                if (length > 0) {
                    for (j = 1; j < length; j++) {
                        list.add(bounds[0].clone().add(isX ? j : 0, i, isX ? 0 : j).getBlock());
                    }
                } else {
                    for (j = -1; j > length; j--) {
                        list.add(bounds[0].clone().add(isX ? j : 0, i, isX ? 0 : j).getBlock());
                    }
                }
            }
        }
        return list;
    }
}
