/*
 * Fires the reminder alarm and taps its notification under Robolectric. The tests check the
 * notification's text, sound, defaults and id, and that the wake lock is released afterwards. They
 * also check which widget's reminder keys and row survive, and where the tap leads.
 */
package com.wellelio.mynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/** A reminder firing, and a tap on its notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest extends WidgetTest {

	@Test
	public void dueReminderPostsItsNoteAndLeavesOnlyItsWidget() {
		// One widget is due now and one a day later, so the next scheduled alarm belongs to the
		// due one.
		int due = place(), future = place();
		Calendar cal = Calendar.getInstance();
		saveReminder(due, cal);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		saveReminder(future, cal);
		update(due);
		update(future);
		// The note is stored under each label key that labelsOfNow returns, which is the key
		// AlarmReceiver finds a note by.
		for (String label : labelsOfNow()) prefs().edit().putString(label, "call mum").commit();

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
		idle();
		Notification n = notifications().get(0);
		assertEquals("call mum", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("From MyNote", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.mynote_notification_icon, n.icon);
		assertEquals(Notification.DEFAULT_ALL, n.defaults);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// A wake lock was taken and is no longer held once the alarm has been handled.
		assertTrue(lock != null && !lock.isHeld());

		// Only the fired widget loses its reminder keys and row; the later one keeps both.
		assertEquals(View.GONE, visibility(due, R.id.widgetalarmlayout));
		assertFalse(prefs().contains("YEAR" + due) || prefs().contains("MINUTE" + due));
		assertEquals(View.VISIBLE, visibility(future, R.id.widgetalarmlayout));
		assertTrue(prefs().contains("YEAR" + future));
	}

	@Test
	public void chosenSoundPlaysUntilItsFileVanishes() throws Exception {
		File sound = new File(context.getFilesDir(), "bell.ogg");
		sound.createNewFile();
		prefs().edit().putString("SOUNDURI", Uri.fromFile(sound).toString()).commit();
		// A SOUNDURI naming an existing file becomes the notification sound, so the defaults keep
		// only lights and vibration.
		Notification n = fire();
		assertEquals(Uri.fromFile(sound), n.sound);
		assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, n.defaults);

		// Once the file is gone, DEFAULT_ALL comes back, no sound is set and the stale key is
		// removed.
		sound.delete();
		n = fire();
		assertNull(n.sound);
		assertEquals(Notification.DEFAULT_ALL, n.defaults);
		assertFalse(prefs().contains("SOUNDURI"));
	}

	@Test
	public void withNoNoteTheGenericTextComesInTheSavedLanguageAndTheTapOpensTheEditor() throws Exception {
		prefs().edit().putString("LANGUAGE", "zh").commit();
		Notification n = fire();
		// With no note stored under the label, the generic title and text come in the saved
		// language.
		assertEquals("你有一則便利貼", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("來自 MyNote", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification is posted under id 523.
		assertEquals(n, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(523));
		n.contentIntent.send();
		assertEquals(EditActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationTapReachesTheProviderWithNoAction() throws Exception {
		int id = place();
		// Sets the REBOOTED flag for each label of the current minute before the alarm fires.
		for (String label : labelsOfNow()) prefs().edit().putBoolean("REBOOTED" + label, true).commit();
		Notification n = fire();
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MyNoteWidgetProvider.class.getName(), tap.getComponent().getClassName());
		// The tap goes to the provider with no action; sending it redraws the placed widget with
		// its default text.
		assertNull(tap.getAction());
		n.contentIntent.send();
		idle();
		assertEquals("Tap here", text(id, R.id.noteTextView).getText().toString());
	}
}
