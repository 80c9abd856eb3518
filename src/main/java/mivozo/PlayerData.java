/*
 * Holds one player's stats, gold, equipped weapon and inventory, where 0 in a slot means empty.
 * addExperience drives levelUp, and applyItem and addItem change equipment and bag using
 * World.getItem data. toBytes and fromBytes share a fixed field order that also carries ImageBank
 * values and the position in World.getStage(entryId), so the two must change together.
 */
package mivozo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class PlayerData {
  public int effectType, entryId, phase, hp,
      healAmount, experience, nextLevelExperience, maxHp, maxEnergy,
      level, gold, power, attack;
  private int weaponAttack = 0, defence;
  public int luck;
  public String name;
  public byte[] equipped = new byte[2], inventory = new byte[10], frames;

  public PlayerData() {
  }

  /**
   * Sets every listed value except attack, which getAttack recomputes. weaponAttack, defence and
   * luck keep their values, phase resets to 0, and the arrays are stored as given.
   */
  public void configure(int type, int id, int baseHp, int bonusHp,
                   int experience, int maxHp, int maxEnergy, int nextLevelExperience,
                   int level, int gold, int power, int attack,
                   String name, byte[] weapons, byte[] items, byte[] frames) {
    effectType = type;
    entryId = id;
    this.hp = baseHp;
    healAmount = bonusHp;
    this.experience = experience;
    this.nextLevelExperience = nextLevelExperience;
    this.maxHp = maxHp;
    this.maxEnergy = maxEnergy;
    this.level = level;
    this.gold = gold;
    this.power = power;
    this.name = name;
    equipped = weapons;
    inventory = items;
    this.frames = frames;
    phase = 0;
  }

  public void addGold(int i) {
    gold += i;
  }

  public void spendGold(int i) {
    gold -= i;
  }

  /**
   * Loops because one gain can pass several thresholds. For example, 1 experience plus 50 against
   * a threshold of 20 gives 51, one level up leaves 31 against 40 to 43, and the loop stops.
   */
  public void addExperience(int amount) {
    experience += amount;
    while (experience >= nextLevelExperience) {
      levelUp();
    }
  }

  /**
   * The new level feeds the gains, so going from level 1 to 2 adds 14 max HP, 10 energy and 2 to 5
   * power. The unsigned shift keeps each random term in 0 to 3. Called below the threshold, it
   * still levels up and roughly doubles the threshold.
   */
  public void levelUp() {
    Random r = new Random();
    ++level;
    maxHp += 12 + level;
    maxEnergy += 8 + level;
    power += 2 + ( (r.nextInt() >>> 1) % 4);

    if (experience >= nextLevelExperience) {
      experience -= nextLevelExperience;
    }
    nextLevelExperience = nextLevelExperience * 2 + ( (r.nextInt() >>> 1) % 4);
  }

  /**
   * 获取防御力
   */
  public int getDefence() {
    // Caches the result, which toBytes writes unchanged; power 20 gives 43.
    return defence = power * 2 + 3;
  }
  
  /**
   * 使用道具.
   * @param id 道具ID
   */
  public void applyItem(int id) {
    switch (World.getItem(id).effectType) {
      case -1: //装备武器
    	// Adding the new amount and removing the old one keeps weaponAttack equal to the equipped
    	// weapon's bonus only.
    	weaponAttack += World.getItem(id).amount;
    	if(this.equipped[0]!=0)
    		weaponAttack -= World.getItem(equipped[0]).amount;
    	//先把已装备的武器放入背包中，如果背包满了就丢弃它
    	for (int i = 0; i < inventory.length; i++) {
	      // The old weapon goes into the first empty slot and is dropped if there is none. With
	      // nothing equipped, this writes 0 into an empty slot.
	      if (inventory[i] == 0) {
	        inventory[i] = this.equipped[0];
	        break;
	      }
	    }
	    equipped[0] = (byte) (World.getItem(id).id);	
        break;
      case -3: //恢复生命值
    	hp += World.getItem(id).amount;
        // Healing is capped at maxHp, and effect types other than -1 and -3 do nothing.
        if (hp > maxHp) { hp = maxHp; }
        break;
    }
    
  }

  public void clearSlot(int slot) {
    if (slot < inventory.length) {
      inventory[slot] = 0;
    }
  }

  public boolean addItem(int id, int cost) {
    if (gold < cost) return false;
    gold -= cost;
    for (int i = 0; i < inventory.length; i++) {
      if (inventory[i] == 0) {
        inventory[i] = (byte) id;
        return true;
      }
    }
    // Only reached when no slot is 0, so the first slot triggers the refund. Only a zero-length
    // inventory returns true with the gold spent.
    for (int i = 0; i < inventory.length; i++) {
        if (inventory[i] != 0) {
          // 背包已满，退还金钱
          gold += cost;
          return false;
        }
    }
    return true;
  }

  public int getAttack() {
    return attack = weaponAttack + power * 2 + 10;
  }

  /**
   * Writes seventeen ints, the name as modified UTF-8, four position and view ints, then one byte
   * per slot. Any exception, such as a null name, returns null.
   */
  public byte[] toBytes() {
    byte[] bytes = null;
    try {
      ByteArrayOutputStream baos=new ByteArrayOutputStream();
      DataOutputStream dos=new DataOutputStream(baos);
      dos.writeInt(effectType);
      dos.writeInt(entryId);
      dos.writeInt(phase);
      dos.writeInt(hp);
      dos.writeInt(healAmount);
      dos.writeInt(experience);
      dos.writeInt(nextLevelExperience);
      dos.writeInt(maxHp);
      dos.writeInt(maxEnergy);
      dos.writeInt(level);
      dos.writeInt(gold);
      dos.writeInt(power);
      dos.writeInt(getAttack());
      dos.writeInt(weaponAttack);
      dos.writeInt(defence);
      dos.writeInt(luck);
      dos.writeInt(ImageBank.clearedStage);
      dos.writeUTF(name);
      dos.writeInt(World.getStage(entryId).player.posX);
      dos.writeInt(World.getStage(entryId).player.posY);
      dos.writeInt(ImageBank.viewX);
      dos.writeInt(ImageBank.viewY); 
      for(int i=0;i<equipped.length;i++){
        dos.writeByte(equipped[i]);
      }
      for(int i=0;i<inventory.length;i++){
        dos.writeByte(inventory[i]);
      }
      bytes = baos.toByteArray();
      baos.close();
      dos.close();
    } catch (Exception ex) {
    }
    return bytes;
  }

  public void fromBytes(byte[] s) {
    try {
      ByteArrayInputStream bais=new ByteArrayInputStream(s);
      DataInputStream dis=new DataInputStream(bais);

      effectType = dis.readInt();
      // entryId must be read before the position reads so that World.getStage picks the saved
      // stage.
      entryId = dis.readInt();
      phase = dis.readInt();
      hp = dis.readInt();
      healAmount = dis.readInt();
      experience = dis.readInt();
      nextLevelExperience = dis.readInt();
      maxHp = dis.readInt();
      maxEnergy = dis.readInt();
      level = dis.readInt();
      gold = dis.readInt();
      power = dis.readInt();
      attack = dis.readInt();
      weaponAttack = dis.readInt();
      defence = dis.readInt();
      luck = dis.readInt();
      ImageBank.clearedStage = dis.readInt();
      name = dis.readUTF();
      World.getStage(entryId).player.posX = dis.readInt();
      World.getStage(entryId).player.posY = dis.readInt();
      ImageBank.viewX = dis.readInt();
      ImageBank.viewY = dis.readInt();
      // The slot arrays must have the same lengths as when saved. A short buffer throws
      // EOFException, which is caught, leaving earlier fields already overwritten.
      for(int i=0;i<equipped.length;i++){
    	  equipped[i] = dis.readByte();
      }
      for(int i=0;i<inventory.length;i++){
    	  inventory[i] = dis.readByte();
      }
      bais.close();
      dis.close();
    } catch (IOException ioe) {
    }    
  }
  
}
