/*
 * Bridges the game to a TV platform SDK. init stores the activity that every later call uses.
 * login and pay start a full-screen activity on the UI thread, then poll a static flag every 50 ms
 * until that activity reports it is done, so both must be called from a worker thread after init.
 * Open order codes live as a string set in the private "tvsdk" preferences: pay adds one,
 * delectedOrder removes one, and getUnfinshOrders hands them all out and clears them.
 */
package com.tordedex.tv.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tordedex.tv.sdk.utils.NetHander;
import com.tordedex.tv.sdk.utils.TVSDKShowActivity;
import com.tordedex.tv.sdk.utils.TVSDKView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The TV platform's SDK: sign-in with its logo, ad and event show, payments through PayActivity,
 * and the orders whose payment was never seen to succeed, kept in the app's own storage.
 */
public class TVSDKClient {
	private static final String ORDERS = "orders";
	/**
	 * Static so the static order helpers can reach the preferences. After close it is null, so
	 * close must come after the last call that touches orders.
	 */
	private static Activity activity;

	/** Answers bossId, userId (the device's account unless one is given) and maxPrice as JSON. */
	public String init(HashMap<String, String> info, Activity act) {
		activity = act;
		String userId = info.get("userId");
		if (userId == null || userId.equals("")) {
			userId = NetHander.getAccount(act);
		}
		HashMap<String, String> reply = new HashMap<String, String>();
		reply.put("bossId", NetHander.bossId);
		reply.put("userId", userId);
		reply.put("maxPrice", NetHander.maxPrice);
		return new JSONObject(reply).toString();
	}

	/** Shows the logos, ad and event image; returns once the show's activity has closed. */
	public void login() {
		NetHander.loadImages();
		// Both flags are reset before the activity starts, so a previous show's isClosed can't end
		// the wait at once.
		TVSDKView.isExit = false;
		TVSDKView.isClosed = false;
		activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, TVSDKShowActivity.class)));
		while (!TVSDKView.isClosed) {
			sleep();
		}
	}

	/** Runs PayActivity for the order and answers its result; blocks, so never on the UI thread. */
	public String pay(HashMap<String, String> p) {
		NetHander.threeRdProductId = p.get("productId");
		NetHander.threeRdOrderCode = p.get("orderCode");
		Set<String> orders = orders();
		// The order is written before the payment starts, so it stays on record even if the
		// payment never reports back.
		orders.add(p.get("orderCode"));
		prefs().edit().putStringSet(ORDERS, orders).apply();
		// Reset first, or a finished earlier payment would end this wait at once.
		PayActivity.isEnd = false;
		activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, PayActivity.class)));
		while (!PayActivity.isEnd) {
			sleep();
		}
		// Gives the JSON that PayActivity left in jo when it set isEnd.
		return PayActivity.jo.toString();
	}

	/** Removes a paid order from the unfinished ones. */
	public static void delectedOrder(String orderCode) {
		Set<String> orders = orders();
		orders.remove(orderCode);
		prefs().edit().putStringSet(ORDERS, orders).apply();
	}

	/** The unfinished orders as a JSON array; they are cleared once handed out. */
	public String getUnfinshOrders() {
		String list = new JSONArray(orders()).toString();
		prefs().edit().remove(ORDERS).apply();
		return list;
	}

	public void close() {
		activity = null;
	}

	public static void onPause(Activity act) {
	}

	public static void onResume(Activity act) {
	}

	private static SharedPreferences prefs() {
		return activity.getSharedPreferences("tvsdk", Context.MODE_PRIVATE);
	}

	private static Set<String> orders() {
		// Android requires that the set returned by getStringSet not be modified, so callers get a
		// copy they may change and store back.
		return new HashSet<String>(prefs().getStringSet(ORDERS, new HashSet<String>()));
	}

	private static void sleep() {
		try {
			// An interrupt is swallowed, and the polling loop simply checks its flag again.
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}
}
