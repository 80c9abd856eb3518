/*
 * Stand-in for Nokia Sound, a device no registry serves: it keeps only whether it is playing and
 * makes no sound.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    private boolean playing;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
    }
}
