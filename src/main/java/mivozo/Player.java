/*
 * Moves one map entity a step at a time and decides whether it may go. step only turns toward the
 * pending key on the first press and moves on later ones. It tests an edge line just ahead, held
 * in a reused probe Rect, through checkCollision, which gives a blocking entity id, 300 for a
 * blocked tile, or -1 when free. paint draws the frame for the current direction and mirrors it
 * when direction runs past the frame table.
 */
package mivozo;

import javax.microedition.lcdui.Graphics;

public class Player extends Rect {
    /**
     * Boxes are always 16 by 16; setFacing also gives the probe the same direction.
     */
    public void setup(int nextEntityId, int nextFrame, int nextX, int nextY, int nextDirectionId, byte[] nextFrames) {
        entityId = nextEntityId;
        super.setBounds(nextX, nextY, 0x10, 0x10);
        frame = nextFrame;
        setFacing(nextDirectionId);
        frames = nextFrames;
    }

    public void setFacing(int nextDirectionId) {
        direction = nextDirectionId;
        probe.direction = nextDirectionId;
    }

    public void setPendingKey(int keyCode) {
        pendingKey = keyCode;
    }

    /**
     * Toggles within each pair (0/1, 2/3, 4/5, 6/7); step calls it after every successful move, so
     * facing and drawn frame alternate while walking.
     */
    private void turnAround() {
        switch (direction) {
            case 0:
                direction = 1;
                break;
            case 1:
                direction = 0;
                break;
            case 2:
                direction = 3;
                break;
            case 3:
                direction = 2;
                break;
            case 4:
                direction = 5;
                break;
            case 5:
                direction = 4;
                break;
            case 6:
                direction = 7;
                break;
            case 7:
                direction = 6;
                break;
            default:
                break;
        }
    }

    public int step() {
        int result = -1;
        // 复用探测矩形来检查移动后的碰撞。
        probe.setBounds(posX, posY, width, height);
        switch (pendingKey) {
            case -2: {
                // A key outside the current facing pair only turns the entity. The probe keeps the
                // current position, so no test or move follows and step returns -1.
                if (direction != 4 && direction != 5) {
                    direction = 4;
                    break;
                }
                // The probe shifts one scroll step, and its bounds become the horizontal line at
                // the new bottom edge, spanning posX to getRight().
                probe.move(0, ImageBank.scrollStep);
                int temp = getBottom() + ImageBank.scrollStep;
                probe.setBoundsCorners(posX, getRight(), temp, temp);
                break;
            }
            case -1: {
                if (direction != 0 && direction != 1) {
                    direction = 1;
                    break;
                }
                probe.move(0, -ImageBank.scrollStep);
                int temp = posY - ImageBank.scrollStep;
                probe.setBoundsCorners(posX, getRight(), temp, temp);
                break;
            }
            case -3: {
                if (direction != 6 && direction != 7) {
                    direction = 6;
                    break;
                }
                probe.move(-ImageBank.scrollStep, 0);
                int temp = posX - ImageBank.scrollStep;
                // Sideways moves use a vertical line at the new left or right edge, spanning posY
                // to getBottom().
                probe.setBoundsCorners(temp, temp, posY, getBottom());
                break;
            }
            case -4: {
                if (direction != 2 && direction != 3) {
                    direction = 2;
                    break;
                }
                probe.move(ImageBank.scrollStep, 0);
                int temp = getRight() + ImageBank.scrollStep;
                probe.setBoundsCorners(temp, temp, posY, getBottom());
                break;
            }
            default:
                break;
        }
        // A changed probe position means a real move. The probe bounds are zeroed after the test,
        // and only a free result (-1) moves the entity; any other result is returned with the
        // entity unmoved.
        if (probe.posX != posX || probe.posY != posY) {
            result = checkCollision(probe);
            probe.setBoundsCorners(0, 0, 0, 0);
            if (result == -1) {
                turnAround();
                setPosition(probe.posX, probe.posY);
            }
        }
        return result;
    }

    public void paint(Graphics g) {
        if (isOnScreen()) {
            // Directions past the frame table reuse mirrored frames four entries back: with six
            // frame ids, directions 6 and 7 draw frames 2 and 3 flipped. The image is twice the
            // box height and starts one height above posY.
            if (direction < frames.length) {
                ImageBank.drawFrame(g, getScreenX(), getScreenY() - height, width, height << 0x01,
                        frames[direction], frame);
            } else {
                ImageBank.drawFrameFlipped(g, getScreenX(), getScreenY() - height, width, height << 0x01,
                        frames[direction - 0x04], frame);
            }
        }
    }

    /**
     * Returns the first hit in a fixed order. First comes a blockGrid row whose horizontal range,
     * widened by 8 pixels, holds the probe line and whose top and bottom match exactly, giving
     * that row's first value. Then 300 if either tile from getBlockedTiles is positive and not
     * baseTile. Last, the stage player or any sprite with a nonzero id other than this entity
     * gives its entityId.
     */
    public int checkCollision(Rect rct) {
        int mapId = World.getSaveData(0x01).entryId;
        int[] tileIds = new int[] { -1, -1 };
        tileIds = World.getMapData(mapId).getBlockedTiles(rct);
        for (int index = 0; index < World.getStage(mapId).blockGrid.length; index++) {
            if (rct.bounds[0] >= World.getStage(mapId).blockGrid[index][1] - 8
                    && rct.bounds[1] <= World.getStage(mapId).blockGrid[index][2] + 8
                    && rct.bounds[2] == World.getStage(mapId).blockGrid[index][3]
                    && rct.bounds[3] == World.getStage(mapId).blockGrid[index][4]) {
                return World.getStage(mapId).blockGrid[index][0];
            }
        }
        if ((tileIds[0x00] != World.getMapData(mapId).baseTile && tileIds[0x00] > 0)
                || (tileIds[0x01] != World.getMapData(mapId).baseTile && tileIds[0x01] > 0)) {
            return 300;
        }
        if (entityId != World.getStage(mapId).player.entityId
                && ImageBank.intersects(rct, World.getStage(mapId).player)) {
            return World.getStage(mapId).player.entityId;
        }
        for (int index = 0; index < World.getStage(mapId).sprites.length; index++) {
            if (entityId != World.getStage(mapId).sprites[index].entityId
                    && World.getStage(mapId).sprites[index].entityId != 0) {
                if (ImageBank.intersects(rct, World.getStage(mapId).sprites[index])) {
                    return World.getStage(mapId).sprites[index].entityId;
                }
            }
        }
        return -1;
    }

    public int entityId;

    public int pendingKey;

    private Rect probe = new Rect();
}
