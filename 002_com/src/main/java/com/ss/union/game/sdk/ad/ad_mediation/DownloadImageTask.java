/*
 * Downloads one image over HTTP on AsyncTask's background thread and shows it in an ImageView on
 * the main thread. Only the first URL argument is used. An exception, a non-200 response, or an
 * undecodable body yields null, which leaves the view unchanged.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * A soft reference, so a pending download does not keep the view reachable. If the view has
     * been collected, the bitmap is simply dropped.
     */
    public SoftReference<ImageView> imageViewRef;

    public DownloadImageTask(ImageView view) {
        imageViewRef = new SoftReference<>(view);
    }

    /**
     * Has the same effect as onPostExecute, for a caller that already holds a bitmap. It touches
     * the view, so it has to run on the main thread.
     */
    public void applyBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null && imageViewRef.get() != null) {
            imageViewRef.get().setImageBitmap(bitmap);
        }
    }

    @Override
    public Bitmap doInBackground(String... urls) {
        String iconUrl = urls[0];
        if (iconUrl != null) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(iconUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // try-with-resources closes the stream; the finally block then disconnects on
                    // every path.
                    try (InputStream inputStream = connection.getInputStream()) {
                        return BitmapFactory.decodeStream(inputStream);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null && imageViewRef.get() != null) {
            imageViewRef.get().setImageBitmap(bitmap);
        }
    }
}
