/*
 * Runs one map scene: the player, ten sprite slots for NPCs and trigger animations, the block and
 * trigger grids, and a two-page dialog. loadMap frees title-screen images, clears the slots,
 * places the player, centres the camera, then spawns NPCs and triggers. Each frame, pollAction
 * advances the player and may scroll. It returns the player's action, a touched trigger's entity
 * id, or 200 after a dialog closes. setPendingMove and startDialog move the dialog through its
 * pages. renderScene draws the map layers, the sprites ordered by screen row, the level and status
 * bars, and any open dialog.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏舞台类环境和物理
 *
 */
public class Stage {
    public int mapId;

    public Player player = new Player();

    /**
     * A slot is free when its entityId is 0; spawnNpc and spawnMonster take the first free slot
     * and place nothing when all ten are in use.
     */
    public Cell[] sprites = new Cell[10];

    public int[][] blockGrid;

    // 场景事件
    private int pendingAction;// 待处理事件

    /**
     * pendingDir and pendingAction hold the last input from setPendingMove; startDialog,
     * filterAction and scrollCamera read them later.
     */
    private int pendingDir;// 待处理方向

    // 对话
    private int dialogState;// 对话状态

    /**
     * Only pages 1 and 2 are used; dialogState, declared above, is 0 with no dialog open and
     * otherwise holds the id of the NPC being talked to.
     */
    private byte dialogPage = 1;// 对话分页
    //第一行语句
    private String dialogLine1 = null;
    //第二行语句
    private String dialogLine2 = null;
    //对话语句
    private String dialogText;

    private int[][] triggerGrid;//用来存放地图的触发动画


    /**
     * params holds the player's direction, x and y. Each row of npcList and triggerGrid is id, x,
     * y, direction, and rows with id 0 are skipped.
     */
    public void loadMap(int mapId, int[] params, int[][] npcList, int[][] triggerGrid, int[][] blockGrid) {

        // 在载入新地图前销毁一些资源
        // 释放主界面的标题图
        if (ImageBank.titleImageId != -1) {
            // Title-screen images are freed first so their slots among ImageBank's six can be
            // reused; each id is reset so its getter loads the image again if it is asked for.
            ImageBank.releaseImage(ImageBank.titleImageId);
            ImageBank.titleImageId = -1;
        }

        // 释放Logo1图
        if (ImageBank.logo1ImageId != -1) {
            ImageBank.releaseImage(ImageBank.logo1ImageId);
            ImageBank.logo1ImageId = -1;
        }

        // 释放Logo2图
        if (ImageBank.logo2ImageId != -1) {
            ImageBank.releaseImage(ImageBank.logo2ImageId);
            ImageBank.logo2ImageId = -1;
        }

        // 释放anykey图
        if (ImageBank.anykeyImageId != -1) {
            ImageBank.releaseImage(ImageBank.anykeyImageId);
            ImageBank.anykeyImageId = -1;
        }
        // 释放字体图片
        if (ImageBank.fontImageId != -1) {
            ImageBank.releaseImage(ImageBank.fontImageId);
            ImageBank.fontImageId = -1;
        }

        // 重置场景行为

        resetEffects();

        // 重用人物图片

        int playerTileSet = ImageBank.getActorImage();

        // 地图

        this.mapId = mapId;

        this.blockGrid = blockGrid;

        this.triggerGrid = triggerGrid;

        // 角色数据

        spawnPlayer(1, playerTileSet, params[0], params[1], params[2], World.getSaveData(1).frames);

        // Centring needs both the player position set just above and mapId, which gives the map
        // size for the clamp.
        centerCamera();//居中相机

        loadMapTiles(mapId);

        // NPC/怪物

        for (int i = 0; i < sprites.length; i++) {
            // Slots are created on the first load; later loads only mark them free by zeroing
            // entityId, which clearEffects has already done.
            if (sprites[i] == null) {
                sprites[i] = new Cell();
            } else {
                sprites[i].entityId = 0;
            }
        }

        // 登录到NPC等

        for (int i = 0; i < npcList.length; i++) {
            if (npcList[i][0] != 0) {
                spawnNpc(npcList[i][0], npcList[i][1],
                        npcList[i][2], npcList[i][3]);
            }
        }

        // 动画
        if (ImageBank.clearedStage < mapId) {
            // Triggers are placed only while mapId is above ImageBank.clearedStage.
            for (int i = 0; i < triggerGrid.length; i++) {
                if (triggerGrid[i][0] != 0) {
                    spawnMonster(triggerGrid[i][0], triggerGrid[i][1],
                            triggerGrid[i][2], triggerGrid[i][3]);
                }
            }
        }
    }

    private void spawnPlayer(int id, int sheet, int dir, int x, int y,
                              byte[] skill) {
        // spawnPlayer is called with id 1, so the player's entityId is 801. NPC slots use 600 plus
        // the id and triggers use 700 plus the id, and findNearbyEvent tells them apart by these
        // ranges.
        player.setup(id + ImageBank.PLAYER_ID_BASE,//编号加800以区分主角
                sheet,//角色图片
                x,
                y,
                dir,
                skill); //读取角色技能数据
    }

    private void loadMapTiles(int mapId) {
        World.getMapData(mapId).scrollToPlayer();
    }

    // NPC
    private void spawnNpc(int id, int x, int y, int dir) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].entityId == 0) {
                //播下NPC
                sprites[i].setup(id + ImageBank.NPC_ID_BASE,//编号加600以区分NPC
                        ImageBank.getActorImage(),//载入图象为主角图象
                        x,
                        y,
                        dir,
                        World.getNpc(id).frames);
                break;
            }
        }
    }

    // 动画
    public void spawnMonster(int id, int x, int y, int dir) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i].entityId == 0) {
                //播下触发动画
                sprites[i].setup(id + ImageBank.MONSTER_ID_BASE,//编号加700以区分触发动画
                        ImageBank.getActorImage(),//载入图象为主角图象
                        x,
                        y,
                        dir,
                        World.getMonster(id).frames);
                break;
            }
        }
    }

    private void centerCamera() {
        // The view is centred on the player and clamped to the map. With viewWidth 128 and a
        // 320-pixel map, player x 300 gives 236, clamped to 192, and x 40 gives -24, clamped to 0.
        int viewX = player.posX - ImageBank.viewWidth / 2;
        int viewY = player.posY - ImageBank.viewHeight / 2;

        if (viewX < 0) {
            ImageBank.viewX = 0;
        } else if (viewX > World//场景向左走地图无超出
                .getMapData(mapId)//载入地图数据
                .getPixelWidth()//获得像素宽度

                - ImageBank.viewWidth) {//画面可视宽度
            ImageBank.viewX = World.getMapData(mapId)//载入地图数据
                    .getPixelWidth() - ImageBank.viewWidth;//画面可视宽度
        } else {
            ImageBank.viewX = viewX;
        }

        if (viewY < 0) {
            ImageBank.viewY = 0;
        } else if (viewY > World//向上地图无超出
                .getMapData(mapId)//载入地图数据
                .getPixelHeight()//获得像素高度
                - ImageBank.viewHeight) {//画面可视高度
            ImageBank.viewY = World.getMapData(mapId)//载入地图数据
                    .getPixelHeight() - ImageBank.viewHeight;//画面可视高度
        } else {
            ImageBank.viewY = viewY;
        }
    }

    // 清除场景效果
    public void clearEffects() {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] == null) {
                continue;
            }
            if (sprites[i].entityId != 0) {
                sprites[i].entityId = 0;
            }
        }
    }

    // 重置场景效果
    public void resetEffects() {
        clearEffects();
    }

    // 暂存场景事件
    public void setPendingMove(int action, int dir) {
        pendingAction = action;
        pendingDir = dir;
        // With no dialog open, the direction goes to the player. During a dialog, a direction
        // closes it and resets the page, and that press does not move the player.
        if (dialogState == 0) {
            //开始移动
            player.setPendingKey(pendingDir);
        } else if ((pendingDir == ImageBank.DIR_DOWN)
                || (pendingDir == ImageBank.DIR_UP)
                || (pendingAction == ImageBank.DIR_LEFT)
                || (pendingAction == ImageBank.DIR_RIGHT)
                || (pendingAction == ImageBank.DIR_LEFT)
                || (pendingAction == ImageBank.DIR_RIGHT)
                || (pendingAction == ImageBank.DIR_DOWN)
                || (pendingAction == ImageBank.DIR_UP)

        ) {
            dialogState = 0;
            dialogPage = 1;
        }
    }

    // 处理场景事件并返回下一步状态
    public int pollAction() {
        // The action from player.step is returned unless a touched trigger replaces it, and
        // filterAction may then turn it into 200.
        int action = player.step();

        // Scrolling runs only when step returns DIR_UP, and it moves along pendingDir, not along
        // the returned code.
        if (action == ImageBank.DIR_UP) {
            // 滚动视图
            scrollCamera();
        }

        // 刷新地图
        reloadMap();

        int nearby = -1;

        if ((nearby = findNearbyEvent()) != -1) {
            action = nearby;
        }

        return filterAction(action);
    }

    public void startDialog(int id) {
        dialogState = id;
        //取得地图的说话内容
        dialogText = World.getNpc(id).text;

        // Each call with a pending talk key moves page 1 to page 2, then closes the dialog from
        // page 2; a pending direction closes it at once.
        if ((pendingAction == ImageBank.STATE_TALK) && (dialogPage == 1)) {
            dialogPage = 2;
        } else if ((pendingAction == ImageBank.STATE_TALK)
                && (dialogPage == 2)) {
            dialogState = 0;
            dialogPage = 1;
        } else if ((pendingAction == ImageBank.DIR_RIGHT)
                || (pendingAction == ImageBank.DIR_LEFT)
                || (pendingAction == ImageBank.DIR_DOWN)
                || (pendingAction == ImageBank.DIR_UP)) {
            dialogState = 0;
            dialogPage = 1;
        }
    }

    // 屏蔽指定的场景事件
    public int filterAction(int action) {

        // After a dialog closes through the talk key, the next poll reports 200, the value of
        // ImageBank.KIND_200, just once; clearing pendingAction stops it repeating.
        if ((dialogState == 0) && (pendingAction == ImageBank.STATE_TALK)) {
            action = 200;
            pendingAction = 0;
        }
        return action;
    }

    public int getPlayerState() {
        return player.step();
    }

    // 刷新当前地图
    public void reloadMap() {

        World.getMapData(mapId).scrollToPlayer();
    }

    // 查找相邻事件并返回动作号
    public int findNearbyEvent() {
        int event = -1;
        try {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] == null) {
                    continue;
                }
                // Free slots and the sprites with ids 703, 706 and 709 are never reported or
                // turned.
                if ((sprites[i].entityId == 0) || sprites[i].entityId == 703
                        || sprites[i].entityId == 706 || sprites[i].entityId == 709)
                    continue;
                // The sprite whose id is 600 plus dialogState is the NPC being talked to. Any
                // other sprite counts only if it touches the player and its id lies strictly
                // between 700 and 800. When several match, the last matching slot wins.
                if (dialogState + ImageBank.NPC_ID_BASE != sprites[i].entityId) {
                    //与主角接触的触发动画
                    if (sprites[i].getContactId() == player.entityId
                            && sprites[i].entityId > ImageBank.MONSTER_ID_BASE
                            && sprites[i].entityId < ImageBank.PLAYER_ID_BASE) {
                        event = sprites[i].entityId;
                    }
                } else {//对话中的NPC随主角朝向转身
                    // Player directions 0-1, 2-3, 4-5 and 6-7 turn the NPC to 4, 6, 1 and 2; any
                    // other value leaves the NPC's direction as it is.
                    switch (player.direction) {
                        case 0:
                        case 1:
                            sprites[i].direction = 4;
                            break;
                        case 2:
                        case 3:
                            sprites[i].direction = 6;
                            break;
                        case 4:
                        case 5:
                            sprites[i].direction = 1;
                            break;
                        case 6:
                        case 7:
                            sprites[i].direction = 2;
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            // On an exception the search stops, and the event found so far is still returned.
            System.out.println("RobotEx: " + ex);
        }
        return event;
    }

    // 渲染当前场景
    public void renderScene(Graphics g) {
        // Order matters: background, ground tiles, sprites, then the obstacle layer over them,
        // then the status text and bars, then the dialog box on top.
        DirectGraphics g3 = DirectUtils.getDirectGraphics(g);
        // 白色背景

        g.setColor(255, 255, 255);

        g.fillRect(0, 0, 128, 128);

        // 底层

        World.getMapData(mapId).drawTiles(g);

        // 活动的精灵
        drawSprites(g);

        // 前景层

        World.getMapData(mapId).drawObstacles(g);

        // 属性具体参数

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));//设置字体样式

        // The level is drawn in black offset one pixel down-right and one pixel up-left, then in
        // white at (3, 2), which gives an outlined label.
        g.setColor(0, 0, 0);
        //等级文字阴影
        g.drawString("LV：" + World.getSaveData(1).level, 3 + 1, 2 + 1, Graphics.LEFT | Graphics.TOP);

        g.setColor(0, 0, 0);
        //等级文字阴影
        g.drawString("LV：" + World.getSaveData(1).level, 3 - 1, 2 - 1, Graphics.LEFT | Graphics.TOP);
        g.setColor(255, 255, 255);
        //显示主角LV
        g.drawString("LV：" + World.getSaveData(1).level, 3, 2, Graphics.LEFT | Graphics.TOP);

        // 状态条

        g.setColor(255, 0, 0);
        g.setColor(255, 255, 255);

        g.drawRect(3, 17, 45, 3);
        // The HP bar is hp*43/maxHp pixels long with integer division, so hp 30 of 60 gives 21;
        // maxHp must not be 0.
        g.setColor(255, 0, 0);

        //不断变长的HP
        g.drawRect(3 + 1, 18, World.getSaveData(1).hp * 43
                / World.getSaveData(1).maxHp, 1);
        g.setColor(255, 255, 255);

        g.drawRect(3, 27, 45, 3);
        // Same scaling for experience over nextLevelExperience, which must not be 0.
        g.setColor(182, 219, 255);
        //不断变长
        g.drawRect(3 + 1, 28, World.getSaveData(1).experience * 43
                / World.getSaveData(1).nextLevelExperience, 1);

        if (dialogState != 0) {
            g3.setARGBColor(0x902E3192);

            g.fillRect(3, 95, 122, 30);

            g.setColor(255, 255, 255);

            g.drawRect(3, 95, 122, 30);

            // Lines are 10 characters long. Page 1 shows characters 0-19 and page 2 shows from 20
            // on; a shorter text leaves the rest blank.
            switch (dialogPage) {
                // A 25-character text shows characters 0-9 and 10-19 on page 1.
                case 1:
                    //只有一行对话
                    if (dialogText.length() < 10) {
                        dialogLine1 = dialogText.substring(0, dialogText.length());
                        dialogLine2 = "";
                    } else {
                        //对话超过一行时显示前两行
                        dialogLine1 = dialogText.substring(0, 10);
                        dialogLine2 = dialogText.substring(10, Math.min(20, dialogText.length()));
                    }
                    break;
                case 2:
                    // On page 2, a 25-character text shows 20-24 on one line, and a 35-character
                    // text shows 20-29 and 30-34. Below 20 characters, the clamp leaves the line
                    // empty.
                    if (dialogText.length() < 30) {
                        //如果对话小于三行所以下面是仅显示一行
                        dialogLine1 = dialogText.substring(Math.min(20, dialogText.length()));
                        dialogLine2 = "";
                    } else {
                        //如果大于三行显示两行
                        dialogLine1 = dialogText.substring(20, 30);
                        dialogLine2 = dialogText.substring(30);
                    }
                    break;
            }

            g.drawString(dialogLine1, 5, 98, Graphics.LEFT | Graphics.TOP);
            g.drawString(dialogLine2, 5, 113, Graphics.LEFT | Graphics.TOP);
            //显示一个三角形底
            g3.fillTriangle(64, 124, 67, 120, 61, 120, 0xFFFFFF00);
        }
    }

    // 绘制瓷砖
    public void drawMapLayers(Graphics g) {
        //画瓷砖
        World.getMapData(mapId).drawTiles(g);//底层
        //透明瓷砖
        World.getMapData(mapId).drawObstacles(g);//高层
    }

    // 绘制NPC/动画
    public void drawSprites(Graphics g) {
        // Screen rows are scanned top to bottom in steps of 4, so lower figures paint over higher
        // ones, and the player is drawn before any sprite on the same row. A figure whose screen y
        // is not a multiple of 4 in that range is not drawn.
        for (int i = 0; i < ImageBank.viewHeight; i += 4) {
            if (player.getScreenY() == i) {
                player.paint(g);
            }
            for (int j = 0; j < sprites.length; j++) {
                if (sprites[j] == null) {
                    continue;
                }
                if (sprites[j].entityId == 0) {
                    continue;
                }
                if (sprites[j].getScreenY() == i) {
                    sprites[j].paint(g);
                }
            }
        }
    }

    // 滚动视图
    public void scrollCamera() {

        // The view moves by scrollStep toward pendingDir when the player is past the middle and
        // the view has not yet reached that map edge.
        switch (pendingDir) {
            case ImageBank.DIR_RIGHT:
                // With viewWidth 128 and a 16-pixel-wide player, the threshold is (128-16)/2 = 56,
                // so screen x 60 scrolls right if the right edge is still short of the map width.
                if ((player.getScreenX() > (ImageBank.viewWidth - player.width) / 2)
                        && ImageBank.getViewRight() < World
                        .getMapData(mapId)
                        .getPixelWidth()) {
                    ImageBank.viewX += ImageBank.scrollStep;
                }
                break;
            case ImageBank.DIR_LEFT:
                if ((player.getScreenX() < (ImageBank.viewWidth - player.width) / 2)
                        && ImageBank.viewX > 0) {
                    ImageBank.viewX -= ImageBank.scrollStep;
                }
                break;
            case ImageBank.DIR_DOWN:

                // The vertical threshold halves the player height first: with viewHeight 128 and
                // height 32, it is (128-16)/2 = 56.
                if ((player.getScreenY() > (ImageBank.viewHeight - player.height / 2) / 2)
                        && ImageBank.getViewBottom() < World
                        .getMapData(mapId)
                        .getPixelHeight()) {
                    ImageBank.viewY += ImageBank.scrollStep;
                }
                break;
            case ImageBank.DIR_UP:
                if ((player.getScreenY() < (ImageBank.viewHeight - player.height / 2) / 2)
                        && ImageBank.viewY > 0) {
                    ImageBank.viewY -= ImageBank.scrollStep;
                }
                break;
        }
    }

    public int[][] getTriggerGrid() {
        return triggerGrid;
    }
}
