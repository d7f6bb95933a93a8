/*
 * Decodes an image file on a background thread, shrunk toward a stored picture size, and shows it
 * in one app widget's image view. The constructor reads the size from shared preferences.
 * doInBackground reads the image bounds, takes a power-of-two sample from calculateSize and
 * decodes. onPostExecute then makes the view visible, sets the bitmap and updates the widget by
 * its id.
 */
package com.wellelio.mynote;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.lang.ref.WeakReference;

class WidgetBitmapTask extends AsyncTask<File, Void, Bitmap> {
	
	private final WeakReference<RemoteViews> rmtRef;
	Context contextHere;
	int widgetIdHere;
	int pictureSize;
	
	public WidgetBitmapTask(Context context, RemoteViews views,int mAppWidgetId) {
		 rmtRef = new WeakReference<RemoteViews>(views);
		 contextHere = context;
		 widgetIdHere = mAppWidgetId;
		 SharedPreferences sp = context.getSharedPreferences("com.wellelio.mynote.NOTE_SETTING",Context.MODE_PRIVATE);
		 // Used as both the required width and the required height; it is 180 when the key is
		 // unset.
		 pictureSize = sp.getInt("PICTURESIZE", 180); 
	 }
	
	@Override
	protected Bitmap doInBackground(File... params) {
		File file = params[0];
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight, so calculateSize can work before any
		// pixels are decoded.
		options.inJustDecodeBounds = true;
		String filepath = file.getPath();
		BitmapFactory.decodeFile(filepath, options);
		options.inSampleSize = calculateSize(options,pictureSize,pictureSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filepath, options);
	}

	private static int calculateSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Doubles the sample while both halved edges still exceed the target; for example,
			// 1000x800 with 180 gives 2, then 4, and stops because 400/4 is 100.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
	    if (rmtRef != null && result != null) {
	        final RemoteViews viewHere = rmtRef.get();
	        if (viewHere != null) {
	        	viewHere.setInt(R.id.widget_img_pic, "setVisibility", View.VISIBLE);
	            viewHere.setBitmap(R.id.widget_img_pic, "setImageBitmap", result);
	            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(contextHere);	
	            appWidgetManager.updateAppWidget(widgetIdHere, viewHere);
	        }
	    }
	}
}
