/*
 * Shows a two-button confirmation dialog: a framed background, a caption image and two
 * ImageButtons. init loads the images and builds the buttons. update moves focus with two keys,
 * wraps it, and acts on a confirm key: button 0 switches to a CenterScreen and button 1 removes
 * this dialog from GameCanvas. clear releases the images and relies on init having created the
 * arrays.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import elements.ImageButton;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AskExitScreen extends Screen {
  ImageButton[] bt = new ImageButton[2];
  Image[] imgBt;
  Image[] imgBtW;
  Image imgBg;
  Image imgWord;

  public AskExitScreen(int screenId) {
    super(screenId);
    setOffsetX(0);
  }
  /**
   * Horizontal shift passed to every button's draw; the constructor sets it to 0.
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
    if (imgWord != null) {
      imgWord.clear();
    }
    imgWord = null;
  }

  public void draw(Graphics g) {
    // The frame is centred horizontally and drawn 40 pixels above mid-screen; the caption uses
    // anchor 3 (HCENTER | VCENTER).
    Globe.drawKuang(g, Globe.SW >> 1, (Globe.SH >> 1) - 40, imgBg);

    g.drawImage(imgWord, Globe.SW / 2, Globe.SH / 2 - 80, 3);

    for (int i = 0; i < bt.length; i++) {
      bt[i].draw(g, offsetX);
    }

  }

  public void init() {
    // Focus starts on button 1, so confirming straight away only closes the dialog.
    selectIndex = 1;
    try {
      imgBg = Image.createImage("/buy/confirmedbg.png");
      imgBtW = new Image[2];
      imgBtW[0] = Image.createImage("/buy/confirmed0.png");
      imgBtW[1] = Image.createImage("/buy/confirmed1.png");
      imgBt = new Image[2];
      imgBt[0] = Image.createImage("/buy/confirmedbt0.png");
      imgBt[1] = Image.createImage("/buy/confirmedbt1.png");

      imgWord = Image.createImage("/screens/exit/word.png");

    } catch (IOException ex) {
      // On a failed load the images after the failing one stay null.
      ex.printStackTrace();
    }
    for (int i = 0; i < bt.length; i++) {
      // Buttons sit 100 pixels either side of screen centre at y 340; both share the imgBt pair
      // and each gets its own imgBtW caption.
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
    // Wraps focus across both ends, e.g. -1 becomes (−1 + 2) % 2 = 1 and 2 becomes 0.
    selectIndex = (selectIndex + bt.length) % bt.length;

    bt[selectIndex].setStage(ImageButton.STAGE_SELCETING);
    if (GameCanvas.iskeyPressed(131072)) {
      bt[selectIndex].setStage(ImageButton.STAGE_SELCETED);
    }

    // Only the first button found in the selected stage acts; update then resets keys and returns.
    for (int i = 0; i < bt.length; i++) {
      if (bt[i].getStage() == ImageButton.STAGE_SELCETED) {
        switch (i) {
          case 0: {
            GameCanvas.switchToScreen(new CenterScreen(13));
            break;
          }
          case 1: {
            GameCanvas.deleteScreen(this);
            break;
          }
        }
        GameCanvas.keyReset();
        return;
      }
    }
    GameCanvas.keyReset();
  }
}
