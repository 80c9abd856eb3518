/*
 * Stand-in for the Nokia UI DirectGraphics, which no registry serves: the calls the game makes,
 * drawn with MIDP 2.0 Graphics. MIDP 2.0 has no translucent fill, so a colour's alpha is dropped.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 1;

    private Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void setARGBColor(int argbColor) {
        g.setColor(argbColor & 0xFFFFFF);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
        int color = g.getColor();
        setARGBColor(argbColor);
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
        g.setColor(color);
    }

    /**
     * Fills the polygon as a fan of triangles from its first point, which covers a convex one.
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        for (int i = 1; i < nPoints - 1; i++) {
            fillTriangle(xPoints[xOffset], yPoints[yOffset], xPoints[xOffset + i], yPoints[yOffset + i],
                    xPoints[xOffset + i + 1], yPoints[yOffset + i + 1], argbColor);
        }
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(),
                manipulation == FLIP_HORIZONTAL ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, anchor);
    }
}
