/*
 * One NPC or monster as DataLoader defines it: hp, attack, defence, gold, experience, the id of
 * the dropped item, its name, its dialog text and its six frame ids.
 */
package mivozo;

public class CharacterSink {
    public void defineCharacter(int nextId, int nextMaxHp, int nextAttack, int nextDefence, int nextGold,
            int nextExperience, int nextDropItemId, int unused, String nextName, String nextText, byte[] nextFrames) {
        id = nextId;
        maxHp = nextMaxHp;
        attack = nextAttack;
        defence = nextDefence;
        gold = nextGold;
        experience = nextExperience;
        dropItemId = nextDropItemId;
        name = nextName;
        text = nextText;
        frames = nextFrames;
    }

    public int id;

    public int maxHp;

    public int attack;

    public int defence;

    public int gold;

    public int experience;

    public int dropItemId;

    public String name;

    public String text;

    public byte[] frames;
}
