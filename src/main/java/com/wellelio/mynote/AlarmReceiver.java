/*
 * Runs when an alarm broadcast arrives. It applies the saved language to the app resources, picks
 * a notification sound, and looks up the note text stored for the arrival moment. It then clears
 * widget reminders whose time has passed and posts a notification that opens either the widget
 * provider or the edit screen. All settings live in one private preferences file, keyed by fixed
 * names, by widget id, and by the Date.toString of the arrival time. A wake lock is held from the
 * start until the notification has been posted.
 */
package com.wellelio.mynote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

	NotificationManager notificationManager;
	Notification myNotification;
	/**
	 * Either the fixed 523 for notes with the default text, or a hash of the arrival time; it
	 * serves as both the notification id and the PendingIntent request code.
	 */
	int notificationId;
	Intent myIntent;
	
	String note = "";
	Boolean soundSet = false;
	Uri soundUri = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Taken before any work so the device stays awake; each of the two branches below releases
		// it right after notify.
		WakeLocker.acquire(context);
		
		// One editor is shared by the sound cleanup and the widget cleanup; each commit writes
		// synchronously.
		SharedPreferences sharedPref = context.getSharedPreferences("com.wellelio.mynote.NOTE_SETTING",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		//語言設定
		String language = sharedPref.getString("LANGUAGE", "com.wellelio.mynote.語言未選擇");
		// An explicit choice of en or zh forces that locale; any other value, including the unset
		// default, falls through to detection from the device's own resources.
		if(language.equals("en")){
      		Resources res = context.getResources();

      		DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();
			conf.locale = new Locale("en");
			// updateConfiguration changes the shared Resources object, so every getString call
			// later in this method returns text in the chosen language.
			res.updateConfiguration(conf, dm);
      	}
		else if(language.equals("zh")){
      		Resources res = context.getResources();

      		DisplayMetrics dm = res.getDisplayMetrics();
			android.content.res.Configuration conf = res.getConfiguration();
			conf.locale = new Locale("zh");
			res.updateConfiguration(conf, dm);
      	}
      	else{
      		//依手機預設語言
    		if(context.getResources().getString(R.string.empty).equals("空"))
    		{
	      		Resources res = context.getResources();

	      		DisplayMetrics dm = res.getDisplayMetrics();
				android.content.res.Configuration conf = res.getConfiguration();
				conf.locale = new Locale("zh");
				res.updateConfiguration(conf, dm);
			}
			else
			{
	      		Resources res = context.getResources();

	      		DisplayMetrics dm = res.getDisplayMetrics();
				android.content.res.Configuration conf = res.getConfiguration();
				conf.locale = new Locale("en");
				res.updateConfiguration(conf, dm);
			}
	    }
		
		Calendar current = Calendar.getInstance();
		// Date.toString includes seconds, so the preference keys built from it below match only
		// entries stored under exactly this string.
		String timeLabel = current.getTime().toString();
		
		//取得音源設定
		String sound = sharedPref.getString("SOUNDURI", "com.wellelio.mynote.未選聲音");
        // The sentinel default means no custom sound has been chosen.
        if(sound.equals("com.wellelio.mynote.未選聲音")){
            //未選聲音
            soundSet = false;
        }else{
			soundUri = Uri.parse(sound);
            // Only the path part of the URI is checked on disk; a missing file removes the stored
            // setting, so the default sound is used from now on.
            File file = new File(soundUri.getPath());
            if(file.exists()){
                //音檔存在
                soundSet = true;
            }else{
                //音檔已被刪除
                editor.remove("SOUNDURI").commit();

                soundSet = false;
            }
		}
		
		// Falls back to the generic youhavenote text; the comparison below gives such notes the
		// fixed id, so they replace one another instead of stacking.
		String note = sharedPref.getString(timeLabel, context.getResources().getString(R.string.youhavenote));
		if(note.equals(context.getResources().getString(R.string.youhavenote))) notificationId = 523;
		else notificationId = current.getTime().hashCode();

		// A REBOOTED flag stored under this time makes a tap broadcast to the widget provider;
		// without it the tap opens EditActivity.
		Boolean rebootFlag = sharedPref.getBoolean("REBOOTED" + timeLabel, false);
		if(rebootFlag) myIntent = new Intent(context, MyNoteWidgetProvider.class);
		else myIntent = new Intent(context, EditActivity.class);
		// The request code equals the notification id, so each distinct id keeps its own
		// PendingIntent. FLAG_UPDATE_CURRENT refreshes an existing one. The provider is reached by a
		// broadcast, the edit screen by starting it.
		PendingIntent pendingIntent = rebootFlag ? PendingIntent.getBroadcast(context, notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT)
				: PendingIntent.getActivity(context, notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		


		//有設置音源
		if(soundSet)
		{
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, MyNoteWidgetProvider.class);

			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			final int N = appWidgetIds.length;
			//跑每一個小工具
			for (int i = 0; i < N; i++) {
				int appWidgetId = appWidgetIds[i];
				// Integer.MIN_VALUE marks a missing field.
				int year_saved = sharedPref.getInt("YEAR" + appWidgetId, Integer.MIN_VALUE);
				int month_saved = sharedPref.getInt("MONTH" + appWidgetId, Integer.MIN_VALUE);
				int day_saved = sharedPref.getInt("DAY" + appWidgetId, Integer.MIN_VALUE);
				int hour_saved = sharedPref.getInt("HOUR" + appWidgetId, Integer.MIN_VALUE);
				int minute_saved = sharedPref.getInt("MINUTE" + appWidgetId, Integer.MIN_VALUE);
				Calendar now = Calendar.getInstance();
				Calendar saved = Calendar.getInstance();
				// The result is used only when all five fields were found. MONTH goes straight
				// into Calendar.set, so it is 0-based. Seconds are zeroed, so a reminder for 9:30
				// counts as due when the broadcast arrives at 9:30:05.
				saved.set(year_saved, month_saved, day_saved, hour_saved, minute_saved, 0);
				//已設置提醒時間
				if(!((year_saved==Integer.MIN_VALUE)|(month_saved==Integer.MIN_VALUE)|(day_saved==Integer.MIN_VALUE)|(hour_saved==Integer.MIN_VALUE)|(minute_saved==Integer.MIN_VALUE)))
				{
					//清除提示
					if(saved.compareTo(now)<=0)
					{
						// Hiding widgetalarmlayout on a fresh RemoteViews and pushing it removes
						// the reminder display for this widget id only.
						RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
						views.setInt(R.id.widgetalarmlayout, "setVisibility", View.GONE);
						// The removals below also drop the note and REBOOTED keys for this arrival
						// time, along with the widget's five time fields.
						appWidgetManager.updateAppWidget(appWidgetId, views);

						//清空記錄
						editor.remove("YEAR" + appWidgetId)
							.remove(  "MONTH" + appWidgetId)
							.remove(  "DAY" + appWidgetId)
							.remove(  "HOUR" + appWidgetId)
							.remove(  "MINUTE" + appWidgetId)
							.remove(  timeLabel)
							.remove("REBOOTED" + timeLabel)
							.commit();
					}
				}
			}
			
			// With a chosen sound, only lights and vibration come from the defaults, so the custom
			// URI plays instead of the default tone; auto-cancel dismisses the notification once
			// it is tapped.
			myNotification = new NotificationCompat.Builder(context)
				.setContentTitle(note)
				.setContentText(context.getResources().getString(R.string.fromsc))
				.setTicker(note)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setSound(soundUri)
				.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE )
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.mynote_notification_icon)
				.build();
			
			// Get the notification manager serivce.
			notificationManager = (NotificationManager) 
				   context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Pass the notification object to the system.
			notificationManager.notify(notificationId, myNotification);
			
			// Released only after notify, ending the hold taken at the start.
			WakeLocker.release();
		}
		else //沒有設置音源
		{
			// Same widget cleanup as the sound branch; only the notification defaults differ.
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, MyNoteWidgetProvider.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			final int N = appWidgetIds.length;
			//跑每一個小工具
			for (int i = 0; i < N; i++) {
				int appWidgetId = appWidgetIds[i];
				int year_saved = sharedPref.getInt("YEAR" + appWidgetId, Integer.MIN_VALUE);
				int month_saved = sharedPref.getInt("MONTH" + appWidgetId, Integer.MIN_VALUE);
				int day_saved = sharedPref.getInt("DAY" + appWidgetId, Integer.MIN_VALUE);
				int hour_saved = sharedPref.getInt("HOUR" + appWidgetId, Integer.MIN_VALUE);
				int minute_saved = sharedPref.getInt("MINUTE" + appWidgetId, Integer.MIN_VALUE);
				Calendar now = Calendar.getInstance();
				Calendar saved = Calendar.getInstance();
				saved.set(year_saved, month_saved, day_saved, hour_saved, minute_saved, 0);
				//已設置提醒時間
				if(!((year_saved==Integer.MIN_VALUE)|(month_saved==Integer.MIN_VALUE)|(day_saved==Integer.MIN_VALUE)|(hour_saved==Integer.MIN_VALUE)|(minute_saved==Integer.MIN_VALUE)))
				{
					//清除提示
					if(saved.compareTo(now)<=0)
					{
						RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
						views.setInt(R.id.widgetalarmlayout, "setVisibility", View.GONE);
						appWidgetManager.updateAppWidget(appWidgetId, views);

						//清空記錄
						editor.remove("YEAR" + appWidgetId)
							.remove(  "MONTH" + appWidgetId)
							.remove(  "DAY" + appWidgetId)
							.remove(  "HOUR" + appWidgetId)
							.remove(  "MINUTE" + appWidgetId)
							.remove(  timeLabel)
							.remove("REBOOTED" + timeLabel)
							.commit();
					}
				}
			}
			
			// DEFAULT_ALL supplies the default sound, vibration and lights, because no custom
			// sound is set or its file was missing.
			myNotification = new NotificationCompat.Builder(context)
				.setContentTitle(note)
				.setContentText(context.getResources().getString(R.string.fromsc))
				.setTicker(note)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.mynote_notification_icon)
				.build();
			
			// Get the notification manager serivce.
			notificationManager = (NotificationManager) 
				   context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Pass the notification object to the system.
			notificationManager.notify(notificationId, myNotification);
			
			WakeLocker.release();
		}
	}
}
