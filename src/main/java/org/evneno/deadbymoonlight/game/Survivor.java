/*
 * Models one survivor in a running match as a health state machine (healthy, injured, downed,
 * carried, hooked, dead, escaped), along with whatever generator, chest, patient, totem or skill
 * check they are busy with. Every transition except escape goes through changeHealthState. It
 * resets heal progress, clears the offhand, redraws the health, hunger and XP bars and fires
 * HealthStateChangedEvent; the calling setter then applies its own potion effects, timers and
 * auras. The hunger bar shows the bleed-out counter, the XP bar shows how close the killer is
 * inside the terror radius, and the XP level holds the hook stages left. Event handlers outside
 * this package reach the package-private methods through AccessorSurvivorImpl, which is registered
 * once when the class loads.
 */
package org.evneno.deadbymoonlight.game;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.LanguageManager;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.cooldowns.effects.InjuredEffect;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.StatusEffect;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.BrokenStatusEffect;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.EnduranceStatusEffect;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.ExhaustedStatusEffect;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.ExposedStatusEffect;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.HaemorrhageStatusEffect;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.MangledStatusEffect;
import org.evneno.deadbymoonlight.eventhandlers.AccessorSurvivor;
import org.evneno.deadbymoonlight.events.player.both.StunnedKillerEvent;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetKillerTerrorRadiusEvent;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.events.player.survivor.ProtectionHitEvent;
import org.evneno.deadbymoonlight.events.player.survivor.SurvivorLeftEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetScratchMarkDurationEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetStunDurationEvent;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.LanguageFile;
import org.evneno.deadbymoonlight.util.LeaveReason;
import org.evneno.deadbymoonlight.util.PointCategory;
import org.evneno.deadbymoonlight.util.StunReason;
import org.evneno.deadbymoonlight.util.TimerEventType;

public final class Survivor extends PerkUser {
    /**
     * Assigned in changeHealthState, and directly in escape for ESCAPED, which therefore skips the
     * bar update, heal reset and state-change event.
     */
    private Health state = Health.HEALTHY;

    public final static double INTERACT_DISTANCE = 1.4;
    /**
     * Full bleed-out budget in timer ticks, and the scale for the hunger bar: food =
     * round(progress / START_BLEEDOOUT_VALUE * 17), so 1200 shows 17 and 600 shows round(8.5) = 9.
     * It is static and not final, so changing it rescales every survivor at once.
     */
    public static int START_BLEEDOOUT_VALUE = 1200;

    /**
     * Only tickEvent changes this, and nothing in this class refills it, so time spent downed or
     * carried adds up across every down in the match.
     */
    private int bleedOutProgress = START_BLEEDOOUT_VALUE;
    /**
     * -1 means "not computed yet"; getScratchMarkDuration fills it from the event and
     * setIsSprinting or resetScratchMarkDuration clear it again.
     */
    private int scratchMarkDuration = -1;

    //Object being used
    private Generator genBeingRepaired = null;
    /**
     * Each of these non-null fields counts as an open interaction in isInventoryOpen and is torn
     * down by closedInventory.
     */
    private Chest chestBeingOpened = null;
    private Survivor survivorBeingHealed = null;
    private Totem totemBeingCleansed = null;
    private SkillCheck skillCheck = null;

    /**
     * Field initializers run after the PerkUser constructor returns, so these managers see the
     * plugin the superclass set up. hookManager is package-private because
     * AccessorSurvivorImpl.struggle calls it directly.
     */
    private RepairManager repairManager = new RepairManager(plugin, this);
    private HealManager healManager = new HealManager(plugin, this);
    HookManager hookManager = new HookManager(plugin, this);

    //Bukkit timers:
    private Cooldown bleedOutBukkitTimer = new BukkitCooldown(plugin, 0, 5);

    /**
     * Switched on by setInjured and off by setHealthy and setOnKiller; it is also registered among
     * the toggleables in the constructor.
     */
    private InjuredEffect injuredEffect;

    //When a Survivor is still holding on to an item
    private Item item;

    //Counts consecutive vaults of the same block, used by vaultBlock()
    private int times = 1;

    /**
     * Each other survivor is added once, so the reunion points in addMetWith are paid once per
     * pair direction.
     */
    private final HashSet<Survivor> metWith = new HashSet<>();
    /**
     * Hex perks this survivor has already been told about; notifyHex uses it to send each message
     * only once.
     */
    private final HashSet<Perk> notified = new HashSet<>();

    static {
        // Runs when the class is first loaded, so the accessor exists before any handler can need
        // it for a Survivor instance.
        AccessorSurvivor.setInstance(new AccessorSurvivorImpl());
    }

    /**
     * The timer runnable and the status-effect toggleables are set up before setHealthy runs,
     * because setHealthy switches effects off by name. Exp is zeroed after setHealthy because
     * updateBars may already have written a terror-radius value. Level 2 is the starting count of
     * hook stages that setOnHook spends.
     */
    Survivor(DeadByMoonlight plugin, UUID uuid, Game g) {
        super(plugin, uuid, g);

        bleedOutBukkitTimer.addRunnable(this::tickEvent, TimerEventType.TICK);
        injuredEffect = new InjuredEffect(plugin, game, getPlayer());

        toggleables.add(injuredEffect);
        toggleables.add(new ExhaustedStatusEffect(plugin, this));
        toggleables.add(new ExposedStatusEffect(plugin, this));
        toggleables.add(new BrokenStatusEffect(plugin, this));
        toggleables.add(new MangledStatusEffect(plugin, this));
        toggleables.add(new HaemorrhageStatusEffect(plugin, this));
        toggleables.add(new EnduranceStatusEffect(plugin, this));

        //Set the state so that the XP and HP are showed correctly
        setHealthy();
        getPlayer().setExp(0);
        getPlayer().setLevel(2);

        //Enable saved perks
        loadSavedPerks(false);
    }

    /**
     * Computed once per sprint and cached. The event lets perks modify the value, and Math.max
     * keeps a negative result from being stored: an event value of -3 caches 0, so the -1 "not
     * computed" marker is never cached.
     */
    int getScratchMarkDuration() {
        if (scratchMarkDuration == -1) {
            GetScratchMarkDurationEvent event = new GetScratchMarkDurationEvent(this);
            event.run();
            scratchMarkDuration = Math.max(event.getValue().intValue(), 0);
        }
        return scratchMarkDuration;
    }

    public void resetScratchMarkDuration() {
        scratchMarkDuration = -1;
    }

    /**
     * Only the end of a sprint drops the cache, so the next sprint recomputes with whatever
     * modifiers are then active; starting a sprint keeps the cached value.
     */
    void setIsSprinting(boolean isSprinting) {
        if (!isSprinting) {
            scratchMarkDuration = -1;
        }
    }

    public Health getStatus() {
        return state;
    }

    public int getBleedOutProgress() {
        return bleedOutProgress;
    }

    public Optional<Item> getItem() {
        return Optional.ofNullable(item);
    }

    public boolean isRepairing() {
        return genBeingRepaired != null;
    }

    public boolean isHoldingItem() {
        // Items are always placed in hotbar slot 0 by pickupItem, so "holding" means having an
        // item and having the main hand on that same stack.
        return item != null && getPlayer().getInventory().getItemInMainHand().equals(getPlayer().getInventory().getItem(0));
    }

    public void instantHeal() {
        healManager.healFinished();
    }

    public boolean canInteract() {
        // True only for healthy or injured survivors who are not being healed and whose hands are
        // empty of items or hold an unbroken one. A downed survivor, or one holding a broken item,
        // gets false.
        return (state == Health.HEALTHY || state == Health.INJURED) && (isHoldingItem() && !item.isBroken() || !isHoldingItem()) && !healManager.isBeingHealed();
    }

    /**
     * Removes every ENDER_CHEST and CHEST stack from the whole inventory, not just one slot, and
     * empties slot 8.
     */
    void setGameInventory() {
        Player player = getPlayer();
        player.getInventory().remove(Material.ENDER_CHEST);
        player.getInventory().remove(Material.CHEST);

        player.getInventory().setItem(8, null);
    }

    /**
     * The state is stored before updateBars so the bars are drawn for the new state. The offhand
     * is cleared here, which is why setOnGround puts the recovery item back only after calling
     * this.
     */
    private void changeHealthState(Health to) {
        Health before = state;
        state = to;
        healManager.resetProgress();

        Player player = getPlayer();

        //Reset item in offhand
        player.getInventory().setItemInOffHand(new ItemStack(Material.AIR));

        updateBars(); //All state changes call this
        HealthStateChangedEvent event = new HealthStateChangedEvent(this, before, to);
        event.run();

        // Outside a running game only the bars and the event are updated. ON_KILLER, ON_HOOK and
        // DEAD have no case in the switch; setOnHook and setDie make their own announcements.
        if (game.getIsInProgress()) {
            game.updateObjective();

            if (state == Health.ON_GROUND) {
                player.setSwimming(true);
            }
            switch (to) {
                case HEALTHY:
                    game.announce(player.getDisplayName() + " " + LanguageManager.getLanguageFile(plugin).getString("core.survivor.announce.healthy"));
                    break;
                case INJURED:
                    game.announce(player.getDisplayName() + " " + LanguageManager.getLanguageFile(plugin).getString("core.survivor.announce.injured"));
                    break;
                case ON_GROUND:
                    game.announce(player.getDisplayName() + " " + LanguageManager.getLanguageFile(plugin).getString("core.survivor.announce.dying"));
                    break;
            }
        }
    }

    /**
     * The hunger bar keeps the bleed-out time already spent: with 900 ticks left it shows
     * round(900 / 1200 * 17) = round(12.75) = 13 rather than a full bar. Mangled and Haemorrhage
     * are cleared on a full heal.
     */
    void setHealthy() {
        Player player = getPlayer();
        changeHealthState(Health.HEALTHY);
        injuredEffect.off();

        player.setHealth(20);
        player.setSaturation(1.5f);
        player.setFoodLevel(Math.round((float) bleedOutProgress / START_BLEEDOOUT_VALUE * 17.0f));
        getStatusEffect(MangledStatusEffect.NAME).off(true);
        getStatusEffect(HaemorrhageStatusEffect.NAME).off(true);
    }

    /**
     * Dropping a carried survivor works by checking whether the killer's first passenger is this
     * player; hang(null) then releases them. The removed potion effects are the ones setOnGround
     * and setOnKiller add. Stopping the timer pauses bleed-out, but bleedOutProgress keeps its
     * current value.
     */
    void setInjured(boolean getBoost) {
        Player player = getPlayer();

        changeHealthState(Health.INJURED);
        injuredEffect.on();

        //If carried by Killer, put down
        Optional<Killer> optionalKiller = game.getPlayerManager().getKiller();
        if (optionalKiller.isPresent()) {
            Killer k = optionalKiller.get();
            List<Entity> passengers = k.getPlayer().getPassengers();

            if (passengers.size() > 0 && passengers.get(0) == player) {
                k.hang(null);
            }
        }

        //Set player state again
        player.setHealth(2);
        player.setSaturation(1.5f);

        //Remove potion effects that block character movement
        player.removePotionEffect(PotionEffectType.SLOW);
        player.removePotionEffect(PotionEffectType.BLINDNESS);
        player.removePotionEffect(PotionEffectType.CONFUSION);

        //Stop bleed-out timer
        bleedOutBukkitTimer.off();

        //Remove aura
        game.getAuraManager().removeAuraGlobally(player, null);
        if (getBoost) {
            giveSpeedBoost();
        }

        //Close all inventories
        player.closeInventory();
    }

    /**
     * Bukkit potion durations are in ticks, so this gives Speed III (amplifier 2) for 40 ticks,
     * two seconds.
     */
    void giveSpeedBoost() {
        getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40, 2));
    }

    /**
     * Slowness amplifier 4 with Integer.MAX_VALUE duration lasts until setInjured or setOnHook
     * removes it. Starting the timer here is what lets tickEvent count down bleed-out.
     */
    void setOnGround() {
        Player player = getPlayer();

        changeHealthState(Health.ON_GROUND);
        player.setHealth(2);

        //Put recovery item in offhand
        player.getInventory().setItemInOffHand(plugin.getRecoveryItem());

        //Set slow potion effect to not be able to run
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.MAX_VALUE, 4));

        //Set blindness potion effect
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, Integer.MAX_VALUE, 1));

        bleedOutBukkitTimer.on();

        //Close generator window, if open
        if (genBeingRepaired != null) {
            player.closeInventory();
        }

        //Show this Survivor's aura to the other Survivors
        game.getAuraManager().addAuraToSurvivors(player, null, true);
    }

    /**
     * The bleed-out timer is left running, and tickEvent also counts ON_KILLER, so being carried
     * keeps using up bleed-out time.
     */
    void setOnKiller() {
        Player player = getPlayer();

        changeHealthState(Health.ON_KILLER);
        injuredEffect.off();

        player.setHealth(2);

        //Short nausea effect when picked up
        player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 40, 0));

        player.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.tip.picked"));

        //Remove aura
        game.getAuraManager().removeAuraFromSurvivors(player, null);
    }

    /**
     * The player is teleported one block above the hook before the state change so the survivor
     * stands at the hook when the bars and event run. The leftover slowness, blindness and nausea
     * from being downed or carried are removed because a hooked survivor needs none of them.
     */
    void setOnHook(Hook h) {
        Player player = getPlayer();

        player.teleport(h.getLocation().clone().add(0, 1, 0));

        changeHealthState(Health.ON_HOOK);

        player.removePotionEffect(PotionEffectType.CONFUSION);
        player.removePotionEffect(PotionEffectType.SLOW);
        player.removePotionEffect(PotionEffectType.BLINDNESS);

        bleedOutBukkitTimer.off();

        //Zero damage, only triggers the hurt effect on the client
        player.damage(0.0);

        // The XP level counts remaining hook stages; the constructor starts it at 2, each hook
        // takes one, and at 0 the hook kills instead of hanging.
        if (player.getLevel() == 0) {
            //No hook stages left, so it's over
            game.getPlayerManager().getKiller().ifPresent(killer -> killer.addPoint(PointCategory.SACRIFICE, 200, LanguageManager.getLanguageFile(plugin).getString("core.points.sacrifice"), true));
            game.getWorldManager().ifPresent(wm -> {
                if (wm.isEndGame()) {
                    game.getPlayerManager().getKiller().ifPresent(killer -> killer.addPoint(PointCategory.SACRIFICE, 500, LanguageManager.getLanguageFile(plugin).getString("core.points.lateSacrifice"), true));
                }
            });
            setDie(LanguageManager.getLanguageFile(plugin).getString("core.survivor.announce.sacrificed"));
        } else {
            game.announce(player.getDisplayName() + " " + LanguageManager.getLanguageFile(plugin).getString("core.survivor.announce.hanged"));
            player.setLevel(player.getLevel() - 1);
            hookManager.onHook(h);

            //Show aura on Killer
            if (state != Health.DEAD) {
                game.getAuraManager().addAuraGlobally(player, null, true);
            }
        }
    }

    /**
     * A null message suppresses the public announcement, but the title, leave event, switch to
     * spectator and hatch check still happen.
     */
    void setDie(String message) {
        Player player = getPlayer();
        changeHealthState(Health.DEAD);

        //Choose whether to announce the death or not
        if (message != null) {
            game.announce(ChatColor.YELLOW + player.getDisplayName() + " " + message);
        }

        player.sendTitle(LanguageManager.getLanguageFile(plugin).getString("core.survivor.died"), "", 10, 70, 20);
        new SurvivorLeftEvent(this, LeaveReason.SACRIFICED).run();

        // The order is: move to spectator, then let the hatch react to one fewer survivor, then
        // let the game decide on ending.
        game.getPlayerManager().joinSpectator(player);
        tryHatch();
        game.end(false);
    }

    void updateHookedInt(int value) {
        game.updateHookedTime(getPlayer().getDisplayName(), value);
    }

    /**
     * Pays 5000 survival points and then follows the same leave path as setDie: the leave event,
     * spectator mode, the hatch check and game.end.
     */
    void escape() {
        Player player = getPlayer();
        state = Health.ESCAPED;
        addPoint(PointCategory.SURVIVAL, 5000, LanguageManager.getLanguageFile(plugin).getString("core.points.survived"), true);
        player.sendTitle(LanguageManager.getLanguageFile(plugin).getString("core.survivor.escaped"), null, 10, 60, 10);
        game.announce(player.getDisplayName() + " " + LanguageManager.getLanguageFile(plugin).getString("core.survivor.announce.escaped"));
        new SurvivorLeftEvent(this, LeaveReason.ESCAPED).run();

        game.getPlayerManager().joinSpectator(player);
        tryHatch();
        game.end(false);
    }

    /**
     * Spawning and opening are checked separately, so one call can both spawn the hatch and open
     * it if the world manager allows both.
     */
    private void tryHatch() {
        game.getWorldManager().ifPresent(wm -> {
            if (wm.canHatchSpawn()) {
                wm.spawnHatch();
            }
            if (wm.canHatchOpen()) {
                wm.openHatch();
            }
        });
    }

    /**
     * Endurance only saves an injured survivor: they get the speed boost, the effect is used up,
     * and they stay injured. Otherwise an injured or Exposed survivor goes down, and a healthy,
     * unexposed one becomes injured with the boost.
     */
    void attack() {
        Player player = getPlayer();

        //Check if Survivor does have Exposed effect
        StatusEffect exposed = getStatusEffect("Exposed");
        if (state == Health.INJURED && getStatusEffect("Endurance").isRunning()) {
            //The Endurance effect stops the player from dropping to the ground, but only for the hit
            giveSpeedBoost();
            getStatusEffect("Endurance").off(true);
        } else if (exposed.isRunning() || state == Health.INJURED) {
            exposed.off();
            setOnGround();
            player.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.tip.dying"));
        } else {
            setInjured(true);

            player.sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.tip.injured"));
        }

        //Check if the Survivor has protected someone
        ArrayList<Survivor> protectedSurvs = new ArrayList<>();
        for (Survivor s : game.getPlayerManager().getAliveSurvivors()) {
            if (!s.equals(this) && s.getPlayer().getLocation().distance(getPlayer().getLocation()) <= 10 && (s.getStatus() == Health.INJURED || game.getPlayerManager().getKiller().get().isCarrying())) {
                protectedSurvs.add(s);
                break;
            }
        }
        if (!protectedSurvs.isEmpty()) {
            addPoint(PointCategory.ALTRUISM, 200, LanguageManager.getLanguageFile(plugin).getString("core.points.protection"), true);
            ProtectionHitEvent event = new ProtectionHitEvent(this, protectedSurvs);
            event.run();
        }

        //Reset safe hook rescue progress
        healManager.safeHookRescueReset();
    }

    /**
     * The duration first passes through GetStunDurationEvent so perks can change it. A result of
     * zero or less, or no killer, means no stun, no points and no StunnedKillerEvent. Stunning a
     * killer who is carrying someone pays 1250 instead of 1000.
     */
    public void stun(int duration, StunReason stunReason) {
        GetStunDurationEvent event = new GetStunDurationEvent(this, duration);
        event.run();

        int amount = event.getValue().intValue();
        Optional<Killer> k = game.getPlayerManager().getKiller();
        if (amount > 0 && k.isPresent()) {
            LanguageFile lf = LanguageManager.getLanguageFile(plugin);

            if (k.get().isCarrying()) {
                addPoint(PointCategory.BOLDNESS, 1250, lf.getString("core.points.killerGrasp"), true);
            } else {
                addPoint(PointCategory.BOLDNESS, 1000, lf.getString("core.points.killerStun"), true);
            }
            k.get().stun(amount);
            new StunnedKillerEvent(this, amount, stunReason).run();
        }
    }

    /**
     * Healthy, carried, dead and escaped survivors cannot be healed.
     */
    boolean canBeHealed() {
        return state == Health.INJURED || state == Health.ON_GROUND || state == Health.ON_HOOK;
    }

    public void setHealProgress(double value) {
        healManager.setProgress(value);
    }

    /**
     * The +2 in both parts gives the bar a floor above zero for small maxima. With maxProgress 8,
     * progress 0 shows (2 / 10) * 20 = 4, progress 7 shows 18, and progress 7.9 would give 19.8,
     * which is shown as 19.
     */
    void updateHealthBar(double healthProgress, int maxProgress) {
        Player player = getPlayer();
        double progress = (healthProgress + 2) / (maxProgress + 2) * 20;
        if (progress > 19 && progress < 20) {
            //Values just below full health are shown as 19
            player.setHealth(19);
        } else {
            player.setHealth(progress);
        }
    }

    /**
     * Health is left alone on the hook. The hunger bar shows the real bleed-out value only while
     * downed or carried; in other states it is floored at 7. Minecraft blocks sprinting at food
     * level 6 or below, so the floor keeps standing survivors able to run. With 300 ticks left, a
     * downed survivor shows round(4.25) = 4 and a healthy one shows 7.
     */
    private void updateBars() {
        Player p = getPlayer();

        if (state != Health.ON_HOOK) {
            updateHealthBar(healManager.progress, healManager.getMaxProgress());
        }
        if (state == Health.ON_GROUND || state == Health.ON_KILLER) {
            p.setSaturation(0);
        } else {
            p.setSaturation(1.5f);
        }

        //Always keep a proper representation of the time left on the player's hunger bar
        int bleedOutProgressFoodLevel = Math.round((float) bleedOutProgress / START_BLEEDOOUT_VALUE * 17.0f);
        if (state == Health.ON_GROUND || state == Health.ON_KILLER) {
            p.setFoodLevel(bleedOutProgressFoodLevel);
        } else {
            p.setFoodLevel(Math.max(7, bleedOutProgressFoodLevel));
        }
        if (game.getPlayerManager().getKiller().isPresent()) {
            updateXpBar();
        }
    }

    /**
     * These three are called on the survivor being healed: the first two from another survivor's
     * setSurvivorBeingHealed, and kickHealers through the accessor.
     */
    private void addHealer(Survivor healer) {
        healManager.addSurvivor(healer);
    }

    private void removeHealer(Survivor healer) {
        healManager.removeSurvivor(healer);
    }

    private void kickHealers() {
        healManager.kickHealers();
    }

    /**
     * Exp rises linearly from 0 at the edge of the terror radius to 1 at the killer's position.
     * With a radius of 32 and a distance of 8, it is (32 - 8) / 32 = 0.75; anything beyond the
     * radius shows 0.
     */
    private void updateXpBar() {
        Optional<Killer> optionalKiller = game.getPlayerManager().getKiller();
        if (optionalKiller.isPresent()) {
            Killer killer = optionalKiller.get();
            Player player = getPlayer();

            //Always keep track of Killer position compared to other Player
            float distance = (float) player.getLocation().distance(killer.getPlayer().getLocation());
            GetKillerTerrorRadiusEvent event = new GetKillerTerrorRadiusEvent(killer);
            event.run();
            float terrorRadius = event.getValue().floatValue();
            if (distance <= terrorRadius) {
                player.setExp((terrorRadius - distance) / terrorRadius);
            } else {
                player.setExp(0);
            }
        }
    }

    /**
     * Requires an active generator; it is meant to be called only while genBeingRepaired is set.
     */
    void fixGenerator() {
        genBeingRepaired.fix(this);
    }

    /**
     * An already-open chest only gets a message. Otherwise the chest records this survivor and the
     * sound plays from the block's horizontal centre, at volume 5 and pitch 0.
     */
    void openChest(Chest chest) {
        if (!chest.isOpen()) {
            chestBeingOpened = chest;
            chestBeingOpened.addSurvivor(this);
            chest.getLocation().getWorld().playSound(chest.getLocation().clone().add(0.5, 0, 0.5), Sound.BLOCK_CHEST_OPEN, 5, 0);
        } else {
            getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.survivor.chestFull"));
        }
    }

    /**
     * Picks one of the game's registered items at random and builds a fresh instance of the same
     * class through its (JavaPlugin, Survivor) constructor, passing the template's plugin and this
     * survivor. An empty list or any reflection failure gives an empty Optional.
     */
    Optional<Item> generateItem() {
        Random r = new Random();
        List<Item> items = game.getItems();

        if (!items.isEmpty()) {
            int index = r.nextInt(items.size());
            try {
                return Optional.of(items.get(index).getClass().getConstructor(JavaPlugin.class, Survivor.class).newInstance(items.get(index).getPlugin(), this));
            } catch (NoSuchMethodException e) {
                plugin.getLogger().severe("This Item has no constructor with the following parameters: JavaPlugin, Survivor");
                e.printStackTrace();
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return Optional.empty();
    }

    /**
     * Safe to call with no chest open; closedInventory relies on this when it tears everything
     * down.
     */
    void closeChest() {
        if (chestBeingOpened != null) {
            chestBeingOpened.removeSurvivor();
            chestBeingOpened.getLocation().getWorld().playSound(chestBeingOpened.getLocation().clone().add(0.5, 0, 0.5), Sound.BLOCK_CHEST_CLOSE, 5, 0);
            chestBeingOpened = null;
        }
    }

    /**
     * The item goes into slot 0, which is the slot isHoldingItem compares the main hand against.
     */
    void pickupItem(Item item) {
        this.item = item;
        item.pickup(this);
        getPlayer().getInventory().setItem(0, item.getItemStack());
    }

    /**
     * Returns the previous item, or null if none was held, and empties slot 0.
     */
    Item dropItem() {
        Item i = item;
        item = null;
        getPlayer().getInventory().setItem(0, null);
        return i;
    }

    void pull(ExitLever exitLever) {
        exitLever.pull(this);
    }

    /**
     * Vaulting the same block again increments the count, and any other block restarts it at 1.
     * The third consecutive vault of one block, and every one after it, asks the world manager to
     * block that vault for 240.
     */
    void vaultBlock(Block block) {
        if (block.equals(vaultedBlock)) {
            times++;
        } else {
            vaultedBlock = block;
            times = 1;

        }
        //If Survivor does this three times, block vaulting it
        if (times >= 3) {
            game.getWorldManager().ifPresent(wm -> wm.blockVault(block, 240));
        }
    }

    /**
     * True while the player manager still resolves this player to a survivor; it stops being true
     * once they are removed.
     */
    boolean isInGame() {
        return game.getPlayerManager().getSurvivor(getPlayer()).isPresent();
    }

    /**
     * Leaves the old generator before switching, so a survivor is never registered on two
     * generators. Passing null just stops repairing. Repair starts only if the new generator
     * accepts the survivor; otherwise they are told it is full.
     */
    void setGenBeingRepaired(Generator generator) {
        if (genBeingRepaired != null) {
            genBeingRepaired.removeSurvivor(this);
        }
        this.genBeingRepaired = generator;
        if (genBeingRepaired != null) {
            if (genBeingRepaired.addSurvivor(this)) {
                repairManager.startRepairing();
            } else {
                getPlayer().sendMessage(LanguageManager.getLanguageFile(plugin).getString("core.generator.full"));
            }
        }
    }

    /**
     * The old patient is detached and the field is cleared before closeInventory. If closing leads
     * back into closedInventory and into this method with null, there is then nothing left to
     * detach twice. A null argument simply stops healing.
     */
    void setSurvivorBeingHealed(Survivor survivor) {
        if (survivorBeingHealed != null) {
            survivorBeingHealed.removeHealer(this);
            survivorBeingHealed = null;
            getPlayer().closeInventory();
        }

        this.survivorBeingHealed = survivor;
        if (survivorBeingHealed != null) {
            survivor.addHealer(this);
        }
    }

    /**
     * Only the first meeting with a given survivor pays the 200 altruism points.
     */
    void addMetWith(Survivor s) {
        //The Survivor will get points for getting united with someone
        if (!metWith.contains(s)) {
            metWith.add(s);
            addPoint(PointCategory.ALTRUISM, 200, LanguageManager.getLanguageFile(plugin).getString("core.points.reunited"), true);
        }
    }

    /**
     * The message is sent only the first time for a given perk: a light-purple prefix followed by
     * the perk's name in red.
     */
    public void notifyHex(Perk perk) {
        if (!notified.contains(perk)) {
            TextComponent base = new TextComponent(LanguageManager.getLanguageFile(plugin).getString("core.survivor.hex") + " ");
            base.setColor(net.md_5.bungee.api.ChatColor.LIGHT_PURPLE);
            TextComponent perkC = perk.toTextComponent();
            perkC.setColor(net.md_5.bungee.api.ChatColor.RED);
            getPlayer().spigot().sendMessage(new BaseComponent[]{base, perkC});
        }
        notified.add(perk);
    }

    public boolean isNotified(Perk perk) {
        return notified.contains(perk);
    }

    /**
     * If the totem does not accept this survivor as its cleanser, totemBeingCleansed stays as it
     * was.
     */
    void cleanse(Totem totem) {
        // Only the survivor the totem took as its cleanser keeps it.
        if (totem.startCleansing(this)) {
            this.totemBeingCleansed = totem;
        }
    }

    /**
     * Closing a finished skill check only drops it. With no skill check, or one that has started,
     * every interaction is abandoned and any pending check is failed. A check that exists but has
     * not started leaves everything untouched.
     */
    void closedInventory() {
        if (skillCheck != null && skillCheck.isFinished()) {
            //Only delete the skill check, NOT the totem cleansing
            skillCheck = null;
        } else {
            if (skillCheck == null || skillCheck.hasStarted()) {
                setGenBeingRepaired(null);
                closeChest();
                setSurvivorBeingHealed(null);
                if (totemBeingCleansed != null) {
                    totemBeingCleansed.stopCleansing();
                }
                totemBeingCleansed = null;
                failSkillCheck();
            }
        }
    }

    /**
     * Any active generator, chest, totem, or healing of another survivor counts as open; healing
     * oneself does not. A skill check counts only while it is unfinished.
     */
    public boolean isInventoryOpen() {
        if (genBeingRepaired != null) {
            return true;
        }
        if ((survivorBeingHealed != null && !survivorBeingHealed.equals(this))) {
            return true;
        }
        if (totemBeingCleansed != null) {
            return true;
        }
        if (chestBeingOpened != null) {
            return true;
        }
        if (skillCheck != null) {
            return !skillCheck.isFinished();
        }
        return false;
    }

    /**
     * Each tick while downed or carried uses up one unit and redraws the hunger bar. When the
     * budget reaches 0, the timer stops, the killer gets 50 deviousness points and the survivor
     * dies with the "bled" announcement. From the starting 1200, that takes 1200 ticks of this
     * timer.
     */
    private void tickEvent() {
        if (state == Health.ON_GROUND || state == Health.ON_KILLER) {
            bleedOutProgress--;
            if (bleedOutProgress > 0) {
                getPlayer().setFoodLevel(Math.round((float) bleedOutProgress / START_BLEEDOOUT_VALUE * 17.0f));
            } else {
                bleedOutBukkitTimer.off();

                game.getPlayerManager().getKiller().ifPresent(killer -> killer.addPoint(PointCategory.DEVIOUSNESS, 50, LanguageManager.getLanguageFile(plugin).getString("core.points.death"), true));
                setDie(LanguageManager.getLanguageFile(plugin).getString("core.survivor.announce.bled"));
            }
        }
    }

    /**
     * Any check already showing is failed first, so a survivor has at most one skill check at a
     * time.
     */
    void showSkillCheck(SkillCheck skillCheck) {
        failSkillCheck();
        this.skillCheck = skillCheck;
    }

    public boolean hasSkillCheck() {
        return skillCheck != null;
    }

    void failSkillCheck() {
        if (skillCheck != null) {
            skillCheck.fail();
            skillCheck = null;
        }
    }

    /**
     * Requires a current skill check; callers should check hasSkillCheck first.
     */
    void clickSkillCheck() {
        skillCheck.clicked();
    }

    @Override
    protected void init() {
        super.init();

        // Empties the item slot used by pickupItem after the superclass setup.
        getPlayer().getInventory().setItem(0, null);
    }

    /**
     * Managers are cleared and the timer stopped before the references are nulled. After this,
     * methods that use them will fail, which is why the accessor's kickHealers checks healManager
     * for null.
     */
    @Override
    void clear() {
        super.clear();
        hookManager.clear();
        healManager.clear();

        metWith.clear();

        bleedOutBukkitTimer.off();

        repairManager = null;
        hookManager = null;
        healManager = null;
        bleedOutBukkitTimer = null;
        genBeingRepaired = null;
        chestBeingOpened = null;
        item = null;
        vaultedBlock = null;
        skillCheck = null;
    }

    //Gives the event handlers access to package-private Survivor methods
    static final class AccessorSurvivorImpl extends AccessorSurvivor {
        @Override
        protected Chest getChestBeingOpened(Survivor survivor) {
            return survivor.chestBeingOpened;
        }

        @Override
        protected void startRepair(Survivor survivor, Generator generator) {
            survivor.setGenBeingRepaired(generator);
        }

        @Override
        protected void startHeal(Survivor healer, Survivor beingHealed) {
            healer.setSurvivorBeingHealed(beingHealed);
        }

        @Override
        protected void kickHealers(Survivor survivor) {
            if (survivor.healManager != null) {
                survivor.kickHealers();
            }
        }

        @Override
        protected void vaultBlock(Survivor survivor, Block block) {
            survivor.vaultBlock(block);
        }

        @Override
        protected Item dropItem(Survivor survivor) {
            return survivor.dropItem();
        }

        @Override
        protected void pickupItem(Survivor survivor, Item item) {
            survivor.pickupItem(item);
        }

        @Override
        protected void openChest(Survivor survivor, Chest chest) {
            survivor.openChest(chest);
        }

        @Override
        protected void updateBars(Survivor survivor) {
            survivor.updateBars();
        }

        @Override
        protected void escape(Survivor survivor) {
            survivor.escape();
        }

        @Override
        protected boolean canBeHealed(Survivor survivor) {
            return survivor.canBeHealed();
        }

        @Override
        protected void pull(Survivor survivor, ExitLever exitLever) {
            survivor.pull(exitLever);
        }

        /**
         * Lets code outside the package build an ExitLever through its package-private
         * constructor.
         */
        @Override
        protected ExitLever createLever(Game g, Location lever, DeadByMoonlight plugin, Location bLeft, Location tRight, ArrayList<Block> list) {
            return new ExitLever(g, lever, plugin, bLeft, tRight, list);
        }

        @Override
        protected void setIsSprinting(Survivor survivor, boolean isSprinting) {
            survivor.setIsSprinting(isSprinting);
        }

        @Override
        protected int getScratchMarkDuration(Survivor survivor) {
            return survivor.getScratchMarkDuration();
        }

        @Override
        protected void addMetWith(Survivor survivor, Survivor survivor2) {
            survivor.addMetWith(survivor2);
        }

        @Override
        protected void cleanse(Survivor survivor, Totem totem) {
            survivor.cleanse(totem);
        }

        @Override
        protected void closedInventory(Survivor survivor) {
            survivor.closedInventory();
        }

        @Override
        protected boolean isInventoryOpen(Survivor survivor) {
            return survivor.isInventoryOpen();
        }

        @Override
        protected void skillCheckClick(Survivor survivor) {
            survivor.clickSkillCheck();
        }

        /**
         * Forwards a struggle input straight to the hook manager, with no check on health state.
         */
        @Override
        protected void struggle(Survivor survivor) {
            survivor.hookManager.struggle();
        }
    }
}
