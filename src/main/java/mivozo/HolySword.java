/*
 * Runs the game as a MIDlet that owns the one game canvas, a tone-sequence sound and save data in
 * an RMS store named "data". startApp builds and shows the canvas on first launch. pauseApp sets
 * paused, stops the canvas thread and notes whether music was on. After that, startApp resumes the
 * thread, shows the canvas again and restores the music. saveGame and loadGame copy the shared
 * PlayerData from World to and from record 1 as bytes.
 */
package mivozo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HolySword extends MIDlet {
    private GameCanvas canvas;// 游戏画布类对象

    /**
     * Built once in the constructor from a hex tone sequence that hexToBytes turns into bytes; the
     * empty catch there swallows any exception from that step.
     */
    private static com.nokia.mid.sound.Sound sound;// 音效

    public boolean soundPlaying;// 是否播放背景音乐

    public boolean paused;// 游戏是否处于暂停状态

    /**
     * Set by pauseApp only when music was playing, and cleared by startApp right after it restarts
     * the music.
     */
    public boolean soundPending;//暂停前是否正在播放音乐

    private static HolySword _instance;

    /**
     * 创建游戏的一个实例
     */
    public HolySword() {
        _instance = this;
        try {
            //创建声音
            sound = new com.nokia.mid.sound.Sound(hexToBytes("024a3a4004005518832049221461461561561761761961961c61c61961761529561561761761961961761761561261729c61c6196196176176156156156126152994172800"),
                    com.nokia.mid.sound.Sound.FORMAT_TONE);
        } catch (Exception ex) {
        }
    }

    public static HolySword getInstance() {
        return _instance;
    }

    /**
     * 执行启动游戏的一系列初始化
     */
    public void startApp() {
        // Only pauseApp sets paused, so the first start builds the canvas and every start after a
        // pause resumes it.
        if (paused) {//判断是否暂停恢复游戏
            refreshGame();
            showGameCanvas();
            if (soundPending) {//暂停前是否正在播放音乐
                playSound();
                soundPending = false;
            } else {
                stopSound();
            }
        } else {//初始化游戏
            initGameCanvas();
        }
    }

    /**
     * 用显示屏显示一个信息框 
     */
    public void showMessage(String title, String text) {
        Display.getDisplay(this).setCurrent(new MessageBox(this, title, text));
    }

    /**
     * 暂停游戏
     */
    public void pauseApp() {
        showMessage("游戏暂停中", "您想继续玩吗？"); //显示一个信息框

        paused = true;
        canvas.stopThread();
        if (soundPlaying) {
            stopSound();
            soundPending = true;
        }
    }

    /**
     * 恢复游戏
     */
    public void refreshGame() {
        canvas.resumeThread();
    }

    /**
     * 销毁游戏释放资源
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void initGameCanvas() {
        if (canvas == null) {
            canvas = new GameCanvas();
        }
        showGameCanvas();
    }

    /**
     * 显示当前的画布
     */
    public void showGameCanvas() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * 退出游戏
     */
    public void quitGame() {
        sound.release();
        destroyApp(true);
    }

    /**
     * 播放音乐文件
     */
    public void playSound() {
        //播放音频
        sound.play(0);
        soundPlaying = true;
    }

    /**
     * 停止播放音乐文件
     */
    public void stopSound() {
        //停止播放
        sound.stop();
        soundPlaying = false;
    }

    /**
     * 保存游戏方法
     *
     * @return 是否保存成功
     */
    public static boolean saveGame() {
        boolean ok = true;
        PlayerData pd = World.getSaveData(1);
        byte[] gameInfo = pd.toBytes();// 保存的游戏信息（字节数组）
        try {
            RecordStore store = RecordStore.openRecordStore("data", true);
            // 建立游戏记录
            if (store.getNumRecords() == 0) {//如果存档不存在
                // A new store has no records, so the first save adds one, which RMS numbers as
                // record 1; later saves overwrite record 1, the record loadGame reads.
                store.addRecord(gameInfo, 0, gameInfo.length);
            } else {//保存配置
                store.setRecord(1, gameInfo, 0, gameInfo.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            ok = false;
        }
        return ok;
    }

    // 读入游戏方法
    public static boolean loadGame() {
        try {
            //打开游戏存档记录
            RecordStore store = RecordStore.openRecordStore("data", false);
            // With create set to false, a missing store makes openRecordStore throw, and the catch
            // below turns that into false.
            if (store == null)
                return false;
            PlayerData pd = World.getSaveData(1);
            // The bytes fill the PlayerData object that World.getSaveData(1) hands out, rather
            // than a new object.
            pd.fromBytes(store.getRecord(1));
            store.closeRecordStore();//关闭记录存储区
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // 16进制转换字节
    private static byte[] hexToBytes(String str) throws Exception {
        if (str.length() % 2 != 0) {//如果长度不是偶数
            throw new Exception("Must error");
        }
        byte[] result = new byte[str.length() / 2];
        for (int i = 0; i < result.length; i++) {
            String part = str.substring(i * 2, i * 2 + 2);
            // Integer.parseInt would accept a pair such as "-1" as a negative number, so a leading
            // minus is rejected here.
            if (part.charAt(0) == '-') {//如果数据为负的
                throw new Exception("Invalid hex digit: -");
            }
            // A pair that does not parse leaves k at 0; a valid pair such as "ff" gives 255, which
            // the cast stores as byte -1.
            int k = 0;
            try {
                k = Integer.parseInt(part, 16);
            } catch (NumberFormatException ex) {
            }
            result[i] = (byte) k;
        }
        return result;
    }
}
