/*
 * Drives the game's startup and title-menu screens as one integer state machine. The caller stores
 * a key with setKeyCode, calls tick (which runs update and returns exitCode), and calls paint to
 * draw the current state. update moves between two timed logo states, the press-any-key screen,
 * the main menu and its sub-pages. paint first draws a shared background and title image, then an
 * overlay chosen by the same state value. The fields state, selectedIndex, musicState and exitCode
 * link the two methods, and sound is started and stopped through the HolySword singleton.
 */
package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class MenuScreen {


    /**
     * Menu labels in display order; position i is drawn on row i and matches selectedIndex i+1 in
     * the confirm-key switch of update, so reordering them changes which action each row runs.
     */
    private String[] menuTitles = {"新的历程", "旧的回忆", "系统设置", "游戏帮助", "关于游戏", "退出游戏"};
    /**
     * Indexed by musicState, so entry 0 is shown while music is on and entry 1 while it is off.
     */
    private String[] onOffLabels = {"[开]", "[关]"};
    /**
     * -2 and -1 are the logos, 0 is press-any-key, 1 is the main menu, and 2 through 11 are the
     * sub-pages; paint picks its overlay by the same values.
     */
    public int state;
    /**
     * One-based menu cursor that ranges from 1 to menuTitles.length; paint highlights row
     * selectedIndex-1.
     */
    public int selectedIndex;
    /**
     * update reads this on every call and never clears it, so each tick acts on the last key that
     * was stored.
     */
    public int keyCode;
    /**
     * Stays 0 while the menu is running; only reset sets it back to 0, so once it is nonzero every
     * later tick returns the same value.
     */
    private int exitCode;
    /**
     * Only 0 or 1 is ever stored, because it indexes the two-entry onOffLabels array.
     */
    private byte musicState;



    /**
     * reset reads HolySword.getInstance(), so that singleton must be usable before a MenuScreen is
     * built.
     */
    public MenuScreen(){
        reset();
    }

    /**
     * Restarts the flow at the first logo with the cursor on the first entry, and clears exitCode
     * so that tick reports the menu as running again.
     */
    public void reset() {
        state = -2;
        selectedIndex = 1;
        exitCode =0;
        // Copies the current sound state, so the settings page shows the correct label even when
        // the logo step does not start the music.
        if (HolySword.getInstance().soundPlaying) musicState = 0;
        else musicState=1;
    }

    /**
     * Each call makes at most one state change. The two logo states block the calling thread with
     * sleep, so the logos stay on screen for about 1.5 s and then 2 s, one call each.
     */
    public void update() {
        //-2、-1 为两个启动logo，0 为按任意键画面，大于0 为各菜单页面
        if (state == -2) {
            // An interrupt only cuts the pause short; the state still moves on.
            try {
                Thread.currentThread().sleep(1500);
            } catch (InterruptedException e) {}
            state = -1;
            return;
        }
        if (state == -1) {
            try {
                Thread.currentThread().sleep(2000);
            } catch (InterruptedException e) {}
            state = 0;  //进入下一个状态
            // Starts the music when the press-any-key screen appears, unless a sound is already
            // pending, and marks musicState as on to match.
            if (!HolySword.getInstance().soundPending){
                HolySword.getInstance().playSound();
                musicState = 0;
             }
            return;
        }
        // A key that was stored during the logos is still in keyCode, so the next call leaves
        // state 0 at once. With keyCode 0 the else chain finds no match and nothing changes.
        if(keyCode != 0 && state == 0){  //判断按键,如果启动界面按了任意键,则跳入菜单界面
            state = 1;
            return;
        }
        else if (state == 1){  //判断是哪个菜单栏被选中
            // The cursor stops at both ends instead of wrapping: down from 6 stays 6, and up from
            // 3 gives 2.
            switch (keyCode) {
                case -2:  //向下移动菜单栏
                    // The length of menuTitles is the upper bound, so adding a label extends the
                    // cursor range automatically.
                    selectedIndex = selectedIndex != menuTitles.length ? selectedIndex+1 : selectedIndex;
                    break;
                case -1:  //向上移动菜单栏
                    selectedIndex = selectedIndex != 1 ? selectedIndex-1 : selectedIndex;
                    break;
            }
            // This is a separate switch, so a confirm key acts on the cursor position already
            // settled by the move switch above.
            switch (keyCode) {
                case -5:  //确定键
                    switch (selectedIndex) {
                        case 1:  //新游戏
                            // A nonzero exitCode is how the menu tells the caller that it is
                            // finished. New game also sets ImageBank.clearedStage to -1 before
                            // returning.
                            exitCode = 300;
                            ImageBank.clearedStage = -1;
                            break;
                        case 2:  //读取游戏
                            // A successful load ends the menu like a new game does; a failed load
                            // shows the no-save page (state 7).
                            if(HolySword.getInstance().loadGame()) exitCode = 300;
                                else state = 7;
                            break;
                        case 3:  //系统设置
                            state = 8;
                            break;
                        case 4:  //游戏帮助
                            state = 4;
                            break;
                        case 5:  //关于游戏
                            state =  2;
                            break;
                        case 6:  //退出游戏
                            state = 9;
                            break;
                    }
                    break;
            }
        }else
//******************关于游戏界面控制**************************************************************
        if(state == 2){  //现在是关于游戏第一页
            // The first About page only accepts the down key, which moves to page two (state 3);
            // the back key is handled on the last page.
            switch(keyCode){
                case -2:  // 按下键 切换到下一页
                     state = 3;
                     break;
            }
        }else if(state == 3){  //现在是关于游戏第二页
            // A case without a break is the last case, so it only leaves the switch.
            switch(keyCode){
                case -7:  // 返回菜单
                     state = 1;
                     break;
                case -1:  // 按上键 回到上一页
                     state = 2;
            }
        }else
//********************游戏帮助界面控制**********************************************************
        if(state == 4){  //现在是游戏帮助界面
            // The help pages form a chain 4 → 5 → 10 → 11 → 6, moved forward with down and
            // backward with up. Only state 6 returns to the menu.
            switch(keyCode){
                case -2:  // 按下键 切换到状态5
                     state = 5;
                     break;
            }
        }else if(state == 5){
            switch(keyCode){
                case -2:  // 按下键 切换到状态10
                     state = 10;
                     break;
                case -1:  // 按上键 切换到状态4
                     state = 4;
            }
//******************游戏帮助界面控制1*****************************************************************
        }else if(state == 10){  //现在是游戏帮助界面
            switch(keyCode){
                case -2:  // 按下键 切换到下一状态
                     state = 11;
                     break;
                case -1:  // 回状态5
                     state = 5;
                     break;
            }
//******************游戏帮助界面控制2*****************************************************************
        }else if(state == 11){  //现在是游戏帮助界面
            switch(keyCode){
                case -2:  // 按下键 切换到下一状态
                     state = 6;
                     break;
                case -1:  // 上一状态
                     state = 10;
                     break;
            }
//******************客服信息界面控制*****************************************************************
        } else if(state == 6){  //现在是客服信息界面
            // This is the end of the help chain: the back key returns to the menu and up goes back
            // to help page 11.
            switch(keyCode){
                case -7:  // 返回菜单
                     state = 1;
                     break;
                case -1: 
                     state = 11;
            }
        }else if (state == 7) {  //现在是没有存档界面
            switch (keyCode) {
                case -7: // 切换到菜单
                    state = 1;
                    break;
            }
        }else if (state == 8) {  //音乐设置
            switch (keyCode) {
                case -7: // 切换到菜单
                    state = 1;
                    break;
                case -5: // 确定键 更改音乐状态
                     // Toggles the music and musicState together, so the label paint shows always
                     // matches the last call made on HolySword.
                     if (musicState ==0){
                         HolySword.getInstance().stopSound();
                         musicState = 1;
                     }else{
                         HolySword.getInstance().playSound();
                         musicState = 0;
                     }
                     break;
            }
        }else if (state == 9){  //退出游戏
           // Only the confirm key is handled here; it sets the nonzero exitCode that tick passes
           // back. This page accepts no back key.
           switch (keyCode) { //退出游戏
              case -5:
                   exitCode = 900;
                   break;
           }

        }

    }

    /**
     * Only stores the key; it takes effect on the next update or tick.
     */
    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Runs one step of update(), then returns exitCode. The caller reads 0 as staying on the menu.
     */
    public int tick(){
        update();
        // Because update never clears exitCode, the caller must call reset before showing the menu
        // again.
        return exitCode;
    }

    /**
     * Every frame starts by drawing the background and title. States 1 and up draw translucent
     * layers over it, so it shows through; the logo states paint over it with white.
     */
    public void paint(Graphics g){
            // A Nokia DirectGraphics wrapper around g is used here for its ARGB colours, which let
            // the overlays below be translucent.
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.setColor(0x756E35);
        g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
        // Centres the image: x = (viewWidth - width)/2, so a 100-pixel-wide image in a 128-pixel
        // view is drawn at x = 14. Anchor 20 is TOP|LEFT.
        g.drawImage(ImageBank.images[ImageBank.getTitleImage()],(ImageBank.viewWidth-ImageBank.images[ImageBank.getTitleImage()].getWidth())/2,
                   (ImageBank.viewHeight- ImageBank.images[ImageBank.getTitleImage()].getHeight())/2,20);
            switch (state)
            {
                case -2:  //第一个logo
                     // The white fill hides the title drawn above, so only the logo is visible.
                     g.setColor(255, 255, 255);
                     g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                     g.drawImage(ImageBank.images[ImageBank.getLogo2Image()],(ImageBank.viewWidth-ImageBank.images[ImageBank.getLogo2Image()].getWidth())/2,
                         (ImageBank.viewHeight- ImageBank.images[ImageBank.getLogo2Image()].getHeight())/2,20);
                     break;
                      
                case -1:  //第二个logo
                     g.setColor(255, 255, 255);
                     g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                     g.drawImage(ImageBank.images[ImageBank.getLogo1Image()],(ImageBank.viewWidth-ImageBank.images[ImageBank.getLogo1Image()].getWidth())/2,
                              (ImageBank.viewHeight- ImageBank.images[ImageBank.getLogo1Image()].getHeight())/2,20);
                     break;
                 
                case 0://主界面
                     g.setColor(0x756E35);
                     g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                     g.drawImage(ImageBank.images[ImageBank.getTitleImage()],(ImageBank.viewWidth-ImageBank.images[ImageBank.getTitleImage()].getWidth())/2,
                             (ImageBank.viewHeight- ImageBank.images[ImageBank.getTitleImage()].getHeight())/2,20);
                     // The press-any-key image is placed 30 pixels left of centre and 15 pixels
                     // above the bottom edge.
                     g.drawImage(ImageBank.images[ImageBank.getAnykeyImage()],ImageBank.viewWidth/2-30,ImageBank.viewHeight-15,20);
                     break;
                  case 1://菜单被选中栏高亮显示
                      g.setColor(0x756E35);
                      g.fillRect(0,0,ImageBank.viewWidth,ImageBank.viewHeight);
                      g.drawImage(ImageBank.images[ImageBank.getTitleImage()],(ImageBank.viewWidth-ImageBank.images[ImageBank.getTitleImage()].getWidth())/2,
                                  (ImageBank.viewHeight- ImageBank.images[ImageBank.getTitleImage()].getHeight())/2,20);
                      // An alpha of 0x80 makes the menu panel about half transparent over the
                      // title image. The white border is drawn 1 pixel inside that panel.
                      dg.setARGBColor(0x802E3192);
                      g.fillRect(10,5,108, 113);

                      g.setColor(255,255,255);
                      g.drawRect(11,6,105,110);

                      // Rows are 17 pixels apart starting at y = 12, so the sixth row is at y =
                      // 97, inside the panel that spans y 5 to 118.
                      for (int i = 0; i < menuTitles.length; i++)
                      {
                          // selectedIndex is one-based, so selectedIndex 1 highlights row 0. The
                          // hand image is drawn at x = 25, to the left of the text at x = 40.
                          if (i == selectedIndex-1)
                          {
                              g.setColor(214,246,64);  //选中时字体变为黄色
                              g.drawImage(ImageBank.images[ImageBank.getHandImage()], 25, i*17+12, 0);
                          }else{
                              g.setColor(255, 255, 255);
                          }
                          // Anchor 0 is treated as TOP|LEFT, the same as 20.
                          g.drawString(menuTitles[i],40, i * 17 + 12 , 0);
                      }
                      break;
                  case 2://关于游戏
                      // The sub-pages use a more opaque tint (alpha 0x90) over the whole view,
                      // plus a white frame inset by 2 pixels.
                      dg.setARGBColor(0x902E3192);
                      g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                      g.setColor(255,255,255);
                      // Width and height minus 5 keep the right and bottom frame edges inside the
                      // view after the 2-pixel inset.
                      g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                      g.drawString("关   于",ImageBank.viewWidth/2-15, 5 , 20);
                      g.drawString("发行：蓝海互动",5, 18 , 20);
                      g.drawString("www.publisher.example",10, 32 , 20);
                      g.drawString("制作：青石工作室",5, 45 , 20);
                      g.drawString("www.studio.example",10, 58 , 20);
                      g.drawString("版 本：102_1.0",5, 73 , 20);
                      g.drawString("监 制：陈  明",5, 88 , 20);
                      g.drawString("策 划：林涛、周小燕",5, 103 , 20);
                      // The "V" marker is drawn on exactly the pages whose update branch accepts
                      // the down key (states 2, 4, 5, 10 and 11).
                      g.drawString("V",110,110, 20);
                      break;
                  case 3://关于游戏第二页
                      dg.setARGBColor(0x902E3192);
                      g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                      g.setColor(255,255,255);
                      g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                      g.drawString("程 序：林涛、周小燕",5, 5, 20);
                      g.drawString("美 工：何静、孙海峰",5, 20, 20);
                      g.drawString("移 植：赵立新",5, 35, 20);
                      g.drawString("测 试：钱  浩",5, 50, 20);
                      // The bottom-right back label appears on the pages whose update branch
                      // accepts the back key (states 3, 6, 7 and 8).
                      g.drawString("返回",ImageBank.viewWidth - 30, ImageBank.viewHeight-18, 20);
                      break;
                  case 4://游戏帮助
                      dg.setARGBColor(0x902E3192);
                      g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                      g.setColor(255,255,255);
                      g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                      g.drawString("帮    助",ImageBank.viewWidth/2-15, 5 , 20);
                      g.drawString("亚丁国的公主和国",28, 5 + 15*1 , 20);
                      g.drawString("宝瑟鲁基长剑突然神秘",5, 5 + 15*2 , 20);
                      g.drawString("的失踪了，国王大怒要",5, 5 + 15*3 , 20);
                      g.drawString("全力捉拿凶手，丹尼尔",5, 5 + 15*4 , 20);
                      g.drawString("接受了这个任务。接下",5, 5 + 15*5 , 20);
                      g.drawString("来他将踏上危险的道路",5, 5 + 15*6 , 20);
                      g.drawString("V",110,110, 20);
                      break;
                     case 5://游戏帮助
                      dg.setARGBColor(0x902E3192);
                      g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                      g.setColor(255,255,255);
                      g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                      g.drawString("，他能找到公主和国",5, 5 + 15*0 , 20);
                      g.drawString("宝吗?…………",5, 5 + 15*1 , 20);
                      g.drawString("",5, 5 + 15*2 , 20);
                      g.drawString("游戏规则：",5, 5 + 15*3 , 20);
                      g.drawString("丹尼尔只能在城镇",28, 5 + 15*4 , 20);
                      g.drawString("里购买9件物品，武器",5, 5 + 15*5 , 20);
                      g.drawString("只有在物品栏里才能卖",5, 5 + 15*6 , 20);
                      g.drawString("V",110,110, 20);
                      break;
                     case 10://游戏帮助1
                      dg.setARGBColor(0x902E3192);
                      g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                      g.setColor(255,255,255);
                      g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                      g.drawString("掉。在完成自己的任务",5, 5 + 15*0 , 20);
                      g.drawString("时会遇到怪物打败他们",5, 5 + 15*1 , 20);
                      g.drawString("来增加经验，每一关的",5, 5 + 15*2 , 20);
                      g.drawString("关底都有一个大怪，打",5, 5 + 15*3 , 20);
                      g.drawString("死他才能过关。",5, 5 + 15*4 , 20);
                      g.drawString("",5, 5 + 15*5 , 20);
                      g.drawString("操作方式：",5, 5 + 15*6 , 20);
                      g.drawString("V",110,110, 20);
                      break;
                     case 11://游戏帮助2
                      dg.setARGBColor(0x902E3192);
                      g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                      g.setColor(255,255,255);
                      g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                      g.drawString("方向键上、下、左、",5+21 , 5 + 15*0 , 20);
                      g.drawString("右来移动丹尼尔；红色",5, 5 + 15*1 , 20);
                      g.drawString("和蓝色分别代表丹尼尔",5, 5 + 15*2 , 20);
                      g.drawString("的生命值和经验值。数",5, 5 + 15*3 , 20);
                      g.drawString("字键5和左软键是确定",5, 5 + 15*4 , 20);
                      g.drawString("键和显示菜单，右软键",5, 5 + 15*5 , 20);
                      g.drawString("是返回键。",5, 5 + 15*6 , 20);
                      g.drawString("V",110,110, 20);
                      break;
                     case 6://客服信息
                      dg.setARGBColor(0x902E3192);
                      g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                      g.setColor(255,255,255);
                      g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                      g.drawString("客服电话：",5, 5 , 20);
                      g.drawString("0000-00000000",10, 20 , 20);
                      g.drawString("客服E-mail：",5, 35 , 20);
                      g.drawString("help@publisher.example",10, 50 , 20);
                      g.drawString("返回",ImageBank.viewWidth - 30, ImageBank.viewHeight-18, 20);
                      break;
                  case 7:// 没有存档
                              dg.setARGBColor(0x902E3192);
                              g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                              g.setColor(255,255,255);
                              g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                              g.drawString("没有存储记录！",20, 20, 0);
                              g.drawString("返回",ImageBank.viewWidth - 30, ImageBank.viewHeight-18, 20);
                              break;
                 case 8://音乐设置
                     dg.setARGBColor(0x902E3192);
                     g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                     g.setColor(255,255,255);
                     g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                     // musicState must be 0 or 1 here, or the array index fails; update and reset
                     // only ever store those values.
                     g.drawString("音乐设置"+onOffLabels[musicState], 20, 10, 20);
                     g.drawString("返回",ImageBank.viewWidth - 30, ImageBank.viewHeight-18, 20);
                     break;
                case 9://点击了退出游戏
                     dg.setARGBColor(0x902E3192);
                     g.fillRect(0, 0, ImageBank.viewWidth, ImageBank.viewHeight);
                     g.setColor(255,255,255);
                     g.drawRect(2,2,ImageBank.viewWidth-5,ImageBank.viewHeight-5);
                     g.drawString("感谢使用",ImageBank.viewWidth/2-30, 5, 20);
                     g.drawString("感谢使用蓝海互动",15, 25, 20);
                     g.drawString("产品，请访问",15, 40, 20);
                     g.drawString("www.publisher.example,",15, 55, 20);
                     g.drawString("获得更多的娱乐!",15, 70, 20);
                     // The label sits at the bottom left because this page only reacts to the
                     // confirm key.
                     g.drawString("确定",8, ImageBank.viewHeight-18, 20);
                    break;
            }
      }
}
