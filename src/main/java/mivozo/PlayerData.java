package mivozo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class PlayerData {
  public int effectType, entryId, phase, hp,
      healAmount, elapsed, interval, maxHp, maxEnergy,
      stepCount, gold, level, capacity;
  private int weight = 0, attack;
  public int luck;
  public String name;
  public byte[] equipped = new byte[2], inventory = new byte[10], skills;

  public PlayerData() {
  }

  public void configure(int type, int id, int baseHp, int bonusHp,
                   int start, int step, int mpStart, int mpStep,
                   int regen, int gold, int level, int capacity,
                   String name, byte[] weapons, byte[] items, byte[] mods) {
    effectType = type;
    entryId = id;
    this.hp = baseHp;
    healAmount = bonusHp;
    elapsed = start;
    interval = mpStep;
    maxHp = step;
    maxEnergy = mpStart;
    stepCount = regen;
    this.gold = gold;
    this.level = level;
    this.name = name;
    equipped = weapons;
    inventory = items;
    skills = mods;
    phase = 0;
  }

  public void addGold(int i) {
    gold += i;
  }

  public void spendGold(int i) {
    gold -= i;
  }

  public void addTime(int stamina) {
    Random r = new Random();
    elapsed += stamina;
    while (elapsed >= interval) {
      advance();
    }
  }

  public void advance() {
    Random r = new Random();
    ++stepCount;
    maxHp += 12 + stepCount;
    maxEnergy += 8 + stepCount;
    level += 2 + ( (r.nextInt() >>> 1) % 4);

    if (elapsed >= interval) {
      elapsed -= interval;
    }
    interval = interval * 2 + ( (r.nextInt() >>> 1) % 4);
  }

  /**
   * 获取攻击力
   */
  public int getAttack() {
    return attack = level * 2 + 3;
  }
  
  /**
   * 使用道具.
   * @param id 道具ID
   */
  public void applyItem(int id) {
    switch (World.getItem(id).effectType) {
      case -1: //装备武器
    	weight += World.getItem(id).healAmount;
    	if(this.equipped[0]!=0)
    		weight -= World.getItem(equipped[0]).healAmount;
    	//先把已装备的武器放入背包中，如果背包满了就丢弃它
    	for (int i = 0; i < inventory.length; i++) {
	      if (inventory[i] == 0) {
	        inventory[i] = this.equipped[0];
	        break;
	      }
	    }
	    equipped[0] = (byte) (World.getItem(id).id);	
        break;
      case -3: //恢复生命值
    	hp += World.getItem(id).healAmount;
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
    for (int i = 0; i < inventory.length; i++) {
        if (inventory[i] != 0) {
          // 背包已满，退还金钱
          gold += cost;
          return false;
        }
    }
    return true;
  }

  public int getCapacity() {
    return capacity = weight + level * 2 + 10;
  }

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
      dos.writeInt(elapsed);
      dos.writeInt(interval);
      dos.writeInt(maxHp);
      dos.writeInt(maxEnergy);
      dos.writeInt(stepCount);
      dos.writeInt(gold);
      dos.writeInt(level);
      dos.writeInt(getCapacity());
      dos.writeInt(weight);
      dos.writeInt(attack);
      dos.writeInt(luck);
      dos.writeInt(ImageBank.emptySlot);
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
      entryId = dis.readInt();
      phase = dis.readInt();
      hp = dis.readInt();
      healAmount = dis.readInt();
      elapsed = dis.readInt();
      interval = dis.readInt();
      maxHp = dis.readInt();
      maxEnergy = dis.readInt();
      stepCount = dis.readInt();
      gold = dis.readInt();
      level = dis.readInt();
      capacity = dis.readInt();
      weight = dis.readInt();
      attack = dis.readInt();
      luck = dis.readInt();
      ImageBank.emptySlot = dis.readInt();
      name = dis.readUTF();
      World.getStage(entryId).player.posX = dis.readInt();
      World.getStage(entryId).player.posY = dis.readInt();
      ImageBank.viewX = dis.readInt();
      ImageBank.viewY = dis.readInt();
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
