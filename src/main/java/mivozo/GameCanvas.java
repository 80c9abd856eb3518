package mivozo;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One thread loop reads input, updates the active scene and paints it. sceneState picks which
 * scene gets keys, updates and paints.
 */
public class GameCanvas extends FullCanvas implements Runnable {

    private int selectedIndex;
    private int keyDirection;
    private boolean keyHeld;
    private int keyCode;
    /**
     * volatile so the loop thread sees stopThread's null and ends.
     */
    public volatile Thread thread;
    private MenuScreen mapScene;
    private MenuPanel menuPanel;
    private int sceneState;

    // Scene states
    private static final int STATE_MAP = 100;
    private static final int STATE_MENU = 200;
    private static final int STATE_INTRO = 300;
    private static final int STATE_BATTLE = 400;
    private static final int STATE_OPTIONS = 500;

    // Constructor
    public GameCanvas() {
        super();
        ImageBank.viewWidth = this.getWidth();
        ImageBank.viewHeight = this.getHeight();
        mapScene = new MenuScreen();
        menuPanel = new MenuPanel();
        sceneState = STATE_MAP;
        startThread();
    }

    // clears the current selections on the map, the stage and the save data
    public void clearSelections() {
        // Called on every return to the map, from the menu or the config dialog.
        World.getMapData(World.getSaveData(1).entryId).mapId = -1;
        World.getStage(World.getSaveData(1).entryId).mapId = -1;
        World.getSaveData(1).effectType = -1;
    }

    public void startThread() {
        if (thread == null) {
            thread = new Thread(this);
        }
        thread.start();
    }

    public void hideNotify() {
        // Pauses the app whenever the canvas leaves the screen.
        HolySword.getInstance().pauseApp();
    }

    public void stopThread() {
        if (thread != null) {
            // Clearing the field ends run() after its current pass. The thread is not interrupted,
            // so it may still finish its 100 ms wait.
            thread = null;
        }
    }

    public void resumeThread() {
        if (thread == null) {
            thread = new Thread(this);
        }
        thread.start();
    }

    public synchronized void keyPressed(int keyCode) {
        // Raw keys are mapped to a small set. Arrows stay as they are. Center, left soft key and
        // digit 5 become -5 (select), and -7 stays back. Other keypad keys become -8, which
        // MenuPanel ignores. Unlisted codes leave keyCode unchanged.
        switch (keyCode) {
            case -3:
                this.keyDirection = -3;
                this.keyCode = -3;
                break;
            case -4:
                this.keyDirection = -4;
                this.keyCode = -4;
                break;
            case -1:
                this.keyDirection = -1;
                this.keyCode = -1;
                break;
            case -2:
                this.keyDirection = -2;
                this.keyCode = -2;
                break;
            case 42: //star *
                this.keyCode = -8;
                break;
            case 35: //hash #
                this.keyCode = -8;
                break;
            case 48: //0
                this.keyCode = -8;
                break;
            case 49: //1
                this.keyCode = -8;
                break;
            case 50: //2
                this.keyCode = -8;
                break;
            case 51: //3
                this.keyCode = -8;
                break;
            case 52: //4
                this.keyCode = -8;
                break;
            case 53: //5
                this.keyCode = -5;
                break;
            case 54: //6
                this.keyCode = -8;
                break;
            case 55: //7
                this.keyCode = -8;
                break;
            case 56: //8
                this.keyCode = -8;
                break;
            case 57: //9
                this.keyCode = -8;
                break;
            case -6:
            case -5:
                this.keyCode = -5;
                break;
            case -7:
                this.keyCode = -7;
                break;
            case -10:
                this.keyCode = -8;
                break;
            default:
                break;
        }
        this.keyHeld = true;
    }

    public void keyReleased(int keyCode) {
        this.keyHeld = false;
    }

    public synchronized void updateInput() {
        // Read once and cleared after dispatch, so each press acts on one tick only. Idle ticks
        // pass 0.
        int key = keyCode;
        switch (sceneState) {
            case STATE_MENU:
                menuPanel.handleKey(key); // menu: navigate & choose
                keyCode = 0;
                keyDirection = 0;
                break;
            case STATE_INTRO:
                World.getStage(World.getSaveData(1).entryId).setPendingMove(key, keyDirection);
                keyCode = 0;
                // keep the direction while the key is held down
                if (!keyHeld) {
                    keyDirection = 0;
                }
                break;
            case STATE_MAP:
                mapScene.setKeyCode(key);
                keyCode = 0;
                keyDirection = 0;
                break;
            case STATE_BATTLE:
                World.getShop(selectedIndex).setKeyCode(key);
                keyCode = 0;
                keyDirection = 0;
                break;
            case STATE_OPTIONS:
                World.getBattle().handleKey(key);
                keyCode = 0;
                keyDirection = 0;
                break;
        }
    }

    public void updateScene() {
        int sceneCode;
        switch (sceneState) {
            case STATE_MAP: //run the mapScene
                // The map returns 300 to start the stage and 900 to quit.
                sceneCode = mapScene.tick();
                if (sceneCode == STATE_INTRO) {
                    menuPanel.reset();
                    mapScene.state = 0;
                    sceneState = STATE_INTRO;
                    // sceneState is already STATE_INTRO, so this single recursive call runs the
                    // stage's first pollAction in the same tick.
                    updateScene();
                } else if (sceneCode == 900) {
                    HolySword.getInstance().quitGame();
                }
                break;
            case STATE_MENU: // run the menuPanel
                // Menu exit code 300 resumes the stage and 100 returns to the map. reset() on the
                // 300 path sets the code back to 0 so the next menu visit does not exit at once.
                // On the 100 path the code stays until the map-to-stage transition resets the
                // menu.
                sceneCode = menuPanel.getExitCode();
                if (sceneCode == STATE_INTRO) {
                    menuPanel.reset();
                    sceneState = STATE_INTRO;
                }
                if (sceneCode == STATE_MAP) { // when exit the pause menu reinitialize  map
                    mapScene.reset();
                    mapScene.state = 0;
                    clearSelections();
                    sceneState = STATE_MAP;
                }
                break;
            case STATE_INTRO: // run the current stage
                sceneCode = World.getStage(World.getSaveData(1).entryId).pollAction();
                // 301..399 encode a location: 325 gives entryId 2 and phase 5.
                if (sceneCode > 300 && sceneCode < 400) {
                    World.getSaveData(1).entryId = (sceneCode - STATE_INTRO) / 10;
                    World.getSaveData(1).phase = (sceneCode - STATE_INTRO) % 10;

                }

                // 601..699 open dialog n on the current stage without changing state.
                if (sceneCode > 600 && sceneCode < 700) {
                    selectedIndex = sceneCode - 600;
                    World.getStage(World.getSaveData(1).entryId).startDialog(selectedIndex);

                }
                // 401..499 start battle n, which then owns input and paint.
                if (sceneCode > 400 && sceneCode < 500) {
                    selectedIndex = sceneCode - STATE_BATTLE;
                    sceneState = STATE_BATTLE;
                }
                // 701..799 open the config dialog with index n.
                if (sceneCode > 700 && sceneCode < 800) {
                    selectedIndex = sceneCode - 700;
                    World.getBattle().start(selectedIndex);
                    sceneState = STATE_OPTIONS;
                }
                if (sceneCode == STATE_MENU) {
                    sceneState = STATE_MENU;

                }
                break;
            case STATE_BATTLE: // on finish, go back to the stage
                // The battle ends when poll returns 300. exitCode is cleared before going back
                // to the stage.
                if (World.getShop(selectedIndex).poll() == STATE_INTRO) {
                    World.getShop(selectedIndex).exitCode = 0;
                    sceneState = STATE_INTRO;
                }
                break;
            case STATE_OPTIONS: // run the config dialog
                sceneCode = World.getBattle().getWaitTime();
                if (sceneCode == STATE_INTRO) {
                    sceneState = STATE_INTRO;
                    // break so a 300 result never reaches the map check.
                    break;
                }
                if (sceneCode == STATE_MAP) {
                    mapScene.reset();
                    mapScene.state = 0;
                    clearSelections();
                    sceneState = STATE_MAP;
                }
                break;
        }
    }

    // Main paint method - renders the current game state onto the canvas
    public void paint(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        switch (sceneState) {
            default:
                break;
            case STATE_MAP: //map state
                mapScene.paint(g);
                break;
            case STATE_MENU: //pause menu state
                menuPanel.drawScreen(g);
                break;
            case STATE_INTRO:
                World.getStage(World.getSaveData(1).entryId).renderScene(g);
                break;
            case STATE_BATTLE:
                World.getShop(selectedIndex).paint(g);
                break;
            case STATE_OPTIONS:
                World.getBattle().render(g);
                break;
        }
    }

    // The main game loop - runs continuously while the thread is alive
    public void run() {
        Thread currentThread = Thread.currentThread();
        // Ends once the thread field no longer refers to this thread.
        while (currentThread == thread) {
            updateInput();
            updateScene();
            this.repaint();
            // Blocks until the pending paint is done, so the next update cannot change state
            // mid-paint.
            this.serviceRepaints();
            System.gc();

            try {
                // wait() needs the monitor. The 100 ms cap gives at most about 10 ticks per
                // second.
                synchronized (this) {
                    this.wait(100L);
                }
            } catch (InterruptedException ex) {
                System.err.println(ex);
            }
        }

    }

}
