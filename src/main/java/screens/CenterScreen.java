/*
 * Runs the main hub menu of five entries, each opening a different screen. init only sets state
 * and wraps the guide text. Images load in steps over the first ten update calls, and draw shows a
 * black screen until loading ends. After that, update animates, moves focus and dispatches the
 * confirm key. When Globe.isStudy is set, updateStudy steps through a timed guide: draw overlays a
 * text form or an image for the current studyStage, and the guide ends by switching to
 * GameScreen(0).
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.NetData;
import common.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CenterScreen extends Screen {
  Image imgBg;
  /**
   * Element 0 is a fixed tile. Element 1 is the animated tile chosen by current, loaded at loading
   * step 9.
   */
  Image imgButtom[];
  Image imgTile;


  Image imgWord[];
  Image imgBt[];

  public int selectIndex = 0;

  public CenterScreen(int screenId) {
    super(screenId);
  }

  public void clear() {
    imgBg = null;
    for (int i = 0; i < imgButtom.length; i++) {
      if (imgButtom[i] != null) {
        imgButtom[i].clear();
      }
      imgButtom[i] = null;
    }
    imgButtom = null;
    for (int i = 0; i < imgWord.length; i++) {
      if (imgWord[i] != null) {
        imgWord[i].clear();
      }
      imgWord[i] = null;
    }
    imgWord = null;
    for (int i = 0; i < imgBt.length; i++) {
      if (imgBt[i] != null) {
        imgBt[i].clear();
      }
      imgBt[i] = null;
    }
    imgBt = null;
    if (imgTile != null) {
      imgTile.clear();
    }
    imgTile = null;

    if (imgStudy != null) {
      imgStudy.clear();
    }
    imgStudy = null;
  }

  /**
   * frm counts frames, wrapping at 1024, and drives the bob and blink animations. current (1 to 6)
   * picks the animated tile image and its x shift.
   */
  public int frm = 0;
  public int current = 0;

  public void draw(Graphics g) {
    if (!isLoading) {
      g.drawImage(imgBg, Globe.SW / 2, Globe.SH / 2, 3);
      g.drawImage(imgTile, Globe.SW - 30, 5, 24);


      g.drawImage(imgButtom[0], 460, 400, 3);
      // The tile bobs over a 10-frame cycle, e.g. frm 4 gives pic[4] = 4 and the tile is drawn 4
      // pixels higher. offsetX is indexed by current - 1, so tiles 4 and 5 are shifted 30 pixels
      // right.
      int pic[] = {0, 1, 2, 3, 4, 5, 4, 3, 2, 1};
      int offsetX[] = {0, 0, 0, 30, 30, 0};
      g.drawImage(imgButtom[1], 460 + offsetX[current - 1], 395 - pic[frm % pic.length], Graphics.BOTTOM | Graphics.HCENTER);

      int startX = 140;
      int startY = 150;

      int H = 70;
      for (int i = 0; i < 5; i++) {
        // Rows are 70 pixels apart from y 150. The focused row moves 30 pixels right and blinks
        // every 3 frames: frm 0–2 use imgBt[1] and frm 3–5 use imgBt[0].
        g.drawImage(imgBt[((i == selectIndex && ((frm / 3 % 2) == 0)) ? 1 : 0)], startX + (i == selectIndex ? 30 : 0), startY + i * H, 3);
        g.drawImage(imgWord[i], startX + (i == selectIndex ? 30 : 0), startY + i * H, 3);
      }

      if (Globe.isStudy) {
        // Stages 1 and 2 show studyString[0] and [1], stage 3 shows imgStudy, and stages 4 to 8
        // show studyString[2] to [6]. The form height is 30 pixels per wrapped line.
        switch (studyStage) {
          case 1: {
            Globe.drawForm(g, GameCanvas.imgForm, 450, 80, studyW + 50, studyString[0].length * 30, 50);
            for (int i = 0; i < studyString[0].length; i++) {
              g.drawString(studyString[0][i], 450, 80 + i * 30, Graphics.TOP | Graphics.HCENTER);
            }
            return;
          }
          case 2: {
            Globe.drawForm(g, GameCanvas.imgForm, 450, 80, studyW + 50, studyString[1].length * 30, 50);
            for (int i = 0; i < studyString[1].length; i++) {
              g.drawString(studyString[1][i], 450, 80 + i * 30, Graphics.TOP | Graphics.HCENTER);
            }
            return;
          }
          case 3: {
            g.drawImage(imgStudy, Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
          }
          case 4: {
            Globe.drawForm(g, GameCanvas.imgForm, 450, 80, studyW + 50, studyString[2].length * 30, 50);
            for (int i = 0; i < studyString[2].length; i++) {
              g.drawString(studyString[2][i], 450, 80 + i * 30, Graphics.TOP | Graphics.HCENTER);
            }
            return;
          }
          case 5: {
            Globe.drawForm(g, GameCanvas.imgForm, 450, 80, studyW + 50, studyString[3].length * 30, 50);
            for (int i = 0; i < studyString[3].length; i++) {
              g.drawString(studyString[3][i], 450, 80 + i * 30, Graphics.TOP | Graphics.HCENTER);
            }
            return;
          }
          case 6: {
            Globe.drawForm(g, GameCanvas.imgForm, 450, 80, studyW + 50, studyString[4].length * 30, 50);
            for (int i = 0; i < studyString[4].length; i++) {
              g.drawString(studyString[4][i], 450, 80 + i * 30, Graphics.TOP | Graphics.HCENTER);
            }
            return;
          }
          case 7: {
            Globe.drawForm(g, GameCanvas.imgForm, 450, 80, studyW + 50, studyString[5].length * 30, 50);
            for (int i = 0; i < studyString[5].length; i++) {
              g.drawString(studyString[5][i], 450, 80 + i * 30, Graphics.TOP | Graphics.HCENTER);
            }
            return;
          }
          case 8: {
            Globe.drawForm(g, GameCanvas.imgForm, 450, 80, studyW + 50, studyString[6].length * 30, 50);
            for (int i = 0; i < studyString[6].length; i++) {
              g.drawString(studyString[6][i], 450, 80 + i * 30, Graphics.TOP | Graphics.HCENTER);
            }
            return;
          }
        }
      }
    } else {
      // Drawn on every frame while isLoading is true, since no image is guaranteed loaded yet.
      g.setColor(0);
      g.fillRect(0, 0, Globe.SW, Globe.SH);
    }
  }

  public void init() {
    isLoading = true;
    loadingIndex = 0;

    frm = 0;


    studyFrm = 0;
    // Seven guide texts are wrapped to studyW pixels, one for each text stage; the images are
    // deferred to updateLoading.
    for (int i = 0; i < 7; i++) {
      studyString[i] = Globe.splitString(GameScreen.study[i], studyW, Globe.correctFont);
    }
  }
  public boolean isLoading = false;
  public int loadingIndex = 0;

  /**
   * Each call advances one step, and only steps 1, 4, 6, 9 and 10 do work, so loading spans ten
   * update calls. Step 6 creates imgButtom, which step 9 fills, so the order matters.
   */
  public void updateLoading() {
    loadingIndex++;
    if (loadingIndex == 1) {
      System.gc();
    } else if (loadingIndex == 4) {
      if (Globe.isDoubleBuff) {
        if (GameCanvas.imgBuff != null) {
          // The shared back buffer is recreated only if it is missing or shorter than the screen.
          if (GameCanvas.imgBuff.getHeight() < Globe.SH) {
            GameCanvas.imgBuff = null;
            GameCanvas.imgBuff = Image.createImage(Globe.SW, Globe.SH);
          }
        } else {
          GameCanvas.imgBuff = Image.createImage(Globe.SW, Globe.SH);
        }
      }
    } else if (loadingIndex == 6) {
      try {
        imgBg = Image.createImage("/public/bg.png");
        imgButtom = new Image[2];
        imgButtom[0] = Image.createImage("/screens/center/tile0.png");
      } catch (IOException ex1) {
        ex1.printStackTrace();
      }
    } else if (loadingIndex == 9) {
      try {
        // The animated tile is chosen at random, but the guide always uses tile 1. current must
        // stay within 1 to 6 to match the tile files and the offsetX table in draw.
        current = Globe.getRandom(6) + 1;
        if (Globe.isStudy) {
          current = 1;
          imgStudy = Globe.createImage("/study.png");
        }
        imgButtom[1] = Image.createImage("/screens/center/tile" + current + ".png");
        imgTile = Image.createImage("/screens/center/tile.png");

        imgWord = new Image[5];
        for (int i = 0; i < imgWord.length; i++) {
          imgWord[i] = Image.createImage("/screens/center/w" + i + ".png");
        }

        imgBt = new Image[2];
        for (int i = 0; i < imgBt.length; i++) {
          imgBt[i] = Image.createImage("/screens/center/bt" + i + ".png");
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    } else if (loadingIndex == 10) {
      isLoading = false;
      loadingIndex = 0;
    }
  }

  public void update() {
    if (isLoading) {
      updateLoading();
    } else {
      frm++;
      frm %= 1024;

      if (Globe.isStudy) {
        updateStudy();
        GameCanvas.keyReset();
      }

      if (GameCanvas.iskeyPressed(16777216)) {
        // Up and down clamp focus to 0..4 without wrapping.
        if (selectIndex > 0) {
          selectIndex--;
        }
      } else if (GameCanvas.iskeyPressed(8388608)) {
        if (selectIndex < 4) {
          selectIndex++;
        }
      } else if (GameCanvas.iskeyPressed(131072)) {
        switch (selectIndex) {
          case 0: {
            // NetData.getNetData(2) is called before Globe.saveCount is read.
            NetData.getNetData(2);
            System.out.println("Globe.saveCount:" + Globe.saveCount);
            // Every 10 saved counts unlock the next chapter, capped at 2. For example, 25 gives 2
            // and 35 also gives 2. Below 10, the chapter list is skipped and chapter 0's level
            // list opens directly.
            SelectPianScreen.pianzhang = Globe.saveCount / 10;
            if (SelectPianScreen.pianzhang > 2) {
              SelectPianScreen.pianzhang = 2;
            }
            if (Globe.saveCount < 10) {
              SelectPianScreen.currentPianzhagn = 0;
              GameCanvas.switchToScreen(new SelectCountScreen(6));
            } else {
              GameCanvas.switchToScreen(new SelectPianScreen(18));
            }

            break;
          }
          case 1: {
            GameCanvas.switchToScreen(new LvUpScreen(22));
            break;
          }
          case 2: {
            GameCanvas.switchToScreen(new TongbanScreen(20));
            break;
          }
          case 3: {
            GameCanvas.switchToScreen(new GetPictureScreen(15));
            break;
          }
          case 4: {
            GameCanvas.switchToScreen(new TaskScreen(14));
            break;
          }
        }
      } else if (GameCanvas.iskeyPressed(65536)) {
        GameCanvas.switchToScreen(new MenuScreen(1));
      }

      GameCanvas.keyReset();
    }
  }
  /**
   * Stages begin at frame 2 and then at each multiple of turnFrm (60, 120 … 420). Each stage also
   * moves focus to the menu row its text refers to. At 8 × turnFrm, the counter resets and the
   * game screen opens.
   */
  public void updateStudy() {
    studyFrm++;
    // skip ahead to the frame just before the next tutorial step
    if (studyFrm > 2 && GameCanvas.iskeyPressed(131072)) {
      // With turnFrm 60, studyFrm 75 or 120 becomes (74 / 60 + 1) * 60 - 1 = 119, so the next
      // call reaches 120, the start of stage 3.
      studyFrm = ((studyFrm - 1) / turnFrm + 1) * turnFrm - 1;
    }

    if (studyFrm == 2) {
      studyStage = 1;
      selectIndex = 0;
      return;
    } else if (studyFrm == turnFrm) {
      studyStage = 2;
      selectIndex = 0;
      return;
    } else if (studyFrm == turnFrm * 2) {
      studyStage = 3;
      selectIndex = 0;
      return;
    } else if (studyFrm == turnFrm * 3) {
      studyStage = 4;
      selectIndex = 1;
      return;
    } else if (studyFrm == turnFrm * 4) {
      studyStage = 5;
      selectIndex = 2;
      return;
    } else if (studyFrm == turnFrm * 5) {
      studyStage = 6;
      selectIndex = 3;
      return;
    } else if (studyFrm == turnFrm * 6) {
      studyStage = 7;
      selectIndex = 4;
      return;
    } else if (studyFrm == turnFrm * 7) {
      studyStage = 8;
      selectIndex = 0;
      return;
    } else if (studyFrm == turnFrm * 8) {
      studyFrm = 0;
      GameCanvas.switchToScreen(new GameScreen(0));
      return;
    }
  }

  /**
   * Wrap width for the guide text; draw makes the form 50 pixels wider than this.
   */
  public int studyW = 250;
  public int studyFrm = 0;

  public int studyStage = 0;
  public String[][] studyString = new String[7][];
  Image imgStudy;
  /**
   * Frames per guide stage. Changing it rescales every stage start and the skip rounding in
   * updateStudy.
   */
  int turnFrm = 60;

}
