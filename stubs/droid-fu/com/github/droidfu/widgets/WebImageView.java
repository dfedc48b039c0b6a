/*
 * Stand-in for the droid-fu library's WebImageView, which no package registry serves.
 * Only what the app calls: an ImageView that downloads the image at its URL off the main thread.
 */
package com.github.droidfu.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class WebImageView extends ImageView {

	private String imageUrl;

	public WebImageView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Shows the image once it is downloaded, unless the view was given another URL meanwhile. A
	 * failed download leaves the view as it was.
	 */
	public void loadImage() {
		final String url = this.imageUrl;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && url.equals(imageUrl)) {
					setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
