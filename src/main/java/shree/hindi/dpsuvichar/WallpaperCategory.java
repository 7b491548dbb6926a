/*
 * Shows a grid of image categories, each tile labelled with how many images the local database
 * holds for it, and opens a pager activity for the tapped category. On creation it creates and
 * opens the database through TestAdapter and counts images per category. When a network is up, it
 * also fetches a remote JSON notice in the background and posts it as a system notification if its
 * id is newer than the one stored in preferences. AutoDownloadFile pulls new image records from a
 * SOAP web service by sending the newest stored image date and the user's download count, inserts
 * entries whose ids are not yet stored, then relaunches this activity so the counts refresh. The
 * download prompt opens from the menu, or on launch once the intro has been skipped and more than
 * 48 hours separate now from the time saved in preferences.
 */
package shree.hindi.dpsuvichar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class WallpaperCategory extends Activity {
    /**
     * Category names from the database in query order; grid position p (p ≥ 1) shows entry p − 1,
     * because position 0 is the all-images tile.
     */
    String[] cat_listarray;
    /**
     * Overwritten for each entry in AutoDownloadFile's background loop, so they hold only the last
     * entry read; targetFileName is also read on the UI thread by onProgressUpdate.
     */
    String imageTitle,n_image_url,n_cat_id;
    Dialog dialog;
    Intent intent;
    Context context;
    /**
     * nId is the last notification id recorded in preferences, read once in onCreate before
     * GetNotification starts; countPrefs is the number of images asked for in each web service
     * call.
     */
    int nId,countPrefs;
    ImageButton btnAllImages;
    String maxdate, NAMESPACE, WS_NAME, WEB_METHOD_NAME, update_flag, targetFileName, design_id, img_date_time, catAll = "";
    /**
     * Index 0 holds the total over all categories and index k the image count of category k; it is
     * filled in onCreate before MyAdapter reads it.
     */
    ArrayList<String> CatListArray;
    TestAdapter myTestAdapter;
    /**
     * Result of the last web service call; onProgressUpdate reads it on the UI thread as well.
     */
    JSONArray arrJsonArray;
    ArrayList<Integer> CatCountArray;

    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    private static String T_DATE = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /**
     * MY_PREF stores the last notification id under "Notification"; the second file stores the
     * time the download prompt was last shown under "downloadBox".
     */
    private static final String MY_PREF = "shree.hindi.dpsuvichar";
    private static final String MY_PREF_FOR_AUTO_DOWNLOAD = "shree.hindi.dpsuvichar.DownloadBoxPref";
    // Notification Json
    private static String STR_NOTIFICATION_URL = "http://app-server.example/mm_json/HindiDPSuvichar.json";
    JSONArray noteArray = null;
    /**
     * Keys of the notification JSON: an array under TAG_NOTIFICATION whose first object supplies
     * the id, ticker, title, URL, text and an integer date.
     */
    private static final String TAG_NOTIFICATION = "notifications";
    private static final String TAG_ID = "id";
    private static final String TAG_TICKER = "tickerTxt";
    private static final String TAG_NAME = "name";
    private static final String TAG_URL = "url";
    private static final String TAG_TEXT = "text";
    private static final String TAG_DT = "date";
    private NotificationManager mNotificationManager;

    // DESIGN LIST JSON
    private static String DB_NAME = "HDP0718.sqlite";
    /**
     * Keys read from each object in the web service's JSON array result.
     */
    private static final String TAG_DESIGN_ID = "design_id";
    private static final String TAG_DB_DATE_TIME = "db_date_time";
    private static final String TAG_IMAGE_URL = "image_url_1";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_UPDATE_FLAG = "update_flag";
    private static final String TAG_COLOR_1 = "color_1";
    private static final String TAG_COLOR_2 = "color_2";
    private static final String TAG_IMAGE_NAME = "image_name";

    /**
     * Fixed id shared by sendNotification and removeNotification, so at most one notice of this
     * kind is posted at a time.
     */
    private static final int FM_NOTIFICATION_ID = 1;
	/* END NOTIFICATION */

    private int NOTFICATION_ID = 1;
    boolean res = false;
    String fromColor, toColor;

    /**
     * Pattern of the download-prompt time saved in preferences; CheckAutoDownloadAndThenDowmload
     * parses the stored text with this same formatter.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set once in onCreate, so every getTime call on it returns the creation instant, not the time
     * of the call.
     */
    Calendar c;

    /**
     * Called when the activity is first created.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_list_page);

        c = Calendar.getInstance();
        // nId must be read before GetNotification starts, since its background step compares the
        // fetched id against it.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nId = GetNotificationViewed();

        // When offline the notice is not checked again until the activity is next created.
        if (isInternetConnected()) {
            new GetNotification().execute();
        }

        setTitle("\u0939\u093f\u0928\u094d\u0926\u0940 DP \u0938\u0941\u0935\u093f\u091a\u093e\u0930 ");
        context = this;
        // The stored download count must be a decimal integer string; parseInt throws
        // NumberFormatException otherwise, which aborts onCreate.
        countPrefs = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("downloadCount", "50"));

        btnAllImages = findViewById(R.id.ib_all_image);

        // The database has to be created and opened here, before the counts below and before any
        // grid or download code queries it.
        myTestAdapter = new TestAdapter(getApplicationContext(), DB_NAME);
        myTestAdapter.createDatabase();
        myTestAdapter.open();

        int catCount = 0, TotCat = 0;
        CatCountArray = new ArrayList<>();
        CatCountArray.add(0, 0);

        // catCount is incremented before each query, so the loop asks for categories 1 through 27
        // and stores each count at the same index; index 0 stays a placeholder until the sum
        // replaces it. With category 1 holding 10 images, category 2 holding 5 and the rest 0, the
        // list becomes [15, 10, 5, 0, ...].
        while (catCount <= 26) {
            catCount++;
            int catTotal = myTestAdapter.GetPrempatraCatTotal(catCount);
            TotCat += catTotal;
            CatCountArray.add(catCount, catTotal);
        }
        CatCountArray.set(0, TotCat);

        CatListArray = myTestAdapter.GetPrempatraCategories();
        // Converted to an array for the position-based lookups in the click handler and in
        // MyAdapter.getView.
        cat_listarray = CatListArray.toArray(new String[0]);

        GridView gridview = findViewById(R.id.gridview);
        // MyAdapter reads CatCountArray in its constructor, so the counts must be filled before
        // this line.
        gridview.setAdapter(new MyAdapter(this));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectItem(position);
            }

            private void selectItem(int position) {

                Intent showViewPager = new Intent(WallpaperCategory.this, ViewpagerActivity.class);
                showViewPager.putExtra("cat", position);
                // Tile p is sent as "cat" = p, the same index whose count the tile shows; position
                // 0 asks the pager for all images, any other position sends category name p − 1.
                if (position == 0) {
                    showViewPager.putExtra("cat_name", "\u0938\u092d\u0940 ");
                    showViewPager.putExtra("all_images", true);
                } else {
                    showViewPager.putExtra("cat_name", cat_listarray[position - 1]);
                    showViewPager.putExtra("all_images", false);
                }
                startActivity(showViewPager);
            }
        });

        btnAllImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same all-images view as tile 0, but takes the shown name from a string
                // resource.
                Intent showViewPager = new Intent(WallpaperCategory.this, ViewpagerActivity.class);
                showViewPager.putExtra("cat", 0);
                showViewPager.putExtra("cat_name", getResources().getString(R.string.all_in_marathi));
                showViewPager.putExtra("all_images", true);
                startActivity(showViewPager);
            }
        });

        // Built once and reused; onKeyDown shows it on each Back press instead of leaving the
        // screen.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("Exit");

        // set the custom dialog components - text, image and button
        TextView text = dialog.findViewById(R.id.textDialog);
        text.setText("Custom dialog Android example.");

        ImageButton image = dialog.findViewById(R.id.imageDialog);
        image.setBackgroundResource(R.drawable.app_ad);

        Button rateDialogButton = dialog.findViewById(R.id.rate_button);
        Button laterDialogButton = dialog.findViewById(R.id.later_button);

        // Tapping the ad image opens a market link for another app and closes the dialog.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.shree.hindi.status"));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // if rate button is clicked, close the custom dialog
        rateDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=shree.hindi.dpsuvichar"));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // Later finishes the activity and then ends the whole process with System.exit.
        laterDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.exit(0);
            }
        });


        // Show the download intro until the user has chosen to skip it
        SharedPreferences Prefs = getSharedPreferences("MyPrefsDpStatusDownload", MODE_PRIVATE);
        String restoredText = Prefs.getString("skipMessage", "NOT checked");
        // Only the exact value "checked" counts; the default "NOT checked", or any other value,
        // opens the intro activity instead and skips the download check for this launch.
        if (restoredText.equals("checked")) {
            CheckAutoDownloadAndThenDowmload();
        } else {
            startActivity(new Intent(this, GotItDownloadActivity.class));
        }
    }

    /**
     * Back is consumed (returns true) after showing the exit dialog; every other key gets the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Create Options Menu
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.setting:
                intent = new Intent(this, MyPreferenceActivity.class); // MyPreferenceActivity
                this.startActivity(intent);
                // This instance is finished after the preferences screen starts, so it is gone
                // when that screen closes.
                this.finish();
                break;
            case R.id.share:
                ShareThisApp();
                break;
            case R.id.other:
                OurOtherApp();
                break;
            case R.id.rateUs:
                RateUs();
                break;
            case R.id.Diss:
                intent = new Intent(this, Disclaim.class);
                this.startActivity(intent);
                break;
            case R.id.about:
                intent = new Intent(this, About.class);
                this.startActivity(intent);
                break;
            case R.id.download:
                // Downloading is offered only when isInternetConnected reports a usable network;
                // otherwise a toast explains why.
                if (isInternetConnected()) {
                    AutoDownloadDialog();
                } else {
                    Toast.makeText(this, "No Internet Connection For Downloading Images.", Toast.LENGTH_LONG).show();
                }
            default:
        }
        // Every item, recognised or not, is reported as handled.
        return true;
    }

    @SuppressWarnings("deprecation")
    private void ExitApp() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("Confirm");
        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.exit_msg));
        alertDialog.setIcon(R.drawable.exit);
        // on pressing cancel button
        alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        // on pressing ok button
        alertDialog.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=shree.hindi.dpsuvichar"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // Showing Alert Dialog
        alertDialog.show();
    }

    @SuppressWarnings("deprecation")
    private void About() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(WallpaperCategory.this);
        alertDialog.setIcon(R.drawable.ic_launcher);
        // Setting Dialog Title
        alertDialog.setTitle("About");

        // on pressing ok button
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing Alert Dialog
        alertDialog.show();
    }

    private void RateUs() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=shree.hindi.dpsuvichar"));
        startActivity(intent);
    }

    private void OurOtherApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
        startActivity(intent);
    }

    /**
     * Sends the share message as plain text through a chooser titled with the app name; the
     * subject uses the second app-name string.
     */
    private void ShareThisApp() {
        String message = getResources().getString(R.string.share_msg);
        final Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.app_name_marathi));
        i.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(i, getResources().getString(R.string.app_name)));
    }

    public void showToastMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Backs the category grid with a fixed list of 27 tiles: tile 0 for all images and tiles 1 to
     * 26 for categories, each pairing a drawable with its count as text.
     */
    private class MyAdapter extends BaseAdapter {

        private class Item {
            final String name;
            final int drawableId;
            final String catcount;

            public Item(String name, int drawableId, String catcount) {
                this.name = name;
                this.drawableId = drawableId;
                this.catcount = catcount;
            }
        }

        private LayoutInflater inflater;
        private List<Item> items = new ArrayList<>();

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Tile order must follow category numbering: tile p shows CatCountArray.get(p) here
            // and name p − 1 of cat_listarray in getView.
            items.add(new Item(getString(R.string.app_name), R.drawable.sarv, Integer.toString(CatCountArray.get(0))));
            items.add(new Item(getString(R.string.app_name_marathi), R.drawable.prashidhavkti, Integer.toString(CatCountArray.get(1))));
            items.add(new Item(getString(R.string.app_name), R.drawable.pernadayak, Integer.toString(CatCountArray.get(2))));
            items.add(new Item(getString(R.string.app_name), R.drawable.prem, Integer.toString(CatCountArray.get(3))));
            items.add(new Item(getString(R.string.app_name), R.drawable.jindgi, Integer.toString(CatCountArray.get(4))));
            items.add(new Item(getString(R.string.app_name), R.drawable.khusi, Integer.toString(CatCountArray.get(5))));
            items.add(new Item(getString(R.string.app_name), R.drawable.goutambudhha, Integer.toString(CatCountArray.get(6))));
            items.add(new Item(getString(R.string.app_name), R.drawable.geeta, Integer.toString(CatCountArray.get(7))));
            items.add(new Item(getString(R.string.app_name), R.drawable.adhyatmik, Integer.toString(CatCountArray.get(8))));
            items.add(new Item(getString(R.string.app_name), R.drawable.swami, Integer.toString(CatCountArray.get(9))));
            items.add(new Item(getString(R.string.app_name), R.drawable.samay, Integer.toString(CatCountArray.get(10))));
            items.add(new Item(getString(R.string.app_name), R.drawable.safalta, Integer.toString(CatCountArray.get(11))));
            items.add(new Item(getString(R.string.app_name), R.drawable.sakaratmaksocjh, Integer.toString(CatCountArray.get(12))));
            items.add(new Item(getString(R.string.app_name), R.drawable.saibaba, Integer.toString(CatCountArray.get(13))));
            items.add(new Item(getString(R.string.app_name), R.drawable.krtyvya, Integer.toString(CatCountArray.get(14))));
            items.add(new Item(getString(R.string.app_name), R.drawable.imandari, Integer.toString(CatCountArray.get(15))));
            items.add(new Item(getString(R.string.app_name), R.drawable.majedar, Integer.toString(CatCountArray.get(16))));
            items.add(new Item(getString(R.string.app_name), R.drawable.mitrata, Integer.toString(CatCountArray.get(17))));
            items.add(new Item(getString(R.string.app_name), R.drawable.parishram, Integer.toString(CatCountArray.get(18))));
            items.add(new Item(getString(R.string.app_name), R.drawable.chanakyaniti, Integer.toString(CatCountArray.get(19))));
            items.add(new Item(getString(R.string.app_name), R.drawable.daya, Integer.toString(CatCountArray.get(20))));
            items.add(new Item(getString(R.string.app_name), R.drawable.sachjhu, Integer.toString(CatCountArray.get(21))));
            items.add(new Item(getString(R.string.app_name), R.drawable.riste, Integer.toString(CatCountArray.get(22))));
            items.add(new Item(getString(R.string.app_name), R.drawable.kshma, Integer.toString(CatCountArray.get(23))));
            items.add(new Item(getString(R.string.app_name), R.drawable.deshbhakti, Integer.toString(CatCountArray.get(24))));
            items.add(new Item(getString(R.string.app_name), R.drawable.aatmavishwash, Integer.toString(CatCountArray.get(25))));
            items.add(new Item(getString(R.string.app_name), R.drawable.baibal, Integer.toString(CatCountArray.get(26))));
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            // The tile's drawable resource id doubles as its row id.
            return items.get(i).drawableId;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        @SuppressWarnings("deprecation")
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            ImageView picture;
            TextView name, catcount;

            // Child views are looked up only when a row is first inflated, then cached as tags
            // keyed by their own ids; recycled rows reuse the cached references.
            if (v == null) {
                v = inflater.inflate(R.layout.gridview_items, parent, false);
                v.setTag(R.id.picture, v.findViewById(R.id.picture));
                v.setTag(R.id.text, v.findViewById(R.id.text));
                v.setTag(R.id.tv_cat_count, v.findViewById(R.id.tv_cat_count));

            }

            picture = (ImageView) v.getTag(R.id.picture);
            name = (TextView) v.getTag(R.id.text);
            catcount = (TextView) v.getTag(R.id.tv_cat_count);

            Item item = (Item) getItem(position);

            picture.setImageResource(item.drawableId);
            // Tile 0 is all images; the others carry their category's name from the database.
            name.setText(position == 0 ? getString(R.string.all_in_marathi) : cat_listarray[position - 1]);
            catcount.setText(item.catcount);

            return v;
        }
    }

    // notification method
    private void sendNotification(String ticker, String title, String url, String text) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

        @SuppressWarnings("deprecation")
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon).setContentTitle(title) // You may use r.getString(R.string.banner_title)
                .setLargeIcon(bm).setContentText(text); // You may use r.getString(R.string.banner_message)

        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); // URL
        // Request code 0 with FLAG_UPDATE_CURRENT updates an existing pending intent in place, so
        // a later call's url is the one opened.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = mBuilder.build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        note.flags |= Notification.FLAG_AUTO_CANCEL;
        // Because the ID remains unchanged, the existing notification is
        // updated.
        mNotificationManager.notify(FM_NOTIFICATION_ID, note);
    }

    /**
     * Cancels the notice posted under the fixed id; if none is showing, the call has no effect.
     */
    private void removeNotification() {
        // Get the notification manager
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Dismiss the notification
        manager.cancel(FM_NOTIFICATION_ID);
    }

    // Checking internet connection method
    public boolean isInternetConnected() {
        // Returns true only when an active network exists and reports itself both connected and
        // available; with no active network, or no ConnectivityManager, it returns false.
        boolean activeNetConnected = false, result = false;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null) {
                activeNetConnected = activeNetwork.isConnected();
                if (!activeNetwork.isAvailable()) {
                    activeNetConnected = false;
                }
            } else {
                activeNetConnected = true;
            }
            if (activeNetwork != null) {
                result = activeNetConnected;
            }
        }
        return result;
    }

    // --------------------------------------------------------code started
    // For AutoDownload---------------------------------------------------------------

    public void setNotificationViewed(int nId) {
        // commit writes synchronously, so the id is saved before GetNotification's background step
        // finishes.
        SharedPreferences savePref = getSharedPreferences(MY_PREF,MODE_PRIVATE);
        SharedPreferences.Editor editor = savePref.edit();
        editor.putInt("Notification", nId);
        editor.commit();
    }

    public int GetNotificationViewed() {
        SharedPreferences restorePref = getSharedPreferences(MY_PREF, MODE_PRIVATE);
        // A missing value gives 0, so on first run any fetched id above 0 counts as new.
        int viewedId = 0;
        try {
            viewedId = restorePref.getInt("Notification", 0);
        } catch (Exception e) {
            viewedId = 0;
        }
        return viewedId;
    }

    // Set date for prefrences download
    public void setDownloadBoxViewed(String n_date) {
        // Records the time the download prompt was last shown, already formatted with df.
        SharedPreferences savePref = getSharedPreferences(MY_PREF_FOR_AUTO_DOWNLOAD, MODE_PRIVATE);
        SharedPreferences.Editor editor = savePref.edit();
        editor.putString("downloadBox", n_date);
        editor.commit();
    }

    //get date for preferences download
    public String GetDownloadBoxViewed() {
        SharedPreferences restorePref = getSharedPreferences(MY_PREF_FOR_AUTO_DOWNLOAD, MODE_PRIVATE);
        Date date = c.getTime();
        String max_download = myTestAdapter.GetImageMaxDate();
        String n_date = "";
        try {
            // With nothing stored, the newest image date from the database is returned instead;
            // the later parse succeeds only if that text also fits df's pattern.
            n_date = restorePref.getString("downloadBox", max_download);
        } catch (Exception e) {
            // If reading fails, the creation instant held by c is used, which makes the hour
            // difference 0.
            n_date = df.format(date);
        }
        return n_date;
    }

    /**
     * Whole hours from date1 to date2, truncated toward zero: 49.9 hours gives 49, and a date2
     * earlier than date1 gives a negative count.
     */
    private static int hoursDifference(Date date1, Date date2) {
        final int MILLI_TO_HOUR = 1000 * 60 * 60;
        return (int) ((date2.getTime() - date1.getTime()) / MILLI_TO_HOUR);
    }

    @SuppressWarnings("deprecation")
    public void AutoDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WallpaperCategory.this);
        builder.setTitle(getString(R.string.edit_dialog_title));
        builder.setMessage(Html.fromHtml(getString(R.string.download_msg)));
        // The "no" label sits on the positive button and only dismisses, while "yes" sits on the
        // negative button and starts AutoDownloadFile; changing labels without moving the
        // listeners would swap their effects.
        builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AutoDownloadFile().execute();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //Checking prefrence time
    public void CheckAutoDownloadAndThenDowmload() {
        if (isInternetConnected()) {

            Date currentdate = c.getTime();// date from calendar

            Date olddate = c.getTime();
            String n_date = GetDownloadBoxViewed();// get date from prefrences
            try {
                // If the stored text does not parse, olddate stays at the creation instant, the
                // difference is 0 and no prompt appears.
                olddate = df.parse(n_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int hoursDiff = hoursDifference(olddate, currentdate);
            // Prompts only when more than 48 whole hours separate the two times in either
            // direction: 49 hours prompts, exactly 48 does not. The new time is saved before the
            // dialog shows, so the next prompt waits another 48 hours whether or not the user
            // accepts.
            if (hoursDiff > 48 || hoursDiff < -48) {
                Date date = c.getTime();
                setDownloadBoxViewed(df.format(date)); // SET Date to prefrencess
                AutoDownloadDialog();
            }
        }
    }
    // ----------------------------------------------------------code ends for AutoDownload---------------------------------------------------------------------------

    // **********************************************************************************************************Webservice */

    class AutoDownloadFile extends AsyncTask<String, Integer, Boolean> {
        /**
         * Runs one SOAP request on a background thread, inserts records for design ids the
         * database does not yet hold, and shows progress in a horizontal dialog; the Boolean
         * result is true when at least one record was inserted.
         */
        String strFolderName;
        ProgressDialog mProgressDialog = new ProgressDialog(WallpaperCategory.this);
        private int totalImages = 0;
        private boolean isFailed = false;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Checking for New Images...");
            // Non-cancelable, so the user waits until onPostExecute dismisses it and relaunches
            // the screen.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Boolean doInBackground(String... sUrl) {
            maxdate = myTestAdapter.GetImageMaxDate();
            // The single SOAP argument joins the newest stored image date and the requested count
            // with a pipe: with countPrefs 50 it is that date followed by "|50".
            String in_values = maxdate + "|" + countPrefs;

            NAMESPACE = getResources().getString(R.string.namespace_name);
            WS_NAME = getResources().getString(R.string.ws_name);
            WEB_METHOD_NAME = getResources().getString(R.string.method_name);

            SoapObject Request = new SoapObject(NAMESPACE, WEB_METHOD_NAME);

            PropertyInfo inval = new PropertyInfo();
            inval.setName("input_values");
            inval.setValue(in_values);
            inval.setType(String.class);
            Request.addProperty(inval);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(Request);

            // dotNet is a ksoap2 envelope switch that changes how the request body is encoded.
            envelope.dotNet = true;

            // The endpoint is NAMESPACE + WS_NAME and the SOAP action is NAMESPACE +
            // WEB_METHOD_NAME, all read from string resources.
            AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(NAMESPACE + WS_NAME);
            androidHttpTransport.debug = true;
            boolean isDownloaded = false;
            try {
                androidHttpTransport.call(NAMESPACE + WEB_METHOD_NAME, envelope);

                // The response must be a primitive whose text is a JSON array; any other shape
                // throws, and the outer catch marks the whole call as failed.
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                String result_data = response.toString();

                arrJsonArray = new JSONArray(result_data);
                // An empty array leaves the dialog max and totalImages unchanged and the loop
                // never runs, so the result is false with isFailed still false.
                if (arrJsonArray.length() > 0) {
                    mProgressDialog.setMax(arrJsonArray.length());
                    totalImages = arrJsonArray.length();
                }
                int i = 0;
                JSONObject objJson;
                String imgFileName;
                boolean isMarked = false;
                for (i = 0; i < arrJsonArray.length(); i++) {
                    // A bad entry is skipped, and the ones after it are still read.
                    try {
                        objJson = arrJsonArray.getJSONObject(i);
                        design_id = objJson.getString(TAG_DESIGN_ID);
                        int news_id = Integer.parseInt(design_id);
                        img_date_time = objJson.getString(TAG_DB_DATE_TIME);
                        n_image_url = objJson.getString(TAG_IMAGE_URL);
                        int lastSlash = n_image_url.lastIndexOf('/');
                        // For a URL ending in "/photo.jpg" the substring is "photo.jpg"; a URL
                        // with no slash gives lastSlash −1 and keeps the whole string.
                        imgFileName = n_image_url.substring(lastSlash + 1, n_image_url.length());

                        n_cat_id = objJson.getString(TAG_CATEGORY_ID);
                        int cat_id = Integer.parseInt(n_cat_id);

                        update_flag = objJson.getString(TAG_UPDATE_FLAG);
                        imageTitle = objJson.getString(TAG_IMAGE_NAME);

                        // The connection is opened for each entry before the existence check, so
                        // an unreachable image URL fails that entry even when its id is already
                        // stored.
                        URL url = new URL(n_image_url);
                        URLConnection connection = url.openConnection();
                        connection.connect();

                        // Drops the last three characters and appends "np2": "photo.jpg" becomes
                        // "photo.np2". A name shorter than three characters throws and the entry
                        // counts as failed.
                        imgFileName = imgFileName.substring(0,
                                imgFileName.length() - 3)
                                + "np2";
                        targetFileName = imgFileName;

                        // Only ids not yet in the database are inserted. SetAllImageOld runs once
                        // per call, just before the first new insert, so rows added in this run
                        // come after it.
                        if (!myTestAdapter.IsNewsIdExist(news_id)) {
                            if (!isMarked) {
                                myTestAdapter.SetAllImageOld();
                                isMarked = true;
                            }
                            publishProgress(i);
                            myTestAdapter.InsertImageData(news_id, targetFileName, n_image_url, img_date_time, cat_id, "Y", "Y");
                            isDownloaded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isFailed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isFailed = true;
            }
            // True if any record was inserted, even when other entries failed; isFailed only
            // changes the message when nothing was inserted.
            return isDownloaded;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is the entry index, and targetFileName comes from a field the background
            // loop keeps overwriting, so the message may name a later file than the one just
            // inserted.
            mProgressDialog.setProgress(progress[0]);
            mProgressDialog.setMessage("Downloading " + targetFileName);

            if (mProgressDialog.getProgress() == arrJsonArray.length()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                mProgressDialog.dismiss();
                Toast.makeText(WallpaperCategory.this, "Images Download Complete", Toast.LENGTH_SHORT).show();
            } else {
                mProgressDialog.dismiss();
                // With no inserts, the toast separates a failure (the call or some entry threw)
                // from the case where every id was already stored.
                Toast.makeText(WallpaperCategory.this, isFailed ? "Images Download Failed" : "Images Already Downloaded", Toast.LENGTH_SHORT).show();
            }
            // Starts a fresh instance and finishes this one so the grid re-reads category counts
            // from the database.
            Intent intent = new Intent(WallpaperCategory.this, WallpaperCategory.class);
            intent.putExtra("is_once_downloaded", true);
            WallpaperCategory.this.startActivity(intent);
            finish();
        }
    }

    /**
     * Fetches the notification JSON off the UI thread and posts a notice for its first entry when
     * that id is newer than nId.
     */
    private class GetNotification extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            String jsonStr = sh.makeServiceCall(STR_NOTIFICATION_URL, 1);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    noteArray = jsonObj.getJSONArray(TAG_NOTIFICATION);
                    String message, name, url, text, date;
                    // only the first notification is checked
                    JSONObject object = noteArray.getJSONObject(0);
                    int chkId = object.getInt(TAG_ID);
                    message = object.getString(TAG_TICKER);
                    name = object.getString(TAG_NAME);
                    url = object.getString(TAG_URL);
                    text = object.getString(TAG_TEXT);
                    date = object.getInt(TAG_DT) + "";

                    // Shows the notice only if its id exceeds the one recorded before this launch,
                    // e.g. stored 4 and fetched 5; the fetched id is stored afterwards either way,
                    // so the same notice is not shown on the next launch.
                    if (chkId > nId) {
                        sendNotification(message, name, url, text);
                    }
                    setNotificationViewed(chkId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
