/*
 * Exercises MyNoteWidgetProvider through the broadcasts it receives: placement and updates, its
 * refresh action, screen unlock and widget deletion. The tests write NOTE_SETTING keys directly
 * and check the drawn views, the scheduled alarm, and the keys and files the provider adds,
 * migrates or removes.
 */
package com.wellelio.mynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The widget, started the way the launcher and the system start the provider. */
@RunWith(RobolectricTestRunner.class)
public class MyNoteWidgetProviderTest extends WidgetTest {
	@Test
	public void placedWidgetShowsDefaultsAndOpensItsEditor() {
		int id = place();
		View v = widgets().getViewFor(id);
		assertEquals("Tap here", text(id, R.id.noteTextView).getText().toString());
		// With nothing saved: translucent white background, black text of size 19, and both the
		// reminder row and the picture hidden.
		assertEquals(0xB3FFFFFF, ((ColorDrawable) v.getBackground()).getColor());
		assertEquals(0xFF000000, text(id, R.id.noteTextView).getCurrentTextColor());
		assertEquals(19f, text(id, R.id.noteTextView).getTextSize(), 0.01);
		assertEquals(View.GONE, visibility(id, R.id.widgetalarmlayout));
		assertEquals(View.GONE, visibility(id, R.id.widget_img_pic));

		v.performClick();
		Intent started = shadowOf(context).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
		// The tap hands this widget's id to EditActivity.
		assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void savedNoteColoursSizeAndTodaysReminderAreDrawnAndTheAlarmSet() {
		int id = place();
		Calendar cal = Calendar.getInstance();
		// Seconds and milliseconds are zeroed so the expected trigger time and label fall on the
		// saved minute.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		saveReminder(id, cal);
		prefs().edit().putString("NOTE" + id, "buy milk").putString("NBACKGROUND" + id, "" + 0xFFFF0000)
				.putString("MYTEXTCOLOR" + id, "" + 0xFF0000FF).putInt("TEXTSIZE" + id, 25).commit();
		update(id);

		assertEquals("buy milk", text(id, R.id.noteTextView).getText().toString());
		assertEquals(0xFFFF0000, ((ColorDrawable) widgets().getViewFor(id).getBackground()).getColor());
		assertEquals(0xFF0000FF, text(id, R.id.noteTextView).getCurrentTextColor());
		// The reminder's time text also takes the note's text colour.
		assertEquals(0xFF0000FF, text(id, R.id.widgetalarmtimedisplay).getCurrentTextColor());
		assertEquals(25f, text(id, R.id.noteTextView).getTextSize(), 0.01);
		assertEquals(View.VISIBLE, visibility(id, R.id.widgetalarmlayout));
		// A reminder due today shows as HH:mm; one on another day shows as MM/dd.
		assertEquals(new SimpleDateFormat("HH:mm").format(cal.getTime()), text(id, R.id.widgetalarmtimedisplay).getText().toString());
		ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(cal.getTimeInMillis(), alarm.triggerAtTime, 999); // the provider keeps the clock's milliseconds
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Drawing the reminder sets the REBOOTED flag for its label.
		assertTrue(prefs().getBoolean("REBOOTED" + cal.getTime().toString(), false));
	}

	@Test
	public void reminderOnAnotherDayShowsItsDate() {
		int id = place();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 2);
		saveReminder(id, cal);
		update(id);
		assertEquals(new SimpleDateFormat("MM/dd").format(cal.getTime()), text(id, R.id.widgetalarmtimedisplay).getText().toString());
	}

	@Test
	public void oldIntColourKeysAreMigratedAndAnUnparsableColourLeavesTheLayouts() {
		int id = place();
		// The old int keys BACKGROUND and TEXTCOLOR are copied into the string key and then
		// removed.
		prefs().edit().putInt("BACKGROUND" + id, 0xFF00FF00).putInt("TEXTCOLOR" + id, 0xFFFFFF00).commit();
		update(id);
		assertEquals("" + 0xFF00FF00, prefs().getString("NBACKGROUND" + id, null));
		assertFalse(prefs().contains("BACKGROUND" + id) || prefs().contains("TEXTCOLOR" + id));
		assertEquals(0xFF00FF00, ((ColorDrawable) widgets().getViewFor(id).getBackground()).getColor());
		assertEquals(0xFFFFFF00, text(id, R.id.noteTextView).getCurrentTextColor());

		int fresh = place();
		prefs().edit().putString("NBACKGROUND" + fresh, "red").commit();
		// Views are rebuilt on every update, so no background from an earlier draw remains; the
		// colour string "red" cannot be parsed, and the background is left unset.
		widgets().setAlwaysRecreateViewsDuringUpdate(true);
		update(fresh);
		assertNull(widgets().getViewFor(fresh).getBackground());
	}

	@Test
	@Config(qualifiers = "zh")
	public void defaultTextFollowsTheLocaleUnlessALanguageIsSaved() {
		int id = place();
		assertEquals("輕觸自訂內容", text(id, R.id.noteTextView).getText().toString());
		prefs().edit().putString("LANGUAGE", "en").commit();
		update(id);
		assertEquals("Tap here", text(id, R.id.noteTextView).getText().toString());
	}

	@Test
	public void savedPictureIsLoadedWithItsAlphaOnlyWhileItsFileExists() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		int id = place();
		File file = new File(Environment.getExternalStorageDirectory(), "SCReminder" + id + ".png");
		prefs().edit().putString("PICURI" + id, Uri.fromFile(file).toString()).putInt("PICALPHA" + id, 100).commit();
		update(id);
		// PICURI alone is not enough; without the file the picture stays hidden.
		assertEquals(View.GONE, visibility(id, R.id.widget_img_pic));

		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		update(id);
		ImageView pic = widgets().getViewFor(id).findViewById(R.id.widget_img_pic);
		assertEquals(View.VISIBLE, pic.getVisibility());
		assertNotNull(pic.getDrawable());
		// The saved PICALPHA of 100 is applied to the widget image.
		assertEquals(100, pic.getImageAlpha());
	}

	@Test
	public void refreshActionAndScreenUnlockRedrawEveryWidget() {
		int first = place(), second = place();
		prefs().edit().putString("NOTE" + first, "one").putString("NOTE" + second, "two").commit();
		context.sendBroadcast(new Intent(context, MyNoteWidgetProvider.class).setAction(MyNoteWidgetProvider.ACTION_REFRESH));
		idle();
		assertEquals("one", text(first, R.id.noteTextView).getText().toString());
		assertEquals("two", text(second, R.id.noteTextView).getText().toString());

		prefs().edit().putString("NOTE" + second, "three").commit();
		// Screen unlock also redraws, picking up a note saved after the last refresh.
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals("three", text(second, R.id.noteTextView).getText().toString());
	}

	@Test
	public void removedWidgetLosesItsKeysAlarmAndPicture() throws Exception {
		int id = place();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.SECOND, 0);
		// A reminder a day ahead, so its alarm is still scheduled when the widget is deleted.
		saveReminder(id, cal);
		File file = new File(Environment.getExternalStorageDirectory(), "SCReminder" + id + ".png");
		file.getParentFile().mkdirs();
		file.createNewFile();
		String label = cal.getTime().toString();
		prefs().edit().putString("NOTE" + id, "gone soon").putString(label, "gone soon").putString("PICURI" + id, Uri.fromFile(file).toString()).commit();
		update(id);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(context, MyNoteWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		idle();
		// Deletion clears the note, reminder and picture keys, the label and its REBOOTED flag,
		// cancels the alarm and deletes the picture copy.
		for (String key : new String[] { "NOTE", "YEAR", "MINUTE", "PICURI" }) assertFalse(key, prefs().contains(key + id));
		assertFalse(prefs().contains(label) || prefs().contains("REBOOTED" + label));
		assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
		assertFalse(file.exists());
	}
}
