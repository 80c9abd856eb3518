package mivozo;

/**
 * Holds one cached object of each kind. A getter reloads it only when asked for a different id, so
 * asking for a second id overwrites the data that every earlier caller still holds.
 */
public class World {
    private static final World _instance = new World();
    private DataLoader loader = new DataLoader();
    private TileMap mapData = new TileMap();
    private PlayerData saveData = new PlayerData();
    private ItemSink party = new ItemSink();
    private CharacterSink mapSprite = new CharacterSink();
    private CharacterSink heroSprite = new CharacterSink();
    private CommandSink skills = new CommandSink();
    private Stage stage = new Stage();
    private BattleScreen config = new BattleScreen();

    public static TileMap getMapData(int id) {
        if (_instance.mapData.mapId != id) {
            _instance.loader.loadMap(id, _instance.mapData);
        }
        return _instance.mapData;
    }

    public static PlayerData getSaveData(int id) {
        // The save data is keyed by its effectType field rather than a separate id field.
        if (_instance.saveData.effectType != id) {
            //取得PlayerInit数据
            _instance.loader.setPlayerInit(id, _instance.saveData);
        }
        return _instance.saveData;
    }

    public static ItemSink getParty(int id) {
        if (_instance.party.id != id) {
            _instance.loader.setItemInfo(id, _instance.party);
        }
        return _instance.party;
    }

    public static CharacterSink getMapSprite(int id) {
        if (_instance.mapSprite.id != id) {
            _instance.loader.setNpcDialog(id, _instance.mapSprite);
        }
        return _instance.mapSprite;
    }

    public static CharacterSink getMonster(int id) {
        if (_instance.heroSprite.id != id) {
            _instance.loader.setMonsterStats(id, _instance.heroSprite);
        }
        return _instance.heroSprite;
    }

    public static CommandSink getSkills(int id) {
        if (_instance.skills.shopId != id) {
            _instance.loader.setCommandKeys(id, _instance.skills);
        }
        return _instance.skills;
    }

    public static Stage getStage(int id) {
        // The stage is keyed by the mapId it was last set up for.
        if (_instance.stage.mapId != id) {
            _instance.loader.setSpawnPoints(id, _instance.stage);
        }
        return _instance.stage;
    }

    /**
     * Not keyed by any id; it always returns the same BattleScreen.
     */
    public static BattleScreen getConfig() {
        return _instance.config;
    }
}
