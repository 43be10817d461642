package org.evneno.deadbymoonlight;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.junit.jupiter.api.Test;

/**
 * Job 12 of issue 8: join signs.
 */
class SignsTest extends HostTest {
    private static final String NO_PERMISSION = "You don't have permission to do that.";

    @Override
    protected List<String> arenas() {
        return List.of("forest");
    }

    /** A standing sign at x 5, z 5 on a stone block. */
    private Block signBlock() {
        Block sign = host.server().getWorld("world").getBlockAt(5, 64, 5);
        // Stone below gives the standing sign a block to stand on. joinSignRules also breaks this
        // block.
        sign.getRelative(0, -1, 0).setType(Material.STONE);
        sign.setType(Material.SIGN);
        return sign;
    }

    /** The player writes the two lines on the sign: the event, then the server keeps the text unless it was cancelled. */
    private List<String> write(Player p, Block block, String first, String second) {
        int before = host.messages(p).size();
        // Like the server, the text is kept only when the event is not cancelled.
        if (!fire(new SignChangeEvent(block, p, new String[]{first, second, "", ""})).isCancelled()) {
            Sign s = (Sign) block.getState();
            s.setLine(0, first);
            s.setLine(1, second);
            s.update();
        }
        // Only the messages sent during this write are returned.
        return host.messages(p).subList(before, host.messages(p).size());
    }

    private List<String> lines(Block block) {
        Sign s = (Sign) block.getState();
        return List.of(ChatColor.stripColor(s.getLine(0)), s.getLine(1), ChatColor.stripColor(s.getLine(2)), ChatColor.stripColor(s.getLine(3)));
    }

    private List<?> savedSigns() {
        // An absent list counts as empty, so size checks work before any sign is saved.
        List<?> signs = YamlConfiguration.loadConfiguration(new File(dataFolder(), "signs.yml")).getList("signs");
        return signs == null ? List.of() : signs;
    }

    @Test
    void joinSignShowsTheArenaStateJoinsOnClickAndIsRemovedWhenBroken() {
        Player a = player("alice");
        host.op(a);
        Block block = signBlock();
        assertEquals(List.of("Join Sign created."), write(a, block, "[dbm join]", "forest"));
        assertEquals(1, savedSigns().size());
        // The sign's text is filled in on a later tick, not when it is written.
        host.tick(1);
        assertEquals(List.of("[DbM]", "forest", "Click to join", "( 0 / 4 )"), lines(block));

        Player b = player("bob");
        rightClick(b, block.getLocation());
        assertTrue(game("forest").get().getPlayerManager().isInGame(b));
        run(a, "dbm join forest");
        run(a, "dbm admin start");
        host.tick(20);
        // Two of the four places are taken once bob and alice have joined and the game runs.
        assertEquals(List.of("[DbM]", "forest", "In progress", "( 2 / 4 )"), lines(block));

        Player c = player("carol");
        host.op(c);
        // An admin may break the sign, and the break removes it from signs.yml.
        assertFalse(fire(new BlockBreakEvent(block, c)).isCancelled());
        assertEquals("Join Sign successfully removed.", last(c));
        assertEquals(List.of(), savedSigns());
    }

    @Test
    void joinSignRules() {
        Player a = player("alice");
        Player b = player("bob");
        host.op(a);
        Block block = signBlock();
        // only admins make join signs, and only for an arena that exists
        assertEquals(List.of(NO_PERMISSION), write(b, block, "[dbm join]", "forest"));
        assertEquals(List.of("This Arena does not exist."), write(a, block, "[dbm join]", "nowhere"));
        assertEquals(List.of(), savedSigns());

        write(a, block, "[dbm join]", "forest");
        // a join sign and the block it stands on are kept
        assertTrue(fire(new BlockBreakEvent(block, b)).isCancelled());
        assertEquals(NO_PERMISSION, last(b));
        assertTrue(fire(new BlockBreakEvent(block.getRelative(0, -1, 0), a)).isCancelled());
        assertEquals("[Dead by Moonlight]: There is a Join Sign on that block!", last(a));
        assertEquals(1, savedSigns().size());
        // a sign that is no longer there is dropped on the next refresh
        block.setType(Material.AIR);
        // 21 ticks lets the refresh run before the save is checked.
        host.tick(21);
        assertEquals(List.of(), savedSigns());
    }

    /** Issue 11: a click on the sign of an arena being edited is refused; after a reload the sign follows its game. */
    @Test
    void joinSignRefusesAnEditedArenaAndFollowsItsGameAfterAReload() {
        Player a = player("alice");
        host.op(a);
        Block block = signBlock();
        write(a, block, "[dbm join]", "forest");
        run(a, "dbm edit forest");
        Player b = player("bob");
        rightClick(b, block.getLocation());
        assertEquals("This Arena is being edited right now.", last(b));
        // A refused click leaves bob in no game.
        assertTrue(plugin.getGame(b).isEmpty());

        run(a, "dbm admin reload");
        run(b, "dbm join forest");
        // 21 ticks lets the sign refresh show bob in the reloaded game.
        host.tick(21);
        assertEquals(List.of("[DbM]", "forest", "Click to join", "( 1 / 4 )"), lines(block));
    }
}
