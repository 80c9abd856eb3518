/*
 * Runs a turn-based fight against one monster. start loads the monster's health and the save's
 * item names. handleKey moves the selection or item cursor and passes confirm and back presses to
 * selectOption, which sets battleRunning and turnPhase or switches screenMode. Each getWaitTime
 * call advances updateBattle by one phase: player attack, enemy death check, monster attack,
 * player death check, then back to phase 1. render draws the backdrop, both health bars, the
 * sprites for the current turnPhase and, while drawPanel is set, the panel chosen by screenMode.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BattleScreen 
{
	/**
	 * Menu labels in display order; selection 1 to 4 maps to index 0 to 3 and to the matching case
	 * of selectOption.
	 */
	private static final String[] actionLabels={"攻击","防御","物品","逃跑"};
	
	/**
	 * Corner points of three quadrilaterals that render fills back to front, each pair of arrays
	 * giving the four x and four y values for fillPolygon.
	 */
	private int[] gaugeXs={12,5,123,116};
	private int[] gaugeYs={76,84,84,76};
	
	private int[] gauge2Xs={19,11,115,109};
	private int[] gauge2Ys={68,76,76,68};
	
	private int[] gauge3Xs={26,18,108,102};
	private int[] gauge3Ys={60,68,68,60};
	
	/**
	 * scrollRow is the first visible item slot and cursorCol the highlighted row among five
	 * visible ones; their sum picks the slot in itemNames and in the inventory.
	 */
	private byte scrollRow=0;  
	
	private byte cursorCol=0; 
	
	/**
	 * The up and down keys move the item cursor only while this is true.
	 */
	private boolean itemListOpen;
	
	/**
	 * 1-based; 1 to 4 pick menu actions and 1 to 2 item actions, while 5 to 9 are set after a
	 * fight, an escape or an ending text so the next confirm reaches the matching case in
	 * selectOption.
	 */
	private int selection;
	
	/**
	 * Upper bound for the right key; render sets it to 4 on the action menu and to 2 on the item
	 * action panel.
	 */
	private byte optionCount;
	
	/**
	 * Menu key passed to selectOption when confirm is pressed.
	 */
	private String currentMenu;
	
	/**
	 * Picks the panel render draws, for example 1 actions, 2 item list, 3 item actions, 6 and 9
	 * rewards, 7 defeat, 10 failed escape and 11 to 13 ending texts.
	 */
	private int screenMode;
	
	/**
	 * Display names of the nine inventory slots, filled by reloadItemNames with "---" for empty
	 * ones.
	 */
	private String[] itemNames=new String[9];
	
	private String[] subOptions={"使用","丢弃"};
	
	/**
	 * While true, each updateBattle call runs one phase; phase 5 and a death found in phase 2 or 4
	 * clear it.
	 */
	private boolean battleRunning;
	
	/**
	 * Cleared during the two attack phases so render shows only the fighters, and set again by
	 * each check phase.
	 */
	private boolean drawPanel;
	
	private boolean ready;
	
	private int previousSelection;
	
	/**
	 * Next phase updateBattle will run; because each case sets it before acting, render sees the
	 * phase after the one just completed.
	 */
	private int turnPhase;
	
	/**
	 * Result of addItem for the dropped item, read by the level panel to show either the item name
	 * or a full-inventory message.
	 */
	private boolean slotFree;
	
	public int monsterId;
	
	/**
	 * Last damage dealt, kept after the step so render can print it negated above the fighter.
	 */
	private int hitDamage;
	
	private int counterDamage;
	
	/**
	 * Returned by getWaitTime; start sets 500, a successful escape or confirming a non-final
	 * victory sets 300, and the last confirm of an ending sets 100.
	 */
	private int waitTime;
	
	/**
	 * Remaining monster health, starting at its maxHp and scaled into the red bar by render.
	 */
	private int enemyHealth;
		
	/**
	 * Set by the defend action and cleared by the next monster attack that uses it.
	 */
	private boolean defendFlag;
	
	/**此函数开启BATLLSCREEN
	 * 
	 */
	public void start(int id){
		// Resetting to phase 1 and the action menu means the first confirm attacks; enemyHealth
		// restarts at full on every call.
		monsterId=id;
		drawPanel=true;
		ready=false;
		itemListOpen=false;
		selection=1;
		screenMode=1;
		currentMenu="菜单";
		optionCount=(byte)actionLabels.length;
		turnPhase=1;
		hitDamage=0;
		counterDamage=0;
		enemyHealth=World.getMonster(id).maxHp;
		waitTime=500;
		reloadItemNames();
	}
	
	/**重载物品栏名字
	 * 在存档中读数据
	 */
	public void reloadItemNames(){
		// Slot ids come from save 1; an id of 0 marks an empty slot.
		for(int i=0;i<itemNames.length;i++){
			byte partyID=World.getSaveData(1).inventory[i];//从该槽中读出id
			if(partyID!=0){
				itemNames[i]=World.getItem(partyID).name; //如果拾取了，则显示物品的名字。
			}else{
				itemNames[i]="---";
			}
		}
	}
	
	public int getWaitTime() {
		// Each call advances the fight by at most one phase before the value is returned.
		updateBattle();
		return waitTime;
	}
	/**清除bossid图块
	 * 
	 */
	private void clearStageCells(){
		// Cells come from the stage whose id save 1 records as entryId.
		Cell[] cells=World.getStage(World.getSaveData(1).entryId).sprites;
		for(int i=0;i<cells.length;i++){
			// Only cells whose entityId equals monsterId + 700 belong to this fight. Types 703, 706
			// and 709 are cleared by zeroing entityId; every other match is deactivated.
			if(cells[i].entityId!=0&&cells[i].entityId==monsterId+ImageBank.MONSTER_ID_BASE){
				if(cells[i].entityId==703||cells[i].entityId==706||cells[i].entityId==709){
					cells[i].entityId=0;
				}else{
					World.getStage(World .getSaveData(1).entryId).sprites[i].deactivate();
				}
			}
		}
	}
	
	/**
	 * 更新进度条和RPG状态积累,死亡判定和游戏界面切换
	 * 
	 */
	public void updateBattle() {
		Thread.currentThread();
		if (battleRunning) { // 战斗中
			switch (turnPhase) {
				case 1: { // 我方攻击
					// Moving the phase first means render and the next call both treat this attack
					// as done.
					turnPhase = 2;
					// Damage is 20 plus getAttack() minus the monster's defence, so 15
					// against 5 gives 30. At zero or below the enemy still loses 2, without the
					// clamp to 0, and phase 2 treats any value up to 0 as dead.
					hitDamage = 20 + (World.getSaveData(1).getAttack() - World
							.getMonster(monsterId).defence);
					
					if (hitDamage > 0) {
						// With enemyHealth 10 and hitDamage 30 the health is held at 0 rather than
						// -20.
						enemyHealth = enemyHealth - hitDamage < 0 ? 0
								: enemyHealth - hitDamage;
					} else {
						enemyHealth -= 2;
					}
					drawPanel = false;
					try {
						Thread.currentThread();
						// Blocks the calling thread for 400 ms after the phase.
						Thread.sleep(400);
					} catch (InterruptedException ie) {
					}
					break;
				}
				case 2: { // 怪物已死
					turnPhase = 3;
					// A monster at 0 or below gives its gold, experience and drop to save 1 and
					// jumps to the reward panel with selection 5.
					if (enemyHealth <= 0) {
						World.getSaveData(1).addGold(World.getMonster(monsterId)
								.gold); // 加金钱
						World.getSaveData(1).addExperience(World.getMonster(monsterId)
								.experience); // 加经验
						// Beating monster 3, 6 or 9 records the next stage number, 2, 3 or 4, in
						// ImageBank.clearedStage.
						if (monsterId == 3) {
							ImageBank.clearedStage = 2;
						}else if (monsterId == 6){
							ImageBank.clearedStage = 3;
						}else if(monsterId ==9){
							ImageBank.clearedStage = 4;
						}
						// Whether the drop fitted is kept in slotFree for the panel in mode 9.
						slotFree = World.getSaveData(1).addItem(
								World.getMonster(monsterId).dropItemId, 0); // 加物品
						drawPanel = true; // //此后结束该层
						screenMode = 6;
						battleRunning = false;
						selection = 5; // 显示得到经验
						clearStageCells();
					}
					drawPanel = true;
					try {
						Thread.currentThread();
						Thread.sleep(400);
					} catch (InterruptedException ie) {
					}
					break;
				}
				case 3: { // 怪物攻击
					turnPhase = 4;
					// Defending drops the base of 30, so damage is just attack minus defence. Attack 12
					// against defence 8 gives 4 when defending and 34 otherwise. Whenever the
					// result is not positive, the player takes exactly 2.
					if (defendFlag) { // 防御时伤害较小
						counterDamage = 0 + (World.getMonster(monsterId).attack - World
								.getSaveData(1).getDefence());
						// The defence bonus lasts for one monster attack only.
						defendFlag = false;
					} else {
						counterDamage = 30 + (World.getMonster(monsterId).attack - World
								.getSaveData(1).getDefence());
					}
					if (counterDamage > 0) {
						// Health is clamped at 0, so hp 20 against damage 34 becomes 0.
						World.getSaveData(1).hp = World.getSaveData(1).hp
								- counterDamage < 0 ? 0 : World.getSaveData(1).hp
								- counterDamage;
					} else {
						counterDamage = 2;
						World.getSaveData(1).hp = World.getSaveData(1).hp
								- counterDamage;
					}
					drawPanel = false;
					try {
						Thread.currentThread();
						Thread.sleep(400);

					} catch (InterruptedException ie) {
					}
					break;
				}
				case 4: { // 我方已死 游戏结束
					turnPhase = 5;
					// Returning here leaves turnPhase at 5 with battleRunning false, so updates
					// stop on the defeat panel whose next confirm reads selection 6.
					if (World.getSaveData(1).hp <= 0) {
						drawPanel = true;
						screenMode = 7;
						selection = 6;
						battleRunning = false;
						return;
					}
					drawPanel = true;
					try {
						Thread.currentThread();
						Thread.sleep(400);
					} catch (InterruptedException ie) {
					}
					break;
				}
				case 5: { // 还是该层
					// Ending the round stops updates until the next menu choice sets battleRunning
					// again.
					turnPhase = 1;
					drawPanel = true;
					battleRunning = false;
					try {
						Thread.currentThread();
						Thread.sleep(400);

					} catch (InterruptedException ie) {
					}
					break;
				}
			}
		}
	}


	/**
	 * 按键处理
	 */
	public void handleKey(int keyCode) {
		// -4 and -3 step selection within 1 to optionCount, -5 confirms the current menu, -7 goes
		// back, and -1 and -2 move the item cursor.
		switch (keyCode) {
			case -4: {
				selection=selection!=optionCount?selection+1:selection;
				break;
			} 
			case -3: {
				selection=selection!=1?selection-1:selection;
				break;
			} 
			case -5: {
				// select
				selectOption(currentMenu);
				break;
			} 
			case -7: {
				selectOption("返回");
				break;
			} 
			case -1: {
				if(itemListOpen){
					// Up from row 0 scrolls back one slot; with both values at 0 nothing moves.
					if(scrollRow>0||cursorCol>0){
						cursorCol--;
						if(cursorCol<0){
							scrollRow--;
							cursorCol=0;
						}
					}
					
				}
				break;
			} 
			case -2: {
				if(itemListOpen){
					// Down moves the cursor to row 4, then scrolls: from cursorCol 4 and scrollRow
					// 0 it gives scrollRow 1, still row 4, which is slot 5.
					if(scrollRow<itemNames.length-4){
						cursorCol++;
						if(cursorCol>4){
							scrollRow++;
							cursorCol=(byte)4;
						}
					}					
				}

				break;
			} 
			default:{
				break;
			}
	   }
	}
	
	public void selectOption(String option) {
		// Attack starts the round at phase 1, while defending, using an item and a failed escape
		// let the monster act from phase 3.
		if (option.equals("菜单")) {
			switch (selection) {
				case 1:{
					battleRunning=true;
					break;
				}
				case 2: {
					battleRunning=true;
					defendFlag=true;
					turnPhase=3;
					break;
				} 
				case 3: {
					currentMenu = "物品";
					screenMode = 2;
					selection=1;
					itemListOpen=true;
					break;
				} 
			    case 4: {
					// 每三层的关底无法逃跑
					if ((((new Random().nextInt() >>> 1) % 3) == 0)
							&& ((monsterId % 3) != 0)) {
						waitTime = 300;
					} else {
						screenMode = 10;
						selection = 7;
					}
					break;
				}	
			    case 5: {
				    // After a victory only monster 9 leads to the ending text; any other sets
				    // waitTime to 300.
				    if (monsterId == 9) // 胜利者
			    	 {
						screenMode = 11;
					} else {
						waitTime = 300;
				    }
					break;
			    }	
			    // After defeat the confirm shows the closing text, and selection 9 makes the
			    // following confirm set waitTime to 100.
			    case 6: //结尾序曲有点吊人胃口哈
				    screenMode=12;
				    selection=9;
					break;
				case 7: {
					battleRunning = true;
					turnPhase = 3;
					screenMode = 1;
					selection = 1;
					break;
				}
				// Reached after the victory text, whose drawing sets selection to 8.
				case 8: //圆满收官了哈
					screenMode=13;
					selection=9;
					break;
				case 9:{
					waitTime=100;
					break;
				}	
				
				default:{
					break;
				}
			}
		} else if (option.equals("物品")) {
			
			// Empty slots are not opened, since the action panel looks up the item in the chosen
			// slot.
			if(!itemNames[cursorCol+scrollRow].equals("---")){
				currentMenu="使用";
				previousSelection=selection;
				screenMode=3;
				selection=1;
				itemListOpen=false;
			}
		} else if (option.equals("使用")) {
			if (selection == 1) { //使用物品
				// Using an item applies the slot's id to save 1 and empties the slot, then hands
				// the turn to the monster at phase 3 and resets the list to its top.
				World.getSaveData(1).applyItem(World.getSaveData(1).inventory[cursorCol+scrollRow]);
				World.getSaveData(1).clearSlot(cursorCol+scrollRow);
				screenMode=1;		//最好使用后结束这个界面
				currentMenu="菜单";
				battleRunning=true;
				turnPhase=3;
				scrollRow = 0;
				cursorCol = 0;
				reloadItemNames();
			} else if (selection == 2) { //丢弃就少了一个物品
				// Discarding also costs the turn and returns to the action menu.
				World.getSaveData(1).clearSlot(cursorCol+scrollRow);
				screenMode=1;		//丢弃后也结束这个界面
				currentMenu="菜单";
				battleRunning=true;
				turnPhase=3;
				scrollRow = 0;
				cursorCol = 0;
				selection=1;
				reloadItemNames();
			}
		} else if (option.equals("返回")) {
			// Back from the list returns to the action menu without using the turn; from the
			// action panel it returns to the list with the cursor kept.
			if(screenMode==2)//物品选择界面
			{
				battleRunning=false;
				screenMode=1;				
				selection=1;
				currentMenu="菜单";
				itemListOpen=false;
				scrollRow=0;
				cursorCol=0;
			}			
			else if(screenMode==3) //使用物品界面
			{
				screenMode=2; //返回物品选择界面
				selection=1;
				currentMenu="物品";
				itemListOpen=true;
			}
		}
	}


	
	public void render(Graphics g) {
	    // The stage's map layers form the backdrop; DirectGraphics adds ARGB colours and polygon
	    // fills.
	    World.getStage(World.getSaveData(1).entryId).drawMapLayers(g); //战斗背景
	    DirectGraphics direct = DirectUtils.getDirectGraphics(g);
	    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 
				Font.SIZE_SMALL));
	    // 绘制多边形
	    direct.fillPolygon(gaugeXs, 0, gaugeYs, 0, 4, 0xFF007700);
	    direct.fillPolygon(gauge2Xs, 0, gauge2Ys, 0, 4, 0xFF338833);
	    direct.fillPolygon(gauge3Xs, 0, gauge3Ys, 0, 4, 0xFF669955);
	    g.setColor(0, 0, 0);
	    g.drawLine(5, 84, 123, 84);
	    
	    //敌人名字
	    g.setColor(0,0,0);
	    // Each name is drawn in black one pixel up-left and then in white, giving it a shadow.
	    g.drawString(World.getMonster(monsterId).name, 3,2, Graphics.TOP|Graphics.LEFT);
	    g.setColor(255, 255, 255);
	    g.drawString(World.getMonster(monsterId).name, 4,3, Graphics.TOP|Graphics.LEFT);
	    g.setColor(255,255,255);
	    g.drawRect(2, 18, 45, 3);
	    g.setColor(0,0,0);
	    g.drawRect(3, 19, 43, 1);
	    g.setColor(255,0,0);
		// The red bar spans enemyHealth * 43 / maxHp pixels, so 50 of 100 gives 21.
		g.drawRect(3, 19,
				enemyHealth *(45-2) /
				World.getMonster(monsterId).maxHp, 1);
		
	    g.setColor(0,0,0);
		g.drawString( World.getSaveData(1).name, 83,2, Graphics.TOP|Graphics.LEFT);
	    g.setColor(255, 255, 255);
		g.drawString(World.getSaveData(1).name,84,3, Graphics.TOP|Graphics.LEFT);
		g.setColor(255,255,255);
	    g.drawRect(80, 18, 45, 3);
		g.setColor(255,0,0);
	    g.drawRect(81, 19, 43, 1);
		g.setColor(0,0,0);			
		// Over the red player bar a black part of 43 - hp * 43 / maxHp pixels is drawn from the
		// left; hp 30 of 60 gives 22 black pixels.
		g.drawRect(81, 19,
				43-World.getSaveData(1).hp *43 /
				World.getSaveData(1).maxHp, 1);
		
		// Since updateBattle sets the next phase before acting, case 2 shows the player's attack,
		// 3 the damage to the monster, 4 the monster's attack and 5 the player's damage.
		switch(turnPhase)
		{
			case 1:{
				ImageBank.drawFrame(g, 20, 40, 16, 32, World.getMonster(monsterId).frames[3], ImageBank.getActorImage());
				ImageBank.drawFrameFlipped(g, 95, 45, 16, 32, World.getSaveData(1).frames[2], ImageBank.getActorImage());
				break;
			}
			case 2: {
				ImageBank.drawFrameFlipped(g, 85, 40, 16, 32, World.getSaveData(1).frames[3], ImageBank.getActorImage());
				g.drawImage(ImageBank.images[ImageBank.getDazhaoImage()], 65, 56, Graphics.TOP| Graphics.LEFT);
				ImageBank.drawFrame(g, 15, 40, 16, 32, World.getMonster(monsterId).frames[2], ImageBank.getActorImage());	
				break;
			}
			case 3: {
				ImageBank.drawFrame(g, 20, 40, 16, 32, World.getMonster(monsterId).frames[3], ImageBank.getActorImage());
				ImageBank.drawFrameFlipped(g, 95, 45, 16, 32, World.getSaveData(1).frames[2], ImageBank.getActorImage());
				
				g.setColor(255, 255,255);
				g.drawString(String.valueOf(-hitDamage), 20, 30, Graphics.TOP|Graphics.LEFT);
				break;
			}
			case 4: {
				try {
					Thread.currentThread();
					// This pause runs inside drawing, holding the frame 500 ms before the sprites
					// are drawn.
					Thread.sleep(500);
			    } catch (InterruptedException ie) {
			    }
				ImageBank.drawFrame(g, 87, 42, 16, 32, World.getMonster(monsterId).frames[3], ImageBank.getActorImage());
				ImageBank.drawFrameFlipped(g, 100, 45, 16, 32, World.getSaveData(1).frames[3], ImageBank.getActorImage());															
				break;
    		}
			case 5: {
				ImageBank.drawFrame(g, 20, 40, 16, 32, World.getMonster(monsterId).frames[3], ImageBank.getActorImage());
				ImageBank.drawFrameFlipped(g, 95, 45, 16, 32, World.getSaveData(1).frames[2], ImageBank.getActorImage());
				g.setColor(255, 255, 255);
				g.drawString(String.valueOf(-counterDamage), 100, 30,
				Graphics.TOP |
				Graphics.LEFT);
				break;
			}
			default:{
				break;
			}
		}
	    if (drawPanel) {
		    switch (screenMode) {
			    case 11://十分胜利者感言
			    {
				    direct.setARGBColor(0x902E3192);
				    g.fillRect(0,0,ImageBank.viewWidth,ImageBank.viewHeight);
				    g.setColor(255,255,255);
				    g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
				    g.setColor(255,255,255);
				    g.drawString("狮芬克司终于打死", 30, 5,Graphics.TOP|Graphics.LEFT);
				    g.drawString("了，国宝和公主都安全", 5, 20, Graphics.TOP|Graphics.LEFT);
				    g.drawString("的回来了。我的任务圆", 5, 35, Graphics.TOP|Graphics.LEFT);
				    g.drawString("满的完成了，我也找到", 5, 50, Graphics.TOP|Graphics.LEFT);
				    g.drawString("了我的爱情，公主将是", 5, 65, Graphics.TOP|Graphics.LEFT);
				    g.drawString("我一生守侯的人......", 5, 80, Graphics.TOP|Graphics.LEFT);
				    // Drawing this text moves selection to 8, so the next confirm shows the
				    // closing panel in mode 13.
				    selection=8;
				    break;
			    }
			    case 12://悲壮的结局
			    {
				    direct.setARGBColor(0x902E3192);
				    g.fillRect(0,0,ImageBank.viewWidth,ImageBank.viewHeight);
				    g.setColor(255,255,255);
				    g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
				    g.drawString("后    语", ImageBank.viewWidth/2-15, 5,Graphics.TOP|Graphics.LEFT);
				    g.drawString("天空中下着雪，丹尼尔", 5, 20, Graphics.TOP|Graphics.LEFT);
				    g.drawString("消失在美丽的雪花中,", 5, 35, Graphics.TOP|Graphics.LEFT);
				    g.drawString("亚丁王国从此不在平静", 5, 50, Graphics.TOP|Graphics.LEFT);
				    g.drawString("，亚丁王国的人民渴望", 5, 65, Graphics.TOP|Graphics.LEFT);
				    g.drawString("着和平再次到来……", 5, 80, Graphics.TOP|Graphics.LEFT);				
				    g.drawString("确定", 8, ImageBank.viewHeight-18,Graphics.TOP|Graphics.LEFT);
				    break;
			    }
			    case 13:
			    {
				    direct.setARGBColor(0x902E3192);
				    g.fillRect(0,0,ImageBank.viewWidth,ImageBank.viewHeight);
				    g.setColor(255,255,255);
				    g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
				    g.drawString("感谢使用", ImageBank.viewWidth/2-30, 5,Graphics.TOP|Graphics.LEFT);
				    g.drawString("感谢使用星河工作室", 15,25, Graphics.TOP|Graphics.LEFT);
				    g.drawString("产品，请访问", 15,40, Graphics.TOP|Graphics.LEFT);
				    g.drawString("www.studio.example,", 15,55, Graphics.TOP|Graphics.LEFT);
				    g.drawString("获得更多的娱乐!", 15,70, Graphics.TOP|Graphics.LEFT);
				    g.drawString("确定", 8, ImageBank.viewHeight-18,Graphics.TOP|Graphics.LEFT);
				    break;
			    }	
			    case 1://战斗菜单
			    {
				    // Restores the four-action bound that the item action panel lowers to 2.
				    optionCount = (byte) actionLabels.length;
				    int width = 113;
				    int height = 20;
				    int menuHeight = 25;
							
					direct.setARGBColor(0x802E3192);
					g.fillRect(5, 95, width + 5, menuHeight);
					g.setColor(255, 255, 255);
					g.drawRect(7, 97, width, height);
					g.setColor(255, 255, 255);
					for (int i = 0; i < actionLabels.length; i++) {
						// selection is 1-based; the hand icon sits 10 pixels left of its label,
						// and labels are 28 pixels apart.
						if (i == (selection-1)) {
						    g.setColor(214, 246, 64);
					        g.drawImage(ImageBank.images[ImageBank.getHandImage()], 0+i*28, 101,
						    Graphics.TOP | Graphics.LEFT);
						} else {
						    g.setColor(255, 255, 255);
					    }
					    g.drawString(actionLabels[i], 10+i*28, 101,
					    Graphics.TOP | Graphics.LEFT);
                    }
				    break;
			    }
				case 2: //物品界面
				{
					direct.setARGBColor(0x902E3192);
					g.fillRect(9,14,110,100);//窗口
					g.setColor(255,255,255);
					g.drawRect(11,16,105,95);
					for(int i=0;i<5;i++){
				        if(i==cursorCol){
					        g.setColor(214, 246, 64);
					        g.drawImage(ImageBank.images[ImageBank.getHandImage()], 15,22+i*16,
						    Graphics.TOP | Graphics.LEFT);
				        }else{
				            g.setColor(255, 255, 255);
				        }
				        // Keeps i + scrollRow within the nine slots: scrollRow 4 with row 4
				        // reaches slot 8.
				        if(scrollRow==5){
				            scrollRow=4;
				        }
				        g.drawString(itemNames[i+scrollRow], 29,22+i*16,
				        Graphics.TOP | Graphics.LEFT);
			        }
				    break;
				}
				case 3: //物品操作界面
				{
					optionCount = (byte) subOptions.length;
					direct.setARGBColor(0x902E3192);
					g.fillRect(9,14,110,100);//窗口
					g.setColor(255,255,255);
					g.drawRect(11,16,105,95);
					g.drawRect(11,16,105,70);
					// The description comes from the item in the chosen slot, which selectOption
					// only opens when it is not empty.
					g.drawString(World.getItem(World.getSaveData(1).inventory[cursorCol+scrollRow]).description, 25, 25,
										Graphics.TOP | Graphics.LEFT);
					for (int i = 0; i < subOptions.length; i++) {
						if (i == (selection-1)) {
					        g.setColor(214, 246, 64);
				            g.drawImage(ImageBank.images[ImageBank.getHandImage()], 17+i*45,92,
					        Graphics.TOP | Graphics.LEFT);
						} else {
						    g.setColor(255, 255, 255);
						}
						g.drawString(subOptions[i], 32+i*45,92,
						    Graphics.TOP | Graphics.LEFT);
				    }
					break;
				}				
				case 6://得到金钱	
				{
					try {
						Thread.currentThread();
						Thread.sleep(500);
					} catch (InterruptedException ie) {
					}
					// Redrawing the backdrop covers the fighters before the reward boxes are
					// drawn.
					World.getStage(World.getSaveData(1).entryId).drawMapLayers(g); //打斗背景
					direct.setARGBColor(0x802E3192);
					g.fillRect(19 , 37 , 90,22);
					g.setColor(255,255,255);
					g.drawRect(21,39,85,17);
					g.drawString("获得金钱："+World.getMonster(monsterId)
							.gold, 24, 42, Graphics.TOP|Graphics.LEFT);
					direct.setARGBColor(0x802E3192);
					g.fillRect(19,69,90,22);
					g.setColor(255,255,255);
					g.drawRect(21,71,85,17);
					g.drawString("获得经验："+World.getMonster(monsterId)
							.experience, 24, 74, Graphics.TOP|Graphics.LEFT);
					// Switching to 9 means the next frame shows the level and the drop instead.
					screenMode=9;
					break;
				}
				case 7: //失败结算
				{
					direct.setARGBColor(0x802E3192);
					g.fillRect(19 , 37 , 90,44);
					g.setColor(255,255,255);
					g.drawRect(21,39,85,39);
					g.drawString("任务失败",40, 44,Graphics.TOP|Graphics.LEFT);
					g.drawString("游戏结束",40, 62,Graphics.TOP|Graphics.LEFT);
					break;
				}
				case 8:
				{
					direct.setARGBColor(0x802E3192);
					g.fillRect(19 , 37 , 90,22);
					g.setColor(255,255,255);
					g.drawRect(21,39,85,17);
					g.drawString("获得金钱: 100", 24,42, Graphics.TOP|Graphics.LEFT);
					break;
		    	}	
				case 9: //提升层界面
				{
					try {
						Thread.currentThread();
						Thread.sleep(500);
					} catch (InterruptedException ie) {
					}
					World.getStage(World.getSaveData(1).entryId).drawMapLayers(g); //打斗背景	
					direct.setARGBColor(0x802E3192);
					g.fillRect(19 , 37 , 90,22);
					g.setColor(255,255,255);
					g.drawRect(21,39,85,17);
					g.drawString("等级为："+World.getSaveData(1).level, 24,42, Graphics.TOP|Graphics.LEFT);					
					direct.setARGBColor(0x802E3192);
					g.fillRect(19,69,90,22);
					g.setColor(255,255,255);
					g.drawRect(21,71,85,17);

					if(slotFree){
						g.drawString("获得:" +
								World.getItem(World.getMonster(monsterId).dropItemId).name, 24, 74, Graphics.TOP|Graphics.LEFT);
					}else{
						g.drawString("装备已满",24, 74,Graphics.TOP|Graphics.LEFT);
					}
					// Only this monster leads on to the victory text after the level panel.
					if(monsterId+ImageBank.MONSTER_ID_BASE==709){
						screenMode=11;
					}
					break;
				}
				case 10: //逃跑
				{
					direct.setARGBColor(0x802E3192);
					g.fillRect(19,69,90,22);
					g.setColor(255,255,255);
					g.drawRect(21,71,85,17);
					g.drawString("逃跑不成功！", 24, 74, Graphics.TOP|Graphics.LEFT);
					break;
				}
				default:
					break;
		    }
	    }			    
	}
}
