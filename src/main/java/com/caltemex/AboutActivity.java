package com.caltemex;

import android.app.Activity;
import android.os.Bundle;

/**
 * The About tab: shows the about text.
 */
public class AboutActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
