/*
 * Hosts a full-screen, always-on-top, translucent TVSDKView. onCreate stores the display's pixel
 * size in TVSDKView's static factSW and factSH before the view is built in setShow. The back key
 * is swallowed, and close finishes the activity.
 */
package com.tordedex.tv.sdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.graphics.PixelFormat;

public class TVSDKShowActivity extends Activity {
	public TVSDKView hbv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Set before setShow, so the sizes are already in place when the TVSDKView constructor
        // runs.
        TVSDKView.factSW = dm.widthPixels;
        TVSDKView.factSH = dm.heightPixels;
        setShow();
	}
	
	
	public void setShow() {
		hbv = new TVSDKView(this);
		hbv.setZOrderOnTop(true);
		// A translucent surface format lets transparent pixels show what lies beneath the view.
		hbv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		hbv.requestFocus();
		setContentView(hbv);
	}
	
	public void init() {
		
	}
	
	  @Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		switch (keyCode) {  
	        case KeyEvent.KEYCODE_BACK:
	        	// Returning false without calling super skips the default back handling, so back
	        	// does not close the activity.
	        	return false;
		}
		return super.onKeyDown(keyCode, event);  
	}  
	
	public void close() {
		System.out.println("TVSDKShowActivity colse");
		finish();
	}
}
