// Stand-in for the payment SDK's pay screen: it takes no money and answers unpaid ("back" 0);
// only a test setting paid makes it answer paid.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
	/** Set only by tests. */
	public static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("pay " + getIntent().getStringExtra("PID") + " order "
				+ getIntent().getStringExtra("extra"));
		setResult(RESULT_OK, new Intent().putExtra("back", paid ? 1 : 0));
		finish();
	}
}
