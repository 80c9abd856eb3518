package mivozo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a window, presses keys on its GameCanvas between two
 * ticks of its loop, and reads the game's own state.
 */
public class GameDriver {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, BACK = -7;

    public static GameCanvas canvas;

    public static synchronized GameCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "128", "128",
                    "mivozo.HolySword" });
            waitFor(() -> HolySword.getInstance() != null
                    && Display.getDisplay(HolySword.getInstance()).getCurrent() instanceof GameCanvas, 10000);
            canvas = (GameCanvas) Display.getDisplay(HolySword.getInstance()).getCurrent();
        }
        return canvas;
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the game");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the action while the loop waits between two ticks, so no tick sees half of it. */
    public static void betweenTicks(Runnable action) throws Exception {
        synchronized (canvas) {
            while (!idle()) {
                canvas.wait(2);
            }
            action.run();
        }
    }

    private static boolean idle() {
        Thread t = canvas.thread;
        if (t == null) {
            return true;
        }
        StackTraceElement[] stack = t.getStackTrace();
        int i = 0;
        while (i < stack.length && stack[i].getClassName().equals("java.lang.Object")) {
            i++;
        }
        return t.getState() != Thread.State.RUNNABLE && i < stack.length
                && stack[i].getClassName().equals(GameCanvas.class.getName()) && stack[i].getMethodName().equals("run");
    }

    /** One short press, acted on by the next tick; returns once two ticks have passed. */
    public static void press(int key) throws Exception {
        betweenTicks(() -> {
            canvas.keyPressed(key);
            canvas.keyReleased(key);
        });
        ticks(2);
    }

    /** Holds the key down over the given number of ticks. */
    public static void hold(int key, int count) throws Exception {
        betweenTicks(() -> canvas.keyPressed(key));
        ticks(count);
        betweenTicks(() -> canvas.keyReleased(key));
        ticks(2);
    }

    /** Waits until a tick has taken the key and finished. */
    public static void consumed() throws Exception {
        waitFor(() -> (Integer) get(canvas, "keyCode") == 0, 5000);
        betweenTicks(() -> {
        });
    }

    public static void ticks(int count) throws Exception {
        Thread.sleep(150L * count);
        betweenTicks(() -> {
        });
    }

    public static Object get(Object target, String name) throws Exception {
        Class<?> c = target.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    public static int scene() throws Exception {
        return (Integer) get(canvas, "sceneState");
    }

    public static MenuScreen title() throws Exception {
        return (MenuScreen) get(canvas, "titleScreen");
    }

    public static MenuPanel pauseMenu() throws Exception {
        return (MenuPanel) get(canvas, "menuPanel");
    }

    public static PlayerData player() {
        return World.getSaveData(1);
    }

    public static Stage stage() {
        return World.getStage(player().entryId);
    }

    /** From the logos to the title menu, with the cursor on the first entry. */
    public static void toMenu() throws Exception {
        waitFor(() -> title().state == 0, 10000);
        press(SELECT);
        waitFor(() -> title().state == 1, 2000);
    }

    /** Picks a title menu entry (1 to 6) from the menu. */
    public static void choose(int entry) throws Exception {
        while (title().selectedIndex > entry) {
            press(UP);
        }
        while (title().selectedIndex < entry) {
            press(DOWN);
        }
        press(SELECT);
    }
}
