/*
 * Checks the battle, experience and shop rules by calling them directly, with no loop running. The
 * battle test uses World's shared save data and BattleScreen and advances the fight by calling
 * getWaitTime itself. The other tests build a fresh PlayerData with configure.
 */
package mivozo;

import static mivozo.GameDriver.get;
import static org.junit.Assert.*;

import org.junit.Test;

/** The battle, experience and shop rules that the jobs rest on, called directly. */
public class RulesTest {
    @Test
    public void aHitAtOrBelowZeroStillTakesTwoAndTheHeroDropsToZeroNotBelow() throws Exception {
        PlayerData pd = World.getSaveData(1);
        pd.power = 0;
        BattleScreen battle = World.getBattle();
        // With power 0 against monster 6, the hit still takes 2 (1000 to 998), and the reply
        // leaves hp at 0, not below. screenMode 7 and selection 6 mark the loss.
        battle.start(6);
        battle.handleKey(-5);
        // Each getWaitTime call moves the fight on one phase, and four finish the round.
        for (int phase = 0; phase < 4; phase++) {
            battle.getWaitTime();
        }
        assertEquals(998, get(battle, "enemyHealth"));
        assertEquals(0, pd.hp);
        assertEquals(7, get(battle, "screenMode"));
        assertEquals(6, get(battle, "selection"));
    }

    @Test
    public void experiencePastSeveralThresholdsLevelsUpEachTimeAndKeepsTheRest() {
        PlayerData pd = new PlayerData();
        pd.configure(1, 1, 100, 20, 1, 100, 20, 20, 1, 100, 20, 0, "", new byte[2], new byte[9], null);
        // 18 experience leaves level 1 with 19 in all. 100 more passes two thresholds and adds 14,
        // then 15, to maxHp.
        pd.addExperience(18);
        assertEquals(1, pd.level);
        assertEquals(19, pd.experience);
        pd.addExperience(100);
        assertEquals(3, pd.level);
        assertEquals(100 + 14 + 15, pd.maxHp);
        assertTrue(pd.nextLevelExperience >= 80 && pd.nextLevelExperience <= 89);
        // 119 less the first threshold (20) and the second (40 to 43)
        assertTrue(pd.experience >= 56 && pd.experience <= 59);
    }

    @Test
    public void buyingTakesTheFirstFreeSlotAndAFullBagOrShortPurseChangesNothing() {
        PlayerData pd = new PlayerData();
        pd.configure(1, 1, 100, 20, 1, 100, 20, 20, 1, 100, 20, 0, "", new byte[2],
                new byte[] { 1, 2, 0, 3, 0, 0, 0, 0, 0 }, null);
        // A buy that fails for lack of gold leaves it at 100. The next buy, for 60, goes to slot
        // 2, the first zero slot.
        assertFalse(pd.addItem(4, 400));
        assertEquals(100, pd.gold);
        assertTrue(pd.addItem(5, 60));
        assertEquals(40, pd.gold);
        assertArrayEquals(new byte[] { 1, 2, 5, 3, 0, 0, 0, 0, 0 }, pd.inventory);
        java.util.Arrays.fill(pd.inventory, (byte) 1);
        assertFalse(pd.addItem(2, 40));
        assertEquals(40, pd.gold);
    }
}
