/*
 * Shows the six-piece picture set chosen by GetPictureScreen.selectIndex as a 3 × 2 grid. Each
 * piece is drawn in one of two variants, depending on its flag in GetPictureScreen.picture. init
 * counts the flags set to 1 into wancheng and wraps the set's info text. draw shows the set name,
 * the completion percentage and the wrapped text. The back key returns to GetPictureScreen. clear
 * relies on init having created img.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckPictrueScreen extends Screen {
  /**
   * name, info and gongneng each hold one entry per set, indexed by GetPictureScreen.selectIndex.
   */
  public String name[] = {"变身小英雄来啦！",
                          "暴走的五灵王",
                          "铁拳虎！变身！",
                          "猪猪侠秘闻录1",
                          "猪猪侠秘闻录2",
                          "猪猪侠秘闻录3"
  };
  public String info[] = {"变身小英雄闪亮登场！快来一起游戏吧！",
                          "酷炫暴绝的五灵王现身暴走啦！",
                          "我是重甲猛兽铁拳虎！变身！",
                          "猪猪侠秘闻录之“五灵王设计图”",
                          "猪猪侠秘闻录之“石甲熊设计图”",
                          "猪猪侠秘闻录之“冰封鹿设计图”"
  };

  public String gongneng[] = {"所有超人命中率上升15%",
                              "所有超人回避率上升15%",
                              "所有超人超能力上升15%",
                              "所有超人体力上升10%",
                              "所有超人能量上升10点",
                              "所有超人攻击力上升20%"};
  Image imgButtom;
  Image imgBg;
  Image imgBt;
  Image img[];
  public CheckPictrueScreen(int screenId) {
    super(screenId);
  }

  public void clear() {
    if (imgBg != null) {
      imgBg.clear();
    }
    imgBg = null;
    if (imgBt != null) {
      imgBt.clear();
    }
    imgBt = null;
    for (int i = 0; i < img.length; i++) {
      if (img[i] != null) {
        img[i].clear();
      }
      img[i] = null;
    }
    img = null;

    if (imgButtom != null) {
      imgButtom.clear();
    }
    imgButtom = null;
  }


  public void draw(Graphics g) {
    g.drawImage(imgBg, Globe.SW >> 1, Globe.SH >> 1, 3);

    g.drawImage(imgBt, Globe.SW - 30, 5, 24);

    // The grid is centred using img[0]'s size for every cell. For example, 100-pixel-wide tiles
    // give startX = SW/2 − 150 with three columns; i / 3 picks the row.
    int startX = Globe.SW / 2 - img[0].getWidth() / 2 * 3;
    int startY = Globe.SH / 2 - img[0].getHeight() - 40;
    for (int i = 0; i < 6; i++) {
      g.drawImage(img[i], startX + i % 3 * img[0].getWidth(), startY + i / 3 * img[0].getHeight(), 20);
    }

    g.drawImage(imgButtom, Globe.SW / 2, Globe.SH - 40, Graphics.BOTTOM | Graphics.HCENTER);
    g.setColor(0x631163);
    g.drawString(name[GetPictureScreen.selectIndex], 150, 405 - Globe.correctFont.getHeight() / 2, 20);
    // The percentage uses integer division, so 4 of 6 pieces shows 66%.
    g.drawString((wancheng * 100) / 6 + "%", 150, 435 - Globe.correctFont.getHeight() / 2, 20);
    // Wrapped info lines are stacked 25 pixels apart from y 425.
    for (int i = 0; i < str.length; i++) {
      g.drawString(str[i], 335, 425 + 25 * i, 20);
    }

  }
   public int wancheng = 0;
  public void getWanchengdu() {
    wancheng = 0;
    // Set n owns flags n × 6 to n × 6 + 5; set 2, for example, scans indices 12 to 17.
    for (int i = GetPictureScreen.selectIndex * 6; i < (GetPictureScreen.selectIndex + 1) * 6; i++) {
      if (GetPictureScreen.picture[i] == 1) {
        wancheng++;
      }
    }
  }

  String str[];
  public void init() {
    getWanchengdu();
    // info is wrapped to 240-pixel lines for the lower panel.
    str = Globe.splitString(info[GetPictureScreen.selectIndex], 240, Globe.correctFont);
    try {
      imgBg = Image.createImage("/public/bg.png");
      imgBt = Image.createImage("/screens/getPicture/bt.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    img = new Image[6];
    for (int i = 0; i < img.length; i++) {
      // A flag of 0 loads from folder suffix _1, and any other flag loads from _0, so each piece
      // shows its variant for its state.
      img[i] = Globe.createImage("/screens/checkPicture/s" + GetPictureScreen.selectIndex + "_" + (GetPictureScreen.picture[GetPictureScreen.selectIndex * 6 + i] == 0 ? 1 : 0) + "/t" + i + ".png");
    }

    try {
      imgButtom = Image.createImage("/screens/checkPicture/buttom.png");
    } catch (IOException ex1) {
      ex1.printStackTrace();
    }
  }

  public void update() {
    if (GameCanvas.iskeyPressed(65536)) {
      GameCanvas.switchToScreen(new GetPictureScreen(15));
    }
    GameCanvas.keyReset();
  }
}
