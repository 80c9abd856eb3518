/*
 * Drives one running game through tests that share its state. The class setup starts the game
 * once, and the methods run in name order, each starting where the one before stopped, so i_ runs
 * after h_ even though it is declared earlier. The position, scroll offset, gold, hp and bag left
 * by one test are what a later one checks; for example, the record saved in d_ is the one e_
 * loads. Input goes through key presses, and direct changes to game data are made inside
 * betweenTicks calls.
 */
package mivozo;

import static mivozo.GameDriver.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 3, 4, 9, 14 and 15: new game, walking, the pause menu, save and load, pause on hide. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
        // toMenu leaves the game on the title menu, which a_ and b_ choose from.
        toMenu();
    }

    /**
     * Reads one pixel as 0xRRGGBB: getRGB copies the 1 by 1 region at (x, y) into the array, and
     * the mask drops the alpha byte so results compare with plain colour constants.
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Goes from the top level of the open pause menu (scene 200, screen 菜单) to one of its three
     * entries and opens it. Three UP presses put the cursor on 状态 from any entry, provided it
     * stops at the top. DOWN is then pressed once per entry before the target, e.g. none for 状态
     * and two for 系统. A name not in the list runs the index past the array and throws.
     */
    private static void pauseMenuTo(String screen) throws Exception {
        assertEquals(200, scene());
        assertEquals("菜单", pauseMenu().currentScreen);
        for (int i = 0; i < 3; i++) {
            press(UP);
        }
        String[] entries = { "状态", "物品", "系统" };
        for (int i = 0; !entries[i].equals(screen); i++) {
            press(DOWN);
        }
        press(SELECT);
        assertEquals(screen, pauseMenu().currentScreen);
    }

    @Test
    public void a_loadWithoutSaveShowsNoRecordAndBackReturnsToMenu() throws Exception {
        // Runs before d_ makes any save, so loading finds no record: title state 7 is expected
        // while the scene stays 100, and BACK returns to state 1.
        choose(2);
        assertEquals(7, title().state);
        assertEquals(100, scene());
        press(BACK);
        assertEquals(1, title().state);
    }

    @Test
    public void b_newGameStartsStageOneAtItsStartWithHud() throws Exception {
        choose(1);
        // waitFor allows up to 2000 ms for the switch to scene 300 instead of asserting at once.
        waitFor(() -> scene() == 300, 2000);
        assertEquals(1, player().entryId);
        assertEquals(32, stage().player.posX);
        assertEquals(48, stage().player.posY);
        // Paints one frame into an offscreen 128 by 128 image and probes fixed HUD points: the two
        // colours at (5, 18) and (4, 28), then any white pixel in the box x 3..29, y 2..13, which
        // counts as the LV label.
        Image screen = Image.createImage(128, 128);
        betweenTicks(() -> canvas.paint(screen.getGraphics()));
        assertEquals(0xFF0000, pixel(screen, 5, 18));
        assertEquals(0xB6DBFF, pixel(screen, 4, 28));
        boolean label = false;
        for (int x = 3; x < 30; x++) {
            for (int y = 2; y < 14; y++) {
                label |= pixel(screen, x, y) == 0xFFFFFF;
            }
        }
        assertTrue("LV label", label);
    }

    @Test
    public void c_arrowsTurnThenStepAndWallsBlockAndViewScrolls() throws Exception {
        // the NPCs walk at random: take them off so that none stands in the way
        betweenTicks(() -> stage().clearEffects());
        Player hero = stage().player;
        // The first press in a new direction only turns, so x stays 32; the second RIGHT steps 8
        // to 40.
        press(RIGHT);
        assertEquals(32, hero.posX);
        assertTrue(hero.direction == 2 || hero.direction == 3);
        press(RIGHT);
        assertEquals(40, hero.posX);
        // LEFT after facing right is again only a turn. Of the next four LEFTs, three step (32,
        // 24, 16) and the fourth is stopped by a wall at 16, with the view still at 0.
        press(LEFT);
        assertEquals(40, hero.posX);
        for (int i = 0; i < 4; i++) {
            press(LEFT);
        }
        assertEquals(16, hero.posX);
        assertEquals(0, ImageBank.viewX);
        // One turn plus seven steps of 8 take x from 16 to 72, far enough to scroll the view to
        // viewX 16. DOWN likewise turns at y 48, then steps to 56. e_ expects exactly this
        // position and scroll back from the save.
        press(RIGHT);
        for (int i = 0; i < 7; i++) {
            press(RIGHT);
        }
        assertEquals(72, hero.posX);
        assertEquals(16, ImageBank.viewX);
        press(DOWN);
        assertEquals(48, hero.posY);
        press(DOWN);
        assertEquals(56, hero.posY);
    }

    @Test
    public void d_pauseMenuStatusItemsSystemSaveAndBack() throws Exception {
        // SELECT on the stage opens the pause menu at the level pauseMenuTo requires.
        press(SELECT);
        pauseMenuTo("状态");
        // The status screen has two pages: DOWN goes from page 1 to 2, and a further DOWN stays on
        // 2.
        assertEquals((byte) 1, get(pauseMenu(), "pageIndex"));
        press(DOWN);
        assertEquals((byte) 2, get(pauseMenu(), "pageIndex"));
        press(DOWN);
        assertEquals((byte) 2, get(pauseMenu(), "pageIndex"));
        press(BACK);

        // Sets the bag and stats directly (slot 0 holds 1, slot 1 holds 2, hp 50, gold 123). Gold
        // 123 is what e_ later expects the save to restore.
        betweenTicks(() -> {
            player().inventory[0] = 1;
            player().inventory[1] = 2;
            player().hp = 50;
            player().gold = 123;
        });
        pauseMenuTo("物品");
        // SELECT opens 使用 for slot 0, and SELECT again uses it: hp rises from 50 to 80, the slot
        // empties and the screen returns to 物品.
        press(SELECT);
        assertEquals("使用", pauseMenu().currentScreen);
        press(SELECT);
        assertEquals("物品", pauseMenu().currentScreen);
        assertEquals(80, player().hp);
        assertEquals(0, player().inventory[0]);
        // RIGHT changes the choice on the second entry before SELECT; slot 1 ends empty while hp
        // stays at 80.
        press(DOWN);
        press(SELECT);
        press(RIGHT);
        press(SELECT);
        assertEquals(0, player().inventory[1]);
        assertEquals(80, player().hp);
        press(BACK);

        // Slot 4 is filled just before saving, so the record holds a bag with only slot 4 set to
        // 3; e_ and h_ both rely on it.
        betweenTicks(() -> player().inventory[4] = 3);
        pauseMenuTo("系统");
        // The first 系统 entry toggles sound off and then on again, leaving it on for f_.
        press(SELECT);
        assertFalse(HolySword.getInstance().soundPlaying);
        press(SELECT);
        assertTrue(HolySword.getInstance().soundPlaying);
        // The entry below saves: the 存盘 screen opens and saveSucceeded is read straight from the
        // menu. Two BACKs leave the menu and return to scene 300.
        press(DOWN);
        press(SELECT);
        assertEquals("存盘", pauseMenu().currentScreen);
        assertTrue((Boolean) get(pauseMenu(), "saveSucceeded"));
        press(BACK);
        press(BACK);
        assertEquals(300, scene());
    }

    @Test
    public void e_quitToTitleThenLoadRestoresTheSave() throws Exception {
        press(SELECT);
        pauseMenuTo("系统");
        // The 系统 entry two below the first quits to the title. Gold reads 100 there before
        // loading, so the 123 checked afterwards can only come from the record.
        press(DOWN);
        press(DOWN);
        press(SELECT);
        waitFor(() -> scene() == 100, 2000);
        toMenu();
        assertEquals(100, player().gold);
        // Load (title entry 2) must bring back what c_ and d_ left at save time: position 72, 56,
        // viewX 16, gold 123, hp 80, and only slot 4 holding 3.
        choose(2);
        waitFor(() -> scene() == 300, 2000);
        assertEquals(1, player().entryId);
        assertEquals(72, stage().player.posX);
        assertEquals(56, stage().player.posY);
        assertEquals(16, ImageBank.viewX);
        assertEquals(123, player().gold);
        assertEquals(80, player().hp);
        assertArrayEquals(new byte[] { 0, 0, 0, 0, 3, 0, 0, 0, 0 }, player().inventory);
    }

    @Test
    public void f_hidingPausesWithMessageBoxAndContinueResumes() throws Exception {
        HolySword midlet = HolySword.getInstance();
        Display display = Display.getDisplay(midlet);
        // Hides the app by calling pauseApp through MicroEmulator's MIDletBridge. The game must
        // then show a MessageBox, stop its loop thread and mute the sound.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        waitFor(() -> display.getCurrent() instanceof MessageBox, 2000);
        // The extra 300 ms gives the pause time to finish before canvas.thread and the sound are
        // checked.
        Thread.sleep(300);
        assertNull(canvas.thread);
        assertFalse(midlet.soundPlaying);
        Displayable box = display.getCurrent();
        // Displayable.getCommands is reached by reflection with setAccessible. Each OK command on
        // the box is fired through the display access, the path a real press takes.
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(box)) {
            if (((Command) c).getCommandType() == Command.OK) {
                MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction((Command) c, box);
            }
        }
        // Continuing must bring the canvas back with a live loop thread and sound on. Two DOWN
        // presses are used because the first may only turn the hero; the second must step, so posY
        // grows.
        waitFor(() -> display.getCurrent() == canvas, 2000);
        assertTrue(canvas.thread.isAlive());
        assertTrue(midlet.soundPlaying);
        int y = stage().player.posY;
        press(DOWN);
        press(DOWN);
        assertTrue(stage().player.posY > y);
    }

    @Test
    public void i_equippingFromAFullBagCountsOnlyTheNewWeapon() throws Exception {
        // Runs last despite its place in the file. With the weapon slot cleared and every bag slot
        // holding 1, the unarmed attack is the base. applyItem(10) runs directly and slot 0 is
        // then set to 11. Opening 物品 and pressing SELECT twice must put 11 in equipped[0] and add
        // exactly 25 to the base attack.
        betweenTicks(() -> {
            player().equipped[0] = 0;
            java.util.Arrays.fill(player().inventory, (byte) 1);
        });
        int unarmed = player().getAttack();
        betweenTicks(() -> {
            player().applyItem(10);
            player().inventory[0] = 11;
        });
        press(SELECT);
        pauseMenuTo("物品");
        press(SELECT);
        press(SELECT);
        assertEquals(11, player().equipped[0]);
        assertEquals(unarmed + 25, player().getAttack());
    }

    /**
     * Builds a probe from its corners in the order left, right, top, bottom, as setBoundsCorners
     * takes them. Equal left and right give a vertical line; equal top and bottom give a
     * horizontal one.
     */
    private static Rect line(int left, int right, int top, int bottom) {
        Rect line = new Rect();
        line.setBoundsCorners(left, right, top, bottom);
        return line;
    }

    @Test
    public void g_wallTilesBlockProbeLinesAndBlockRowsComeFirst() throws Exception {
        // NPCs are cleared again so no walking NPC changes the results.
        betweenTicks(() -> stage().clearEffects());
        TileMap map = World.getMapData(1);
        // getBlockedTiles on map 1 returns a pair, with {-1, -1} when nothing is blocked. The
        // vertical probes at x 8 and x 40 and the horizontal one along y 40 hit blocked tiles. The
        // probe at x 32 from y 48 to 64, the hero's start column, is open. Only the horizontal
        // probe gives unequal values, {2, 1}.
        assertArrayEquals(new int[] { 2, 2 }, map.getBlockedTiles(line(8, 8, 48, 64)));
        assertArrayEquals(new int[] { 2, 2 }, map.getBlockedTiles(line(8, 8, 40, 56)));
        assertArrayEquals(new int[] { 2, 1 }, map.getBlockedTiles(line(8, 24, 40, 40)));
        assertArrayEquals(new int[] { 1, 1 }, map.getBlockedTiles(line(40, 40, 48, 64)));
        assertArrayEquals(new int[] { -1, -1 }, map.getBlockedTiles(line(32, 32, 48, 64)));
        Player hero = stage().player;
        // checkCollision must give 300 for the wall probes and -1 at x 40, even though
        // getBlockedTiles marks that probe; probes elsewhere on the map give the other listed
        // values.
        assertEquals(300, hero.checkCollision(line(8, 8, 48, 64)));
        assertEquals(300, hero.checkCollision(line(8, 24, 40, 40)));
        assertEquals(-1, hero.checkCollision(line(40, 40, 48, 64)));
        assertEquals(321, hero.checkCollision(line(88, 104, 320, 320)));
        assertEquals(401, hero.checkCollision(line(256, 272, 8, 8)));
        assertEquals(300, hero.checkCollision(line(224, 240, 8, 8)));
    }

    @Test
    public void h_saveRecordReadsBackEveryField() throws Exception {
        // All in one betweenTicks call: fields are set to non-default values and serialized with
        // toBytes. They are then overwritten through configure (fresh equipped and inventory
        // arrays of length 2 and 9, frames kept), clearedStage and position are reset, and
        // fromBytes restores from the record.
        betweenTicks(() -> {
            PlayerData pd = player();
            pd.phase = 1;
            pd.hp = 70;
            pd.experience = 15;
            pd.nextLevelExperience = 41;
            pd.maxHp = 125;
            pd.level = 2;
            pd.gold = 456;
            pd.power = 24;
            pd.equipped[0] = 11;
            pd.inventory[8] = 5;
            ImageBank.clearedStage = 2;
            stage().player.setPosition(120, 200);
            byte[] record = pd.toBytes();
            pd.configure(1, 1, 100, 20, 1, 100, 20, 20, 1, 100, 20, 0, "", new byte[2], new byte[9], pd.frames);
            ImageBank.clearedStage = -1;
            stage().player.setPosition(32, 48);
            pd.fromBytes(record);
        });
        PlayerData pd = player();
        // Every field set above must come back, plus entryId 1, which was never changed.
        // clearedStage and the hero's position come back from the same record. Slot 4 still holds
        // 3 from the earlier load, so the whole bag travels in the record.
        assertArrayEquals(new int[] { 1, 1, 70, 15, 41, 125, 2, 456, 24, 2, 120, 200 }, new int[] { pd.entryId, pd.phase,
                pd.hp, pd.experience, pd.nextLevelExperience, pd.maxHp, pd.level, pd.gold, pd.power, ImageBank.clearedStage,
                stage().player.posX, stage().player.posY });
        assertArrayEquals(new byte[] { 11, 0 }, pd.equipped);
        assertArrayEquals(new byte[] { 0, 0, 0, 0, 3, 0, 0, 0, 5 }, pd.inventory);
    }
}
