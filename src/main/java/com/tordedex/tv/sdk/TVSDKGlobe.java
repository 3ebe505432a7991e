/*
 * Two static hooks whose bodies are empty, so calling them does nothing.
 */
package com.tordedex.tv.sdk;

import android.content.Intent;

public class TVSDKGlobe {
	public static void openManager() {
	}
	
	public static void onNewIntent(Intent intent) {
	}
}
