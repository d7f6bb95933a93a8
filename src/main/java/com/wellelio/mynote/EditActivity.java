/*
 * Lets the user restyle one home-screen note widget and set its reminder. Every choice goes into
 * the NOTE_SETTING preferences under a key that ends in the widget id, and a refresh broadcast
 * then makes the provider redraw all widgets from those keys. onCreate reads the id from the
 * starting intent and fills the views from the saved keys. Clicks, released seek bars and the
 * picture picker's result each write their keys and then refresh. The reminder's date and time are
 * first picked into fields and only the save button writes them, while onPause saves the note
 * text.
 */
package com.wellelio.mynote;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Edits one widget, the one whose id the widget's tap hands on: its note, colours, text size,
 * picture and reminder. Every change is saved in NOTE_SETTING and the widgets are redrawn.
 */
public class EditActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Request code checked in onActivityResult; MainActivity uses 2 for its sound picker, so the
	 * two never clash.
	 */
	static final int PICK_PICTURE = 1;
	// The preset buttons and the colours they save, in the same order.
	static final int[] NOTE_COLOR_BUTTONS = { R.id.btn_notecolorred, R.id.btn_notecoloryellow,
			R.id.btn_notecolorgreen, R.id.btn_notecolorblue, R.id.btn_notecolorpurple };
	/**
	 * Opaque ARGB values stored as decimal strings; the top byte 0xFF makes each one negative, so
	 * NOTE_COLORS[3] is saved as "-8333057".
	 */
	static final int[] NOTE_COLORS = { 0xFFFF8A80, 0xFFFFFF8D, 0xFFCCFF90, 0xFF80D8FF, 0xFFEA80FC };
	static final int[] TEXT_COLOR_BUTTONS = { R.id.btn_textcolorred, R.id.btn_textcoloryellow,
			R.id.btn_textcolorgreen, R.id.btn_textcolorblue, R.id.btn_textcolorpurple };
	/**
	 * Indexed in step with TEXT_COLOR_BUTTONS; onCreate shows these as each button's text colour,
	 * while note colours fill their buttons' backgrounds.
	 */
	static final int[] TEXT_COLORS = { 0xFFD50000, 0xFFFFAB00, 0xFF00C853, 0xFF2962FF, 0xFFAA00FF };

	/**
	 * Suffix of every per-widget key this screen reads or writes.
	 */
	int appWidgetId;
	SharedPreferences sharedPref;
	EditText edtNote;
	ImageView imgPic;
	/**
	 * Shows the text that showReminder builds from the five reminder fields.
	 */
	TextView alarmTimeDisplay;
	// The picked reminder; Integer.MIN_VALUE marks a part not picked yet.
	int year, month, day, hour, minute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editlayout);
		// With no extra, INVALID_APPWIDGET_ID becomes the suffix of every key used here.
		appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		sharedPref = getSharedPreferences("com.wellelio.mynote.NOTE_SETTING", Context.MODE_PRIVATE);
		edtNote = findViewById(R.id.edt_note);
		// The box stays empty when no note has been saved for this id.
		edtNote.setText(sharedPref.getString("NOTE" + appWidgetId, ""));
		imgPic = findViewById(R.id.img_pic);
		alarmTimeDisplay = findViewById(R.id.alarmtimedisplay);
		// The button arrays have the same length and order as their colour arrays, so one index
		// covers all four.
		for (int i = 0; i < NOTE_COLOR_BUTTONS.length; i++) {
			TextView noteButton = findViewById(NOTE_COLOR_BUTTONS[i]);
			TextView textButton = findViewById(TEXT_COLOR_BUTTONS[i]);
			noteButton.setBackgroundColor(NOTE_COLORS[i]);
			noteButton.setTextColor(Color.BLACK);
			textButton.setTextColor(TEXT_COLORS[i]);
			noteButton.setOnClickListener(this);
			textButton.setOnClickListener(this);
		}
		for (int id : new int[] { R.id.btn_addpic, R.id.btn_removepic, R.id.btn_setdate, R.id.btn_settime,
				R.id.btn_savealarm, R.id.btn_cancelalarm }) findViewById(id).setOnClickListener(this);
		// Defaults apply until a bar is first released: text size 19, picture alpha 255 (opaque),
		// picture size 180; PICTURESIZE has no id suffix, so one value serves every widget.
		initBar(R.id.textsizebar, sharedPref.getInt("TEXTSIZE" + appWidgetId, 19));
		initBar(R.id.pictransbar, sharedPref.getInt("PICALPHA" + appWidgetId, 255));
		initBar(R.id.picSizeBar, sharedPref.getInt("PICTURESIZE", 180));
		File file = pictureFile();
		// The preview loads only when both the key and the file exist; a key whose file has
		// vanished shows nothing.
		if (sharedPref.contains("PICURI" + appWidgetId) && file.exists()) new BitmapTask(imgPic).execute(file);
		// Parts that were never saved stay Integer.MIN_VALUE, which showReminder and the save
		// check read as not picked.
		year = sharedPref.getInt("YEAR" + appWidgetId, Integer.MIN_VALUE);
		month = sharedPref.getInt("MONTH" + appWidgetId, Integer.MIN_VALUE);
		day = sharedPref.getInt("DAY" + appWidgetId, Integer.MIN_VALUE);
		hour = sharedPref.getInt("HOUR" + appWidgetId, Integer.MIN_VALUE);
		minute = sharedPref.getInt("MINUTE" + appWidgetId, Integer.MIN_VALUE);
		showReminder();
	}

	private void initBar(int id, int progress) {
		SeekBar bar = findViewById(id);
		// Only onStopTrackingTouch saves, so restoring a saved value here never writes a key back.
		bar.setProgress(progress);
		bar.setOnSeekBarChangeListener(this);
	}

	/** The picture's copy, the file that onDeleted removes. */
	private File pictureFile() {
		// The name depends only on the widget id, so a new pick for the same widget overwrites the
		// old copy.
		return new File(Environment.getExternalStorageDirectory(), "SCReminder" + appWidgetId + ".png");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// leaving the screen saves the note
		sharedPref.edit().putString("NOTE" + appWidgetId, edtNote.getText().toString()).commit();
		// Runs after the synchronous commit, so the provider reads the note that was just typed.
		refreshWidgets(this);
	}

	/** Sends the provider its refresh action, which redraws every widget. */
	static void refreshWidgets(Context context) {
		// An explicit broadcast to the provider class; MainActivity calls this too, and every save
		// path here ends with it.
		context.sendBroadcast(new Intent(context, MyNoteWidgetProvider.class).setAction(MyNoteWidgetProvider.ACTION_REFRESH));
	}

	/** Hides one view of this widget, leaving the rest of it as drawn. */
	private void hideOnWidget(int viewId) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.appwidget);
		// setVisibility is called on the widget's view by name with View.GONE; the final
		// refreshWidgets in onClick then redraws from the saved keys.
		views.setInt(viewId, "setVisibility", View.GONE);
		AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onClick(View v) {
		// Colour clicks match no branch of the if chain below, so after the loop they fall through
		// to the final refresh.
		int id = v.getId();
		for (int i = 0; i < NOTE_COLOR_BUTTONS.length; i++) {
			// Stored with putString, not putInt; for example NOTE_COLORS[3] becomes "-8333057".
			if (id == NOTE_COLOR_BUTTONS[i]) sharedPref.edit().putString("NBACKGROUND" + appWidgetId, "" + NOTE_COLORS[i]).commit();
			if (id == TEXT_COLOR_BUTTONS[i]) sharedPref.edit().putString("MYTEXTCOLOR" + appWidgetId, "" + TEXT_COLORS[i]).commit();
		}
		if (id == R.id.btn_addpic) {
			// Any app that can hand back an image may answer; its result comes back to
			// onActivityResult under PICK_PICTURE.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
			return; // nothing saved yet: onActivityResult pushes the picture
		}
		else if (id == R.id.btn_removepic) {
			// File, key, preview and widget view are all cleared, so none of them keeps a picture
			// the others have dropped.
			pictureFile().delete();
			sharedPref.edit().remove("PICURI" + appWidgetId).commit();
			imgPic.setImageDrawable(null);
			hideOnWidget(R.id.widget_img_pic);
		}
		else if (id == R.id.btn_setdate) {
			Calendar now = Calendar.getInstance();
			// The dialog opens on today; its callback only sets the fields and the display, and
			// nothing is saved until the save button.
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int y, int m, int d) {
					year = y;
					month = m;
					day = d;
					showReminder();
				}
			}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
			return; // the picked part is saved with the reminder
		}
		else if (id == R.id.btn_settime) {
			Calendar now = Calendar.getInstance();
			// Opens on the current time in 24-hour mode; as with the date, only the fields change.
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int h, int m) {
					hour = h;
					minute = m;
					showReminder();
				}
			}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
			return; // the picked part is saved with the reminder
		}
		else if (id == R.id.btn_savealarm) {
			// month and day are always set together with year, and minute together with hour, so
			// these two checks prove all five are picked; a date with no time stops here with the
			// toast.
			if (year == Integer.MIN_VALUE || hour == Integer.MIN_VALUE) {
				Toast.makeText(this, R.string.setdateandtime, Toast.LENGTH_SHORT).show();
				return;
			}
			// the provider sets the alarm when it draws these
			sharedPref.edit().putInt("YEAR" + appWidgetId, year).putInt("MONTH" + appWidgetId, month)
					.putInt("DAY" + appWidgetId, day).putInt("HOUR" + appWidgetId, hour)
					.putInt("MINUTE" + appWidgetId, minute)
					.putString(reminderLabel(), edtNote.getText().toString()).commit();
		}
		else if (id == R.id.btn_cancelalarm) {
			// Built from the fields while they are still set, before year and hour are reset
			// below, so it names the same key the save wrote; the REBOOTED key for that label goes
			// with it.
			String timeLabel = reminderLabel();
			sharedPref.edit().remove("YEAR" + appWidgetId).remove("MONTH" + appWidgetId).remove("DAY" + appWidgetId)
					.remove("HOUR" + appWidgetId).remove("MINUTE" + appWidgetId).remove(timeLabel)
					.remove("REBOOTED" + timeLabel).commit();
			// the same PendingIntent as the provider's alarm, as onDeleted cancels it
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, appWidgetId, new Intent(this, AlarmReceiver.class), 0);
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
			// Hides the reminder row on this widget at once.
			hideOnWidget(R.id.widgetalarmlayout);
			// Only year and hour are reset; month, day and minute keep old values, which
			// showReminder and the save check never read without them.
			year = hour = Integer.MIN_VALUE;
			showReminder();
		}
		// Reached by colour clicks, picture removal and a saved or cancelled reminder; the picker
		// and dialog branches and a refused save return before this line.
		refreshWidgets(this);
	}

	/** The key under which AlarmReceiver finds the note: the reminder's time, seconds 0. */
	private String reminderLabel() {
		Calendar cal = Calendar.getInstance();
		// The month is zero-based, as the date picker gives it; milliseconds stay from the current
		// clock, but Date.toString prints whole seconds, so the key still names only the minute.
		cal.set(year, month, day, hour, minute, 0);
		// Date.toString uses the default time zone, so the same fields give a different key if the
		// zone changes.
		return cal.getTime().toString();
	}

	private void showReminder() {
		// Calendar months start at 0, hence month + 1: month 0 and day 5 show as year/1/5.
		String date = year == Integer.MIN_VALUE ? "" : year + "/" + (month + 1) + "/" + day;
		// For example, hour 9 and minute 5 give "09:05"; when only one part is picked, trim drops
		// the lone space.
		String time = hour == Integer.MIN_VALUE ? "" : String.format("%02d:%02d", hour, minute);
		alarmTimeDisplay.setText((date + " " + time).trim());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code leaves everything as it was.
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null) return;
		File file = pictureFile();
		try {
			// Copied into this widget's own file, overwriting any earlier picture for the same id.
			copy(getContentResolver().openInputStream(data.getData()), file);
		}
		catch (IOException e) {
			// A failed copy returns before the key is written, so the widget keeps what it showed.
			return;
		}
		// Holds a file: URI of the copy, never the URI the picker returned.
		sharedPref.edit().putString("PICURI" + appWidgetId, Uri.fromFile(file).toString()).commit();
		// The preview and the widget picture are loaded by separate tasks from the same file.
		new BitmapTask(imgPic).execute(file);
		// A fresh RemoteViews of the widget layout, sent for this id only.
		new WidgetBitmapTask(this, new RemoteViews(getPackageName(), R.layout.appwidget), appWidgetId).execute(file);
	}

	/** Copies what another app hands on into a file of this app's. */
	static void copy(InputStream in, File file) throws IOException {
		// Replaces any existing file.
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		in.close();
		out.close();
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		int id = bar.getId();
		// Saved once per drag, when the finger lifts; onProgressChanged is empty, so dragging
		// itself writes nothing.
		if (id == R.id.textsizebar) sharedPref.edit().putInt("TEXTSIZE" + appWidgetId, bar.getProgress()).commit();
		else if (id == R.id.pictransbar) sharedPref.edit().putInt("PICALPHA" + appWidgetId, bar.getProgress()).commit();
		else sharedPref.edit().putInt("PICTURESIZE", bar.getProgress()).commit();
		refreshWidgets(this);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}
}
