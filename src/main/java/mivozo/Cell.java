/*
 * A sprite on the stage: an NPC (600s) or a monster (700s). Each poll it takes one step of its own
 * in a random direction, and a beaten monster leaves the map.
 */
package mivozo;

import java.util.Random;

public class Cell extends Player {
    /**
     * Returns what step() met: -1 when free, or the id it ran into, such as the player's.
     */
    public int getContactId() {
        setPendingKey(-0x01 - (random.nextInt() >>> 0x01) % 0x04);
        return step();
    }

    public void deactivate() {
        entityId = 0;
    }

    private static Random random = new Random();
}
