/*
 * Hosts the game as an Android activity: onCreate records the display size, starts the TV SDK and
 * the network handler, logs in, and then either hands off to a software update or installs
 * GameCanvas as the content view. Payments go through the SDK in doRecharge; their outcome is
 * reported through NetData.netHander, and the balance is then read again into Globe.token. Work
 * for the main thread is posted as a Message to MessageHandler, which acts only while isPlay is
 * true and clears it afterwards. Static fields such as money, index and maxPrice carry state
 * between these paths and the screens.
 */
package com.tordedex.ggbond.game;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.tordedex.tv.sdk.TVSDKClient;

import common.Globe;
import common.NetData;

import iptvNet.IptvNetException;
import iptvNet.NetHander;

import java.util.HashMap;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.RmsAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.me.JSONException;

import screens.InfoScreen;
import screens.TopupScreen;

public class GameMidlet extends Activity {
	public static GameCanvas GC;
	private UpdateManager mUpdateManager;
	public static final int TEST_ACTIVITY = 10000;
	public static final int TEST_RECHARGE_ACTIVITY = 10001;

	/**
	 * Created by initSDK and used for payment, unfinished orders and shutdown.
	 */
	public static TVSDKClient tvsdk;

	public static String testInfo = "";
	/**
	 * Keeps 1000 unless the SDK returns a non-empty maxPrice.
	 */
	public static int maxPrice = 1000;
	public static int money;
	public static String wareName;

	public static RmsAdapter rms = RmsAdapter.getInstance();
	public static final int STAGE_UPDATE = 222;
	/**
	 * Created in onCreate on the main thread, so its messages are handled on that thread.
	 */
	public static Handler messageHandler;

	/**
	 * Gate for MessageHandler: only a message posted while this is true is acted on.
	 */
	public static boolean isPlay = false;
	/**
	 * Selects the product in recharge's four-entry table, so it must be 0 to 3.
	 */
	public static int index = 0;

	/**
	 * Set by recharge and read by doRecharge when the payment request is built.
	 */
	public String productId = "";
	public String orderCode = "";

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("deprecation")
		Display md = getWindowManager().getDefaultDisplay();
		md.getMetrics(dm);
		Globe.factSW = dm.widthPixels;
		Globe.factSH = dm.heightPixels;
		System.out.println("Globe.factSW:" + Globe.factSW + "|" + Globe.factSH);
		// Globe.context must be set before GameCanvas is built, because Sound's field initialiser
		// reads it.
		Globe.context=GameMidlet.this;
		messageHandler = new MessageHandler();
		NetData.netHander=new NetHander();
		// initSDK runs before login, so NetHander.account and platformId already hold the SDK's
		// values when loginGame is called.
		this.initSDK();

		NetHander.getSign();
		// Only the width decides scaling; each axis then gets its own factor, so with a
		// hypothetical SW of 1280 on a 1920-pixel-wide display scaleWidht becomes 1.5.
		if (Globe.factSW != Globe.SW) {// 适配非默认宽度的屏幕
			Globe.isZoom = true;
			Globe.scaleWidht = (float) Globe.factSW / Globe.SW;
			Globe.scaleHeight = (float) Globe.factSH / Globe.SH;
			Image.setConfig(Globe.isZoom, Globe.scaleWidht, Globe.scaleHeight,
					Globe.context);
			Graphics.setConfig(Globe.isZoom, Globe.scaleWidht, Globe.scaleHeight);
			// The smaller font is set only when scaling is on.
			Globe.correctFont = Font.getFont(0, 0, 12);// 调整文字尺寸
		} else {
			Globe.isZoom = false;
			Globe.scaleWidht = 1;
			Globe.scaleHeight = 1;
			Image.setConfig(Globe.isZoom, Globe.scaleWidht, Globe.scaleHeight,
					Globe.context);

			Graphics.setConfig(Globe.isZoom, Globe.scaleWidht, Globe.scaleHeight);
		}

		/** 登录游戏 */
		try {
			// A failed login is only logged, and startup continues.
			NetData.netHander.loginGame();
		} catch (IptvNetException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NetHander.version = this.getCurrentVersion();
		String addr = "";
		try {
			addr = NetData.netHander.getVersion(NetHander.version);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A non-empty address from the version check posts an update request instead of creating
		// the canvas, so the game view is not shown in that case.
		if (!addr.equals("")) {
			UpdateManager.apkUrl = addr;
			changeUpdate();

		} else {
			GC=new GameCanvas(GameMidlet.this);
			this.setContentView(GC);
		}
	}

	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving while isPlay is false are dropped; whatever the message, isPlay is
			// cleared afterwards.
			if (isPlay) {
				switch (msg.what) {
				case STAGE_UPDATE:
					mUpdateManager = new UpdateManager(Globe.context);
					// 检查软件更新
					mUpdateManager.checkUpdateInfo();
					break;
				// Message 111 starts a payment with the productId and orderCode already stored on
				// this activity.
				case 111:
					doRecharge();
					break;
				}
				isPlay = false;
			}
		}

	}

	/**
	 * Sends the init settings to the SDK and parses its JSON reply for bossId, userId and
	 * maxPrice; if parsing fails, these keep their earlier values.
	 */
	public void initSDK() {
		tvsdk = new TVSDKClient();
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("key", "YOUR_SDK_KEY");
		info.put("cpId", "YOUR_CP_ID");
		info.put("gameId", "YOUR_GAME_ID");
		info.put("isNetGame", "false");
		info.put("deviceId", "");
		info.put("userId", "");
		String userInfo = tvsdk.init(info, this);
		System.out.println("userInfo::::" + userInfo);
		try {
			JSONObject jo = new JSONObject(userInfo);
			NetHander.platformId = jo.getString("bossId");
			NetHander.account = jo.getString("userId");
			System.out.println("NetHander.account:" + NetHander.account);
			NetHander.adAccount = NetHander.account;
			String max = jo.getString("maxPrice");
			if (max != null && !max.equals("")) {
				maxPrice = Integer.parseInt(max);
			}
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 通知主线程检查软件更新
	 */
	public static void changeUpdate() {
		// isPlay is set before the message is posted, so the handler accepts it.
		isPlay = true;
		Message message = Message.obtain();
		message.what = STAGE_UPDATE;
		messageHandler.sendMessage(message);
	}

	public static void close() {
		System.exit(0);
	}

	/**
	 * An empty or null account pushes an error InfoScreen on top of the current screens, and the
	 * empty value is still returned.
	 */
	public String getAccount() {
		String ret = "";
		try {
			ret = NetData.netHander.getAccount();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ret == null || ret.equals("")) {
			InfoScreen tip = new InfoScreen(3);
			tip.setString("getAccount error!");
			GameCanvas.addScreen(tip);
		}
		return ret;
	}

	/**
	 * Blocks on tvsdk.pay, treats only a payResult of the text "true" as success, and reports the
	 * outcome through updateResult.
	 */
	public void doRecharge() {
		HashMap<String, String> pay = new HashMap<String, String>();
		pay.put("productId", this.productId);
		pay.put("notifyUrl",
				"http://notify.example/notify/tvsdk_notify.ashx");
		pay.put("gameExtend", "");
		pay.put("orderCode", this.orderCode);
		pay.put("userId", NetHander.account);
		String result = tvsdk.pay(pay);
		TopupScreen.isRechargeing = false;
		if (result != null) {
			System.out.println("RESULT:" + result);
			// 执行充值流程
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.getString("payResult").equals("true")) {
					this.updateResult(true, "null");
				} else {
					this.updateResult(false, jo.getString("payResultInfo"));
				}
			} catch (org.json.JSONException e) {
				// On a malformed reply updateResult is not called, but the recharge is still
				// marked ended below.
				e.printStackTrace();
			}
		} else {
			this.updateResult(false, "result null");
		}
		NetHander.isRrchargeEnd = true;
		// Keys pressed before or during the payment are discarded.
		GameCanvas.keyClear();
	}

	/**
	 * Stores the amount and name, picks the product by index, and pays right away in the calling
	 * thread.
	 */
	public void recharge(int needRMB, String name) {
		money = needRMB;
		wareName = name;
		isPlay = true;
		String[] tempId = { "tvp100002005", "tvp100002004", "tvp100002003",
				"tvp100002002" };
		this.productId = tempId[index];
		NetData.netHander.beginTopup(NetHander.myOrderCode, money);

		// Read after beginTopup returns, so it holds whatever value myOrderCode has at that point.
		this.orderCode = NetHander.myOrderCode;

		this.doRecharge();
	}

	/**
	 * The SDK returns a JSON array of order codes; each is stored in myOrderCode and reported as a
	 * successful top-up of amount 0, and an element that cannot be read is skipped without
	 * stopping the rest.
	 */
	public static void checkUnfinishedOrders() {
		String get = tvsdk.getUnfinshOrders();
		if (get != null && !get.equals("")) {
			try {
				JSONArray ja = new JSONArray(get);
				for (int i = 0; i < ja.length(); i++) {
					try {
						NetHander.myOrderCode = ja.getString(i);
						NetData.netHander.resultTopup("", 0, true, "");
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports the result, unpauses the game, waits half a second on the calling thread, then reads
	 * the balance again into Globe.token.
	 */
	public void updateResult(boolean isSuccess, String error) {
		if (isSuccess) {
			NetData.netHander.resultTopup("", money, true, "");
			Globe.isPause = false;
		} else {
			Globe.isPause = false;
			NetData.netHander.resultTopup("", money, false, error);
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		try {
			Globe.token = NetData.netHander.getBalance();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IptvNetException e) {
			e.printStackTrace();
		}
		TopupScreen.isRechargeing = false;
	}

	public static void exit(){
        // If logout throws a JSONException, tvsdk.close is skipped, but the process still exits.
        try {
			NetData.netHander.logout();
			tvsdk.close();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        System.exit(0);
	}
	
	/**
	 * Returns this package's versionName, which onCreate stores in NetHander.version for the
	 * update check.
	 */
	public String getCurrentVersion() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lifecycle events are forwarded to the SDK; the game loop's own pause is driven by the
		// surface callbacks in GameCanvas.
		TVSDKClient.onPause(this);
	}

	@Override
	public void onResume() {
		System.out.println("onResume");
		super.onResume();
		TVSDKClient.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// GameCanvas.run leaves its loop and calls exit().
		Globe.isExit = true;
	}
}
