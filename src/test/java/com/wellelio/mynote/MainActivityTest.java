/*
 * Drives MainActivity's three buttons and checks what they change beyond the screen. The saved
 * LANGUAGE has to reach both widgets and notifications, and the copied alarm sound has to reach a
 * fired reminder. The refresh has to redraw a widget from a note that was saved without any
 * broadcast.
 */
package com.wellelio.mynote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The settings screen that the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WidgetTest {

	MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void switchedLanguageReachesTheWidgetsAndTheNotification() {
		MainActivity screen = open();
		int id = place();
		// The widget starts with English text, so the first click saves "zh" and the second
		// switches back to English.
		click(screen, R.id.btn_language);
		assertEquals("zh", prefs().getString("LANGUAGE", null));
		assertEquals("輕觸自訂內容", text(id, R.id.noteTextView).getText().toString());
		assertEquals("你有一則便利貼", fire().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		click(screen, R.id.btn_language);
		assertEquals("Tap here", text(id, R.id.noteTextView).getText().toString());
	}

	@Test
	public void chosenSoundRingsTheReminderUntilTheDefaultIsTakenBack() throws Exception {
		MainActivity screen = open();
		TextView soundNow = screen.findViewById(R.id.txt_soundnow);
		assertEquals("Alarm sound: Default sound", soundNow.getText().toString());
		click(screen, R.id.btn_setsound);
		IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.getAction());
		assertEquals("audio/*", ask.intent.getType());
		// Four arbitrary bytes; only the copy's contents are compared, never decoded as audio.
		byte[] bell = { 1, 2, 3, 4 };
		Uri picked = Uri.parse("content://media/audio/3");
		shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bell));
		shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(picked));
		idle();

		Uri sound = Uri.parse(prefs().getString("SOUNDURI", null));
		// The saved URI names a file holding exactly the bytes the picker handed over.
		assertArrayEquals(bell, Files.readAllBytes(new File(sound.getPath()).toPath()));
		assertEquals("Alarm sound: Chosen sound", soundNow.getText().toString());
		// A fired reminder plays the copied file.
		assertEquals(sound, fire().sound);

		click(screen, R.id.btn_backsound);
		assertFalse(prefs().contains("SOUNDURI"));
		// Removing the key brings back the default-sound label.
		assertEquals("Alarm sound: Default sound", soundNow.getText().toString());
	}

	@Test
	public void refreshRedrawsAPlacedWidget() {
		int id = place();
		// The note is written straight to the preferences with no broadcast, so only the refresh
		// button can make it appear.
		prefs().edit().putString("NOTE" + id, "fresh").commit();
		click(open(), R.id.btn_refresh);
		assertEquals("fresh", text(id, R.id.noteTextView).getText().toString());
		assertEquals("Notes refreshed", ShadowToast.getTextOfLatestToast());
	}
}
