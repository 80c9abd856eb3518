/*
 * Stand-in for the Nokia UI FullCanvas, which no registry serves: a Canvas that takes the whole
 * screen, on the MIDP 2.0 API.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
