/*
 * Holds the game's built-in data tables. Each method switches on an id and pushes hard-coded
 * values into the sink, player, map or stage passed in; an id with no case leaves the target
 * untouched. Only loadMap reads a bundled resource. setSpawnPoints also reads the phase from
 * World.getSaveData(1).
 */
package mivozo;

import java.io.InputStream;

/**
 * 游戏数据加载类.
 */
public class DataLoader {

	/**
	 * 设置道具信息.
	 * @param itemId 道具ID
	 * @param sink 数据映射
	 */
	public void setItemInfo(int itemId, ItemSink sink) {
		// Ids 1 to 5 pass -3 and ids 10 to 14 pass -1 as the second argument, the two effect types
		// PlayerData.applyItem acts on.
		switch(itemId){
		case 1:
			sink.defineItem(itemId, -3, 30, 40, "", "");
			break;
		case 2:
			sink.defineItem(itemId, -3, 40, 80, "", "");
			break;
		case 3:
			sink.defineItem(itemId, -3, 60, 150, "", "");
			break;
		case 4:
			sink.defineItem(itemId, -3, 100, 400, "", "");
			break;
		case 5:
			sink.defineItem(itemId, -3, 1000, 600, "", "补生命值全满");
			break;
		case 10: //装备类
			sink.defineItem(itemId, -1, 10, 80, "", "");
			break;
		case 11:
			sink.defineItem(itemId, -1, 25, 300, "", "");
			break;
		case 12:
			sink.defineItem(itemId, -1, 40, 600, "", "");
			break;
		case 13:
			sink.defineItem(itemId, -1, 60, 900, "", "");
			break;
		case 14:
			sink.defineItem(itemId, -1, 200, 3000, "", "");
			break;
		}
	}
	
	/**
	 * 设置玩家信息.
	 * @param playerId 玩家ID
	 * @param data 数据类
	 */
	public void setPlayerInit(int playerId, PlayerData data) {
		// Only player id 1 exists. Its two equipped slots and nine-slot inventory replace
		// PlayerData's defaults and start at 0, which PlayerData treats as empty.
		switch(playerId){
		case 1:
			data.configure(1, 1, 100, 20, 1, 100, 20, 20, 1, 100, 20,
				0, "", new byte[2], new byte[9], new byte[]{0, 1, 2, 3, 4, 5});
			break;
		}
	}
	
	/**
	 * 读取地图.
	 * @param mapId 地图ID
	 */
	public void loadMap(int mapId, TileMap map) {
		InputStream is = this.getClass().getResourceAsStream("/data/" + mapId);
		try {
			// Arguments are evaluated left to right, so the first resource byte becomes the base
			// tile before readTiles consumes the grid. A missing resource gives a null stream, and
			// the NullPointerException is caught and printed.
			map.initialize(mapId, (byte)is.read(),
					readTiles(map.tiles, is));
			is.close();
		} catch (Exception ex) {
			System.out.println("ReadMapError: " + ex);
		}
	}
	
	/**
	 * Fills the given array in place using its current shape, so a 20 by 20 map takes 400 bytes.
	 * Past the end of the stream read returns -1, which is stored as byte -1.
	 */
	private static byte[][] readTiles(byte[][] tiles, InputStream is) {
		int horizontal = tiles[0].length;
		int vertical = tiles.length;
		for (int i = 0; i < vertical; i++) {
			for (int j = 0; j < horizontal; j++) {
				try {
					tiles[i][j] = (byte) is.read();
				} catch (Exception ex) {
				}
			}
		}
		return tiles;
	}
	
	/**
	 * 设置编号对应的物品ID列表.
	 * @param keyId 类型
	 */
	public void setShopItems(int keyId, CommandSink sink) {
		// Shop 1 lists the -3 item group and shop 2 the -1 group, each list ending with a 0 entry.
		switch(keyId){
		case 1:
			sink.open(keyId, new byte[]{
				1, 2, 3, 4, 5, 0	
			});
			break;
		case 2:
			sink.open(keyId, new byte[]{
				10, 11, 12, 13, 14, 0	
			});
			break;
		}		
	}
	
	/**
	 * All four NPCs share zero numbers and frames 6 to 11 and differ only in text; id 4's text is
	 * empty.
	 */
	public void setNpcDialog(int id, CharacterSink sink) {
		switch(id){
		case 1:
			sink.defineCharacter(id, 0, 0, 0, 0, 0, 0, 4, "", 
					"丹尼尔队长听说你已经接受找回国宝和公主的任务了，买好武器和装备出发吧！", 
					new byte[]{6, 7, 8, 9, 10, 11});
			break;
		case 2:
			sink.defineCharacter(id, 0, 0, 0, 0, 0, 0, 4, "",
					"亚丁城东北处的商店有你需要的药品，多带上些对你很有用的。", new byte[]{6, 7, 8, 9, 10, 11});
			break;
		case 3:
			sink.defineCharacter(id, 0, 0, 0, 0, 0, 0, 4, "",
					"亚丁城西边的武器店有很多威力强大的武器，但你要有钱才行啊！", new byte[]{6, 7, 8, 9, 10, 11});
			break;
		case 4:
			sink.defineCharacter(id, 0, 0, 0, 0, 0, 0, 4, "", 
					"", 
					new byte[]{6, 7, 8, 9, 10, 11});
			break;
		}	
	}
	
	/**
	 * 设置怪物能力.
	 * @param monsterId 怪物ID
	 */
	public void setMonsterStats(int monsterId, CharacterSink sink) {
		// All nine monsters use frames 12 to 17. Ids 3, 6 and 9 pass 1 as the eighth argument
		// where the others pass 4.
		switch(monsterId){
		case 1:
			sink.defineCharacter(monsterId, 300, 30, 15, 10, 30, 1, 4, "", "", new byte[]{12, 13, 14, 15, 16, 17});
			break;
		case 2:
			sink.defineCharacter(monsterId, 320, 30, 20, 10, 35, 2, 4, "", "", new byte[]{12, 13, 14, 15, 16, 17});
			break;
		case 3:
			sink.defineCharacter(monsterId, 600, 60, 30, 200, 80, 3, 1, "", "", new byte[]{12, 13, 14, 15, 16, 17});
			break;
		case 4:
			sink.defineCharacter(monsterId, 500, 60, 25, 70, 45, 2, 4, "", "", new byte[]{12, 13, 14, 15, 16, 17});
			break;
		case 5:
			sink.defineCharacter(monsterId, 520, 65, 20, 75, 50, 3, 4, "", "", new byte[]{12, 13, 14, 15, 16, 17});
			break;
		case 6:
			sink.defineCharacter(monsterId, 1000, 85, 40, 800, 100, 4, 1, "", "", new byte[]{12, 13, 14, 15, 16, 17});
			break;
		case 7:
			sink.defineCharacter(monsterId, 800, 80, 40, 140, 80, 3, 4, "", "", new byte[]{12, 13, 14, 15, 16, 17});
			break;
		case 8:
			sink.defineCharacter(monsterId, 820, 85, 45, 135, 85, 4, 4, "", "", new byte[]{12, 13, 14, 15, 16, 17});
			break;
		case 9:
			sink.defineCharacter(monsterId, 2000, 120, 50, 800, 500, 3, 1, "", "", new byte[]{12, 13, 14, 15, 16, 17});
			break;
		}		
	}
	
	/**
	 * 设置出生点.
	 * @param stageId 关卡ID  
	 */
	public void setSpawnPoints(int stageId, Stage stage) {
		// If the phase matches no case for the stage, ps stays null and is still passed to
		// loadMap.
		int[] ps = null;
		// Stage 1 handles phases 0 and 1, stages 2 and 3 handle phases 1 and 2, and stage 4
		// handles only phase 1.
		switch(stageId){
		case 1:
        	switch(World.getSaveData(1).phase){
        	//[dir, px, py]
        	case 0:
        		ps = new int[]{4, 32, 48};
	            break;
        	case 1:
	            ps = new int[]{1, 88, 296};
	            break;
        	}
        	// Stage 1 fills the third argument with four-value rows and leaves the fourth empty,
        	// while stages 2 to 4 do the reverse. Each stage's last argument holds five-value
        	// rows.
        	stage.loadMap(stageId, ps, new int[][]{{1, 80, 112, 4}, {2, 208, 64, 4}, {3, 128, 208, 4}}, new int[0][],
        			new int[][]{{401, 256, 272, 8, 8}, {402, 48, 64, 8, 8}, {321, 80, 112, 320, 320}});
        	break;
		case 2:
			switch(World.getSaveData(1).phase){
        	case 1:
        		ps = new int[]{4, 40, 16};
	            break;
        	case 2:
        		ps = new int[]{1, 32, 296};
	            break;
        	}
			stage.loadMap(stageId, ps, new int[0][], new int[][]{{1, 160, 96, 4}, {2, 96, 192, 4}, {3, 240, 240, 4}},
					new int[][]{{311, 32, 64, 8, 8}, {331, 32, 64, 320, 320}});
			break;
		case 3:
        	switch(World.getSaveData(1).phase){
        	case 1:
        		ps = new int[]{4, 40, 16};
	            break;
        	case 2:
        		ps = new int[]{1, 256, 296};
	            break;
        	}
        	stage.loadMap(stageId, ps, new int[0][], new int[][]{{4, 160, 96, 4}, {5, 96, 192, 4}, {6, 240, 240, 4}},
        			new int[][]{{322, 32, 64, 8, 8}, {341, 256, 288, 320, 320}});
        	break;
		case 4:
			switch(World.getSaveData(1).phase){
        	case 1:
        		ps = new int[]{4, 288, 16};
	            break;
        	}
			stage.loadMap(stageId, ps, new int[0][], new int[][]{{7, 160, 96, 4}, {8, 96, 192, 4}, {9, 160, 240, 4}},
					new int[][]{{332, 272, 304, 8, 8}});
			break;
		}		
	}
}
