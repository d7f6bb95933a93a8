/*
 * Loads the image file passed to execute off the main thread, reduced by a power-of-two sample,
 * and places it into a widget's image view. Construction reads the target size from the note
 * settings preferences. doInBackground decodes the bounds, sizes the sample with calculateSize and
 * decodes the pixels. onPostExecute, on the main thread, shows the view and calls updateAppWidget
 * for the stored id.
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

class WidgetProviderBitmapTask extends AsyncTask<File, Void, Bitmap> {
	
	/**
	 * Held weakly, so if the RemoteViews has been reclaimed before decoding ends, onPostExecute
	 * leaves the widget unchanged.
	 */
	private final WeakReference<RemoteViews> rmtRef;
	Context contextHere;
	int widgetIdHere;
	int pictureSize;
	
	public WidgetProviderBitmapTask(Context context, RemoteViews views,int appWidgetId) {
		 rmtRef = new WeakReference<RemoteViews>(views);
		 contextHere = context;
		 widgetIdHere = appWidgetId;
		 SharedPreferences sp = context.getSharedPreferences("com.wellelio.mynote.NOTE_SETTING",Context.MODE_PRIVATE);
		 pictureSize = sp.getInt("PICTURESIZE", 180); 
	 }
	
	@Override
	protected Bitmap doInBackground(File... params) {
		File file = params[0];
		
		BitmapFactory.Options options = new BitmapFactory.Options();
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

		// The sample stays 1 when the image already fits within the target in both directions.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
	    // A null bitmap, as when decoding fails, skips the widget update entirely.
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
