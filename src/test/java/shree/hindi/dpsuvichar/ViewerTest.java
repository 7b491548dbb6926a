/*
 * Exercises ViewpagerActivity and its adapter under Robolectric with native graphics, so decoded
 * bitmaps hold real pixels and a page's picture can be told apart by sampling one colour. setUp
 * starts AppServer, pre-ticks the swipe intro and stores four images, three of them in category 2,
 * which open() shows. The tests cover the title and new badge, the remembered position, offline
 * pages, the share and set-as intents, the go-to bounds, the intro, the adapter's bitmap and web
 * view, and the DepthPageTransform arithmetic.
 */
package shree.hindi.dpsuvichar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real pixel data, and the fixed qualifiers make a 720 by 1280 pixel screen
 * at xhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerTest {
    // The colour of each server image and of the no-wifi asset, to tell which one a view shows.
    private static final String[] NAMES = {"suvichar1", "suvichar2", "suvichar3", "suvichar4", "suvichar5", "suvichar6", "nowifi"};
    /**
     * The indexes line up with NAMES; the values are RGB without alpha, matching the three
     * channels distance compares.
     */
    private static final int[] COLOURS = {0xFFCDD2, 0xC8E6C9, 0xBBDEFB, 0xFFF9C4, 0xD1C4E9, 0xFFE0B2, 0x9E9E9E};
    private static final String CATEGORY = "प्रेरणादायक";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        // The swipe intro is pre-ticked so it does not start in front of the viewer.
        context.getSharedPreferences("MyPrefsDpStatusGotIt", Context.MODE_PRIVATE).edit().putString("skipMessage", "checked").commit();
        TestAdapter database = Host.database();
        // Category 2 gets 101, 103 and 105, and only 101 is not latest; 104 is in cat 11 and is
        // filtered out of the viewer.
        database.InsertImageData(101, "suvichar1.np2", url(1), "2026-11-02 09:15:00", 2, "Y", "N");
        database.InsertImageData(103, "suvichar3.np2", url(3), "2026-11-20 07:00:00", 2, "Y", "Y");
        database.InsertImageData(104, "suvichar4.np2", url(4), "2026-12-01 12:30:00", 11, "Y", "Y");
        database.InsertImageData(105, "suvichar5.np2", url(5), "2026-12-10 20:05:00", 2, "Y", "Y");
    }

    private static String url(int n) {
        return "http://app-server.example/images/suvichar" + n + ".jpg";
    }

    private ActivityController<ViewpagerActivity> open() {
        // These extras are what a category tile sends.
        Intent intent = new Intent(context, ViewpagerActivity.class).putExtra("cat", 2).putExtra("cat_name", CATEGORY).putExtra("all_images", false);
        return Robolectric.buildActivity(ViewpagerActivity.class, intent).setup();
    }

    private static String shown(Bitmap bitmap) {
        // Samples the pixel at half the width and a quarter of the height and keeps the nearest
        // listed colour, ties going to the earlier index. A pixel equal to COLOURS[4] has distance
        // 0 and gives "suvichar5".
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4), best = 0;
        for (int i = 1; i < COLOURS.length; i++) {
            if (distance(pixel, COLOURS[i]) < distance(pixel, COLOURS[best])) best = i;
        }
        return NAMES[best];
    }

    private static int distance(int a, int b) {
        // Sums the absolute differences of red, green and blue and ignores alpha: 0x000000 against
        // 0x010203 gives 1 + 2 + 3 = 6.
        return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255)) + Math.abs((a & 255) - (b & 255));
    }

    // Waits until every page the pager has built shows its picture, then gives them by picture.
    private static Map<String, View> pagesByPicture(ViewPager pager) throws InterruptedException {
        // Pictures load in the background, so this polls until the ImageView of each built page
        // holds a BitmapDrawable.
        Host.waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (!(((ImageView) pager.getChildAt(i).findViewById(R.id.imgDP)).getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        });
        Map<String, View> pages = new HashMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Keyed by picture, so pages showing the same picture share one entry.
            pages.put(shown(((BitmapDrawable) ((ImageView) page.findViewById(R.id.imgDP)).getDrawable()).getBitmap()), page);
        }
        return pages;
    }

    @Test
    public void pagesShowTheCategoryWithTitleNewBadgeAndLastViewedPage() throws Exception {
        ActivityController<ViewpagerActivity> controller = open();
        ViewpagerActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.reviewpager);
        // Only the three category 2 images become pages.
        assertEquals(3, pager.getAdapter().getCount());
        // The title is the category name followed by the 1-based position and the page count.
        assertEquals(CATEGORY + " 1/3", activity.getActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // Moving to index 2 updates the title and leaves the pages at indexes 1 and 2 built.
        pager.setCurrentItem(2);
        assertEquals(CATEGORY + " 3/3", activity.getActionBar().getTitle());
        Map<String, View> pages = pagesByPicture(pager);
        // Newest first: suvichar5 and suvichar3 are latest, suvichar1 is not.
        assertEquals(View.VISIBLE, pages.get("suvichar3").findViewById(R.id.imgNew).getVisibility());
        assertEquals(View.INVISIBLE, pages.get("suvichar1").findViewById(R.id.imgNew).getVisibility());

        // A fresh viewer after destroy returns to index 2, so the last viewed page outlives the
        // activity.
        controller.pause().stop().destroy();
        activity = open().get();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.reviewpager)).getCurrentItem());
        assertEquals(CATEGORY + " 3/3", activity.getActionBar().getTitle());
    }

    @Test
    public void offlinePagesShowTheNoWifiPictureAndNoBanner() throws Exception {
        // The network goes off before the viewer opens.
        Host.offline();
        ViewpagerActivity activity = open().get();
        // GONE, so the banner takes no space.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        ViewPager pager = activity.findViewById(R.id.reviewpager);
        // Every built page shows the no-wifi picture, so all of them fall into one key.
        assertEquals("[nowifi]", pagesByPicture(pager).keySet().toString());
    }

    @Test
    public void shareAndSetAsSendTheCurrentImageThroughTheFileProvider() throws Exception {
        ViewpagerActivity activity = open().get();
        // Each pair is a button's id name and the action its chooser should wrap.
        String[][] actions = {{"btnSharePhoto", Intent.ACTION_SEND}, {"btnSetAsProfile", Intent.ACTION_ATTACH_DATA}};
        for (String[] action : actions) {
            activity.findViewById(context.getResources().getIdentifier(action[0], "id", context.getPackageName())).performClick();
            // The image is fetched in the background before the chooser starts.
            Host.finishBackgroundWork();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(action[1], inner.getAction());
            // The read grant lets the chosen app open the content URI.
            assertTrue((inner.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // ACTION_SEND carries the URI as EXTRA_STREAM, and ACTION_ATTACH_DATA carries it as
            // the data.
            Uri uri = action[1].equals(Intent.ACTION_SEND) ? inner.getParcelableExtra(Intent.EXTRA_STREAM) : inner.getData();
            // Both actions use the same file name, so the second one writes over the first.
            assertEquals("content://shree.hindi.dpsuvichar.provider/shared_images/img1.jpg", uri.toString());
            // The file holds the on-screen picture, index 0, which is the newest image, suvichar5.
            assertEquals("suvichar5", shown(BitmapFactory.decodeStream(new FileInputStream(new File(activity.getExternalCacheDir(), "img1.jpg")))));
        }
        Host.offline();
        activity.findViewById(R.id.btnSharePhoto).performClick();
        // Offline, sharing only shows a toast and starts nothing.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void goToMovesOnlyToANumberInRange() {
        ViewpagerActivity activity = open().get();
        ViewPager pager = activity.findViewById(R.id.reviewpager);
        // Numbers are 1-based: "3" moves to index 2, and then "", "4" and "0" are empty or out of
        // range and leave the pager there.
        for (String typed : new String[]{"3", "", "4", "0"}) {
            activity.findViewById(R.id.btnGoToPhoto).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the posted page change run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, pager.getCurrentItem());
        }
    }

    @Test
    public void swipeIntroShowsUntilTicked() {
        // Cleared preferences make the viewer start the intro.
        context.getSharedPreferences("MyPrefsDpStatusGotIt", Context.MODE_PRIVATE).edit().clear().commit();
        ViewpagerActivity activity = open().get();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(GotItSwipeActivity.class.getName(), intro.getComponent().getClassName());
        GotItSwipeActivity swipeIntro = Robolectric.buildActivity(GotItSwipeActivity.class, intro).setup().get();
        ((CheckBox) swipeIntro.findViewById(R.id.got_it_skip)).setChecked(true);
        swipeIntro.findViewById(R.id.got_it_button).performClick();
        assertTrue(swipeIntro.isFinishing());
        // After the tick, a fresh viewer starts nothing.
        assertNull(shadowOf(open().get()).getNextStartedActivity());
    }

    @Test
    public void adapterGivesThePictureOnScreenAndShowsAUrlInItsWebView() throws Exception {
        ViewpagerActivity activity = open().get();
        ViewPager pager = activity.findViewById(R.id.reviewpager);
        ViewPagerNewAdapter adapter = (ViewPagerNewAdapter) pager.getAdapter();
        // The pager builds page 2 (suvichar3) after page 1, which is the one on screen.
        View onScreen = pagesByPicture(pager).get("suvichar5");
        // The bitmap is the on-screen picture, not that of the page built last, and it is as wide
        // as imgDP.
        Bitmap selected = adapter.getSelectedBitmap();
        assertEquals(adapter.imgDP.getWidth(), selected.getWidth());
        assertEquals("suvichar5", shown(selected));

        adapter.SetImageToWebview(url(4));
        // The check matches the exact src= spacing the adapter writes around the URL.
        assertTrue(shadowOf((android.webkit.WebView) onScreen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("src= \"" + url(4) + "\""));
    }

    @Test
    public void depthTransformSlidesTheLeavingPageAndGrowsTheComingOne() {
        View page = new View(context);
        // Laying the view out sets its width to 400, which the translation depends on.
        page.layout(0, 0, 400, 800);
        DepthPageTransform transform = new DepthPageTransform();
        // At -0.5 the leaving page keeps full alpha and scale and no extra translation.
        transform.transformPage(page, -0.5f);
        assertEquals(1f, page.getAlpha(), 0.001f);
        assertEquals(0f, page.getTranslationX(), 0.001f);
        assertEquals(1f, page.getScaleX(), 0.001f);
        // At 0.5: alpha is 1 - 0.5 = 0.5, translation is 400 × -0.5 = -200, and scale is 0.75 +
        // 0.25 × 0.5 = 0.875.
        transform.transformPage(page, 0.5f);
        assertEquals(0.5f, page.getAlpha(), 0.001f);
        assertEquals(-200f, page.getTranslationX(), 0.001f);
        assertEquals(0.875f, page.getScaleY(), 0.001f);
        // At 1.5 the page is off screen; only alpha changes, and the other properties keep their
        // last values.
        transform.transformPage(page, 1.5f);
        assertEquals(0f, page.getAlpha(), 0.001f);
    }
}
