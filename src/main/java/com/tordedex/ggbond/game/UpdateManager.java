/*
 * Runs a self-update in three steps. checkUpdateInfo shows a dialog that can't be cancelled. Its
 * yes button opens a progress dialog and starts download on a new thread. That thread copies
 * apkUrl into update.apk in the app's files folder and sends every UI change through a Handler on
 * the main looper. When the copy ends, an ACTION_VIEW intent for a content URI is started, and
 * ApkProvider answers it by opening that same file read only. apkUrl must be set before the yes
 * button is pressed.
 */
package com.tordedex.ggbond.game;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks whether to update to the APK at apkUrl; yes downloads it into the app's own storage and
 * hands it to the system installer through ApkProvider, no or a failed download ends the game.
 */
public class UpdateManager {
	public static String apkUrl;
	static final String APK = "update.apk";
	static final String APK_TYPE = "application/vnd.android.package-archive";
	private Context context;
	private Handler handler;
	private AlertDialog downloadDialog;
	private ProgressBar bar;

	public UpdateManager(Context context) {
		this.context = context;
		// The Handler runs on the main looper, so progress and dialog calls posted from the
		// download thread run on the UI thread, as views require.
		handler = new Handler(context.getMainLooper());
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setMessage("有最新的软件包，是否下载更新？").setCancelable(false)
				.setPositiveButton("下载", (d, which) -> showDownloadDialog())
				.setNegativeButton("退出", (d, which) -> GameMidlet.close()).show();
	}

	private void showDownloadDialog() {
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		downloadDialog = new AlertDialog.Builder(context).setTitle("正在下载")
				.setView(bar).setCancelable(false).show();
		// Android forbids network calls on the UI thread, so the copy runs on a thread of its own.
		new Thread(this::download).start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// This is -1 when the server sends no length, and then the bar is never moved (see the
			// check below).
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(context.getFilesDir(), APK));
			byte[] buf = new byte[8192];
			int count = 0, n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				count += n;
				if (length > 0) {
					// Example: 4096 of 8192 bytes copied gives 50.
					final int progress = count * 100 / length;
					// Each posted runnable captures its own final copy of the percentage, so a
					// late runnable still shows the value of its own chunk.
					handler.post(() -> bar.setProgress(progress));
				}
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// The dialog is dismissed on the UI thread before the game closes, so it isn't left
			// open over a closing activity.
			handler.post(() -> {
				downloadDialog.dismiss();
				GameMidlet.close();
			});
			return;
		}
		handler.post(() -> {
			downloadDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The authority is the package name plus ".apk". ApkProvider ignores the path and
			// always serves update.apk.
			intent.setDataAndType(Uri.parse("content://" + context.getPackageName() + ".apk/" + APK), APK_TYPE);
			// Lets the installer read the content URI without holding any permission of its own.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
		});
	}

	/** Lends the installer the downloaded APK, the only file it serves. */
	public static class ApkProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Ignores both uri and mode, so every request gets the downloaded file, read only.
			return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), APK),
					ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return APK_TYPE;
		}

		/**
		 * The provider serves only a file, so queries and changes give null or 0.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
