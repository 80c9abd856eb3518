/*
 * One item as DataLoader defines it. effectType -1 equips it and adds amount to the attack, -3
 * heals by amount.
 */
package mivozo;

public class ItemSink {
    public void defineItem(int nextId, int nextEffectType, int nextAmount, int nextPrice, String nextName,
            String nextDescription) {
        id = nextId;
        effectType = nextEffectType;
        amount = nextAmount;
        price = nextPrice;
        name = nextName;
        description = nextDescription;
    }

    public int id;

    public int effectType;

    public int amount;

    public int price;

    public String name;

    public String description;
}
