/*
 * Walks the title screen in name order on one game started once for the class: the logo states,
 * moving over the six menu entries, then the music, help, about and exit pages. Each test after
 * the first leaves the title on the menu (state 1) for the next. f_ must come last because it ends
 * the MIDlet. Screens are told apart by title().state and menu entries by selectedIndex.
 */
package mivozo;

import static mivozo.GameDriver.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 2, 5, 6, 7 and 8: the logos, the title menu and its pages, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void a_startShowsTwoLogosThenPressAnyKeyWithMusic() throws Exception {
        // Samples title().state every 10 ms for up to 10 s, recording a value only when it differs
        // from the last one recorded, until state 0 appears. The run must be exactly -2, -1, 0,
        // with music already playing.
        List<Integer> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !seen.contains(0)) {
            int state = title().state;
            if (seen.isEmpty() || seen.get(seen.size() - 1) != state) {
                seen.add(state);
            }
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(-2, -1, 0), seen);
        assertTrue(HolySword.getInstance().soundPlaying);
        // Three more ticks must not leave state 0; only a key moves on from it.
        ticks(3);
        assertEquals(0, title().state);
    }

    @Test
    public void b_menuMovesOverSixEntriesAndStopsAtTheEnds() throws Exception {
        // Any key, here RIGHT, opens the menu at state 1. Seven DOWNs end on entry 6, so movement
        // stops at the bottom rather than wrapping. One UP gives 5, and six UPs stop at 1.
        press(RIGHT);
        assertEquals(1, title().state);
        for (int i = 0; i < 7; i++) {
            press(DOWN);
        }
        assertEquals(6, title().selectedIndex);
        press(UP);
        assertEquals(5, title().selectedIndex);
        for (int i = 0; i < 6; i++) {
            press(UP);
        }
        assertEquals(1, title().selectedIndex);
    }

    @Test
    public void c_musicSettingTogglesSoundAndLabel() throws Exception {
        // Entry 3 opens the music page (state 8). SELECT toggles the sound, and musicState reads 1
        // while it is off and 0 while it is on.
        choose(3);
        assertEquals(8, title().state);
        press(SELECT);
        assertFalse(HolySword.getInstance().soundPlaying);
        assertEquals((byte) 1, get(title(), "musicState"));
        press(SELECT);
        assertTrue(HolySword.getInstance().soundPlaying);
        assertEquals((byte) 0, get(title(), "musicState"));
        press(BACK);
        assertEquals(1, title().state);
    }

    @Test
    public void d_helpPagesGoDownAndUpAndBackFromTheLast() throws Exception {
        // Help starts on state 4, and DOWN walks 4, 5, 10, 11, 6. DOWN on 6 stays, UP goes back to
        // 11, and BACK does nothing on 11; it returns to the menu only from 6.
        choose(4);
        List<Integer> pages = new ArrayList<>();
        pages.add(title().state);
        for (int i = 0; i < 4; i++) {
            press(DOWN);
            pages.add(title().state);
        }
        assertEquals(Arrays.asList(4, 5, 10, 11, 6), pages);
        press(DOWN);
        assertEquals(6, title().state);
        press(UP);
        assertEquals(11, title().state);
        press(BACK);
        assertEquals(11, title().state);
        press(DOWN);
        press(BACK);
        assertEquals(1, title().state);
    }

    @Test
    public void e_aboutPagesAndBackFromTheSecond() throws Exception {
        // About has two pages, states 2 and 3. BACK is ignored on 2 and returns to the menu from
        // 3.
        choose(5);
        assertEquals(2, title().state);
        press(BACK);
        assertEquals(2, title().state);
        press(DOWN);
        assertEquals(3, title().state);
        press(UP);
        assertEquals(2, title().state);
        press(DOWN);
        press(BACK);
        assertEquals(1, title().state);
    }

    @Test
    public void f_exitShowsThanksAndSelectEndsTheMidlet() throws Exception {
        // Exit shows state 9, where BACK does nothing. The MIDlet's destroyed flag must turn true
        // within 2000 ms of SELECT, which is why this test runs last.
        choose(6);
        assertEquals(9, title().state);
        press(BACK);
        assertEquals(9, title().state);
        assertFalse((Boolean) get(HolySword.getInstance(), "destroyed"));
        press(SELECT);
        waitFor(() -> (Boolean) get(HolySword.getInstance(), "destroyed"), 2000);
    }
}
