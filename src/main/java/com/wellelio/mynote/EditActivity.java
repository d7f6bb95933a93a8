package com.wellelio.mynote;

import android.app.Activity;

/**
 * Edits one widget's note; opened by a tap on the widget with its app widget id.
 */
public class EditActivity extends Activity {
}
