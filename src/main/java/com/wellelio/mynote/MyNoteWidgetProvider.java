/*
 * Draws each home-screen note widget from its own entries in one private SharedPreferences file,
 * where every key is a setting name plus the widget id, and schedules the widget's reminder alarm.
 * onUpdate and updateAllWidgets run the same steps: choose the default note text from the language
 * setting, then for each id move old int colour keys to new string keys, read the note, colours,
 * text size, picture and reminder fields, fill a RemoteViews and push it. onReceive calls
 * updateAllWidgets on the refresh action every time, and on device unlock only while at least one
 * widget is placed. onDeleted clears a removed widget's keys, cancels its alarm and deletes its
 * picture file. Tapping a widget opens EditActivity with that widget's id.
 */
package com.wellelio.mynote;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lint warns when a SimpleDateFormat has no explicit Locale, and this suppresses that warning. The
 * reminder patterns below therefore format using the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class MyNoteWidgetProvider extends AppWidgetProvider {
	/**
	 * Custom broadcast action. When onReceive gets an intent with this action, it redraws every
	 * placed widget, so other code can send it after changing the shared settings.
	 */
	public static String ACTION_REFRESH = "com.wellelio.mynote.更新便利貼";
	/**
	 * This is reassigned from the language setting at the start of every onUpdate and
	 * updateAllWidgets run.
	 */
	String noteDefault;

	/**
	 * The host calls this with the ids it wants refreshed. Each widget is redrawn from its stored
	 * settings, and any saved reminder is scheduled again, so every redraw also re-arms that
	 * widget's alarm.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// For each widget that needs an update, get the text that we should display:
		// - Create a RemoteViews object for it
		SharedPreferences sharedPref = context.getSharedPreferences("com.wellelio.mynote.NOTE_SETTING", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		// If LANGUAGE was never saved, the read returns a sentinel string. That matches neither
		// "en" nor "zh", so the resource check below decides.
		String language = sharedPref.getString("LANGUAGE", "com.wellelio.mynote.語言未選擇");
		if (language.equals("en")) {
    		noteDefault = "Tap here";
		}
    	else if (language.equals("zh")){
    		noteDefault = "輕觸自訂內容";
    	}
    	else {
    		// With no explicit language choice, the localized R.string.empty value decides. If the
    		// app's resources resolve it to that Chinese literal, the Chinese prompt is used; any
    		// other value gives English.
    		if(context.getResources().getString(R.string.empty).equals("空")) {
    			// use Chinese
    			noteDefault = "輕觸自訂內容";
    		}
    		else {
    			// use English
    			noteDefault = "Tap here";
    		}
    	}
		// An empty id array makes the loop do nothing.
		final int N = appWidgetIds.length; // for each widget
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Create an Intent to launch EditActivity
			Intent intent = new Intent(context, EditActivity.class);
	        // getting the appwidget id:
    	    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    	    // The time-based data makes each intent differ under Intent.filterEquals, so the
    	    // system builds a new PendingIntent instead of matching an earlier one. The int cast
    	    // keeps only the low 32 bits of the millisecond clock, so the number can be negative.
    	    intent.setData(Uri.parse("tel:/" + (int)System.currentTimeMillis()));
			// Actually call activity with the above intent
			PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Get the layout for the App Widget and attach the click listener to it
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.appwidget);
			if (views!=null){
				// The whole layout is the tap target. The widget id rides in the extra, and it is
				// also the request code.
				views.setOnClickPendingIntent(R.id.widgetfulllayout, pendingIntent);
        		// These are the old int-valued colour keys. A missing key reads as
        		// Integer.MIN_VALUE.
        		int background_now_old = sharedPref.getInt("BACKGROUND"+appWidgetId, Integer.MIN_VALUE);
        		int textColor_now_old = sharedPref.getInt("TEXTCOLOR"+appWidgetId, Integer.MIN_VALUE);
        		// migrate old int-valued color settings to the string-valued keys.
        		// Integer.MIN_VALUE marks a missing value.
        		if(background_now_old != Integer.MIN_VALUE) {
        			String background = ""+background_now_old;
        			// commit writes synchronously, so the getString reads further down already see
        			// the moved value. Removing the old key means this runs once per widget.
        			// Example: BACKGROUND5 = -16777216 becomes NBACKGROUND5 = "-16777216".
        			editor.putString("NBACKGROUND"+appWidgetId, background).commit();
        			editor.remove("BACKGROUND"+appWidgetId).commit();
        		}
        		if(textColor_now_old != Integer.MIN_VALUE) {
        			String textcolor = ""+textColor_now_old;
        			editor.putString("MYTEXTCOLOR"+appWidgetId, textcolor).commit();
        			editor.remove("TEXTCOLOR"+appWidgetId).commit();
        		}
        		// Colours are kept as decimal strings of ARGB ints. The sentinel default means no
        		// colour was chosen.
        		String background_saved = sharedPref.getString("NBACKGROUND"+appWidgetId, "com.wellelio.mynote.顏色未選擇");
        		String textColor_saved = sharedPref.getString("MYTEXTCOLOR"+appWidgetId, "com.wellelio.mynote.顏色未選擇");
        		String note_saved = sharedPref.getString("NOTE"+appWidgetId, "");
        		// These are the reminder fields. The reminder is used only when all five are
        		// present.
        		int year_saved = sharedPref.getInt("YEAR"+appWidgetId, Integer.MIN_VALUE);
        		int month_saved = sharedPref.getInt("MONTH"+appWidgetId, Integer.MIN_VALUE);
        		int day_saved = sharedPref.getInt("DAY"+appWidgetId, Integer.MIN_VALUE);
        		int hour_saved = sharedPref.getInt("HOUR"+appWidgetId, Integer.MIN_VALUE);
        		int minute_saved = sharedPref.getInt("MINUTE"+appWidgetId, Integer.MIN_VALUE);
        		// The size defaults to 19 when unset. setTextSize(float) treats the value as
        		// scaled pixels.
        		int textSize_saved = sharedPref.getInt("TEXTSIZE"+appWidgetId, 19);
        		
        		String pic = sharedPref.getString("PICURI"+appWidgetId, "com.wellelio.mynote.未設圖片");
    			int picAlpha_saved = sharedPref.getInt("PICALPHA"+appWidgetId, 255); // 255 = opaque
        		// PICURI holds a URI string, and only its path part is checked as a local file.
        		if(!pic.equals("com.wellelio.mynote.未設圖片")) { // a pic
            		Uri picUri = Uri.parse(pic);
            		File file = new File(picUri.getPath());
            		if(file.exists()) { // file still exists
            			// load the picture in the background
            		    WidgetProviderBitmapTask wtask = new WidgetProviderBitmapTask(context, views, appWidgetId);
            		    // The task gets this same RemoteViews and widget id. If the file is
            		    // missing, no task starts and the picture view stays as the layout defines
            		    // it.
            		    wtask.execute(file);
            		} // end checking the existence of the file
        		} // end checking whether this is a pic
        		views.setFloat(R.id.noteTextView, "setTextSize", textSize_saved);
        		// The alpha runs from 0 to 255 and applies to the picture view only.
        		views.setInt(R.id.widget_img_pic, "setAlpha", picAlpha_saved);
        		// For 0xB3FFFFFF, the alpha byte 0xB3 is 179 of 255, which gives roughly 70%
        		// opaque white.
        		if(background_saved.equals("com.wellelio.mynote.顏色未選擇")) {
        			// default => translucent white.
        			views.setInt(R.id.widgetfulllayout, "setBackgroundColor", 0xB3FFFFFF);
        		}
        		else {
    				try {
    					// Example: "-16777216" parses to Color.BLACK. A non-numeric string throws,
    					// and the empty catch leaves the layout's own background in place.
    					int background_savedint = Integer.parseInt(background_saved);
    					views.setInt(R.id.widgetfulllayout, "setBackgroundColor", background_savedint);
    				}
    				catch (NumberFormatException e) {
    					
    				}
        		}
        		// One colour goes to both the note text and the reminder time so they always
        		// match.
        		if(textColor_saved.equals("com.wellelio.mynote.顏色未選擇")) {
        			// default => make it black
        			views.setInt(R.id.noteTextView, "setTextColor", Color.BLACK);
    				views.setInt(R.id.widgetalarmtimedisplay, "setTextColor", Color.BLACK);
        		}
        		else {
    				try {
    					int textColor_savedint = Integer.parseInt(textColor_saved);
    					views.setInt(R.id.noteTextView, "setTextColor", textColor_savedint);
    					views.setInt(R.id.widgetalarmtimedisplay, "setTextColor", textColor_savedint);
    				}
    				catch (NumberFormatException e) {
    					
    				}
        		}
        		// An empty stored note counts as no note, so the language-based prompt is shown
        		// instead.
        		if(!note_saved.equals("")) {
        			views.setTextViewText(R.id.noteTextView, note_saved);
        		}
        		else {
        			views.setTextViewText(R.id.noteTextView, noteDefault);
        		}
        		// If any of the five fields is missing, the reminder row keeps its layout
        		// visibility and no alarm is set.
        		if (year_saved != Integer.MIN_VALUE && month_saved !=Integer.MIN_VALUE && day_saved !=Integer.MIN_VALUE && hour_saved !=Integer.MIN_VALUE && minute_saved !=Integer.MIN_VALUE) {
        			// alarm is NOT default; it's set.
        		    Calendar cal = Calendar.getInstance();

        		    // The stored values go to Calendar unchanged, so the month is zero-based (0 =
        		    // January). Seconds are set to 0, but milliseconds keep the current value from
        		    // getInstance.
        		    cal.set(year_saved, month_saved, day_saved, hour_saved, minute_saved, 0);
        		    //Create a new PendingIntent and add it to the AlarmManager
        		    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        		    // The request code is appWidgetId with FLAG_UPDATE_CURRENT, giving one alarm
        		    // PendingIntent per widget. AlarmManager.set with an equal PendingIntent
        		    // replaces that widget's earlier alarm instead of adding another. onDeleted
        		    // rebuilds the same pair to cancel it.
        		    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, alarmIntent, 
        		            PendingIntent.FLAG_UPDATE_CURRENT);
        			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        		    // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device
        		    // when it fires.
        		    alarmManager.set(AlarmManager.RTC_WAKEUP,
        		            cal.getTimeInMillis(), alarmPendingIntent);

				    SimpleDateFormat date = new SimpleDateFormat("MM/dd");
				    SimpleDateFormat time = new SimpleDateFormat("HH:mm");
				    String formatDate = date.format(cal.getTime());
				    String formatTime = time.format(cal.getTime());
				    Calendar now = Calendar.getInstance();
				    views.setInt(R.id.widgetalarmlayout, "setVisibility", View.VISIBLE);
				    // The year, month and day-of-month are compared with now. A reminder later
				    // today shows only "HH:mm", for example "09:30". A reminder on any other day
				    // shows the two-digit month and day joined by a slash.
				    if(cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && 
				    	    cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
				    	    cal.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
				    	// display only the time, not the date.
				    	views.setTextViewText(R.id.widgetalarmtimedisplay, formatTime);
				    }
				    else { // date is not equal. display the date instead.
				    	views.setTextViewText(R.id.widgetalarmtimedisplay, formatDate);
				    }
        		    // The REBOOTED flag key is built from Date.toString of the reminder time,
        		    // which depends on the default time zone. onDeleted rebuilds the same string
        		    // from the same stored fields to remove it.
        		    String timeLabel = cal.getTime().toString();
        		    // set rebooted to true
					editor.putBoolean("REBOOTED" + timeLabel, true).commit();

        		}
				// Pushes the complete view set for this id, replacing whatever the host showed
				// before.
				appWidgetManager.updateAppWidget(appWidgetId, views);
			} // end checking views non-null
		} // end iterating over widgets
	} // end onUpdate
	
	/**
	 * Runs after the host removes widgets. For each id it clears the stored settings, cancels the
	 * alarm and deletes a picture file.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        SharedPreferences sharedPref = context.getSharedPreferences("com.wellelio.mynote.NOTE_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // reminder parts:
    		int year_saved = sharedPref.getInt("YEAR"+appWidgetId, Integer.MIN_VALUE);
    		int month_saved = sharedPref.getInt("MONTH"+appWidgetId, Integer.MIN_VALUE);
    		int day_saved = sharedPref.getInt("DAY"+appWidgetId, Integer.MIN_VALUE);
    		int hour_saved = sharedPref.getInt("HOUR"+appWidgetId, Integer.MIN_VALUE);
    		int minute_saved = sharedPref.getInt("MINUTE"+appWidgetId, Integer.MIN_VALUE);
    	    Calendar cal = Calendar.getInstance();
    	    // Rebuilds the reminder time exactly as onUpdate does, so timeLabel matches the
    	    // REBOOTED key written there.
    	    cal.set(year_saved, month_saved, day_saved, hour_saved, minute_saved, 0);
    	    // clear the rebooted status
        	String timeLabel = cal.getTime().toString();
           	// Removing a key that was never saved does nothing, so this works whatever subset of
           	// settings the widget had. All removals for one id go out in a single commit.
           	editor.remove("NBACKGROUND"+appWidgetId).remove(
    				"MYTEXTCOLOR"+appWidgetId).remove(
    				"TEXTSIZE"+appWidgetId).remove(
        			"NOTE"+appWidgetId).remove(
        			"YEAR"+appWidgetId).remove(
        			"MONTH"+appWidgetId).remove(
        			"DAY"+appWidgetId).remove(
        			"HOUR"+appWidgetId).remove(
        			"MINUTE"+appWidgetId).remove(
        			"PICURI"+appWidgetId).remove(
        			"PICALPHA"+appWidgetId).remove(timeLabel).remove(
					"REBOOTED" + timeLabel).commit();	
           	// delete the reminder
            Intent intent = new Intent(context, AlarmReceiver.class);
            // This has the same component and request code as the alarm set during updates.
            // PendingIntent matching ignores the flags here, so cancel finds and drops that
            // widget's pending alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
        	AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // delete the picture
    		File file = new File(Environment.getExternalStorageDirectory().toString(), ("SCReminder" + appWidgetId + ".png"));
    		// The file sits at the external storage root as "SCReminder" plus the id plus ".png".
    		// delete returns false if it is absent, and that result is ignored.
    		file.delete();
        }
    } // end onDeleted
	
	/**
	 * super.onReceive first dispatches the standard widget broadcasts to onUpdate and onDeleted.
	 * The checks below only add the custom refresh and unlock handling.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		RemoteViews views = new RemoteViews(context.getPackageName(),
		R.layout.appwidget);
		// The placed-widget count is looked up fresh on every broadcast.
		int widgetInstalled = widgetsInstalled(context);
		if (views!=null){
			// The refresh action redraws whatever the count is. With no widgets placed,
			// updateAllWidgets finds no ids and its loop is empty.
			if (ACTION_REFRESH.equals(intent.getAction())) {
				updateAllWidgets(context);
			}
			// ACTION_USER_PRESENT arrives after unlock, and it triggers a redraw only when at
			// least one widget exists. The redraw also updates the reminder display between
			// time-only and date forms.
			if (widgetInstalled != 0) {
			// if widget is installed
				if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
					updateAllWidgets(context);
			} // end checking whether widget installed
		} // end checking views non-null
	} // end onReceive
	
	/**
	 * Returns how many widget ids are bound to this provider, which is 0 when none are placed.
	 */
	private int widgetsInstalled(Context context){
		ComponentName thisWidget = new ComponentName(context, MyNoteWidgetProvider.class);
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		return mgr.getAppWidgetIds(thisWidget).length;
	}
	
	/**
	 * Does what onUpdate does, but for every id bound to this provider, taken from
	 * AppWidgetManager instead of passed in by the host.
	 */
	private void updateAllWidgets(Context context){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context,
		getClass());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		SharedPreferences sharedPref = context.getSharedPreferences("com.wellelio.mynote.NOTE_SETTING", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		// The default note text is chosen here the same way as in onUpdate, and it is stored in
		// the same field.
		String language = sharedPref.getString("LANGUAGE", "com.wellelio.mynote.語言未選擇");
		if (language.equals("en")) {
    		noteDefault = "Tap here";
		}
    	else if (language.equals("zh")){
    		noteDefault = "輕觸自訂內容";
    	}
    	else {
    		if(context.getResources().getString(R.string.empty).equals("空")) {
    			// use Chinese
    			noteDefault = "輕觸自訂內容";
    		}
    		else {
    			// use English
    			noteDefault = "Tap here";
    		}
    	}
		final int N = appWidgetIds.length; // for each widget
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Create an Intent to launch EditActivity
			Intent intent = new Intent(context, EditActivity.class);
	        // getting the appwidget id:
    	    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    	    // The time-based data keeps each tap intent distinct, just as in onUpdate.
    	    intent.setData(Uri.parse("tel:/" + (int)System.currentTimeMillis()));
			// Actually call activity with the above intent
			PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Get the layout for the App Widget and attach the click listener to it
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.appwidget);
			if (views!=null){
				views.setOnClickPendingIntent(R.id.widgetfulllayout, pendingIntent);
        		int background_now_old = sharedPref.getInt("BACKGROUND"+appWidgetId, Integer.MIN_VALUE);
        		int textColor_now_old = sharedPref.getInt("TEXTCOLOR"+appWidgetId, Integer.MIN_VALUE);
        		// migrate old int-valued color settings to the string-valued keys.
        		// Integer.MIN_VALUE marks a missing value.
        		if(background_now_old != Integer.MIN_VALUE) {
        			String background = ""+background_now_old;
        			// The same synchronous move from int keys to string keys as in onUpdate, done
        			// before the reads below.
        			editor.putString("NBACKGROUND"+appWidgetId, background).commit();
        			editor.remove("BACKGROUND"+appWidgetId).commit();
        		}
        		if(textColor_now_old != Integer.MIN_VALUE) {
        			String textcolor = ""+textColor_now_old;
        			editor.putString("MYTEXTCOLOR"+appWidgetId, textcolor).commit();
        			editor.remove("TEXTCOLOR"+appWidgetId).commit();
        		}
        		String background_saved = sharedPref.getString("NBACKGROUND"+appWidgetId, "com.wellelio.mynote.顏色未選擇");
        		String textColor_saved = sharedPref.getString("MYTEXTCOLOR"+appWidgetId, "com.wellelio.mynote.顏色未選擇");
        		String note_saved = sharedPref.getString("NOTE"+appWidgetId, "");
        		int year_saved = sharedPref.getInt("YEAR"+appWidgetId, Integer.MIN_VALUE);
        		int month_saved = sharedPref.getInt("MONTH"+appWidgetId, Integer.MIN_VALUE);
        		int day_saved = sharedPref.getInt("DAY"+appWidgetId, Integer.MIN_VALUE);
        		int hour_saved = sharedPref.getInt("HOUR"+appWidgetId, Integer.MIN_VALUE);
        		int minute_saved = sharedPref.getInt("MINUTE"+appWidgetId, Integer.MIN_VALUE);
        		// The same defaults apply as in onUpdate: size 19, alpha 255, and sentinel strings
        		// for no picture or colour.
        		int textSize_saved = sharedPref.getInt("TEXTSIZE"+appWidgetId, 19);
        		String pic = sharedPref.getString("PICURI"+appWidgetId, "com.wellelio.mynote.未設圖片");
    			int picAlpha_saved = sharedPref.getInt("PICALPHA"+appWidgetId, 255); // 255 = opaque
        		if(!pic.equals("com.wellelio.mynote.未設圖片")) { // a pic
            		Uri picUri = Uri.parse(pic);
            		File file = new File(picUri.getPath());
            		if(file.exists()) { // file still exists
            			// load the picture in the background
            		    WidgetProviderBitmapTask wtask = new WidgetProviderBitmapTask(context, views, appWidgetId);
            		    // The picture is loaded only when the stored path still exists on disk.
            		    wtask.execute(file);
            		} // end checking the existence of the file
        		} // end checking whether this is a pic
        		views.setFloat(R.id.noteTextView, "setTextSize", textSize_saved);
        		views.setInt(R.id.widget_img_pic, "setAlpha", picAlpha_saved);
        		if(background_saved.equals("com.wellelio.mynote.顏色未選擇")) {
        			// default => translucent white.
        			views.setInt(R.id.widgetfulllayout, "setBackgroundColor", 0xB3FFFFFF);
        		}
        		else {
    				try {
    					// A value that does not parse leaves the layout background unchanged.
    					int background_savedint = Integer.parseInt(background_saved);
    					views.setInt(R.id.widgetfulllayout, "setBackgroundColor", background_savedint);
    				}
    				catch (NumberFormatException e) {
    					
    				}
        		}
        		if(textColor_saved.equals("com.wellelio.mynote.顏色未選擇")) {
        			// default => make it black
        			views.setInt(R.id.noteTextView, "setTextColor", Color.BLACK);
    				views.setInt(R.id.widgetalarmtimedisplay, "setTextColor", Color.BLACK);
        		}
        		else {
    				try {
    					// Both text views get the parsed colour, or keep the layout's colour if
    					// parsing fails.
    					int textColor_savedint = Integer.parseInt(textColor_saved);
    					views.setInt(R.id.noteTextView, "setTextColor", textColor_savedint);
    					views.setInt(R.id.widgetalarmtimedisplay, "setTextColor", textColor_savedint);
    				}
    				catch (NumberFormatException e) {
    					
    				}
        		}
        		if(!note_saved.equals("")) {
        			views.setTextViewText(R.id.noteTextView, note_saved);
        		}
        		else {
        			views.setTextViewText(R.id.noteTextView, noteDefault);
        		}
        		if (year_saved != Integer.MIN_VALUE && month_saved !=Integer.MIN_VALUE && day_saved !=Integer.MIN_VALUE && hour_saved !=Integer.MIN_VALUE && minute_saved !=Integer.MIN_VALUE) {
        			// alarm is NOT default; it's set.
        		    Calendar cal = Calendar.getInstance();

        		    // The month is zero-based and the seconds are zero, exactly as in onUpdate.
        		    cal.set(year_saved, month_saved, day_saved, hour_saved, minute_saved, 0);
        		    //Create a new PendingIntent and add it to the AlarmManager
        		    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        		    // The request code is the widget id, so this replaces that widget's previous
        		    // alarm.
        		    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, alarmIntent, 
        		            PendingIntent.FLAG_UPDATE_CURRENT);
        			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        		    alarmManager.set(AlarmManager.RTC_WAKEUP,
        		            cal.getTimeInMillis(), alarmPendingIntent);

				    SimpleDateFormat date = new SimpleDateFormat("MM/dd");
				    SimpleDateFormat time = new SimpleDateFormat("HH:mm");
				    String formatDate = date.format(cal.getTime());
				    String formatTime = time.format(cal.getTime());
				    Calendar now = Calendar.getInstance();
				    views.setInt(R.id.widgetalarmlayout, "setVisibility", View.VISIBLE);
				    // A reminder on the same calendar day shows only the time; otherwise it shows
				    // month and day.
				    if(cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && 
				    	    cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
				    	    cal.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
				    	// display only the time, not the date.
				    	views.setTextViewText(R.id.widgetalarmtimedisplay, formatTime);
				    }
				    else { // date is not equal. display the date instead.
				    	views.setTextViewText(R.id.widgetalarmtimedisplay, formatDate);
				    }
        		    // The key is derived from the reminder's Date string, so it matches the one
        		    // onDeleted removes.
        		    String timeLabel = cal.getTime().toString();
        		    // set rebooted to true
				    editor.putBoolean("REBOOTED" + timeLabel, true).commit();

        		}
				// Sends the rebuilt views for this id to the host.
				appWidgetManager.updateAppWidget(appWidgetId, views);
			} // end checking views non-null
		} // end iterating over widgets
	} // end updateAllWidgets
	
}
