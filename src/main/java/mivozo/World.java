/*
 * Holds one static instance with one reusable object for each kind of game data: map, player data,
 * item, NPC, monster, shop, stage and battle screen. Each getter except getBattle reloads its
 * object through DataLoader only when the requested id differs from the one it holds. A request
 * for another id therefore overwrites, in place, the object that earlier callers received.
 */
package mivozo;

public class World {
    private static final World _instance = new World();
    private DataLoader loader = new DataLoader();
    private TileMap mapData = new TileMap();
    private PlayerData saveData = new PlayerData();
    private ItemSink item = new ItemSink();
    private CharacterSink npc = new CharacterSink();
    private CharacterSink monster = new CharacterSink();
    private CommandSink shop = new CommandSink();
    private Stage stage = new Stage();
    private BattleScreen battle = new BattleScreen();

    public static TileMap getMapData(int id) {
        if (_instance.mapData.mapId != id) {
            _instance.loader.loadMap(id, _instance.mapData);
        }
        return _instance.mapData;
    }

    public static PlayerData getSaveData(int id) {
        // Player data is matched on its effectType field rather than on an id field.
        if (_instance.saveData.effectType != id) {
            //取得PlayerInit数据
            _instance.loader.setPlayerInit(id, _instance.saveData);
        }
        return _instance.saveData;
    }

    public static ItemSink getItem(int id) {
        if (_instance.item.id != id) {
            _instance.loader.setItemInfo(id, _instance.item);
        }
        return _instance.item;
    }

    public static CharacterSink getNpc(int id) {
        if (_instance.npc.id != id) {
            _instance.loader.setNpcDialog(id, _instance.npc);
        }
        return _instance.npc;
    }

    public static CharacterSink getMonster(int id) {
        if (_instance.monster.id != id) {
            _instance.loader.setMonsterStats(id, _instance.monster);
        }
        return _instance.monster;
    }

    public static CommandSink getShop(int id) {
        if (_instance.shop.shopId != id) {
            _instance.loader.setShopItems(id, _instance.shop);
        }
        return _instance.shop;
    }

    public static Stage getStage(int id) {
        if (_instance.stage.mapId != id) {
            // Stage.loadMap sets mapId, so a stage already loaded for this map is returned without
            // new spawn data.
            _instance.loader.setSpawnPoints(id, _instance.stage);
        }
        return _instance.stage;
    }

    public static BattleScreen getBattle() {
        return _instance.battle;
    }
}
