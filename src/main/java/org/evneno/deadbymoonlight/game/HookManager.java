/*
 * Tracks one hooked survivor's sacrifice progress, which rises by one on each event of a repeating
 * cooldown and kills the survivor at MAX_PROGRESS. Hooking builds a hologram for the other players
 * and starts that cooldown, and each event then updates the survivor's health bar and the
 * hologram. Once progress reaches half, or the player's level is 0, a warning period starts. After
 * it, repeated struggle windows each need a struggle call, or progress is forced to full. clear
 * releases the hook and hologram once the survivor is no longer hooked and in the game.
 */
package org.evneno.deadbymoonlight.game;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.gmail.filoghost.holographicdisplays.api.Hologram;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.cooldowns.CooldownController;
import org.evneno.deadbymoonlight.cooldowns.CustomCooldown;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.PointCategory;

final class HookManager implements CooldownController {
    @SuppressWarnings("unused")
    private final DeadByMoonlight plugin;
    private final Survivor survivor;
    private final CustomCooldown cooldown;
    /**
     * 30*16 = 480 steps, and half of it, 240, is where the struggle stage begins.
     */
    public static final int MAX_PROGRESS = 30*16;
    /**
     * This class never resets it, so a later hook resumes from the value left behind.
     */
    private int sacrificeProgress = 0;
    private Hook hook = null;
    private Hologram hookHolo = null;
    private CustomCooldown struggleWarnPeriod;
    /**
     * Set when the warning period ends, and after that any struggle window that closes without a
     * struggle call sacrifices the survivor.
     */
    private boolean startedStruggling = false;
    /**
     * Cleared at the end of every struggle window, so each window needs its own call to struggle.
     */
    private boolean struggled = false;
    private final CustomCooldown struggleCooldown;

    HookManager(DeadByMoonlight plugin, Survivor s) {
        this.plugin = plugin;
        this.survivor = s;
        // All three cooldowns report back through cooldownOnEvent and cooldownOffEvent, which tell
        // them apart by identity.
        this.cooldown = new CustomCooldown(plugin, this, 5);
        this.struggleWarnPeriod = new CustomCooldown(plugin, this, 40);
        this.struggleCooldown = new CustomCooldown(plugin, this, 10);
    }

    /**
     * Called when the survivor is put on a hook
     *
     * @param h The hook
     */
    protected void onHook(Hook h) {
        // The hologram is shown to every player except the hooked survivor.
        HashSet<Player> everyoneExceptTheSurv = new HashSet<>();
        for (Player player : survivor.game.getPlayerManager().getPlayers()) {
            if (!player.equals(survivor.getPlayer())) everyoneExceptTheSurv.add(player);
        }
        hookHolo = survivor.game.createHologram(h.getLocation(), survivor.getPlayer().getDisplayName(), everyoneExceptTheSurv);
        hookHolo.appendTextLine("Progress: " + (MAX_PROGRESS - sacrificeProgress));
        hook = h;
        hook.setInUse(true);
        cooldown.on();
    }

    @Override
    public void cooldownOnEvent(CustomCooldown cooldown) {
        if (cooldown == this.cooldown) {
            // One step per event, so a hook starting from zero takes 480 events unless the
            // struggle stage or a failed attempt shortens it.
            sacrificeProgress += 1;

            // When this check is true, progress jumps to the maximum so that this same event takes
            // the sacrifice branch.
            if (survivor.game.getPlayerManager().onHookOrDeadOrEscaped()) sacrificeProgress = MAX_PROGRESS;

            if (sacrificeProgress < MAX_PROGRESS) {
                // second stage: at half progress or once the first stage is over
                if (sacrificeProgress >= MAX_PROGRESS / 2 || survivor.getPlayer().getLevel() == 0) {
                    // Entering the stage early still starts it at 240, so the second half always
                    // runs from there.
                    if (sacrificeProgress < MAX_PROGRESS / 2) sacrificeProgress = MAX_PROGRESS / 2;
                    survivor.getPlayer().setLevel(0);

                    // The guard makes the warning, the killer's 200 points and the message happen
                    // once rather than on every event.
                    if (!struggleWarnPeriod.isRunning() && !startedStruggling) {
                        struggleWarnPeriod.on();
                        survivor.getGame().getPlayerManager().getKiller().ifPresent(killer -> killer.addPoint(PointCategory.SACRIFICE, 200, "Entity Summoned", true));

                        survivor.getPlayer().sendMessage(ChatColor.YELLOW + "Mash your Sneak button!");
                    }
                }

                updateHealthBar();
                updateHologram();
            } else {
                if (survivor.getStatus() == Health.DEAD) return;// don't add points if already dead
                // add points
                survivor.getGame().getPlayerManager().getKiller().ifPresent(killer -> killer.addPoint(PointCategory.SACRIFICE, 200, "Sacrifice", true));
                // In the end game the killer gets 500 more on top of the 200, 700 in all.
                if (survivor.getGame().getWorldManager().get().isEndGame())
                    survivor.getGame().getPlayerManager().getKiller().ifPresent(killer -> killer.addPoint(PointCategory.SACRIFICE, 500, "Late Sacrifice", true));
                survivor.setDie("has been sacrificed!");
            }
        }
    }

    @Override
    public void cooldownOffEvent(CustomCooldown cooldown) {
        if (cooldown == this.cooldown) {
            // Restarting keeps events coming while the survivor stays hooked and in the game;
            // otherwise the hook and hologram are released.
            if (survivor.getStatus() == Health.ON_HOOK && survivor.isInGame()) cooldown.on();
            else clear();
        } else if (cooldown == this.struggleWarnPeriod) {
            startedStruggling = true;
            struggleCooldown.on();
        } else if (cooldown == this.struggleCooldown) {
            // not struggling in time sacrifices the survivor
            if (startedStruggling && !struggled) {
                // The next event of the main cooldown then sees full progress and sacrifices the
                // survivor.
                sacrificeProgress = MAX_PROGRESS;
            } else {
                struggleCooldown.on();
            }

            struggled = false;
        }
    }

    private void updateHealthBar() {
        // Health falls linearly from 20 to 0, so progress 240 gives 20 - 0.5 * 20 = 10, and
        // progress 120 gives 15.
        float health = (20f - (sacrificeProgress / (float) MAX_PROGRESS) * 20f);
        survivor.getPlayer().setHealth(Math.min(health, 20));
    }

    private void updateHologram() {
        if (hookHolo != null) {
            hookHolo.removeLine(1);
            hookHolo.appendTextLine("Progress: " + (MAX_PROGRESS - sacrificeProgress));
        }
    }

    protected void clear() {
        if (hookHolo != null) {
            survivor.game.removeHologram(hookHolo);
            hookHolo = null;
        }
        // Frees the hook for reuse, and a second call to clear does nothing more because both
        // fields are then null.
        if (hook != null)
            hook.setInUse(false);
        hook = null;
    }

    /**
     * Called when a hook escape attempt fails
     *
     * <p>Simulates damage to the player</p>
     */
    public void attemptFailed() {
        // 80 is a sixth of 480, and any value at or above MAX_PROGRESS goes to the sacrifice
        // branch on the next main event.
        sacrificeProgress += 80;
        // simulate damage
        simulateDamage();
    }

    private void simulateDamage() {
        PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ENTITY_STATUS);
        // The packet names the survivor's own entity and is sent only to that player.
        packet.getIntegers().write(0, survivor.getPlayer().getEntityId());
        packet.getBytes().write(0, (byte) 2); // 2 : damaged
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(survivor.getPlayer(), packet);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    protected void struggle() {
        // Read and reset when the current struggle window ends, so one call covers only that
        // window.
        struggled = true;
    }
}
