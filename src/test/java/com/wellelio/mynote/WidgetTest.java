/*
 * Gives Robolectric tests a shared way to place MyNote widgets, send them the system's broadcasts,
 * read their views back, seed reminder settings and collect posted notifications. Every helper
 * that sends a broadcast or taps a view then runs the main looper, so the receivers have finished
 * before a test asserts.
 */
package com.wellelio.mynote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Places widgets and reads them back the way a launcher does, for every test of the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class WidgetTest {
	Application context = RuntimeEnvironment.getApplication();

	SharedPreferences prefs() {
		// Every reminder key in this file is suffixed with the widget id, so several widgets share
		// one file.
		return context.getSharedPreferences("com.wellelio.mynote.NOTE_SETTING", Context.MODE_PRIVATE);
	}

	ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(context));
	}

	/** Places a widget as a launcher does; its first onUpdate runs. */
	int place() {
		return widgets().createWidget(MyNoteWidgetProvider.class, R.layout.appwidget);
	}

	/** The system's APPWIDGET_UPDATE for one widget. */
	void update(int id) {
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, MyNoteWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// sendBroadcast only queues delivery on the main looper, so without idling onUpdate would
		// not have run yet.
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on a button of a screen. */
	void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	TextView text(int id, int viewId) {
		// Inflates the widget's latest RemoteViews, so it shows whatever the provider last pushed.
		return widgets().getViewFor(id).findViewById(viewId);
	}

	int visibility(int id, int viewId) {
		return widgets().getViewFor(id).findViewById(viewId).getVisibility();
	}

	void saveReminder(int id, Calendar cal) {
		// MONTH stays zero-based as Calendar gives it, and HOUR_OF_DAY is 0–23; commit writes
		// synchronously, so the next broadcast reads these values.
		prefs().edit().putInt("YEAR" + id, cal.get(Calendar.YEAR)).putInt("MONTH" + id, cal.get(Calendar.MONTH))
				.putInt("DAY" + id, cal.get(Calendar.DAY_OF_MONTH)).putInt("HOUR" + id, cal.get(Calendar.HOUR_OF_DAY))
				.putInt("MINUTE" + id, cal.get(Calendar.MINUTE)).commit();
	}

	/** AlarmReceiver looks its note up under the label of the second it fires in: this one or the next. */
	String[] labelsOfNow() {
		long now = System.currentTimeMillis();
		// Date.toString has one-second resolution, so at 12:00:00.999 the receiver may already run
		// in 12:00:01.
		return new String[] { new Date(now).toString(), new Date(now + 1000).toString() };
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** What the alarm's PendingIntent sends. */
	Notification fire() {
		context.sendBroadcast(new Intent(context, AlarmReceiver.class));
		idle();
		List<Notification> all = notifications();
		// Takes the newest notification; with none posted, index -1 throws.
		return all.get(all.size() - 1);
	}
}
