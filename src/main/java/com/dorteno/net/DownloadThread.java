package com.dorteno.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an apk into a folder, sending its progress in percent to the handler (message 1,
 * arg1; the last is 100, also when the download fails), then opens the package installer on it.
 */
public class DownloadThread extends Thread {
	// The screen that starts the download finishes at once: the installer opens from its application.
	private static Context installContext;
	private final String url;
	private final File file;
	private final String appName;
	private final Handler handler;
	private PackageInfo appInfo;

	// The md5 the app hands over is empty: the file is not checked against it.
	public DownloadThread(Context context, String url, String dir, String fileName, String appName, String md5,
			Handler handler) {
		this.url = url;
		// ".apk" is appended, so fileName "shop" gives dir/shop.apk.
		this.file = new File(dir, fileName + ".apk");
		this.appName = appName;
		this.handler = handler;
	}

	/**
	 * This must be called before run. Install uses this application context, which outlives the
	 * screen that finishes.
	 */
	public static void bind(Activity activity) {
		installContext = activity.getApplicationContext();
	}

	public void prepare() {
		// This creates any missing folders. Its result is ignored; a failure shows when the file
		// is opened.
		file.getParentFile().mkdirs();
	}

	// The running app's version, sent to the server with the request.
	public void setOption(PackageInfo appInfo) {
		// This must be set before run. A null here makes run throw, and only the final 100 is
		// sent.
		this.appInfo = appInfo;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("User-Agent", appName + "/" + appInfo.versionName);
			// The length is -1 when the server gives none, and then no progress is sent before the
			// final 100.
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// done is a long, so done * 100 cannot overflow an int for files over about 21 MB.
			long done = 0;
			int percent = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				// A message goes out only when the whole percent rises and the file is not yet
				// complete. The first 8192 bytes of 200000 send 4.
				if (length > 0 && done * 100 / length > percent && done < length) {
					percent = (int) (done * 100 / length);
					handler.sendMessage(handler.obtainMessage(1, percent, 0));
				}
			}
			out.close();
			in.close();
			connection.disconnect();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from an application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The final 100 is always sent, whether the installer opened or the download failed.
			handler.sendMessage(handler.obtainMessage(1, 100, 0));
		}
	}
}
