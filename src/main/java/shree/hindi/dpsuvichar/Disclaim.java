/*
 * Shows one string resource as the whole screen in a bare TextView; a subclass picks the text by
 * setting pageText in its constructor, before onCreate reads it.
 */
package shree.hindi.dpsuvichar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the disclaimer text.
 */
public class Disclaim extends Activity {
    int pageText = R.string.disclaimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(pageText);
        setContentView(text);
    }
}
