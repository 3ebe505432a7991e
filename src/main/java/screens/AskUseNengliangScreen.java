/*
 * Shows a yes/no dialog that offers to spend one NetData.popNum[6] item to refill the hero chosen
 * in SelectHeroScreen. The prompt text and the live item count are drawn above two ImageButtons.
 * Choosing button 0 decrements the count, sets that hero's nengliang entry to 100, sets
 * SelectHeroScreen.isGo, saves NetData slots 1 and 5, and closes the dialog. Choosing button 1
 * only closes it. clear must follow init, because init creates the image arrays.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.NetData;
import common.Screen;

import elements.ImageButton;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AskUseNengliangScreen extends Screen {
  ImageButton[] bt = new ImageButton[2];
  Image[] imgBt;
  Image[] imgBtW;
  Image imgBg;

  public AskUseNengliangScreen(int screenId) {
    super(screenId);
    setOffsetX(0);
  }
  /**
   * Horizontal shift applied to both text lines (subtracted) and passed to each button's draw; the
   * constructor sets it to 0.
   */
  public int offsetX = 0;
  public void setOffsetX(int num) {
    offsetX = num;
  }
  public void clear() {
    for (int i = 0; i < imgBtW.length; i++) {
      if (imgBtW[i] != null) {
        imgBtW[i].clear();
      }
      imgBtW[i] = null;
    }
    imgBtW = null;
    for (int i = 0; i < imgBt.length; i++) {
      if (imgBt[i] != null) {
        imgBt[i].clear();
      }
      imgBt[i] = null;
    }
    imgBt = null;
    for (int i = 0; i < bt.length; i++) {
      bt[i] = null;
    }
    bt = null;
    if (imgBg != null) {
      imgBg.clear();
    }
    imgBg = null;
  }

  public void draw(Graphics g) {
    Globe.drawKuang(g, Globe.SW >> 1, (Globe.SH >> 1) - 40, imgBg);
    g.setColor(0);
    g.drawString("当前能量不足，是否使用能量之石？", (Globe.SW >> 1) - offsetX, (Globe.SH >> 1) - 110,Graphics.TOP | Graphics.HCENTER);
    // The count is read every frame, so a decrement made in update shows on the next draw.
    g.drawString("剩余能量之石:" + NetData.popNum[6], (Globe.SW >> 1) - offsetX, (Globe.SH >> 1) - 70,Graphics.TOP | Graphics.HCENTER);

    for (int i = 0; i < bt.length; i++) {
      bt[i].draw(g, offsetX);
    }

  }

  public void init() {
    // Focus starts on button 0, the option that spends the item.
    selectIndex = 0;
    try {
      imgBg = Image.createImage("/buy/confirmedbg.png");
      imgBtW = new Image[2];
      imgBtW[0] = Image.createImage("/buy/confirmed0.png");
      imgBtW[1] = Image.createImage("/buy/confirmed1.png");
      imgBt = new Image[2];
      imgBt[0] = Image.createImage("/buy/confirmedbt0.png");
      imgBt[1] = Image.createImage("/buy/confirmedbt1.png");

    } catch (IOException ex) {
      ex.printStackTrace();
    }
    for (int i = 0; i < bt.length; i++) {
      // Buttons sit 100 pixels either side of screen centre at y 340; both share the imgBt pair
      // and each takes its own imgBtW caption.
      bt[i] = new ImageButton((Globe.SW >> 1) - 100 + i * 200, 340, imgBt, imgBtW[i], false);
    }
  }
  public int selectIndex = 0;

  public void update() {
    for (int i = 0; i < bt.length; i++) {
      bt[i].update();
    }

    if (GameCanvas.iskeyPressed(4194304)) {
      selectIndex--;
    } else if (GameCanvas.iskeyPressed(2097152)) {
      selectIndex++;
    }
    // Wraps focus at both ends, e.g. -1 becomes 1 and 2 becomes 0.
    selectIndex = (selectIndex + bt.length) % bt.length;

    bt[selectIndex].setStage(ImageButton.STAGE_SELCETING);
    if (GameCanvas.iskeyPressed(131072)) {
      bt[selectIndex].setStage(ImageButton.STAGE_SELCETED);
    }

    for (int i = 0; i < bt.length; i++) {
      if (bt[i].getStage() == ImageButton.STAGE_SELCETED) {
        switch (i) {
          case 0: {
            SelectHeroScreen.isGo = true;
            NetData.popNum[6]--;
            // SelectHeroScreen.selectIndex is treated as 1-based here; a value of 1 writes
            // nengliang[0]. It must be at least 1.
            NetData.nengliang[SelectHeroScreen.selectIndex - 1] = 100;
            // Both the item count and the nengliang values change, so both save slots are written
            // before the dialog closes.
            NetData.saveNetData(1);
            NetData.saveNetData(5);
            GameCanvas.deleteScreen(this);
            break;
          }
          case 1: {
            GameCanvas.deleteScreen(this);
            break;
          }
        }
        // After the first selected button acts, keys are reset and update returns.
        GameCanvas.keyReset();
        return;
      }
    }
    GameCanvas.keyReset();
  }
}
