/*
 * Runs the launch screen: it sets up a full-screen logo view, records screen size and last known
 * location, initialises the app, and then either starts a background thread or asks the user to
 * turn on networking. The thread in run sends the "init" and "getApplogo" requests. parseInit
 * applies an init response to public static fields and Prefs, adds logo pages to logoItems and
 * posts message 2 or 3 to the LogoHandler. Swiping pages through the flipper, and swiping past the
 * last page calls close, which picks the next activity. The static helpers take the activity as
 * their first argument and work on its package-private fields.
 */
package com.dorteno.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorteno.DHotelApplication;
import com.dorteno.hbms59.R;
import com.dorteno.image.SmartImageView;
import com.dorteno.image.ImageUrl;
import com.dorteno.model.LogoItem;
import com.dorteno.net.ApiClient;
import com.dorteno.net.DHotelRequestParams;
import com.dorteno.net.DownloadThread;
import com.dorteno.util.AppInit;
import com.dorteno.util.LocationHelper;
import com.dorteno.util.LocationInfo;
import com.dorteno.util.Prefs;
import com.dorteno.util.Utils;
import com.dorteno.view.PageControlView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogoActivity extends Activity implements GestureDetector.OnGestureListener, Runnable {
	/**
	 * Process-wide values set by parseInit, and fromMsg by onCreate; being static, they outlive
	 * any one instance of this activity within the process.
	 */
	public static String shareUrl = "";
	public static String serverUrl = "";
	public static String tenantId = "";
	public static String extraText = "";
	public static String extraInfo = "";
	public static String pendingAction = "";
	public static String pendingTitle = "";
	public static int warnLevel = 0;
	public static String servicePhone = "";
	/**
	 * Read from Prefs when the class loads, defaulting to "0"; parseInit overwrites it when the
	 * response has a "shop" object.
	 */
	public static String shopId = Prefs.getString("shopid", "0");
	public static String fromMsg = "";
	/**
	 * Only ever set to true in this class, when init's "isopen" is "0"; close then routes to
	 * SubbranchListActivity.
	 */
	public static boolean disabledMode = false;
	/**
	 * onRestart reads this once: when true it clears it and runs checkNetwork again.
	 */
	public static boolean pendingUpdateCheck = false;
	ViewFlipper viewFlipper;
	PageControlView pageControl;
	RelativeLayout logoLayout;
	private GestureDetector gestureDetector;
	NotificationManager notificationManager;
	Notification updateNotification;
	AlertDialog updateDialog;
	String apkUrl = "";
	private String savedText = "";
	private String savedName = "";
	/**
	 * Raw list of LogoItem, created fresh in onCreate and appended to by parseInit; createLogoView
	 * and onFling index into it.
	 */
	List logoItems = null;
	long lastRunTime = 0;
	/**
	 * Private "DHotelService" preferences, separate from the Prefs helper; they hold the "server"
	 * key that parseInit compares against. Assigned in onCreate before the request thread starts.
	 */
	SharedPreferences prefs = null;
	boolean started = false;
	/**
	 * Receives message 2 or 3 from parseInit and is also handed to DownloadThread.
	 */
	Handler handler = new LogoHandler(this);

	/**
	 * The same id both posts and cancels the update notification.
	 */
	final int notifyId = 9999;
	AlertDialog netDialog = null;
	/**
	 * Starts at 0, so the first back press always shows the exit toast rather than exiting.
	 */
	private long lastBackPress = 0L;

	// Builds one page of the logo flipper from the item at the given position.
	static View createLogoView(LogoActivity activity, int position) {
		// Throws if position is outside logoItems.
		LogoItem item = (LogoItem) activity.logoItems.get(position);
		View view = LayoutInflater.from(activity).inflate(R.layout.business_logo, null);
		LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
		TextView titleView = (TextView) view.findViewById(R.id.pop_title);
		TextView contentView = (TextView) view.findViewById(R.id.pop_content);
		SmartImageView logoImage = (SmartImageView) view.findViewById(R.id.bs_logo);
		// The text block is hidden only when both title and content are empty. If just one is
		// empty, that view shows blank text.
		if ("".equals(item.getTitle()) && "".equals(item.getContent())) {
			textLayout.setVisibility(View.GONE);
		} else {
			titleView.setText(Html.fromHtml(item.getTitle()));
			contentView.setText(Html.fromHtml(item.getContent()));
		}
		// def_icon is the fallback image passed to setImage.
		Integer fallback = R.drawable.def_icon;
		logoImage.setImage(new ImageUrl(item.getImageUrl()), fallback);
		logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
		return view;
	}

	// Shows a progress notification and downloads the new apk into the download folder.
	static void startUpdateDownload(LogoActivity activity, String url) {
		// Builds a notification with a custom RemoteViews layout whose progress bar has a maximum
		// of 100 and starts at 0.
		activity.updateNotification = new Notification(R.drawable.icon,
				activity.getResources().getString(R.string.update_ing),
				System.currentTimeMillis());
		activity.updateNotification.icon = R.drawable.icon;
		activity.updateNotification.contentView = new RemoteViews(
				activity.getPackageName(), R.layout.update_notification);
		activity.updateNotification.contentView.setImageViewResource(
				R.id.update_notifi_icon, R.drawable.icon);
		activity.updateNotification.contentView.setTextViewText(
				R.id.update_notifi_title,
				DHotelApplication.getInstance().getString(R.string.app_name)
						+ activity.getResources().getString(R.string.update));
		activity.updateNotification.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
		activity.updateNotification.contentIntent = PendingIntent.getActivity(activity, 0,
				new Intent(activity, RemoteViews.class), 0);
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away while the download
		// runs.
		activity.updateNotification.flags = Notification.FLAG_ONGOING_EVENT;
		activity.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted before storage is checked, which is why the no-storage branch
		// cancels it by notifyId.
		activity.notificationManager.notify(activity.notifyId, activity.updateNotification);

		String storageState = Environment.getExternalStorageState();
		String downloadDir = "";
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			// Uses the public Downloads folder when it exists. Otherwise it creates
			// DIRECTORY_DOWNLOADS under the storage root, and if that throws, downloadDir stays ""
			// and is still passed on.
			if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).exists()) {
				downloadDir = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS).toString();
			} else {
				try {
					String rootPath = Environment.getExternalStorageDirectory().getPath();
					File dir = new File(rootPath + "/" + Environment.DIRECTORY_DOWNLOADS + "/");
					dir.mkdirs();
					downloadDir = dir.getPath();
				} catch (Exception e) {
				}
			}
			// The thread gets the activity's handler. The steps run in order: prepare, load app
			// info, set the option, bind, then start.
			DownloadThread downloader = new DownloadThread(activity, url, downloadDir,
					activity.getPackageName(), "dhotel", "", activity.handler);
			downloader.prepare();
			// Utils.loadAppInfo runs just before Utils.appInfo is passed to setOption.
			Utils.loadAppInfo();
			downloader.setOption(Utils.appInfo);
			DownloadThread.bind(activity);
			downloader.start();
			// The activity finishes right after the download starts, so the download carries on
			// without this screen.
			activity.finish();
		} else {
			// No mounted storage: the notification is removed, the event is logged and nothing is
			// downloaded.
			activity.notificationManager.cancel(activity.notifyId);
			Log.i("TAG", "No SdCard, Can't update!");
		}
	}

	static void showUpdateDialog(LogoActivity activity, String url, String title, String label) {
		// The positive button is labelled update_now and the other uses label. The dialog is kept
		// in updateDialog so the listeners can reach it through the activity.
		activity.updateDialog = Utils.showMessageDialog(activity, title,
				activity.getString(R.string.update_now), label,
				new UpdateClickListener(activity, url), new UpdateCancelListener(activity));
		activity.updateDialog.setOnDismissListener(new UpdateDismissListener(activity, label));
	}

	// Applies the "init" response: server settings, shop, payment and share
	// options, then tells the handler whether an update is available.
	static void parseInit(LogoActivity activity, JSONObject response) {
		// Everything runs in one try. Any JSON or number-format exception stops the remaining
		// steps, and then no message reaches the handler.
		try {
			// Without an "init" object nothing changes and no message is sent.
			if (response.has("init")) {
				JSONObject init = response.optJSONObject("init");
				shareUrl = init.optString("shareurl", "");
				serverUrl = init.optString("server", "");
				tenantId = init.optString("tenantid", "");
				activity.apkUrl = init.optString("apkurl", "");
				Prefs.remove("apkurl");
				Prefs.put("apkurl", activity.apkUrl);
				warnLevel = init.optInt("warn", 0);
				// Any value other than "0" leaves disabledMode as it was; it is never reset to
				// false here.
				if ("0".equals(init.optString("isopen"))) {
					disabledMode = true;
				}
				Prefs.put("warn", warnLevel);
				String server = init.optString("server", "");
				// ApiClient.baseUrl changes only when "server" is non-empty and differs from the
				// stored value. The new value is then saved with commit, which writes
				// synchronously.
				if (server != null && !server.equals("")
						&& !activity.prefs.getString("server", "").equals(server)) {
					ApiClient.baseUrl = server;
					SharedPreferences.Editor editor = activity.prefs.edit();
					editor.putString("server", server);
					editor.commit();
				}
				// Pages are appended, not replaced; the list only starts empty because onCreate
				// creates it.
				if (init.has("showpic")) {
					JSONArray pics = init.getJSONArray("showpic");
					for (int i = 0; i < pics.length(); i++) {
						LogoItem item = new LogoItem(pics.getJSONObject(i));
						activity.logoItems.add(item);
					}
				}
				// A "resulteflag" of "2" clears the stored login keys. The default never applies,
				// since has() is checked first.
				if (init.has("resulteflag") && "2".equals(init.optString("resulteflag", "2"))) {
					Prefs.remove("token");
					Prefs.remove("userid");
					Prefs.remove("isnew");
					Prefs.remove("accessToken");
					Prefs.remove("expires_in");
					Prefs.remove("tencent");
				}
				if (init.has("servicephone")) {
					JSONArray phones = init.getJSONArray("servicephone");
					// Only the first phone is used; an empty array resets servicePhone to "".
					if (phones.length() > 0) {
						servicePhone = phones.getJSONObject(0).optString("phone", "");
					} else {
						servicePhone = "";
					}
				}
				// A "shop" object marks a single-shop setup (multiunitShop false) and replaces the
				// stored shop fields. Without it, multiunitShop becomes true and the old shop keys
				// stay.
				if (init.has("shop")) {
					JSONObject shop = init.getJSONObject("shop");
					Prefs.remove("shopid");
					Prefs.remove("shopName");
					Prefs.remove("telephone");
					Prefs.remove("multiunitShop");
					Prefs.put("shopName", shop.optString("shopname", ""));
					Prefs.put("shopid", shop.optString("shopid", ""));
					shopId = shop.optString("shopid", "");
					Prefs.put("telephone", shop.optString("telephone", ""));
					Prefs.put("multiunitShop", false);
				} else {
					Prefs.put("multiunitShop", true);
				}
				if (init.has("getpaypathlist")) {
					// All four keys are cleared first, so a pay path missing from the list leaves
					// its key absent.
					Prefs.remove("TFTPAY");
					Prefs.remove("ZFBPAY");
					Prefs.remove("HDFKPAY");
					Prefs.remove("FAPIAO");
					JSONArray payPaths = init.getJSONArray("getpaypathlist");
					for (int i = 0; i < payPaths.length(); i++) {
						JSONObject payPath = payPaths.getJSONObject(i);
						// paypathid 1 maps to ZFBPAY, 2 to TFTPAY, 3 to HDFKPAY and 4 to FAPIAO;
						// other ids are ignored. isopen 1 stores "true", and any other value
						// stores a string other than "true". A missing or non-numeric id throws
						// and ends parsing.
						switch (Integer.valueOf(payPath.optString("paypathid"))) {
						case 1:
							if (payPath.optInt("isopen", 0) == 1) {
								Prefs.put("ZFBPAY", "true");
							} else {
								Prefs.put("ZFBPAY", "flase");
							}
							break;
						case 2:
							if (payPath.optInt("isopen", 0) == 1) {
								Prefs.put("TFTPAY", "true");
							} else {
								Prefs.put("TFTPAY", "flase");
							}
							break;
						case 3:
							if (payPath.optInt("isopen", 0) == 1) {
								Prefs.put("HDFKPAY", "true");
							} else {
								Prefs.put("HDFKPAY", "flase");
							}
							break;
						case 4:
							if (payPath.optInt("isopen", 0) == 1) {
								Prefs.put("FAPIAO", "true");
							} else {
								Prefs.put("FAPIAO", "flase");
							}
							break;
						default:
							break;
						}
					}
				}
				// Read here but acted on only after the share settings are stored. Boolean.valueOf
				// is true only for "true", ignoring case.
				boolean updateFlag = Boolean.valueOf(init.optString("updateflag", "false"));
				if (init.has("share")) {
					Prefs.remove("sina_sapp_key");
					Prefs.remove("sina_sapp_secret");
					Prefs.remove("sina_appcallbackurl");
					Prefs.remove("tencent_sapp_key");
					Prefs.remove("tencent_sapp_secret");
					Prefs.remove("tencent_appcallbackurl");
					Prefs.remove("wxapp_id");
					Prefs.remove("wxapp_appcallbackurl");
					JSONArray shares = init.getJSONArray("share");
					for (int i = 0; i < shares.length(); i++) {
						JSONObject share = shares.getJSONObject(i);
						String shareType = share.optString("sharetype", "");
						// sharetype 1 fills the sina keys, 2 the tencent keys and 3 the wxapp
						// keys. An empty type becomes 0 and is skipped, while a non-numeric one
						// throws.
						switch (shareType != null && !"".equals(shareType) ? Integer.parseInt(shareType) : 0) {
						case 1:
							Prefs.put("sina_sapp_key", share.optString("appkey", ""));
							Prefs.put("sina_sapp_secret", share.optString("appsecret", ""));
							Prefs.put("sina_appcallbackurl", share.optString("appcallbackurl", ""));
							break;
						case 2:
							Prefs.put("tencent_sapp_key", share.optString("appkey", ""));
							Prefs.put("tencent_sapp_secret", share.optString("appsecret", ""));
							Prefs.put("tencent_appcallbackurl", share.optString("appcallbackurl", ""));
							break;
						case 3:
							Prefs.put("wxapp_id", share.optString("appid", ""));
							Prefs.put("wxapp_appcallbackurl", share.optString("appcallbackurl", ""));
							break;
						default:
							break;
						}
					}
				}
				// For example, updateflag "TRUE" sends what 3 with memo, forceupdate and updateurl
				// in the bundle; anything else sends a bare what 2.
				if (updateFlag) {
					boolean forceUpdate = Boolean.valueOf(init.optString("forceupdate", "false"));
					String memo = init.optString("memo", "");
					String updateUrl = init.optString("updateurl", "");
					Bundle bundle = new Bundle();
					bundle.putString("memo", memo);
					bundle.putBoolean("forceupdate", forceUpdate);
					bundle.putString("updateurl", updateUrl);
					Message message = new Message();
					message.setData(bundle);
					message.what = 3;
					activity.handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 2;
					activity.handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void close() {
		Intent intent = new Intent();
		// Routing works like this: a single-shop app goes to MainActivity. Otherwise an empty
		// stored shopid (default "" here, unlike the static "0") or disabledMode leads to
		// SubbranchListActivity. Finishing afterwards keeps back navigation from returning here.
		if (AppInit.singleShop) {
			intent.setClass(this, MainActivity.class);
		} else {
			if ((Prefs.getString("shopid", "").length() == 0)
					|| (disabledMode)) {
				intent.setClass(this, SubbranchListActivity.class);

			} else {
				intent.setClass(this, MainActivity.class);
			}
		}
		intent.putExtra("from_msg", fromMsg);
		startActivity(intent);
		finish();
	}

	/**
	 * Its View parameter matches the signature a layout onClick attribute needs; it just calls
	 * close.
	 */
	public void closeLogo(View view) {
		close();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();
		// Back is always consumed, so the default back handling never runs. Only the first
		// ACTION_DOWN counts. For example, presses 3000 ms apart exit the process, while presses
		// 6000 ms apart show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (System.currentTimeMillis() - lastBackPress > 5000L) {
					Toast.makeText(this, R.string.logo_exit, Toast.LENGTH_SHORT)
							.show();
					lastBackPress = System.currentTimeMillis();
				} else {
					super.finish();
					System.exit(0);
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LogoActivity", "LogoActivity    onCreate!!!!!!!!!!!!!!!");
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DHotelApplication.isStarted = true;
		setContentView(R.layout.logo);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Stored as width*height, for example "1080*1920".
		Utils.screenSize = screenWidth + "*" + screenHeight;

		this.prefs = getSharedPreferences("DHotelService", MODE_PRIVATE);
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		pageControl.setIcons(R.drawable.circle_011, R.drawable.circle_021);
		logoLayout = (RelativeLayout) findViewById(R.id.logo_layout);
		viewFlipper = (ViewFlipper) findViewById(R.id.logo_viewflipper);
		viewFlipper.setVisibility(View.GONE);
		// The activity is its own gesture listener, and onTouchEvent forwards every touch to this
		// detector.
		gestureDetector = new GestureDetector(this);
		logoItems = new ArrayList();

		LocationManager manager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
		// A disabled GPS only produces a toast; the location lookup still runs.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.gps_place),
					Toast.LENGTH_SHORT).show();
		}
		LocationInfo locationInfo = LocationHelper
				.getLocation(getApplicationContext());
		// Latitude and longitude are stored as strings only when a location is returned.
		if (locationInfo != null) {
			String latitude = String.valueOf(locationInfo.getLatitude());
			String longitude = String.valueOf(locationInfo.getLongitude());
			System.out.println(latitude + " " + longitude);
			Prefs.remove("latitude");
			Prefs.remove("longitude");
			Prefs.put("latitude", latitude);
			Prefs.put("longitude", longitude);
		}

		AppInit.prepare();
		AppInit.init(getApplicationContext());
		// Runs last, after prefs and logoItems exist, because the request thread and parseInit use
		// them.
		checkNetwork();
		if (getIntent() != null) {
			// Can be null when the extra is absent; close passes it on as it is.
			fromMsg = getIntent().getStringExtra("from_msg");
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled = false;
		// With no pages there is nothing to flip.
		if ((viewFlipper == null) || (viewFlipper.getChildCount() == 0)) {
			return handled;
		}
		int index = viewFlipper.getDisplayedChild();
		// A swipe wins once it moves more than 20 px. A leftward swipe on the last page closes the
		// screen, for example at index 2 of 3 items. The check uses logoItems.size, not the
		// flipper's child count.
		if (e1.getX() - e2.getX() > 20.0F) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_left_out));
			if (index >= this.logoItems.size() - 1) {
				close();
			} else {
				viewFlipper.showNext();
				this.pageControl.setCurrentPage(index + 1);
			}
			handled = true;
		} else if (e1.getX() - e2.getX() < -20.0F) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_right_out));
			// A rightward swipe on the first page is still reported as handled even though nothing
			// moves.
			if (index > 0) {
				viewFlipper.showPrevious();
				this.pageControl.setCurrentPage(index - 1);
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// Sends the init and logo requests once between one and two seconds
	// after start, then stops after two seconds.
	@Override
	public void run() {

		// Makes sure the requests are sent at most once per run.
		boolean requestPending = true;
		try {
			this.lastRunTime = System.currentTimeMillis();
			// Polls every 500 ms. For example, polls at about 0, 501 and 1002 ms send the requests
			// at the third poll. The poll at about 2004 ms then ends the loop.
			while (true) {
				long elapsed = System.currentTimeMillis() - this.lastRunTime;
				if ((elapsed >= 1000L) && (elapsed <= 2000L) && requestPending) {
					try {
						Message message = new Message();
						message.what = 2;

						DHotelRequestParams params = new DHotelRequestParams();
						// Falls back to token "" and userid 0 when no user is stored.
						String token = Prefs.getString("token", "");
						int userid = Prefs.getInt("userid", 0);
						params.put("token", token);
						params.put("userid", String.valueOf(userid));

						ApiClient.request(this, "init", params, new InitHandler(
								this, message));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Kept in its own try, so a failure in the init request does not skip the logo
					// request.
					try {
						ApiClient.request(this, "getApplogo",
								new DHotelRequestParams(), new AppLogoHandler(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cleared even when both requests threw, so neither is retried.
					requestPending = false;
				}
				if ((elapsed > 2000L)) {
					return;
				}
				Thread.sleep(500L);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	private void checkNetwork() {

		// The request thread starts only when a network is available. Otherwise a dialog offers
		// network settings or cancel, and nothing is requested until checkNetwork runs again, for
		// example from onRestart.
		if (Utils.isNetworkAvailable(this)) {
			new Thread(this).start();
		} else {
			String openNwSetting = this.getString(R.string.net_setting);
			String cancel = this.getString(R.string.cancel);
			netDialog = Utils.showAlertDialog(this, this.getString(R.string.friend_warn),
					this.getString(R.string.net_pormpt), openNwSetting, cancel,
					new NetSettingClickListener(this), new NetCancelClickListener(this));
			netDialog.setOnKeyListener(new NetDialogKeyListener(this));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (pendingUpdateCheck) {
			// Flipping the true value clears the flag, so the check repeats only once per request.
			pendingUpdateCheck = !pendingUpdateCheck;
			checkNetwork();
		}
	}

}
