package shree.hindi.dpsuvichar;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: downloadCount, the number of images one download asks for, kept as a string.
 * The main screen finishes itself when it opens this, so leaving brings it back.
 */
public class MyPreferenceActivity extends PreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, WallpaperCategory.class));
        super.onBackPressed();
    }
}
