/*
 * All server calls go through request. It joins baseUrl and the method name, runs post on a new
 * thread, parses the body as a JSONObject, and posts exactly one of onSuccess or onFailure back to
 * the main looper. baseUrl is a static field that AppInit sets. post sends the fields as a UTF-8
 * form body, with a 10 s connect and a 20 s read timeout.
 */
package com.dorteno.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Talks to the shop server: each request is a form POST to baseUrl + method, answered in JSON.
 */
public final class ApiClient {
	public static String baseUrl = "";

	// Sends the request on a worker thread and hands the answer to the callback on the main thread.
	public static void request(Context context, final String method, final DHotelRequestParams params,
			final JsonCallback callback) {
		// Bound to the main looper, so callbacks run on the UI thread whichever thread calls
		// request.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Read once here, so changing baseUrl afterwards does not affect a request already
		// started.
		final String url = baseUrl + method;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Text that is not a JSON object throws here and reaches onFailure, like a
					// network error.
					final JSONObject response = new JSONObject(post(url, params.toFormBody()));
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(response);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e);
						}
					});
				}
			}
		}).start();
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any code but 200, 201 and 204 included, becomes an IOException and so reaches
			// onFailure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// Runs on every path, including when an exception escapes.
			connection.disconnect();
		}
	}
}
