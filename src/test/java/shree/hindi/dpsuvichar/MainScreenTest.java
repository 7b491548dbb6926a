/*
 * Drives WallpaperCategory, the main screen, under Robolectric, with AppServer started before each
 * test. Results are read from the app database through TestAdapter, and from preferences, toasts,
 * dialogs and the intents the activity starts, which Robolectric records instead of launching.
 * setUp pre-ticks the download intro so it does not open over the screen, and the one test that
 * wants the intro clears that preference. downloadFromMenu covers the whole download path: the
 * confirm dialog, the background work, and the main screen that restarts from the intent it left
 * behind.
 */
package shree.hindi.dpsuvichar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String IMAGE = "http://app-server.example/images/suvichar1.jpg";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        // The intro stays closed only when skipMessage reads exactly "checked".
        prefs("MyPrefsDpStatusDownload").edit().putString("skipMessage", "checked").commit();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private WallpaperCategory launch() {
        // setup() takes the activity through create, start, resume and visible, so the grid and
        // the menu are ready.
        return Robolectric.buildActivity(WallpaperCategory.class).setup().get();
    }

    private static void assertTile(GridView grid, int position, String name, String count) {
        // A null convertView makes the adapter build a fresh tile, whatever the grid has laid out.
        android.view.View tile = grid.getAdapter().getView(position, null, grid);
        assertEquals(name, ((TextView) tile.findViewById(R.id.text)).getText().toString());
        assertEquals(count, ((TextView) tile.findViewById(R.id.tv_cat_count)).getText().toString());
    }

    private static Intent nextStarted(android.app.Activity activity, Class<?> expected) {
        // Each call takes the oldest recorded start still left, so repeated calls check starts in
        // order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Presses the menu's download, then "yes", and returns the main screen it restarts.
    private WallpaperCategory downloadFromMenu(WallpaperCategory activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.download);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "Yes" is on the negative button, so clicking it confirms the download.
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.finishBackgroundWork();
        // The download ends by finishing this screen and starting a new one, and that recorded
        // intent is replayed to build the restarted screen.
        assertTrue(activity.isFinishing());
        return Robolectric.buildActivity(WallpaperCategory.class, nextStarted(activity, WallpaperCategory.class)).setup().get();
    }

    @Test
    public void tilesShowEachCategoryWithItsCountAndAllImagesOpensTheViewer() {
        // The rows are inserted before launch so that the tiles read them.
        TestAdapter database = Host.database();
        database.InsertImageData(1, "a.np2", IMAGE, "2026-11-02 09:15:00", 2, "Y", "Y");
        database.InsertImageData(2, "b.np2", IMAGE, "2026-11-03 09:15:00", 2, "Y", "Y");
        database.InsertImageData(3, "c.np2", IMAGE, "2026-11-04 09:15:00", 26, "Y", "Y");
        WallpaperCategory activity = launch();

        GridView grid = activity.findViewById(R.id.gridview);
        // 27 is one all-images tile at position 0 plus the 26 categories, so the tile at position
        // n shows cat_id n: cat 2 holds two images, cat 26 one, and position 0 all three.
        assertEquals(27, grid.getAdapter().getCount());
        assertTile(grid, 0, "सभी", "3");
        assertTile(grid, 2, "प्रेरणादायक", "2");
        assertTile(grid, 3, "प्रेम", "0");
        assertTile(grid, 26, "बाइबल", "1");

        activity.findViewById(R.id.ib_all_image).performClick();
        Intent viewer = nextStarted(activity, ViewpagerActivity.class);
        // Category 0 with all_images true asks the viewer for every image.
        assertEquals(0, viewer.getIntExtra("cat", -1));
        assertTrue(viewer.getBooleanExtra("all_images", false));
    }

    @Test
    public void tileOpensTheViewerOnItsCategory() {
        WallpaperCategory activity = launch();
        GridView grid = activity.findViewById(R.id.gridview);
        // Position 2 opens cat 2 under its name from the category list.
        grid.performItemClick(null, 2, 0);
        Intent viewer = nextStarted(activity, ViewpagerActivity.class);
        assertEquals(2, viewer.getIntExtra("cat", -1));
        assertEquals("प्रेरणादायक", viewer.getStringExtra("cat_name"));
        assertFalse(viewer.getBooleanExtra("all_images", true));
    }

    @Test
    public void menuItemsOpenWhatTheyName() {
        WallpaperCategory activity = launch();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.share_msg), share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.other);
        assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.rateUs);
        assertEquals("https://play.google.com/store/apps/details?id=shree.hindi.dpsuvichar", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.Diss);
        nextStarted(activity, Disclaim.class);
        shadowOf(activity).clickMenuItem(R.id.about);
        nextStarted(activity, About.class);
        shadowOf(activity).clickMenuItem(R.id.download);
        assertEquals(context.getString(R.string.edit_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Once offline, the same menu item shows a toast instead of the dialog.
        Host.offline();
        shadowOf(activity).clickMenuItem(R.id.download);
        assertEquals("No Internet Connection For Downloading Images.", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.setting);
        nextStarted(activity, MyPreferenceActivity.class);
        // Opening settings finishes the main screen, and the settings back press starts it again.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countChosenInSettingsIsWhatTheNextDownloadAsksFor() throws Exception {
        MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("downloadCount")).setText("2");
        // The back press starts WallpaperCategory and finishes settings; that intent is replayed
        // below.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        WallpaperCategory activity = Robolectric.buildActivity(WallpaperCategory.class, nextStarted(settings, WallpaperCategory.class)).setup().get();

        WallpaperCategory restarted = downloadFromMenu(activity);
        assertEquals("Images Download Complete", ShadowToast.getTextOfLatestToast());
        // The two oldest of the server's images, newest first.
        assertEquals(Arrays.asList("102", "101"), Host.database().GetServerIdList(0));
        // Tile 0 counts every image, and here that is the two just downloaded.
        assertTile(restarted.findViewById(R.id.gridview), 0, "सभी", "2");
    }

    @Test
    public void downloadMarksEarlierImagesOldAndSaysWhenNothingIsNewOrTheServerFails() throws Exception {
        // An earlier row, still marked latest, is stored before the download.
        Host.database().InsertImageData(101, "suvichar1.np2", IMAGE, "2026-11-02 09:15:00", 2, "Y", "Y");
        WallpaperCategory restarted = downloadFromMenu(launch());
        assertEquals("Images Download Complete", ShadowToast.getTextOfLatestToast());
        TestAdapter database = Host.database();
        assertEquals(Arrays.asList("106", "105", "104", "103", "102", "101"), database.GetServerIdList(0));
        // The earlier row 101 ends as "N" while the five new rows are "Y"; newest first puts it
        // last.
        assertEquals(Arrays.asList("Y", "Y", "Y", "Y", "Y", "N"), database.GetIsLatestDownloaded(0));

        restarted = downloadFromMenu(restarted);
        // A second download right after finds nothing new and says so.
        assertEquals("Images Already Downloaded", ShadowToast.getTextOfLatestToast());

        // The server out of reach: the port of a socket just closed.
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port, and the socket closes at the end of the try, so
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The app reaches the test server through the proxy named by http.proxyPort, so
            // pointing it at the closed port makes the download fail.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            downloadFromMenu(restarted);
            assertEquals("Images Download Failed", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the proxy port so later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void notificationIsPostedOnceForANewId() throws Exception {
        launch();
        // Launch starts the notification check in the background; once that work finishes, one
        // notification is posted.
        Host.finishBackgroundWork();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(1, notifications.size());
        assertEquals("हिन्दी DP सुविचार", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle().toString());
        // The "Notification" preference keeps the last id, 7 here; the second launch sees the same
        // id and posts nothing.
        assertEquals(7, prefs("shree.hindi.dpsuvichar").getInt("Notification", 0));

        // cancelAll empties the shadow's list, so a size of 0 below means nothing new was posted.
        manager.cancelAll();
        launch();
        Host.finishBackgroundWork();
        assertEquals(0, notifications.size());
    }

    @Test
    public void downloadIntroShowsUntilTickedThenTheTwoDayCheckOffersTheDownload() throws Exception {
        // With skipMessage gone, every launch starts the intro.
        prefs("MyPrefsDpStatusDownload").edit().clear().commit();
        // The unticked round stores "NOT checked", so the intro opens again on the next launch;
        // the ticked round stops it.
        for (boolean tick : new boolean[]{false, true}) {
            WallpaperCategory activity = launch();
            GotItDownloadActivity intro = Robolectric.buildActivity(GotItDownloadActivity.class, nextStarted(activity, GotItDownloadActivity.class)).setup().get();
            ((CheckBox) intro.findViewById(R.id.got_it_skip)).setChecked(tick);
            intro.findViewById(R.id.got_it_button).performClick();
            assertTrue(intro.isFinishing());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SharedPreferences downloadBox = prefs("shree.hindi.dpsuvichar.DownloadBoxPref");
        // downloadBox keeps the time of the last offer in the same format. 72 hours ago is past
        // two days, so launch shows the download dialog.
        downloadBox.edit().putString("downloadBox", format.format(new Date(System.currentTimeMillis() - 72 * 3600 * 1000L))).commit();
        WallpaperCategory activity = launch();
        // The intro was ticked, so nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offered.isShowing());
        assertEquals(context.getString(R.string.edit_dialog_title), shadowOf(offered).getTitle().toString());

        // One hour ago is inside two days; assertSame shows that no new dialog was built.
        downloadBox.edit().putString("downloadBox", format.format(new Date(System.currentTimeMillis() - 3600 * 1000L))).commit();
        launch();
        assertSame(offered, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backKeyShowsTheExitDialogWithItsLinks() {
        WallpaperCategory activity = launch();
        // Each pair is a view id name in the exit dialog and the address its click should open.
        String[][] links = {{"imageDialog", "market://details?id=com.shree.hindi.status"},
                {"rate_button", "https://play.google.com/store/apps/details?id=shree.hindi.dpsuvichar"}};
        for (String[] link : links) {
            // true means the key was consumed and the activity stays; each round presses back
            // again because the click dismisses the dialog.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // getIdentifier finds the view id by its resource name.
            dialog.findViewById(context.getResources().getIdentifier(link[0], "id", context.getPackageName())).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link[1], view.getDataString());
            assertFalse(dialog.isShowing());
        }
    }
}
