/*
 * Downloads an image on a background thread and decodes it, down-sampled to the size of the target
 * view, then hands the bitmap to the loader on the UI thread. doInBackground stores url and bitmap
 * in fields for onPostExecute to read. The listener is called only when a bitmap was decoded.
 */
package com.talbevan.gossips.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.talbevan.android.AndroidUtils;
import com.talbevan.gossips.GossipsApp;
import com.talbevan.gossips.ImageLoader;
import com.talbevan.io.ByteContent;
import com.talbevan.net.HttpExecutor;
import com.talbevan.net.HttpConnectionConfigurator;
import com.talbevan.net.HttpRequest;

public final class ImageLoadTask extends AsyncTask {
	
	private HttpExecutor client;
	
	private HttpConnectionConfigurator request;
	
	private ImageLoader listener;
	
	private View view;
	
	private int tag;
	
	private String url;
	
	private Bitmap bitmap;
	
	public ImageLoadTask(HttpExecutor client, HttpConnectionConfigurator request, ImageLoader listener, View view, int tag) {
		this.client = client;
		this.request = request;
		this.listener = listener;
		this.view = view;
		this.tag = tag;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Expects an HttpRequest as the first execute argument; any other type fails this cast.
		HttpRequest rq = (HttpRequest) params[0];
		url = rq.getUrl();
		String message = "Request URL: " + rq.getUrl();
		GossipsApp.onTrace();
		ByteContent content = new ByteContent();
		client.execute(request, rq, content);
		
		// Only a 200 response with a body is decoded. Any other response leaves bitmap null, so
		// the listener is not called.
		if (content.getResponseCode() == 200) {
			byte[] bytes = content.getData();
			if (bytes != null) {
				// The view's current size is the decode target; a view that has not been laid out
				// yet reports 0 for both.
				int width = view.getWidth();
				int height = view.getHeight();

				// First decode with inJustDecodeBounds=true to check dimensions
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// This pass only fills outWidth and outHeight in options and allocates no pixels.
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

				// Calculate inSampleSize
				options.inSampleSize = AndroidUtils.calculateInSampleSize(options, width, height);

				// Decode bitmap with inSampleSize set
				options.inJustDecodeBounds = false;
				// Can still return null for data BitmapFactory cannot decode, which also skips the
				// listener.
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			}
		}
		
		return content;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ByteContent content = (ByteContent) result;
		String message = "Response: " + content.getResponseCode() + "/" + content.getResponseMessage();
		GossipsApp.onTrace();
		// The content is returned in every case, so the trace runs even when no image arrived.
		if (bitmap != null) {
			listener.onBitmapLoaded(url, bitmap, view, tag);
		}
	}
}
