/*
 * Holds three app-wide settings: the language of the widgets, either Chinese or English, a picked
 * alarm sound copied into app storage, and a manual redraw of every widget. Each one writes an
 * unsuffixed key in the same NOTE_SETTING preferences that EditActivity uses, and the language
 * switch and the refresh both call EditActivity.refreshWidgets.
 */
package com.wellelio.mynote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * The launcher entry: the app's language, the reminder's alarm sound and a refresh of all widgets.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	static final int PICK_SOUND = 2;

	SharedPreferences sharedPref;
	TextView txtSoundNow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlayout);
		sharedPref = getSharedPreferences("com.wellelio.mynote.NOTE_SETTING", Context.MODE_PRIVATE);
		txtSoundNow = findViewById(R.id.txt_soundnow);
		for (int id : new int[] { R.id.btn_language, R.id.btn_setsound, R.id.btn_backsound, R.id.btn_refresh })
			findViewById(id).setOnClickListener(this);
		showSound();
	}

	private void showSound() {
		// The label shows only whether SOUNDURI is set, not which file was picked.
		int sound = sharedPref.contains("SOUNDURI") ? R.string.sounddisplay : R.string.backsound;
		txtSoundNow.setText(getString(R.string.soundnow) + " " + getString(sound));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_language) {
			// with none saved, the language now is the one the resources resolve to
			String language = sharedPref.getString("LANGUAGE", getString(R.string.empty).equals("空") ? "zh" : "en");
			// Any value other than "zh", an unknown one included, switches to "zh".
			sharedPref.edit().putString("LANGUAGE", language.equals("zh") ? "en" : "zh").commit();
			// Redraws the widgets in the new language at once.
			EditActivity.refreshWidgets(this);
		}
		else if (id == R.id.btn_setsound) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), PICK_SOUND);
		}
		else if (id == R.id.btn_backsound) {
			// With the key removed, the label shows the default sound again.
			sharedPref.edit().remove("SOUNDURI").commit();
			showSound();
		}
		else if (id == R.id.btn_refresh) {
			EditActivity.refreshWidgets(this);
			Toast.makeText(this, R.string.noterefreshed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_SOUND || resultCode != RESULT_OK || data == null) return;
		// the app's own copy, in external storage where the notification's player can read it
		File file = new File(getExternalFilesDir(null), "alarmsound");
		try {
			// Uses the same copy as for pictures; a second pick overwrites the single alarmsound
			// file.
			EditActivity.copy(getContentResolver().openInputStream(data.getData()), file);
		}
		catch (IOException e) {
			// After a failed copy the earlier SOUNDURI stays.
			return;
		}
		sharedPref.edit().putString("SOUNDURI", Uri.fromFile(file).toString()).commit();
		showSound();
	}
}
