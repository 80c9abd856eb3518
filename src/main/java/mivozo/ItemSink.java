/*
 * One item as DataLoader defines it. effectType -1 equips it, -3 heals by healAmount.
 */
package mivozo;

public class ItemSink {
    public void defineItem(int nextId, int nextEffectType, int nextHealAmount, int nextPrice, String nextName,
            String nextDescription) {
        id = nextId;
        effectType = nextEffectType;
        healAmount = nextHealAmount;
        price = nextPrice;
        name = nextName;
        description = nextDescription;
    }

    public int id;

    public int effectType;

    public int healAmount;

    public int price;

    public String name;

    public String description;
}
