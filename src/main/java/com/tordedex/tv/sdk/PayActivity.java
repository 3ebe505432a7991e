/*
 * Runs one payment round trip. onCreate posts STAGE_PAY to a main-thread handler, which starts
 * DangBeiPayActivity with the product id and order code held in NetHander. onActivityResult writes
 * payResult and payResultInfo into the static jo and posts STAGE_RESULT, which sets isEnd and
 * finishes the activity. Because jo and isEnd are static, the outcome stays readable after the
 * activity is gone. Each new onCreate resets them.
 */
package com.tordedex.tv.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.tordedex.tv.sdk.utils.NetHander;

import org.json.JSONObject;

public class PayActivity extends Activity {
	/**
	 * Replaced by a fresh object in every onCreate, so a second payment discards the previous
	 * result.
	 */
	public static JSONObject jo;
	public static boolean isEnd = false;
	Activity activity;
	public static final int STAGE_PAY = 0;
	public static final int STAGE_RESULT = 1;

	MessageHandler messageHandler;

	public boolean isDownLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		System.out.println("Payact oncreate");
		this.activity = this;
		isEnd = false;
		isDownLoad = false;
		jo = new JSONObject();

		// Posting STAGE_PAY to the handler defers the launch until after onCreate returns, instead
		// of starting the child activity from inside onCreate.
		messageHandler = new MessageHandler();
		{
			Message msg = Message.obtain();
			msg.what = STAGE_PAY;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request code 0 matches the launch in STAGE_PAY. Any other code, or any non-OK result
			// such as a back press, is reported as "pay cancel".
			if (requestCode == 0 && resultCode == RESULT_OK) {
				int nback = data.getExtras().getInt("back");
				// Only a "back" extra equal to 1 counts as success, and only then is the order
				// code passed to TVSDKClient.delectedOrder.
				if (nback == 1) {
					jo.put("payResult", "true");
					jo.put("payResultInfo", "success");
					TVSDKClient.delectedOrder(NetHander.threeRdOrderCode);
				} else {
					jo.put("payResult", "false");
					jo.put("payResultInfo", "failed");
				}
				Message msg = Message.obtain();
				msg.what = STAGE_RESULT;
				messageHandler.sendMessage(msg);
			} else {
				jo.put("payResult", "false");
				jo.put("payResultInfo", "pay cancel");
				Message msg = Message.obtain();
				msg.what = STAGE_RESULT;
				messageHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("data:" + jo.toString());
	}

	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STAGE_PAY: {
				Intent intent = new Intent();
				intent.setClass(activity, DangBeiPayActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("PID", NetHander.threeRdProductId);
				intent.putExtra("extra", NetHander.threeRdOrderCode);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				break;
			}
			case STAGE_RESULT: {
				// isEnd is set only after jo has been filled, so a reader polling isEnd sees the
				// finished result.
				isEnd = true;
				activity.finish();
				break;
			}
			}
		}

	}

}
