/*
 * Runs the startup sequence one step per update call, driven by the frame counter frm, while draw
 * paints a black screen with a centred loading message. Login and data sync happen on steps 1 to
 * 6, and the tenth update hands over to the menu screen.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;
import com.tordedex.ggbond.game.GameMidlet;

import common.Globe;
import common.NetData;
import common.Screen;

import iptvNet.IptvNetException;

import javax.microedition.lcdui.Graphics;

import org.json.me.JSONException;

public class LoginScreen extends Screen {
	public int frm = 0;

	public LoginScreen(int id) {
		super(id);
	}

	public void clear() {
	}

	public void draw(Graphics g) {
		System.out.println("draw frm:"+frm);
		g.setColor(0);
		g.fillRect(0, 0, Globe.SW, Globe.SH);
		g.setColor(0xffffff);
		g.drawString("载入中，请稍后！", Globe.SW >> 1, Globe.SH >> 1,
				Graphics.HCENTER | Graphics.TOP);
	}

	public void init() {
		// Resetting frm restarts the sequence from login on the next update.
		frm = 0;
	}

	public void update() {
		System.out.println("update frm:"+frm);
		// 第一步
		frm++;
		if (frm == 1) {
			// 登陆
			System.out.println("login start");
			GameMidlet.tvsdk.login();
			System.out.println("login end");
		} else if (frm == 2) {
			
			GameMidlet.checkUnfinishedOrders();

			// A failed balance request is only printed: Globe.token keeps its earlier value and
			// the sequence carries on.
			try {
				Globe.token = NetData.netHander.getBalance();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IptvNetException e) {
				e.printStackTrace();
			}

			NetData.getNetData(0);

		} else if (frm == 3) {
			// 游戏保存
			NetData.saveNetData(0);
		} else if (frm == 4) {
			NetData.getNetData(1);
			NetData.getNetData(2);
		} else if (frm == 5) {
			NetData.getNetData(3);
		} else if (frm == 6) {
			Globe.updatePicture();
		} else if (frm == 7) {

		} else if (frm == 8) {
		} else if (frm == 9) {
		} else if (frm == 10) {
			// Only a number of exactly 1 turns on isStudy before the menu opens.
			if (NetData.number == 1) {
				Globe.isStudy = true;
			}
			GameCanvas.switchToScreen(new MenuScreen(1));
		}
	}
}
