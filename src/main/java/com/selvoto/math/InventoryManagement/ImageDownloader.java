package com.selvoto.math.InventoryManagement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image per call off the main thread and reports it through a BitmapCallback; failures
 * produce no callback.
 */
public class ImageDownloader {
    // Callback interface to receive loaded images
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);

        /**
         * Called with 1 after each successful load, so a caller can count finished images by
         * summing these values.
         */
        void totalCompletedImage(int i);

    }

    // Static method to initiate the download process
    public static void getBitmapFromURL(String imageURL, BitmapCallback callback) {
        // Execute the download process on a background thread
        new LoadImageTask(callback).execute(imageURL);
    }

    // AsyncTask to load the image in the background
    private static class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private BitmapCallback callback;

        LoadImageTask(BitmapCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                String url = params[0];
                URL imageUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // Returns null if the stream is not a decodable image; onPostExecute then skips
                // both callbacks. Either way the connection and its stream are released.
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed or undecodable download calls neither callback, so a caller waiting on a
            // count never hears about that image.
            if (result != null) {
                // Successful download
                callback.onBitmapLoaded(result);
                callback.totalCompletedImage(1);
            }
        }
    }
}
