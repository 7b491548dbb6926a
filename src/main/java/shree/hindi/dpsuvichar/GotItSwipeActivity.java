package shree.hindi.dpsuvichar;

/**
 * The swipe intro of the viewer: the download intro with its own text and preferences.
 */
public class GotItSwipeActivity extends GotItDownloadActivity {
    public GotItSwipeActivity() {
        prefsName = "MyPrefsDpStatusGotIt";
        introText = R.string.got_it_swipe;
    }
}
