// Stand-in for the TV platform's server as the SDK sees it: this device's account, the logos, ad
// and event images (the placeholders under assets/tordedexTvsdk/), and the pay codes.
package com.tordedex.tv.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import javax.microedition.lcdui.Image;

public class NetHander {
	public static String bossId = "tordedex";
	public static String maxPrice = "";
	public static String[] pngs = { "logo0.png" };
	public static float[] logoTime = { 1.5f };
	public static volatile boolean hasGuanggao, getGuanggaoImageEnd, getGuanggaoImgLose;
	public static volatile Image imgGuanggao;
	public static volatile boolean hasHuodong, getHuodongImageEnd;
	public static float[] huodongShowTime = { 2f };
	public static volatile Image[] imgHuodong;
	public static String threeRdProductId, threeRdOrderCode;

	/** The account the platform gave this device, made at its first sign-in. */
	public static String getAccount(Context context) {
		SharedPreferences p = context.getSharedPreferences("tvplatform", Context.MODE_PRIVATE);
		if (!p.contains("account")) {
			p.edit().putString("account", "tv" + UUID.randomUUID().toString().substring(0, 8)).commit();
		}
		return p.getString("account", "");
	}

	/** Loads the ad and the event image on a thread of its own, which always sets the end flags. */
	public static void loadImages() {
		hasGuanggao = false;
		getGuanggaoImageEnd = false;
		getGuanggaoImgLose = false;
		hasHuodong = false;
		getHuodongImageEnd = false;
		new Thread() {
			public void run() {
				try {
					imgGuanggao = Image.createImage("/tordedexTvsdk/guanggao.png");
					hasGuanggao = true;
				} catch (Exception e) {
					e.printStackTrace();
					getGuanggaoImgLose = true;
				}
				getGuanggaoImageEnd = true;
				try {
					imgHuodong = new Image[] { Image.createImage("/tordedexTvsdk/huodong0.png") };
					hasHuodong = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				getHuodongImageEnd = true;
			}
		}.start();
	}
}
