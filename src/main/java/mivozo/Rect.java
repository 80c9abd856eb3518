/*
 * Holds a position and size in map pixels, a separate four-value bounds array used for collision
 * lines, and screen coordinates taken from the ImageBank view origin.
 */
package mivozo;

public class Rect {
    public void setBounds(int nextX, int nextY, int nextWidth, int nextHeight) {
        posX = nextX;
        posY = nextY;
        width = nextWidth;
        height = nextHeight;
    }

    /**
     * Order is left, right, top, bottom; posX, posY, width and height are left untouched.
     */
    public void setBoundsCorners(int leftValue, int rightValue, int topValue, int bottomValue) {
        bounds[0x00] = leftValue;
        bounds[0x01] = rightValue;
        bounds[0x02] = topValue;
        bounds[0x03] = bottomValue;
    }

    public void setPosition(int nextX, int nextY) {
        posX = nextX;
        posY = nextY;
    }

    public void move(int deltaX, int deltaY) {
        posX += deltaX;
        posY += deltaY;
    }

    public void setFrames(byte[] nextFrames) {
        frames = nextFrames;
    }

    public void setDirection(int nextDirectionId) {
        direction = nextDirectionId;
    }

    public int getScreenX() {
        return posX - ImageBank.viewX;
    }

    public int getScreenY() {
        return posY - ImageBank.viewY;
    }

    public int getRight() {
        return posX + width;
    }

    public int getBottom() {
        return posY + height;
    }

    /**
     * Hidden when the right or bottom edge lies before the view origin, or when posX or posY,
     * measured from the view origin, lies past viewWidth or viewHeight.
     */
    public boolean isOnScreen() {
        boolean visible = true;
        if (getRight() < ImageBank.viewX || posX - ImageBank.viewX > ImageBank.viewWidth || getBottom() < ImageBank.viewY
                || posY - ImageBank.viewY > ImageBank.viewHeight) {
            visible = false;
        }
        return visible;
    }

    public int posX;

    public int posY;

    public int width;

    public int height;

    public int[] bounds = new int[0x04];

    public int frame;

    public int direction;

    public byte[] frames;
}
