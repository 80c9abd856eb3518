/*
 * Stand-in for the Nokia UI DirectUtils, which no registry serves, on the MIDP 2.0 API.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }

    /**
     * A mutable image filled with the colour; MicroEmulator's mutable images have no alpha, so
     * the colour's alpha is dropped.
     */
    public static Image createImage(int width, int height, int argbColor) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(argbColor & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return image;
    }
}
