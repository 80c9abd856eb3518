/*
 * Runs a shop screen as a small state machine. open loads a shop's item ids and resets every
 * cursor, the caller passes keys through setKeyCode, and poll applies them through update,
 * rebuilds the name lists and returns exitCode. update dispatches on mode (menu, buy or sell) and
 * sends Ok and Back to handleBuyAction or handleSellAction. Those handlers move state between
 * list, confirm and message boxes and change gold and inventory through save data slot 1. paint
 * draws the current map scene and then the box chosen by state.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class CommandSink {
    /**
     * Returns to the top menu with every cursor on its first entry: menuCursor and subCursor count
     * from 1, the list cursors from 0. exitCode goes back to 0, so poll reports 0 again until the
     * next exit.
     */
    public void open(int shopId, byte[] itemIds) {
        this.shopId = shopId;
        this.itemIds = itemIds;
        state = CommandSink.SHOP_MAIN_STATE;
        mode = CommandSink.MENU_MODE;
        menuCursor = 0x01;
        subPage = 0x01;
        subCursor = 0x01;
        exitCode = 0;
        active = true;
        itemCursor = 0;
        itemScroll = 0;
        sellCursor = 0;
        sellScroll = 0;
        refreshLabels();
    }

    /**
     * Rebuilds both display lists from the save data. Id 0 marks an empty entry and is shown as
     * EMPTY_ITEM, which the Ok handlers test to refuse empty picks. itemIds may hold at most six
     * ids, the size of itemNames; rows past a shorter list are empty too. The saved inventory
     * needs at least nine slots. gold is copied here too, so the shown total changes only after
     * this runs.
     */
    public void refreshLabels() {
        gold = World.getSaveData(0x01).gold;
        for (int i = 0; i < itemNames.length; i++) {
            byte currentItemId = i < itemIds.length ? itemIds[i] : 0;
            if (currentItemId != 0) {
                itemNames[i] = World.getItem(currentItemId).name;
            } else {
                itemNames[i] = CommandSink.EMPTY_ITEM;
            }
        }
        for (int i = 0; i < inventoryNames.length; i++) {
            byte storedItemId = World.getSaveData(0x01).inventory[i];
            if (storedItemId != 0) {
                inventoryNames[i] = World.getItem(storedItemId).name;
            } else {
                inventoryNames[i] = CommandSink.EMPTY_ITEM;
            }
        }
    }

    public void setKeyCode(int nextKeyCode) {
        keyCode = nextKeyCode;
    }

    /**
     * Acts on the last key given to setKeyCode; nothing clears keyCode, so every poll repeats it
     * until the caller passes another value. -1 and -2 step a cursor back and forward, -3 and -4
     * move subCursor between the two confirm buttons, -5 is Ok and -7 is Back.
     */
    public void update() {
        if (mode == CommandSink.MENU_MODE) {
            switch (keyCode) {
                case -1:
                    if (menuCursor != 0x01) {
                        menuCursor--;
                    }
                    break;
                case -2:
                    if (menuCursor != mainLabels.length) {
                        menuCursor++;
                    }
                    break;
                case -5:
                    // Entry 1 opens the buy list and entry 2 the sell list.
                    if (menuCursor == 0x01) {
                        state = CommandSink.BUY_MAIN_STATE;
                        mode = CommandSink.BUY_MODE;
                    } else if (menuCursor == 0x02) {
                        state = CommandSink.SELL_SELECT_STATE;
                        mode = CommandSink.SELL_MODE;
                    }
                    break;
                // Leaving from the top menu only sets exitCode; state and mode stay as they are.
                case -7:
                    exitCode = 300;
                    break;
                default:
                    break;
            }
        } else if (mode == CommandSink.BUY_MODE) {
            switch (keyCode) {
                case -1:
                    // active is false while a confirm box is shown, so up and down cannot change
                    // which item is being confirmed.
                    if (active) {
                        // itemCursor is the visible row (0 to 3) and itemScroll the index shown on
                        // row 0, so the picked item is itemCursor + itemScroll. Moving above row 0
                        // scrolls instead; at scroll 0 and row 0 nothing moves.
                        if (itemScroll > 0 || itemCursor > 0) {
                            itemCursor--;
                            if (itemCursor < 0) {
                                itemScroll--;
                                itemCursor = 0;
                            }
                        }
                    }
                    break;
                case -2:
                    if (active) {
                        // Rows advance while itemScroll is below itemNames.length - 3, which is 3
                        // for six names. Past row 3 the list scrolls and the cursor stays on the
                        // last row. Example: row 3, scroll 2, one press gives row 4, then scroll 3
                        // and row 3; paint later pulls itemScroll back to 2.
                        if (itemScroll < itemNames.length - 0x03) {
                            itemCursor++;
                            if (itemCursor > 0x03) {
                                itemScroll++;
                                itemCursor = 0x03;
                            }
                        }
                    }
                    break;
                case -4:
                    // subCursor picks one of the two buyLabels buttons, 1 or 2. It also moves
                    // while the list is shown, and the Ok handler sets it to 1 on entering the
                    // confirm box.
                    if (subCursor != buyLabels.length) {
                        subCursor++;
                    }
                    break;
                case -3:
                    if (subCursor != 0x01) {
                        subCursor--;
                    }
                    break;
                case -5:
                    handleBuyAction("Ok");
                    break;
                case -7:
                    handleBuyAction("Back");
                    break;
                default:
                    break;
            }
        } else if (mode == CommandSink.SELL_MODE) {
            switch (keyCode) {
                case -1:
                    if (active) {
                        if (sellScroll > 0 || sellCursor > 0) {
                            sellCursor--;
                            if (sellCursor < 0) {
                                sellScroll--;
                                sellCursor = 0;
                            }
                        }
                    }
                    break;
                case -2:
                    if (active) {
                        // The bound is inventoryNames.length - 4 with <=, so sellScroll can reach
                        // 6; paint lowers it to 5, where the last row shows index 3 + 5 = 8, the
                        // final slot.
                        if (sellScroll <= inventoryNames.length - 0x04) {
                            sellCursor++;
                            if (sellCursor > 0x03) {
                                sellScroll++;
                                sellCursor = 0x03;
                            }
                        }
                    }
                    break;
                case -4:
                    if (subCursor != sellLabels.length) {
                        subCursor++;
                    }
                    break;
                case -3:
                    if (subCursor != 0x01) {
                        subCursor--;
                    }
                    break;
                case -5:
                    handleSellAction("Ok");
                    break;
                case -7:
                    handleSellAction("Back");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One frame of input: update applies keyCode, then refreshLabels copies gold and names so
     * paint shows the effect of a purchase or sale. The result is 0 until an exit sets 300.
     */
    public int poll() {
        update();
        refreshLabels();
        return exitCode;
    }

    /**
     * Back leaves to the top menu from the buy list or a message box, resetting the list position.
     * In the confirm box Back does nothing; only Ok on the second button returns to the list.
     */
    public void handleBuyAction(String action) {
        if (action.equals("Back")) {
            if (mode == CommandSink.BUY_MODE && state == CommandSink.BUY_MAIN_STATE) {
                exitCode = 300;
                state = CommandSink.SHOP_MAIN_STATE;
                mode = CommandSink.MENU_MODE;
                itemCursor = 0;
                itemScroll = 0;
            } else if (mode == CommandSink.BUY_MODE && state == CommandSink.BUY_MSG_STATE) {
                exitCode = 300;
                state = CommandSink.SHOP_MAIN_STATE;
                mode = CommandSink.MENU_MODE;
                itemCursor = 0;
                itemScroll = 0;
            }
        } else if (action.equals("Ok")) {
            if (mode == CommandSink.BUY_MODE && state == CommandSink.BUY_MAIN_STATE) {
                // Only a non-empty entry opens the confirm box, and active turns false so the
                // highlighted item stays fixed.
                if (!itemNames[itemCursor + itemScroll].equals(CommandSink.EMPTY_ITEM)) {
                    state = CommandSink.BUY_CONFIRM_STATE;
                    subCursor = 0x01;
                    active = false;
                }
            } else if (mode == CommandSink.BUY_MODE && state == CommandSink.BUY_CONFIRM_STATE) {
                if (subCursor == 0x01) {
                    // Looks for the first empty inventory slot. Each occupied slot passed sets the
                    // first message label, and a later empty slot overrides it and returns, so
                    // that message stays only when every slot is occupied. addItem gets the item
                    // id and price of the highlighted entry; when it returns false the second
                    // message label is shown and the list position resets.
                    for (int i = 0; i < World.getSaveData(0x01).inventory.length; i++) {
                        if (World.getSaveData(0x01).inventory[i] == 0) {
                            if (World.getSaveData(0x01).addItem(World.getItem(itemIds[itemCursor + itemScroll]).id, World.getItem(itemIds[itemCursor + itemScroll]).price)) {
                                refreshLabels();
                                state = CommandSink.BUY_MAIN_STATE;
                                active = true;
                            } else {
                                state = CommandSink.BUY_MSG_STATE;
                                message = messageLabels[0x01];
                                active = true;
                                itemCursor = 0;
                                itemScroll = 0;
                            }
                            return;
                        }
                        state = CommandSink.BUY_MSG_STATE;
                        message = messageLabels[0];
                        active = true;
                    }
                } else if (subCursor == 0x02) {
                    state = CommandSink.BUY_MAIN_STATE;
                    active = true;
                }
            } else if (mode == CommandSink.BUY_MODE && state == CommandSink.BUY_MSG_STATE) {
                exitCode = 300;
                state = CommandSink.SHOP_MAIN_STATE;
                mode = CommandSink.MENU_MODE;
            }
        }
    }

    /**
     * Back works only in the sell list and also puts menuCursor back on entry 1; in the confirm
     * box it is ignored.
     */
    public void handleSellAction(String action) {
        if (action.equals("Back")) {
            if (mode == CommandSink.SELL_MODE && state == CommandSink.SELL_SELECT_STATE) {
                exitCode = 300;
                state = CommandSink.SHOP_MAIN_STATE;
                mode = CommandSink.MENU_MODE;
                sellCursor = 0;
                sellScroll = 0;
                menuCursor = 0x01;
            }
        } else if (action.equals("Ok")) {
            if (mode == CommandSink.SELL_MODE && state == CommandSink.SELL_SELECT_STATE) {
                // The picked slot is sellCursor + sellScroll; EMPTY_ITEM rows never open the
                // confirm box.
                if (!inventoryNames[sellCursor + sellScroll].equals(CommandSink.EMPTY_ITEM)) {
                    state = CommandSink.SELL_CONFIRM_STATE;
                    subCursor = 0x01;
                    active = false;
                }
            } else if (state == CommandSink.SELL_CONFIRM_STATE) {
                if (subCursor == 0x01) {
                    // Pays half the item's price by integer division, e.g. a price of 15 gives 7
                    // gold. The price is read through the slot's id before clearSlot runs on that
                    // slot, and refreshLabels then updates the row and gold.
                    World.getSaveData(0x01).addGold(World.getItem(World.getSaveData(0x01).inventory[sellCursor + sellScroll]).price / 0x02);
                    World.getSaveData(0x01).clearSlot(sellCursor + sellScroll);
                    refreshLabels();
                    state = CommandSink.SELL_SELECT_STATE;
                    active = true;
                } else if (subCursor == 0x02) {
                    state = CommandSink.SELL_SELECT_STATE;
                    active = true;
                }
            }
        }
    }

    /**
     * Draws the stage scene first so each shop box overlays the map. Fills use ARGB with alpha
     * 0x80, or 0x90 for confirm boxes, so the scene shows through; anchor 0x4 | 0x10 is
     * Graphics.LEFT | Graphics.TOP.
     */
    public void paint(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        World.getStage(World.getSaveData(0x01).entryId).renderScene(g);
        switch (state) {
            case CommandSink.SHOP_MAIN_STATE:
                dg.setARGBColor(0x802E3192);
                g.fillRect(0x13, 0x25, 0x5a, 0x2c);
                g.setColor(0xff, 0xff, 0xff);
                g.drawRect(0x15, 0x27, 0x55, 0x27);
                for (int i = 0; i < mainLabels.length; i++) {
                    // menuCursor is 1-based, hence the -1. Entries sit 15 pixels apart, at y = 44
                    // and 59.
                    if (i == menuCursor - 1) {
                        g.setColor(0xd6, 0xf6, 0x40);
                    } else {
                        g.setColor(0xff, 0xff, 0xff);
                    }
                    g.drawString(mainLabels[i], 0x28, (i + 1) * 0x0f + 0x1d, 0);
                }
                break;
            case CommandSink.BUY_MAIN_STATE:
                dg.setARGBColor(0x802E3192);
                g.fillRect(0x09, 0x0e, 0x6e, 0x64);
                g.setColor(0xff, 0xff, 0xff);
                g.drawRect(0x0b, 0x10, 0x69, 0x5f);
                g.drawRect(0x0b, 0x5b, 0x69, 0x14);
                g.drawString("剩余金币：", 0x12, 0x5f, (0x4 | 0x10));
                g.drawString(String.valueOf(gold), 0x4b, 0x61, (0x4 | 0x10));
                // Four rows are visible, 16 pixels apart from y = 22; the highlighted row gets the
                // hand image at its left.
                for (int i = 0; i < 0x04; i++) {
                    if (i == itemCursor) {
                        g.setColor(0xd6, 0xf6, 0x40);
                        g.drawImage(ImageBank.images[ImageBank.getHandImage()], 0x0f, 0x16 + i * 0x10, (0x4 | 0x10));
                    } else {
                        g.setColor(0xff, 0xff, 0xff);
                    }
                    // Keeps i + itemScroll within the six names: update can leave itemScroll at 3,
                    // which would reach index 6 on the last row.
                    if (itemScroll == 0x03) {
                        itemScroll = 0x02;
                    }
                    g.drawString(itemNames[i + itemScroll], 0x1d, 0x16 + i * 0x10, (0x4 | 0x10));
                }
                break;
            case CommandSink.BUY_CONFIRM_STATE:
                dg.setARGBColor(0x902E3192);
                g.fillRect(0x09, 0x0e, 0x6e, 0x64);
                g.setColor(0xff, 0xff, 0xff);
                g.drawRect(0x0b, 0x10, 0x69, 0x5f);
                g.drawRect(0x0b, 0x10, 0x69, 0x46);
                g.drawString(World.getItem(itemIds[itemCursor + itemScroll]).description, 0x19, 0x19, (0x4 | 0x10));
                g.drawString(new StringBuffer().append("价格：").append(World.getItem(itemIds[itemCursor + itemScroll]).price).toString(), 0x19, 0x46, (0x4 | 0x10));
                // Buttons sit 45 pixels apart, text at x = 32 and 77, with the hand 15 pixels left
                // of the highlighted one.
                for (int i = 0; i < buyLabels.length; i++) {
                    if (i == subCursor - 1) {
                        g.setColor(0xd6, 0xf6, 0x40);
                        g.drawImage(ImageBank.images[ImageBank.getHandImage()], i * 0x2d + 0x11, 0x5c, (0x4 | 0x10));
                    } else {
                        g.setColor(0xff, 0xff, 0xff);
                    }
                    g.drawString(buyLabels[i], i * 0x2d + 0x20, 0x5c, (0x4 | 0x10));
                }
                break;
            case CommandSink.BUY_MSG_STATE:
                dg.setARGBColor(0x802E3192);
                g.fillRect(0x14, 0x14, 0x46, 0x16);
                g.setColor(0xff, 0xff, 0xff);
                g.drawRect(0x16, 0x16, 0x41, 0x11);
                g.drawString(message, 0x1e, 0x19, (0x4 | 0x10));
                break;
            case CommandSink.SELL_SELECT_STATE:
                dg.setARGBColor(0x802E3192);
                g.fillRect(0x09, 0x0e, 0x6e, 0x64);
                g.setColor(0xff, 0xff, 0xff);
                g.drawRect(0x0b, 0x10, 0x69, 0x5f);
                g.drawRect(0x0b, 0x5b, 0x69, 0x14);
                g.drawString("剩余金币：", 0x12, 0x5f, (0x4 | 0x10));
                g.drawString(String.valueOf(gold), 0x4b, 0x61, (0x4 | 0x10));
                for (int i = 0; i < 0x04; i++) {
                    if (i == sellCursor) {
                        g.setColor(0xd6, 0xf6, 0x40);
                        g.drawImage(ImageBank.images[ImageBank.getHandImage()], 0x0f, 0x16 + i * 0x10, (0x4 | 0x10));
                    } else {
                        g.setColor(0xff, 0xff, 0xff);
                    }
                    // Same limit for the nine inventory names: 6 becomes 5, so the last row shows
                    // index 8.
                    if (sellScroll == 0x06) {
                        sellScroll = 0x05;
                    }
                    g.drawString(inventoryNames[i + sellScroll], 0x1d, 0x16 + i * 0x10, (0x4 | 0x10));
                }
                break;
            case CommandSink.SELL_CONFIRM_STATE:
                dg.setARGBColor(0x902E3192);
                g.fillRect(0x09, 0x0e, 0x6e, 0x64);
                g.setColor(0xff, 0xff, 0xff);
                g.drawRect(0x0b, 0x10, 0x69, 0x5f);
                g.drawRect(0x0b, 0x10, 0x69, 0x46);
                g.drawString(World.getItem(World.getSaveData(0x01).inventory[sellCursor + sellScroll]).description, 0x19, 0x19, (0x4 | 0x10));
                // Shows the same halved price that the confirm step pays.
                g.drawString(new StringBuffer().append("回收价格：").append(World.getItem(World.getSaveData(0x01).inventory[sellCursor + sellScroll]).price / 0x02).toString(), 0x19, 0x46, (0x4 | 0x10));
                for (int i = 0; i < sellLabels.length; i++) {
                    if (i == subCursor - 1) {
                        g.setColor(0xd6, 0xf6, 0x40);
                        g.drawImage(ImageBank.images[ImageBank.getHandImage()], i * 0x2d + 0x11, 0x5c, (0x4 | 0x10));
                    } else {
                        g.setColor(0xff, 0xff, 0xff);
                    }
                    g.drawString(sellLabels[i], i * 0x2d + 0x20, 0x5c, (0x4 | 0x10));
                }
                break;
            default:
                break;
        }
    }

    /**
     * state picks the box paint draws and mode picks the key handling in update. BUY states go
     * with BUY_MODE, SELL states with SELL_MODE and SHOP_MAIN_STATE with MENU_MODE.
     */
    private static final int SHOP_MAIN_STATE = 0;

    private static final int BUY_MAIN_STATE = 0x01;

    private static final int BUY_CONFIRM_STATE = 0x02;

    private static final int BUY_MSG_STATE = 0x03;

    private static final int SELL_SELECT_STATE = 0x04;

    private static final int SELL_CONFIRM_STATE = 0x05;

    private static final int MENU_MODE = 0;

    private static final int BUY_MODE = 0x01;

    private static final int SELL_MODE = 0x02;

    /**
     * Name shown for id 0; the Ok handlers compare names with it to tell empty entries from real
     * ones.
     */
    private static final String EMPTY_ITEM = "---";

    private String[] buyLabels = { "购买", "返回" };

    private String[] sellLabels = { "卖出", "返回" };

    private String[] mainLabels = { "购买物品", "卖出物品" };

    private String[] messageLabels = { "装备已满", "金币不足" };

    private String message;

    public byte state;

    /**
     * 0 while open; exits set it to 300 and only open resets it.
     */
    public int exitCode;

    public int shopId;

    private byte itemCursor;

    private byte itemScroll;

    private byte sellCursor;

    private byte sellScroll;

    private byte menuCursor;

    private byte subCursor;

    /**
     * False while a confirm box is shown; blocks list movement in update.
     */
    private boolean active;

    private byte[] itemIds;

    public int gold;

    private String[] itemNames = new String[6];

    private String[] inventoryNames = new String[9];

    private byte mode;

    private int keyCode;

    private byte subPage;
}
