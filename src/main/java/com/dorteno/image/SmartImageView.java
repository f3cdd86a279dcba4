package com.dorteno.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows a fallback picture, then the picture downloaded from its address.
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(ImageUrl image, Integer fallback) {
		// With a null fallback, the current picture stays until the download ends.
		if (fallback != null) {
			setImageResource(fallback);
		}
		loadImage(image);
	}

	// Downloads and decodes the picture on a worker thread; a failed load keeps what is shown.
	public void loadImage(final ImageUrl image) {
		if (image == null || image.getUrl() == null || image.getUrl().length() == 0) {
			return;
		}
		// The bitmap is handed back through the main looper because views may only change on the
		// main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Each call starts a thread of its own.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(image.getUrl()).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data that is not a picture, and then the view
					// is left unchanged.
					if (bitmap != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					// Any failure, whether a bad url or a network error, is only logged.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
