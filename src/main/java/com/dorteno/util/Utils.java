/*
 * Static helpers shared by the screens: a connectivity check through the system
 * ConnectivityManager, a loader that caches the running package's PackageInfo in the static
 * appInfo, and a builder that creates and shows an alert dialog. showMessageDialog forwards to
 * showAlertDialog with a null title. screenSize and appInfo are plain mutable statics with no
 * locking, and appInfo stays null until loadAppInfo succeeds.
 */
package com.dorteno.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorteno.DHotelApplication;

/**
 * Small helpers shared by the screens.
 */
public final class Utils {
	public static String screenSize = "";
	public static PackageInfo appInfo;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like having no active network, so both cases
		// return false instead of throwing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// Fills appInfo with the running app's package and version.
	public static void loadAppInfo() {
		DHotelApplication app = DHotelApplication.getInstance();
		try {
			appInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (Exception e) {
			// A failed lookup is only printed, so appInfo keeps its earlier value, which is null
			// if no call has succeeded yet.
			e.printStackTrace();
		}
	}

	public static AlertDialog showMessageDialog(Activity activity, String title, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Arguments shift by one: this method's title parameter becomes the dialog's message and
		// the dialog gets no title.
		return showAlertDialog(activity, null, title, okText, cancelText, okListener, cancelListener);
	}

	public static AlertDialog showAlertDialog(Activity activity, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).create();
		// The dialog is already showing when it is returned, so callers only keep it to dismiss it
		// later.
		dialog.show();
		return dialog;
	}
}
