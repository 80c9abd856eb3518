/*
 * Runs the pause menu as a small state machine keyed by the string in currentScreen. handleKey
 * moves the cursors and pages; on select or back it calls runCommand, which switches screens,
 * applies or drops items, toggles sound, saves, or sets exitCode. drawScreen paints the stage as a
 * backdrop and then the panel for the current screen. While painting, it also sets itemCount,
 * canScroll and inSubMenu, which the next handleKey call reads. GameCanvas polls getExitCode each
 * tick and calls reset before the menu is reused, so a stale 300 or 100 does not close the menu at
 * once.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuPanel {

    private byte soundIndex;
    public String currentScreen;
    /**
     * Stays 0 while the menu is open; runCommand sets 300 (back from the root screen) or 100 (the
     * third system entry).
     */
    private int exitCode;
    /**
     * 1-based position in the current list; handleKey keeps it between 1 and itemCount.
     */
    private byte cursor;
    /**
     * 0-based highlighted row among the five visible inventory rows; the inventory slot is
     * subCursor + scrollOffset.
     */
    private byte subCursor;
    /**
     * 1-based page on the status screen, moved by up and down only while canScroll is true.
     */
    private byte pageIndex;
    private byte scrollOffset; // index of the first visible inventory slot
    private byte pageSize;
    /**
     * Length of the list the cursor moves in. drawScreen sets it, so right after a screen change
     * handleKey still bounds the cursor by the previous screen's length until the next paint.
     */
    private byte itemCount;
    // pageSize = # of item per page
    private boolean canScroll;
    /**
     * Becomes true when the inventory screen is painted; while true, up and down also move
     * subCursor and scrollOffset.
     */
    private boolean inSubMenu;
    private boolean saveSucceeded = false;
    private boolean needsRedraw;
    /**
     * Screen to return to on back; runCommand stores the root screen here when it opens a main
     * menu entry.
     */
    private String previousScreen;
    private int spareValue;
    private String[] mainMenuItems = new String[]{"\u72B6\u6001", "\u7269\u54C1", "\u7CFB\u7EDF"};
    private String[] statusLabels = new String[]{"\u540D    \u5B57:", "\u7B49    \u7EA7:", "\u7ECF\u9A8C\u503C:", "\u751F\u547D\u503C:", "\u529F\u529B\u503C:", "\u653B\u51FB\u529B:", "\u9632\u5FA1\u529B:", "\u91D1    \u94B1:", "\u6B66    \u5668:"};
    private String[] soundOptions = new String[]{"[\u5F00]", "[\u5173]"};
    private String[] systemItems = new String[]{"\u97F3\u4E50", "\u5B58      \u76D8", "\u9000      \u51FA"};
    /**
     * One display name per inventory slot; "---" marks an empty slot and is checked before an item
     * can be opened.
     */
    private String[] itemNames = new String[9];
    private String[] itemActions = new String[]{"\u4F7F\u7528", "\u4E22\u5f03"};
    private String[] statusValues = new String[13];
    private GameCanvas canvas;
    private World gameData;

    /**
     * reset already reads the sound state and save slot 1, so both must be ready before the menu
     * is built.
     */
    public MenuPanel() {
        reset();
    }

    // Method: reset() , Content: reset state after exiting pause menu
    public void reset() {
        // The root screen name; because select passes currentScreen to runCommand, selecting here
        // opens mainMenuItems[cursor - 1].
        currentScreen = "\u83DC\u5355";
        canScroll = false;
        inSubMenu = false;
        cursor = 1;
        subCursor = 0;
        pageIndex = 1;
        scrollOffset = 0;
        exitCode = 0;
        itemCount = (byte) mainMenuItems.length;

        pageSize = 5;

        // soundIndex 0 goes with playing sound; it indexes soundOptions and is flipped together
        // with stopSound/playSound in runCommand.
        if (HolySword.getInstance().soundPlaying) {
            soundIndex = 0;
        } else {
            soundIndex = 1;
        }

        refreshValues();
    }

    // Method: refreshValues() , Content: refresh player data
    public void refreshValues() {
        // Copies save slot 1 into display strings so drawScreen only reads arrays; it is called
        // again after items are used or dropped, so the numbers stay current.
        statusValues[0] = gameData.getSaveData(1).name;
        statusValues[1] = gameData.getSaveData(1).level + "";
        statusValues[2] = gameData.getSaveData(1).experience + "/" + gameData.getSaveData(1).nextLevelExperience;
        statusValues[3] = gameData.getSaveData(1).hp + "/" + gameData.getSaveData(1).maxHp;
        statusValues[4] = gameData.getSaveData(1).power + "";
        statusValues[5] = gameData.getSaveData(1).getAttack() + "";
        statusValues[6] = gameData.getSaveData(1).getDefence() + "";
        statusValues[7] = gameData.getSaveData(1).gold + "";

        // An equipped id of 0 means nothing is equipped.
        if (gameData.getSaveData(1).equipped[0] != 0) {
            statusValues[8] = gameData.getItem(gameData.getSaveData(1).equipped[0]).name;
        } else {
            statusValues[8] = "---";
        }

        // Walks all nine inventory slots, so the save data's inventory must hold at least nine
        // entries.
        for (int i = 0; i < itemNames.length; i++) {
            byte key = gameData.getSaveData(1).inventory[i];
            if (key != 0) {
                itemNames[i] = gameData.getItem(key).name;
            } else {
                itemNames[i] = "---";
            }
        }
    }

    // Method: getExitCode() , Get exit code from pause menu
    public int getExitCode() {
        return exitCode;
    }

    // Method: handleKey() , Process keyboard input for menu navigation
    public void handleKey(int key) {
        // -3/-4 move the cursor on every screen; -1/-2 page when canScroll is set and move the
        // cursor otherwise, and in the inventory they also scroll.
        switch (key) {
            case -3:
                if (cursor != 1) {
                    cursor--;
                }

                break;
            case -4:
                if (cursor != itemCount) {
                    cursor++;
                }

                break;
            case -1:
                if (canScroll) {
                    //previous page
                    if (pageIndex > 1) {
                        --pageIndex;
                    }
                } else {
                    if (cursor != 1) {
                        --cursor;
                    }
                }


                // check if in sub menu and not at the 1st index
                if (inSubMenu) {
                    // Example: scrollOffset 2, subCursor 0 → subCursor becomes -1, so scrollOffset
                    // drops to 1 and subCursor returns to 0, and the list shifts up by one.
                    if (scrollOffset > 0 || subCursor > 0) {
                        subCursor--;
                        if (subCursor < 0) {
                            scrollOffset--;
                            subCursor = 0;
                        }
                    }
                }
                break;

            case -2:
                if (canScroll) {
                    //if not last page, go to the next page
                    if (pageIndex < ((itemCount % pageSize) != 0 ? itemCount / pageSize + 1 : itemCount / pageSize)) {
                        ++pageIndex;
                    }
                } else {
                    if (cursor != itemCount) {
                        ++cursor;
                    }
                }


                // check if in sub menu and the list can still scroll down
                if (inSubMenu) {
                    // Example: scrollOffset 0, subCursor 4 → subCursor 5 exceeds 4, so
                    // scrollOffset becomes 1 and subCursor is held at 4. At offset 4 one more
                    // press makes it 5, which drawScreen pulls back to 4, so the last row shown is
                    // slot 8.
                    if (scrollOffset < itemNames.length - 4) {
                        subCursor++;
                        if (subCursor > 4) {
                            scrollOffset++;
                            subCursor = 4;
                        }
                    }
                }
                break;

            // Select passes the current screen name as the action, so runCommand's branch matches
            // the screen the player is on.
            case -5:
                runCommand(currentScreen);
                break;
            case -7:
                runCommand("\u8FD4\u56DE");//return
                break;
            default:
                break;
        }
    }

    /**
     * The stage is drawn first and the panel is filled over it with a translucent ARGB colour, so
     * the map stays visible behind the menu.
     */
    public void drawScreen(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.setFont(Font.getFont(0, 0, 8));
        gameData.getStage(gameData.getSaveData(1).entryId).renderScene(g);

        if (currentScreen.equals("\u83DC\u5355")) {
            if (needsRedraw) {
                gameData.getStage(gameData.getSaveData(1).entryId).renderScene(g);
                needsRedraw = false;
            }

            // draw the menu panel
            dg.setARGBColor(0x902E3192);
            g.fillRect(1, 71, 32, 55);
            g.setColor(255, 255, 255);
            g.drawRect(3, 73, 27, 50);

            itemCount = (byte) mainMenuItems.length;
            for (int i = 0; i < mainMenuItems.length; ++i) {
                // cursor is 1-based and i is 0-based, so row i is highlighted when cursor equals i
                // + 1.
                if (i == cursor - 1) {
                    g.setColor(214, 246, 64);
                } else {
                    g.setColor(255, 255, 255);
                }

                g.drawString(mainMenuItems[i], 5, (i + 1) * 15 + 62, 0);
            }

            canScroll = false;

        } else if (currentScreen.equals("\u72B6\u6001")) {
            itemCount = (byte) statusLabels.length;
            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(11, 16, 105, 95);

            int max;
            // Draws only the current page: page 2 runs i from 5 to min(10, 9) - 1 = 8. The row is
            // i mod pageSize, so i = 7 lands on row 2 at y = 16 * 2 + 22 = 54.
            for (int i = pageIndex * pageSize - pageSize; i < (pageIndex * pageSize > statusLabels.length ? statusLabels.length : pageIndex * pageSize); i++) {
                g.setColor(255, 255, 255);
                g.drawString(statusLabels[i], 14, 16 * ((i >= pageSize ? i - (pageSize * (i / pageSize)) : i)) + 6 + 16, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.drawString(statusValues[i], 42 + 14, 16 * ((i >= pageSize ? i - (pageSize * (i / pageSize)) : i)) + 6 + 16, Graphics.TOP | Graphics.LEFT);

                // if not on last page, show indicator
                max = (itemCount % pageSize) != 0 ? itemCount / pageSize + 1 : itemCount / pageSize;
                if (pageIndex < max) {
                    g.setColor(182, 219, 255);
                    g.drawString("V", 99, 99, Graphics.TOP | Graphics.LEFT);
                }
            }

            canScroll = true;

        } else if (currentScreen.equals("\u7269\u54C1")) {
            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(11, 16, 105, 95);


            // Five visible rows starting at scrollOffset; the highlighted row also gets the hand
            // image.
            for (int i = 0; i < 5; ++i) {
                if (i == subCursor) {
                    g.setColor(214, 246, 64);
                    g.drawImage(ImageBank.images[ImageBank.getHandImage()], 15, i * 16 + 6 + 16, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setColor(255, 255, 255);
                }
                // keep the scroll offset within the last page
                if (scrollOffset == 5) {
                    scrollOffset = 4;
                }
                g.drawString(itemNames[i + scrollOffset], 29, i * 16 + 6 + 16, Graphics.TOP | Graphics.LEFT);
            }

            inSubMenu = true;
            canScroll = false;

        } else if (currentScreen.equals("\u7CFB\u7EDF")) {
            itemCount = (byte) systemItems.length;

            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(11, 16, 105, 95);

            for (int i = 0; i < systemItems.length; ++i) {
                if (i == cursor - 1) {
                    g.setColor(214, 246, 64);
                } else {
                    g.setColor(255, 255, 255);
                }

                if (i == 0) {
                    // The first system entry shows the sound label chosen by soundIndex after it.
                    g.drawString(systemItems[i].concat(soundOptions[soundIndex]), 39, i * 20 + 34, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString(systemItems[i], 39, i * 20 + 34, Graphics.TOP | Graphics.LEFT);
                }
            }

            canScroll = false;

        } else if (currentScreen.equals("\u5B58\u76D8")) {
            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(11, 16, 105, 95);
            g.setColor(255, 255, 255);
            g.drawString("\u8FD4\u56DE", 85, 94, Graphics.TOP | Graphics.LEFT);
            if (saveSucceeded) {
                // saveSucceeded holds the result of the last HolySword.saveGame call made from the
                // system screen.
                g.drawString("\u5B58\u76D8\u6210\u529F!", 34, 54, 0x14);
            } else {
                g.drawString("\u5B58\u76D8\u4E0D\u6210\u529F!", 34, 54, 0x14);
            }

            canScroll = false;

        } else if (currentScreen.equals("\u4F7F\u7528")) {
            itemCount = (byte) itemActions.length;

            dg.setARGBColor(0x902E3192);
            g.fillRect(9, 14, 110, 100);
            g.setColor(255, 255, 255);
            g.drawRect(11, 16, 105, 95);
            g.drawRect(11, 16, 105, 70);

            // Shows the description of the item in the selected slot, subCursor + scrollOffset.
            g.drawString(gameData.getItem(gameData.getSaveData(1).inventory[subCursor + scrollOffset]).description, 25, 25, Graphics.TOP | Graphics.LEFT);

            for (int i = 0; i < itemActions.length; ++i) {
                if (i == cursor - 1) {
                    g.setColor(214, 246, 64);
                    g.drawImage(ImageBank.images[ImageBank.getHandImage()], i * 45 + 17, 92, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setColor(255, 255, 255);
                }
                g.drawString(itemActions[i], i * 45 + 32, 92, Graphics.TOP | Graphics.LEFT);
            }

            canScroll = false;

        }

    }

    // Method: runCommand() , Execute menu action
    public void runCommand(String action) {
        // Opening a main menu entry stores the root as previousScreen, resets cursor and scroll,
        // and refreshes the values to show.
        if (action.equals("\u83DC\u5355")) {
            previousScreen = currentScreen;
            currentScreen = mainMenuItems[cursor - 1];
            cursor = 1;
            refreshValues();
            subCursor = 0;
            scrollOffset = 0;
        } else if (action.equals("\u7269\u54C1")) {
            // Empty slots cannot be opened, so the item screen only ever sees a non-zero item id.
            if (!itemNames[subCursor + scrollOffset].equals("---")) {
                currentScreen = "\u4F7F\u7528";
                cursor = 1;
                inSubMenu = false;
            }
        } else if (action.equals("\u4F7F\u7528")) {
            // Cursor 1 passes the item id to applyItem and then clears the slot; cursor 2 only
            // clears the slot.
            if (cursor == 1) {
                gameData.getSaveData(1).applyItem(gameData.getSaveData(1).inventory[subCursor + scrollOffset]);
                gameData.getSaveData(1).clearSlot(subCursor + scrollOffset);
            } else if (cursor == 2) {

                gameData.getSaveData(1).clearSlot(subCursor + scrollOffset);
            }

            // After the slot changes, refreshValues updates the names; the back action then leads
            // from the item screen to the inventory.
            refreshValues();
            runCommand("\u8FD4\u56DE");

        } else if (action.equals("\u7CFB\u7EDF")) {
            // cursor 1 toggles sound, 2 saves and shows the save screen, 3 leaves to the title.
            switch (cursor) {
                case 1:
                    if (soundIndex == 0) {
                        HolySword.getInstance().stopSound();
                        soundIndex = 1;
                    } else {
                        HolySword.getInstance().playSound();
                        soundIndex = 0;
                    }
                    break;
                case 2:
                    saveSucceeded = HolySword.saveGame();
                    currentScreen = "\u5B58\u76D8";
                    break;
                case 3:
                    // GameCanvas treats 100 as a return to the title.
                    exitCode = 100;
                    break;

            }

        } else if (action.equals("\u8FD4\u56DE")) {
            // Back on the root screen closes the menu; GameCanvas resumes the stage on 300.
            if (currentScreen.equals("\u83DC\u5355") || currentScreen.equals("\u8FD4\u56DE")) {
                exitCode = 300;
            } else if (currentScreen.equals("\u4F7F\u7528")) {
                cursor = 1;
                currentScreen = "\u7269\u54C1";
            } else if (currentScreen.equals("\u5B58\u76D8")) {
                // The save screen goes straight back to the root, and needsRedraw makes drawScreen
                // repaint the stage once more.
                currentScreen = "\u83DC\u5355";
                cursor = 1;
                pageIndex = 1;
                needsRedraw = true;
            } else {
                // Status, inventory and system screens return to previousScreen, the root, with
                // cursor and page reset so the root list starts at its first entry.
                currentScreen = previousScreen;
                cursor = 1;
                pageIndex = 1;
                needsRedraw = true;
            }
        }

    }

}
