/*
 * Drives EditActivity the way a user does. A tap on a placed widget opens it with that widget's
 * id, and the tests then feed in clicks, slider releases, picker dialogs and returned results.
 * Each test checks both the saved NOTE_SETTING keys and what the redrawn widget shows, so changing
 * a key's name or format fails here.
 */
package com.wellelio.mynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The edit screen that a tap on a widget opens. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest extends WidgetTest {

	/** Taps the widget and opens the screen that the tap starts. */
	ActivityController<EditActivity> open(int id) {
		// The widget's click intent carries the id, and the activity is built from that same
		// started intent.
		widgets().getViewFor(id).performClick();
		return Robolectric.buildActivity(EditActivity.class, shadowOf(context).getNextStartedActivity()).setup();
	}

	void slide(Activity activity, int id, int progress) {
		SeekBar bar = activity.findViewById(id);
		bar.setProgress(progress);
		// setProgress alone saves nothing; calling onStopTrackingTouch writes the key and sends
		// the refresh.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Lets the refresh broadcast reach the provider before the caller asserts.
		idle();
	}

	@Test
	public void leavingTheScreenSavesTheNoteOnTheWidget() {
		int id = place();
		prefs().edit().putString("NOTE" + id, "old note").commit();
		ActivityController<EditActivity> screen = open(id);
		EditText note = screen.get().findViewById(R.id.edt_note);
		assertEquals("old note", note.getText().toString());
		note.setText("new note");
		// Pausing alone has to save and redraw, because typing saves nothing.
		screen.pause();
		idle();
		assertEquals("new note", prefs().getString("NOTE" + id, null));
		assertEquals("new note", text(id, R.id.noteTextView).getText().toString());
	}

	@Test
	public void coloursAndTextSizeArePickedOntoTheWidget() {
		int id = place();
		EditActivity screen = open(id).get();
		click(screen, R.id.btn_notecolorblue);
		click(screen, R.id.btn_textcolorred);
		slide(screen, R.id.textsizebar, 30);
		// Blue is index 3 of NOTE_COLORS and red is index 0 of TEXT_COLORS, matching the button
		// order.
		assertEquals("" + EditActivity.NOTE_COLORS[3], prefs().getString("NBACKGROUND" + id, null));
		assertEquals(EditActivity.NOTE_COLORS[3], ((ColorDrawable) widgets().getViewFor(id).getBackground()).getColor());
		assertEquals(EditActivity.TEXT_COLORS[0], text(id, R.id.noteTextView).getCurrentTextColor());
		// The slider value 30 is the widget's text size.
		assertEquals(30f, text(id, R.id.noteTextView).getTextSize(), 0.01);
	}

	@Test
	public void pictureIsAddedPreviewedPushedAndRemoved() throws Exception {
		// Runs AsyncTasks at once, so both bitmap tasks finish before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Environment.getExternalStorageDirectory().mkdirs();
		int id = place();
		EditActivity screen = open(id).get();
		click(screen, R.id.btn_addpic);
		IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.getAction());
		assertEquals("image/*", ask.intent.getType());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 40x30 PNG, so the bitmap tasks can decode it; the copy's length must equal its
		// byte count.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri picked = Uri.parse("content://gallery/images/7");
		shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(picked));
		idle();

		File file = new File(Environment.getExternalStorageDirectory(), "SCReminder" + id + ".png");
		assertEquals(png.size(), file.length());
		assertEquals(Uri.fromFile(file).toString(), prefs().getString("PICURI" + id, null));
		assertNotNull(((ImageView) screen.findViewById(R.id.img_pic)).getDrawable());
		assertEquals(View.VISIBLE, visibility(id, R.id.widget_img_pic));
		slide(screen, R.id.pictransbar, 80);
		slide(screen, R.id.picSizeBar, 90);
		// Alpha 80 reaches the widget's image; size 90 is stored without an id suffix.
		assertEquals(80, ((ImageView) widgets().getViewFor(id).findViewById(R.id.widget_img_pic)).getImageAlpha());
		assertEquals(90, prefs().getInt("PICTURESIZE", 0));

		click(screen, R.id.btn_removepic);
		// Removal deletes both the copy and the key, then hides the widget image.
		assertFalse(file.exists() || prefs().contains("PICURI" + id));
		assertEquals(View.GONE, visibility(id, R.id.widget_img_pic));
	}

	@Test
	public void reminderIsPickedSavedAndCancelled() {
		int id = place();
		EditActivity screen = open(id).get();
		EditText note = screen.findViewById(R.id.edt_note);
		note.setText("dentist");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 3);
		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 5);
		// Seconds are zeroed so that cal.getTime().toString() matches the label reminderLabel
		// builds.
		cal.set(Calendar.SECOND, 0);
		click(screen, R.id.btn_setdate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(screen, R.id.btn_settime);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The display has a one-based month and no padding in the date, then a time padded to two
		// digits, here 09:05.
		assertEquals(new SimpleDateFormat("yyyy/M/d 09:05").format(cal.getTime()),
				((TextView) screen.findViewById(R.id.alarmtimedisplay)).getText().toString());

		click(screen, R.id.btn_savealarm);
		assertEquals(cal.get(Calendar.MONTH), prefs().getInt("MONTH" + id, -1));
		// At save time the note is stored under the reminder's label.
		assertEquals("dentist", prefs().getString(cal.getTime().toString(), null));
		assertEquals(View.VISIBLE, visibility(id, R.id.widgetalarmlayout));
		// A reminder three days ahead shows on the widget as MM/dd instead of a time.
		assertEquals(new SimpleDateFormat("MM/dd").format(cal.getTime()), text(id, R.id.widgetalarmtimedisplay).getText().toString());
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Saving schedules exactly one alarm, and cancelling leaves none.
		assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

		click(screen, R.id.btn_cancelalarm);
		assertFalse(prefs().contains("YEAR" + id) || prefs().contains(cal.getTime().toString()));
		assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
		assertEquals(View.GONE, visibility(id, R.id.widgetalarmlayout));
	}

	@Test
	public void savingBeforeADateAndATimeArePickedSavesNothing() {
		int id = place();
		EditActivity screen = open(id).get();
		// Only the date is confirmed; the time is never picked.
		click(screen, R.id.btn_setdate);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		click(screen, R.id.btn_savealarm);
		// The save is refused with a toast, yet the picked date still shows on screen.
		assertEquals("Set a date and a time first", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("YEAR" + id));
		assertTrue(((TextView) screen.findViewById(R.id.alarmtimedisplay)).getText().length() > 0);
	}
}
