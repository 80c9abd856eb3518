/*
 * One NPC or monster as DataLoader defines it: hp, attack, defence, gold, experience, the id of
 * the dropped item, its name, its dialog text and its six frame ids.
 */
package mivozo;

public class CharacterSink {
    public void defineCharacter(int nextId, int nextMaxHpRef, int nextLuck, int nextHealAmount, int nextSkills,
            int nextExperience, int nextInventory, int unused, String nextName, String nextText, byte[] nextFrames) {
        id = nextId;
        maxHpRef = nextMaxHpRef;
        luck = nextLuck;
        healAmount = nextHealAmount;
        skills = nextSkills;
        experience = nextExperience;
        inventory = nextInventory;
        name = nextName;
        text = nextText;
        frames = nextFrames;
    }

    public int id;

    public int maxHpRef;

    public int luck;

    public int healAmount;

    public int skills;

    public int experience;

    public int inventory;

    public String name;

    public String text;

    public byte[] frames;
}
