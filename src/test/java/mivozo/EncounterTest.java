/*
 * Plays one running game through GameDriver. The tests run in name order, so each starts where the
 * last one left off: a and b on stage 1, c ending on stage 2, d to f fighting there, g on stage 4,
 * and h starting a new game from the title. Helpers move the hero and sprites inside betweenTicks,
 * so the loop never sees a half-moved scene. They then press keys and read private fields by
 * reflection. The scene codes the tests wait on are 300 for the map, 400 for a shop, 500 for
 * battle and 100 for the title.
 */
package mivozo;

import static mivozo.GameDriver.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 10 to 13: talking, travelling, shopping and fighting, in one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EncounterTest {
    /**
     * Runs once for the class. start launches the emulator only while canvas is null, then the
     * first title entry starts a game, and the map scene must appear within 2 seconds.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        start();
        toMenu();
        choose(1);
        waitFor(() -> scene() == 300, 2000);
    }

    /**
     * stage() is looked up by the player's current entryId, so the hero follows the stage after
     * each travel.
     */
    private static Player hero() {
        return stage().player;
    }

    /**
     * Returns null when no sprite carries the id, which includes a beaten monster whose id
     * deactivate set to 0; test f relies on this.
     */
    private static Cell sprite(int id) {
        for (Cell c : stage().sprites) {
            if (c.entityId == id) {
                return c;
            }
        }
        return null;
    }

    private static BattleScreen battle() {
        return World.getBattle();
    }

    /**
     * get also searches superclasses, and any Number is narrowed to int, so byte, short and int
     * fields all read alike.
     */
    private static int field(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    /** Puts the hero at (x, y) facing the way of the key, with no sprite about, and presses it. */
    private static void stepFrom(int x, int y, int key) throws Exception {
        betweenTicks(() -> {
            stage().clearEffects();
            hero().setPosition(x, y);
            // Facing is 1 only for UP and 4 for any other key; these tests use only DOWN as the
            // other key.
            hero().setFacing(key == UP ? 1 : 4);
        });
        press(key);
    }

    /**
     * For example, travel(88, 296, DOWN, 2, 40, 16) steps down off stage 1 and expects entry 2
     * with the hero at (40, 16). One more tick passes before the position is read.
     */
    private static void travel(int x, int y, int key, int entry, int arriveX, int arriveY) throws Exception {
        stepFrom(x, y, key);
        waitFor(() -> player().entryId == entry, 2000);
        ticks(1);
        assertEquals(arriveX, hero().posX);
        assertEquals(arriveY, hero().posY);
    }

    /** Sets the sprite just below the hero, facing down, as the next tick starts. */
    private static void below(Cell c) {
        // A Cell takes a random step each poll, so the sprite is placed again just before the tick
        // that should meet it.
        c.setPosition(hero().posX, hero().posY + 16);
        c.setFacing(4);
    }

    /** The hero walks down into the sprite, in the middle of the map with the other sprites aside. */
    private static void walkInto(Cell c) throws Exception {
        // Every sprite is first parked at (272, 32), and then below moves only c back beside the
        // hero. Press and release both happen before the same tick, and consumed waits for that
        // tick to take the key.
        betweenTicks(() -> {
            for (Cell other : stage().sprites) {
                other.setPosition(272, 32);
            }
            hero().setPosition(160, 160);
            hero().setFacing(4);
            below(c);
            canvas.keyPressed(DOWN);
            canvas.keyReleased(DOWN);
        });
        consumed();
    }

    private static void talkTo(Cell npc) throws Exception {
        // Only the press goes in first, and the key stays held. The release comes in a second
        // block after the NPC is placed below again, since it may have wandered during the first
        // tick.
        betweenTicks(() -> {
            hero().setFacing(4);
            below(npc);
            canvas.keyPressed(DOWN);
        });
        consumed();
        // the press that met the NPC also closes the talk; held on, the next tick opens it
        assertEquals(0, field(stage(), "dialogState"));
        betweenTicks(() -> {
            below(npc);
            canvas.keyReleased(DOWN);
        });
        ticks(3);
    }

    @Test
    public void a_walkingIntoAnNpcTalksOverTwoPagesAndTheNpcTurnsToTheHero() throws Exception {
        // dialogState follows the NPC id less 600: 601 gives 1, 602 gives 2 and 604 gives 4.
        // SELECT turns to page 2, and the next SELECT closes the talk.
        Cell npc = sprite(601);
        talkTo(npc);
        assertEquals(1, field(stage(), "dialogState"));
        assertEquals(1, field(stage(), "dialogPage"));
        // Direction 1 is the facing stepFrom gives for UP, so the NPC below now faces the hero.
        assertEquals(1, npc.direction);
        press(SELECT);
        assertEquals(2, field(stage(), "dialogPage"));
        press(SELECT);
        assertEquals(0, field(stage(), "dialogState"));
        assertEquals(300, scene());

        // The first NPC is moved off to (200, 200) so it is not the one met next.
        betweenTicks(() -> npc.setPosition(200, 200));
        talkTo(sprite(602));
        assertEquals(2, field(stage(), "dialogState"));
        // LEFT closes the talk at once and leaves the page reset to 1.
        press(LEFT);
        assertEquals(0, field(stage(), "dialogState"));
        assertEquals(1, field(stage(), "dialogPage"));

        // NPC 4's text is empty: both of its pages draw blank
        Cell quiet = sprite(603);
        betweenTicks(() -> {
            sprite(602).setPosition(200, 200);
            // Sprite 603 is relabelled 604 so the talk uses NPC 4's data.
            quiet.entityId = 604;
        });
        talkTo(quiet);
        assertEquals(4, field(stage(), "dialogState"));
        press(SELECT);
        assertEquals(2, field(stage(), "dialogPage"));
        // paint runs onto an off-screen 128x128 image, which fills dialogLine1 for the check
        // below.
        Image screen = Image.createImage(128, 128);
        betweenTicks(() -> canvas.paint(screen.getGraphics()));
        assertEquals("", get(stage(), "dialogLine1"));
        press(SELECT);
        assertEquals(0, field(stage(), "dialogState"));
    }

    @Test
    public void b_shopDoorsSellAndBuyWithGoldAndBagRules() throws Exception {
        // Stepping up at (48, 16) opens shop 2, and three SELECTs then buy item 10 into slot 0,
        // leaving 20 gold.
        stepFrom(48, 16, UP);
        assertEquals(400, scene());
        CommandSink shop = World.getShop(2);
        assertEquals(2, shop.shopId);
        press(SELECT);
        press(SELECT);
        press(SELECT);
        assertEquals(20, player().gold);
        assertEquals(10, player().inventory[0]);
        // The second item costs more than the 20 gold left, so the purse is unchanged and the shop
        // keeps its short-of-gold message.
        press(DOWN);
        press(SELECT);
        press(SELECT);
        assertEquals("金币不足", get(shop, "message"));
        assertEquals(20, player().gold);
        press(SELECT);
        assertEquals(300, scene());

        // From the map, SELECT, then DOWN, then three SELECTs equip item 10, moving it from slot 0
        // to equipped[0]. Two BACKs return to the map.
        press(SELECT);
        press(DOWN);
        press(SELECT);
        press(SELECT);
        press(SELECT);
        assertEquals(10, player().equipped[0]);
        assertEquals(0, player().inventory[0]);
        press(BACK);
        press(BACK);
        assertEquals(300, scene());

        // With every bag slot set to 1, buying in shop 1 fails with the full-bag message, and gold
        // stays 20.
        betweenTicks(() -> java.util.Arrays.fill(player().inventory, (byte) 1));
        stepFrom(256, 16, UP);
        assertEquals(400, scene());
        assertEquals(1, World.getShop(1).shopId);
        press(SELECT);
        press(SELECT);
        press(SELECT);
        assertEquals("装备已满", get(World.getShop(1), "message"));
        assertEquals(20, player().gold);
        press(SELECT);
        assertEquals(300, scene());

        // UP steps into the same door again. Selling the item in slot 0 raises gold from 20 to 40
        // and empties only that slot.
        press(UP);
        assertEquals(400, scene());
        press(DOWN);
        press(SELECT);
        press(SELECT);
        press(SELECT);
        assertEquals(40, player().gold);
        assertEquals(0, player().inventory[0]);
        assertEquals(1, player().inventory[1]);
        press(BACK);
        assertEquals(300, scene());
    }

    @Test
    public void c_exitsLeadBetweenStagesToTheMatchingEntries() throws Exception {
        // Exits pair up as follows: stage 1 at (88, 296) with stage 2 at (40, 16), stage 2 at (32,
        // 296) with stage 3 at (40, 16), and stage 3 at (256, 296) with stage 4 at (288, 16). The
        // run ends on stage 2, where sprite 701 lives.
        travel(88, 296, DOWN, 2, 40, 16);
        travel(40, 16, UP, 1, 88, 296);
        travel(88, 296, DOWN, 2, 40, 16);
        travel(32, 296, DOWN, 3, 40, 16);
        travel(256, 296, DOWN, 4, 288, 16);
        travel(288, 16, UP, 3, 256, 296);
        travel(40, 16, UP, 2, 32, 296);
        assertNotNull(sprite(701));
    }

    @Test
    public void d_monsterMeetsHeroAndBattleAttacksDefendsUsesItemsAndEscapes() throws Exception {
        betweenTicks(() -> {
            // High hp keeps the hero alive through every round, and slots 0 and 1 hold items 1 and
            // 2 for the item turns below.
            player().hp = player().maxHp = 1000;
            player().inventory = new byte[] { 1, 2, 0, 0, 0, 0, 0, 0, 0 };
        });
        Cell monster = sprite(701);
        long end = System.currentTimeMillis() + 20000;
        // A Cell moves in a random direction each poll, so every 200 ms the monster is set above
        // the hero again, until one of its steps meets him or 20 seconds pass.
        while (scene() != 500) {
            assertTrue("no monster met the hero", System.currentTimeMillis() < end);
            betweenTicks(() -> {
                monster.setPosition(hero().posX, hero().posY - 16);
                monster.setFacing(4);
            });
            Thread.sleep(200);
        }
        // Sprite 701 fights as monster 1, whose enemyHealth starts at 300.
        assertEquals(1, battle().monsterId);
        assertEquals(300, field(battle(), "enemyHealth"));

        press(SELECT);
        waitFor(() -> !(Boolean) get(battle(), "battleRunning"), 5000);
        // The hero's attack does 20 plus his attack less 15, and the monster's reply costs 30 plus
        // 30 less his defence.
        int health = 300 - (20 + player().getAttack() - 15);
        assertEquals(health, field(battle(), "enemyHealth"));
        assertEquals(1000 - (30 + 30 - player().getDefence()), player().hp);

        // The second command leaves enemyHealth unchanged, and hp ends at 981.
        press(RIGHT);
        press(SELECT);
        waitFor(() -> !(Boolean) get(battle(), "battleRunning"), 5000);
        assertEquals(health, field(battle(), "enemyHealth"));
        assertEquals(981, player().hp);

        // The third command opens the items, through screenMode 2 and then 3. Setting hp to 500
        // just before gives a known start, from which using item 1 leaves 513 and empties slot 0.
        press(RIGHT);
        press(SELECT);
        assertEquals(2, field(battle(), "screenMode"));
        press(SELECT);
        assertEquals(3, field(battle(), "screenMode"));
        betweenTicks(() -> player().hp = 500);
        press(SELECT);
        waitFor(() -> !(Boolean) get(battle(), "battleRunning"), 5000);
        assertEquals(0, player().inventory[0]);
        assertEquals(513, player().hp);

        // Item 2 is picked with DOWN from slot 1; afterwards hp is 496 and slot 1 is empty.
        press(RIGHT);
        press(RIGHT);
        press(SELECT);
        press(DOWN);
        press(SELECT);
        press(RIGHT);
        press(SELECT);
        waitFor(() -> !(Boolean) get(battle(), "battleRunning"), 5000);
        assertEquals(0, player().inventory[1]);
        assertEquals(496, player().hp);

        // The fourth command tries to escape. screenMode 10 means the escape failed, and one more
        // SELECT lets that round play out. Up to 40 tries are made until the map returns, and the
        // monster keeps id 701.
        for (int i = 0; i < 40 && scene() == 500; i++) {
            press(RIGHT);
            press(RIGHT);
            press(RIGHT);
            press(SELECT);
            if (field(battle(), "screenMode") == 10) {
                press(SELECT);
                waitFor(() -> !(Boolean) get(battle(), "battleRunning"), 5000);
            }
        }
        assertEquals(300, scene());
        assertEquals(701, monster.entityId);
    }

    @Test
    public void e_winningPaysGoldExperienceAndTheDropAndTakesTheMonsterOff() throws Exception {
        Cell monster = sprite(702);
        // Gold and bag are emptied so the reward can be counted exactly: 10 gold, one level, and
        // the drop, item 2, in slot 0.
        betweenTicks(() -> {
            player().gold = 0;
            java.util.Arrays.fill(player().inventory, (byte) 0);
        });
        walkInto(monster);
        assertEquals(500, scene());
        assertEquals(2, battle().monsterId);
        int level = player().level;
        // Attacks repeat while screenMode stays 1, for up to ten rounds. Selection 5 marks the
        // win, and the sprite's id is 0 afterwards.
        for (int i = 0; i < 10 && field(battle(), "screenMode") == 1; i++) {
            press(SELECT);
            waitFor(() -> !(Boolean) get(battle(), "battleRunning"), 5000);
        }
        assertEquals(5, field(battle(), "selection"));
        assertEquals(10, player().gold);
        assertEquals(level + 1, player().level);
        assertEquals(2, player().inventory[0]);
        assertEquals(0, monster.entityId);
        press(SELECT);
        assertEquals(300, scene());
    }

    @Test
    public void f_bossRefusesEscapeAndOnceBeatenKeepsItsStageClear() throws Exception {
        Cell boss = sprite(703);
        walkInto(boss);
        assertEquals(500, scene());
        // Against sprite 703 the escape command only reaches screenMode 10, and the battle stays
        // on. Power 300 then wins it and sets clearedStage to 2.
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(SELECT);
        assertEquals(10, field(battle(), "screenMode"));
        press(SELECT);
        waitFor(() -> !(Boolean) get(battle(), "battleRunning"), 5000);
        assertEquals(500, scene());
        betweenTicks(() -> player().power = 300);
        press(SELECT);
        waitFor(() -> field(battle(), "selection") == 5, 5000);
        assertEquals(2, ImageBank.clearedStage);
        press(SELECT);
        assertEquals(300, scene());
        // After leaving stage 2 and coming back, neither 703 nor 701 is there, though 701 was only
        // escaped from.
        travel(40, 16, UP, 1, 88, 296);
        travel(88, 296, DOWN, 2, 40, 16);
        assertNull(sprite(701));
        assertNull(sprite(703));
    }

    @Test
    public void g_beatingTheLastBossShowsVictoryAndCreditsThenTheTitle() throws Exception {
        // Stage 4 is reached through stage 3, and power 5000 beats sprite 709.
        travel(32, 296, DOWN, 3, 40, 16);
        travel(256, 296, DOWN, 4, 288, 16);
        betweenTicks(() -> player().power = 5000);
        walkInto(sprite(709));
        assertEquals(500, scene());
        press(SELECT);
        // screenMode 11 shows the win, after which clearedStage is 4. SELECT then moves to 13, and
        // another SELECT moves to the title.
        waitFor(() -> field(battle(), "screenMode") == 11, 8000);
        ticks(2);
        assertEquals(4, ImageBank.clearedStage);
        press(SELECT);
        assertEquals(13, field(battle(), "screenMode"));
        press(SELECT);
        waitFor(() -> scene() == 100, 2000);
    }

    @Test
    public void h_losingShowsGameOverPagesThenTheTitle() throws Exception {
        // The title is showing after g, so a new game starts with 703 back on stage 2, and hp 10
        // lets it win.
        toMenu();
        choose(1);
        waitFor(() -> scene() == 300, 2000);
        travel(88, 296, DOWN, 2, 40, 16);
        betweenTicks(() -> player().hp = 10);
        walkInto(sprite(703));
        press(SELECT);
        // The loss shows as screenMode 7 with hp at 0, then 12, then the title.
        waitFor(() -> field(battle(), "screenMode") == 7, 8000);
        assertEquals(0, player().hp);
        press(SELECT);
        assertEquals(12, field(battle(), "screenMode"));
        press(SELECT);
        waitFor(() -> scene() == 100, 2000);
    }
}
