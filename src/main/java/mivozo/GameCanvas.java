package mivozo;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One thread loop reads input, updates the active scene and paints it. sceneState picks which
 * scene gets keys, updates and paints.
 */
public class GameCanvas extends FullCanvas implements Runnable {

    private int eventId;
    private int keyDirection;
    private boolean keyHeld;
    private int keyCode;
    /**
     * volatile so the loop thread sees stopThread's null and ends.
     */
    public volatile Thread thread;
    private MenuScreen titleScreen;
    private MenuPanel menuPanel;
    private int sceneState;

    // Scene states
    private static final int STATE_TITLE = 100;
    private static final int STATE_MENU = 200;
    private static final int STATE_STAGE = 300;
    private static final int STATE_SHOP = 400;
    private static final int STATE_BATTLE = 500;

    // Constructor
    public GameCanvas() {
        super();
        ImageBank.viewWidth = this.getWidth();
        ImageBank.viewHeight = this.getHeight();
        titleScreen = new MenuScreen();
        menuPanel = new MenuPanel();
        sceneState = STATE_TITLE;
        startThread();
    }

    // drops the cached map, stage and save data, so the next game loads them afresh
    public void clearGameData() {
        // Called on every return to the title, from the pause menu or the battle.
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
            case STATE_STAGE:
                World.getStage(World.getSaveData(1).entryId).setPendingMove(key, keyDirection);
                keyCode = 0;
                // keep the direction while the key is held down
                if (!keyHeld) {
                    keyDirection = 0;
                }
                break;
            case STATE_TITLE:
                titleScreen.setKeyCode(key);
                keyCode = 0;
                keyDirection = 0;
                break;
            case STATE_SHOP:
                World.getShop(eventId).setKeyCode(key);
                keyCode = 0;
                keyDirection = 0;
                break;
            case STATE_BATTLE:
                World.getBattle().handleKey(key);
                keyCode = 0;
                keyDirection = 0;
                break;
        }
    }

    public void updateScene() {
        int sceneCode;
        switch (sceneState) {
            case STATE_TITLE: //run the titleScreen
                // The title returns 300 to start the stage and 900 to quit.
                sceneCode = titleScreen.tick();
                if (sceneCode == STATE_STAGE) {
                    menuPanel.reset();
                    titleScreen.state = 0;
                    sceneState = STATE_STAGE;
                    // sceneState is already STATE_STAGE, so this single recursive call runs the
                    // stage's first pollAction in the same tick.
                    updateScene();
                } else if (sceneCode == 900) {
                    HolySword.getInstance().quitGame();
                }
                break;
            case STATE_MENU: // run the menuPanel
                // Menu exit code 300 resumes the stage and 100 goes to the title. reset() on the
                // 300 path sets the code back to 0 so the next menu visit does not exit at once.
                // On the 100 path the code stays until the title-to-stage transition resets the
                // menu.
                sceneCode = menuPanel.getExitCode();
                if (sceneCode == STATE_STAGE) {
                    menuPanel.reset();
                    sceneState = STATE_STAGE;
                }
                if (sceneCode == STATE_TITLE) { // when exit the pause menu reinitialize  title
                    titleScreen.reset();
                    titleScreen.state = 0;
                    clearGameData();
                    sceneState = STATE_TITLE;
                }
                break;
            case STATE_STAGE: // run the current stage
                sceneCode = World.getStage(World.getSaveData(1).entryId).pollAction();
                // 301..399 encode a location: 325 gives entryId 2 and phase 5.
                if (sceneCode > 300 && sceneCode < 400) {
                    World.getSaveData(1).entryId = (sceneCode - STATE_STAGE) / 10;
                    World.getSaveData(1).phase = (sceneCode - STATE_STAGE) % 10;

                }

                // 601..699 open dialog n on the current stage without changing state.
                if (sceneCode > 600 && sceneCode < 700) {
                    eventId = sceneCode - ImageBank.NPC_ID_BASE;
                    World.getStage(World.getSaveData(1).entryId).startDialog(eventId);

                }
                // 401..499 open shop n, which then owns input and paint.
                if (sceneCode > 400 && sceneCode < 500) {
                    eventId = sceneCode - STATE_SHOP;
                    sceneState = STATE_SHOP;
                }
                // 701..799 start a battle with monster n.
                if (sceneCode > 700 && sceneCode < 800) {
                    eventId = sceneCode - ImageBank.MONSTER_ID_BASE;
                    World.getBattle().start(eventId);
                    sceneState = STATE_BATTLE;
                }
                if (sceneCode == STATE_MENU) {
                    sceneState = STATE_MENU;

                }
                break;
            case STATE_SHOP: // on finish, go back to the stage
                // The shop closes when poll returns 300. exitCode is cleared before going back
                // to the stage.
                if (World.getShop(eventId).poll() == STATE_STAGE) {
                    World.getShop(eventId).exitCode = 0;
                    sceneState = STATE_STAGE;
                }
                break;
            case STATE_BATTLE: // run the battle
                sceneCode = World.getBattle().getWaitTime();
                if (sceneCode == STATE_STAGE) {
                    sceneState = STATE_STAGE;
                    // break so a 300 result never reaches the title check.
                    break;
                }
                if (sceneCode == STATE_TITLE) {
                    titleScreen.reset();
                    titleScreen.state = 0;
                    clearGameData();
                    sceneState = STATE_TITLE;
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
            case STATE_TITLE: //title state
                titleScreen.paint(g);
                break;
            case STATE_MENU: //pause menu state
                menuPanel.drawScreen(g);
                break;
            case STATE_STAGE:
                World.getStage(World.getSaveData(1).entryId).renderScene(g);
                break;
            case STATE_SHOP:
                World.getShop(eventId).paint(g);
                break;
            case STATE_BATTLE:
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
