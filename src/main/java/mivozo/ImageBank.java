/*
 * Keeps up to six loaded images in numbered slots, together with the shared camera (view position,
 * size and scroll step) and the direction, state and entity-id constants used across the game.
 * Each getter loads its image on the first call and caches the slot index in an id field, where -1
 * means not loaded; releaseImage empties a slot so loadImage can fill it again. The frame helpers
 * show one frame of a sprite sheet by clipping to the target box and shifting the whole sheet,
 * mirrored if asked. splitImage cuts a sheet into separate frame images.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏资源类，主要功能加载及释放资源
 *
 */
public class ImageBank {
    /**
     * Stage.loadMap places triggers only for a map id above this value; at -1, every map from 0 up
     * gets them.
     */
    public static int clearedStage = -1;

    // 预置最多可容纳6张图片
    public static Image[] images = new Image[6];

    // 图片数组
    public static Image[] tileImages;

    // 场景视口
    public static int viewWidth, viewHeight;

    // 场景内坐标
    public static int viewX, viewY;

    // 步进尺寸
    public static int scrollStep = 8;

    // 人物
    public static int actorImageId = -1;

    // 标题
    public static int titleImageId = -1;

    // 手指
    public static int handImageId = -1;

    public static int anykeyImageId = -1;

    // 大招
    public static int dazhaoImageId = -1;

    // logo1
    public static int logo1ImageId = -1;

    // logo2
    public static int logo2ImageId = -1;
    public static int fontImageId = -1;

    // 取右边界
    public static int getViewRight() {
        return viewX + viewWidth;
    }

    // 取下边界
    public static int getViewBottom() {
        return viewY + viewHeight;
    }

    //移动的方向

    //向上走
    public static final int DIR_UP = -1;
    //向下走
    public static final int DIR_DOWN = -2;
    //向左走
    public static final int DIR_LEFT = -3;
    //向右走
    public static final int DIR_RIGHT = -4;
    //说话
    public static final int STATE_TALK = -5;
    /**
     * Action codes are negative, so they never collide with the positive entity ids that
     * Stage.findNearbyEvent can return in their place.
     */
    public static final int STATE_ATTACK = -7;
    public static final int STATE_IDLE = -8;

    public static final int KIND_100 = 100;
    public static final int KIND_200 = 200;
    public static final int KIND_300 = 300;
    public static final int KIND_400 = 400;
    public static final int KIND_500 = 500;
    //用来标识是否是NPC
    public static final int NPC_ID_BASE = 600;
    //用来标识触发动画
    public static final int MONSTER_ID_BASE = 700;
    //用来标识是否是主角
    public static final int PLAYER_ID_BASE = 800;
    public static final int KIND_900 = 900;

    public static int loadImage(String name) {
        int i = 0;
        try {
            // The image goes into the first empty slot. With all six slots full, the loop ends and
            // images.length is returned. A failed load returns the slot it tried, which stays
            // null.
            for (; i < images.length; i++) {
                if (images[i] == null) {
                    // 立即加载图片
                    images[i] = Image.createImage(name);
                    return i;
                }
            }
            return i;
        } catch (Exception e) {
            System.err.println("Image Error: " + e + " Path: " + name);
        }
        return i;
    }

    public static int getActorImage() {
        // Later calls return the cached slot until the id is reset to -1.
        if (actorImageId == -1) {
            actorImageId = loadImage("/actor.png");
        }
        return actorImageId;
    }

    public static int getTitleImage() {
        if (titleImageId == -1) {
            titleImageId = loadImage("/title.png");
        }
        return titleImageId;
    }

    public static int getHandImage() {
        if (handImageId == -1) {
            handImageId = loadImage("/hand.png");
        }
        return handImageId;
    }

    public static int getAnykeyImage() {
        if (anykeyImageId == -1) {
            anykeyImageId = loadImage("/anykey.png");
        }
        return anykeyImageId;
    }

    public static int getDazhaoImage() {
        if (dazhaoImageId == -1) {
            dazhaoImageId = loadImage("/dazhao.png");
        }
        return dazhaoImageId;
    }

    public static int getLogo1Image() {
        if (logo1ImageId == -1) {
            logo1ImageId = loadImage("/logo1.png");
        }
        return logo1ImageId;
    }

    public static int getLogo2Image() {
        if (logo2ImageId == -1) {
            logo2ImageId = loadImage("/logo2.png");
        }
        return logo2ImageId;
    }

    public static int getFontImage() {
        if (fontImageId == -1) {
            fontImageId = loadImage("/font.png");
        }
        return fontImageId;
    }

    public static void releaseImage(int id) {
        // Only the slot is cleared; the caller must reset the matching id field, as Stage.loadMap
        // does, or the getter keeps returning the emptied slot.
        images[id] = null;
        System.gc();
    }

    public static void releaseAllImages() {
        // 重置所有图片编号
        actorImageId = -1;
        titleImageId = -1;
        handImageId = -1;
        anykeyImageId = -1;
        dazhaoImageId = -1;
        logo1ImageId = -1;
        logo2ImageId = -1;
        fontImageId = -1;
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
            System.gc();
        }
    }

    // 判断指定两个矩形区域有否相交，如果有则返回true
    public static boolean intersects(Rect rect1, Rect rect2) {
        int nTotalX, nTotalY;
        int nMinX, nMaxX, nMinY, nMaxY;

        // The rectangle with the smaller left edge gives the minimum, and the other one gives the
        // right edge; the two overlap when that span is shorter than both widths added together.
        if (rect1.posX < rect2.posX) {
            nMinX = rect1.posX;
            nMaxX = rect2.getRight();
        } else {
            nMinX = rect2.posX;
            nMaxX = rect1.getRight();
        }

        if (rect1.posY < rect2.posY) {
            nMinY = rect1.posY;
            nMaxY = rect2.getBottom();
        } else {
            nMinY = rect2.posY;
            nMaxY = rect1.getBottom();
        }

        nTotalX = rect1.width + rect2.width;
        nTotalY = rect1.height + rect2.height;

        // Example: x=0 width 10 and x=8 width 10 span 18, under 20, so they overlap; at x=10 the
        // span is 20, so touching edges do not count.
        if ((nMaxX - nMinX) < nTotalX && (nMaxY - nMinY) < nTotalY) {
            return true;
        }
        return false;
    }

    /**
     * 从数据中拆分图片
     *
     * @param bigImage   原始的图象
     * @param individual 每行的帧数
     * @param sum        拆分图片的帧数
     * @param width      拆分出的图片宽度
     * @param height     拆分出的图片高度
     * @return sheet 拆分出的图片
     */
    public static Image[] splitImage(Image bigImage, int individual, int sum, int width, int height) {
        Image[] sheet = new Image[sum];
        for (int i = 0; i < sum; i++) {
            // Frames are read row by row. With individual 4 and width 16, frame 5 sits at column
            // 1, row 1, so the sheet is drawn at (-16, -height) to put that frame at the new
            // image's origin.
            sheet[i] = DirectUtils.createImage(width, height, 0);

            int offX = (i % individual) * width;

            int offY = (i / individual) * height;

            sheet[i].getGraphics().drawImage(bigImage, -offX, -offY, Graphics.LEFT | Graphics.TOP);
        }
        System.gc();
        return sheet;
    }

    /**
     * 图片绘制函数
     *
     * @param g     ：Graphics画笔对象
     * @param image 要绘制的图片
     * @param x     要绘制的位置的x坐标
     * @param y     要绘制的位置的y坐标
     */
    public static void drawImage(Graphics g, Image image, int x, int y) {
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * 使用DirectGraphics画笔进行图片的水平翻转绘制
     *
     * @param g     Graphics关联图片的画笔
     * @param image 用于绘制的图片
     * @param x     绘制坐标的X坐标
     * @param y     绘制坐标的Y坐标
     */
    public static void drawImageFlipped(Graphics g, Image image, int x, int y) {
        DirectGraphics gRotate = DirectUtils.getDirectGraphics(g);
        gRotate.drawImage(image, x, y,
                Graphics.LEFT | Graphics.TOP,
                DirectGraphics.FLIP_HORIZONTAL);
    }

    /**
     * 为图片添加帧效果
     *
     * @param g      画笔
     * @param x      绘制后坐标的X坐标
     * @param y      绘制后坐标的Y坐标
     * @param width  图片被分割后的每张区域的宽度
     * @param height 图片被分割后的每张区域的高度
     * @param index  要绘制的图片索引
     * @param sourse 源图片
     */
    public static void drawFrame(Graphics g, int x, int y, int width, int height, int index, int sourse) {
        // Drawing the whole sheet shifted under a clip shows one frame. A 64-wide sheet with width
        // 16 has 4 columns, so index 6 is column 2, row 1, drawn at (x-32, y-height).
        int totalCol = images[sourse].getWidth() / width;


        g.setClip(x, y, width, height);

        g.drawImage(images[sourse], x - ((index) % totalCol) * width, y - ((index) / totalCol) * height,
                Graphics.LEFT | Graphics.TOP);

        g.setClip(0, 0, 128, 128);
    }

    /**
     * 为图片添加帧效果,并实现翻转
     */
    public static void drawFrameFlipped(Graphics g, int x, int y, int width, int height, int index, int sourse) {
        int totalCol = images[sourse].getWidth() / width;
        // Mirroring flips the whole sheet, so column c lands at sheetWidth-(c+1)*width, and the x
        // passed below shifts it back. With a 64-wide sheet, width 16 and column 1, it gives
        // x+16+16-64 = x-32, which puts flipped pixels 32 to 48 at x.
        int frameX = x - ((index) % totalCol) * width;
        int frameY = y - ((index) / totalCol) * height;

        g.setClip(x, y, width, height);
        drawImageFlipped(g,
                images[sourse],
                x + width + (x - frameX)
                        - images[sourse].getWidth(), frameY);
        // This variant resets the clip to 300 by 300 rather than 128 by 128.
        g.setClip(0, 0, 300, 300);
    }
}
