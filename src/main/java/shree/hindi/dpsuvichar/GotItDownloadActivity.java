package shree.hindi.dpsuvichar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The download intro. Its button stores skipMessage as "checked" or "NOT checked" in its
 * preferences, then closes; the caller shows it again until it reads "checked".
 */
public class GotItDownloadActivity extends Activity {
    String prefsName = "MyPrefsDpStatusDownload";
    int introText = R.string.got_it_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.got_it);
        ((TextView) findViewById(R.id.got_it_text)).setText(introText);
        final CheckBox skip = findViewById(R.id.got_it_skip);
        findViewById(R.id.got_it_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences(prefsName, MODE_PRIVATE).edit()
                        .putString("skipMessage", skip.isChecked() ? "checked" : "NOT checked").commit();
                finish();
            }
        });
    }
}
