/*
 * Shows a swipeable pager of images for one category, or for all categories when cat is 0 or the
 * all_images extra is set, with resume, ads, a jump-to-number dialog and share or set-as actions.
 * onCreate opens the database through TestAdapter and loads same-indexed lists: URLs, latest
 * flags, saved flags, local paths and others. It hands them to ViewPagerNewAdapter and restores
 * the last viewed index from SharedPreferences; onStop writes that index back. The page listener
 * keeps the title and currPage in step and sometimes shows an interstitial. Share and set-as
 * download the current page's URL on an AsyncTask, write it to the external cache and pass a
 * FileProvider URI to a chooser.
 */
package shree.hindi.dpsuvichar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ViewpagerActivity extends Activity {
    private static String DB_NAME = "HDP0718.sqlite";

    private ViewPagerNewAdapter adapter;
    private ViewPager myPager;
    TestAdapter myTestAdapter;
    ActionBar bar;
    int size;
    int position;
    ArrayList<String> CatIds;
    int[] mThumb;
    int image_id;
    Integer[] image_ids;
    String image_name;
    String image_url;
    Integer intPosition;
    private Menu menu;
    ArrayList<String> imgListArray;
    String[] img_array;
    String title = "";
    String category_name;
    String catName;
    int cat;
    InterstitialAd mInterstitialAd;
    ArrayList<String> fromListArray;
    ArrayList<String> toListArray;
    ArrayList<String> displayNameArray;
    ArrayList<String> isDownloaded;
    ArrayList<String> isLatest;
    ArrayList<String> ServerIdListArray;
    ArrayList<String> CatIdListArray;
    ArrayList<String> localUrlListArray;
    ArrayList<String> isSavedFlagArray;
    boolean isAllImages;
    ImageButton btnOptionMenu;
    ImageButton btnSavePhoto, btnSharePhoto, btnGoToPhoto, btnSetAsDpPhoto;
    RelativeLayout btnLayout;
    Context context;
    ArrayList<String> img;
    private int currPage;
    ImageView ivUserPic;
    private String userChoosenTask;
    public Uri imageUri;
    private int REQUEST_CAMERA = 0;
    private int SELECT_FILE = 1;
    private static final int MY_PERMISSIONS_REQUEST = 1;
    boolean isPermissionChecked = false;
    boolean permissionResult = false;
    Bitmap bitmap;
    public Intent intent;
    String path;
    int listCount;
    private AdRequest adRequest;
    private AdView adView;

    String onlyFolderShare;

    String onlyFolderSaveNoSlash;
    String pathForCurrentImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);
        // The database stays open for the list queries below, all of which run in onCreate.
        myTestAdapter = new TestAdapter(getApplicationContext(), DB_NAME);
        myTestAdapter.createDatabase();
        myTestAdapter.open();

        onlyFolderShare = getResources().getString(R.string.share_path);
        onlyFolderSaveNoSlash = getResources().getString(R.string.save_path_no_slash);
        path = Environment.getExternalStorageDirectory().toString();


        // Initialization completes asynchronously; ad requests below are issued right away without
        // waiting for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView adView = findViewById(R.id.adView);
        // The banner is only requested if a network is up at creation time; otherwise it is
        // hidden, and nothing in this activity loads it later.
        if (isInternetConnected()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }


        // The interstitial is preloaded here and reloaded each time one is closed, so a later
        // ShowInterstitial usually finds one ready.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        Intent i = getIntent();
        // A missing cat extra yields 0, and 0 always forces all-images mode, so every list query
        // below then uses category 0.
        cat = i.getIntExtra("cat", 0);
        category_name = i.getStringExtra("cat_name");
        isAllImages = i.getBooleanExtra("all_images", false);
        if (cat == 0) isAllImages = true;


        btnLayout = findViewById(R.id.relative_button);
        btnOptionMenu = findViewById(R.id.ib_menubutton);
        btnSavePhoto = findViewById(R.id.btnSavePhoto);
        btnSharePhoto = findViewById(R.id.btnSharePhoto);
        btnSetAsDpPhoto = findViewById(R.id.btnSetAsProfile);
        btnGoToPhoto = findViewById(R.id.btnGoToPhoto);

        btnSharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareImageExternal(true);

            }
        });

        btnSetAsDpPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareImageExternal(false);

            }
        });

        btnGoToPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Goto();
            }
        });

        intPosition = 0;

        // Resume index comes from the preferences file for this cat, so each category, and the
        // all-images view under cat 0, remembers its own page.
        intPosition = GetLastViewed(cat);
        // Both branches run the same queries and differ only in the category passed (0 for all)
        // and the title prefix. The lists must be the same length and order, since the adapter and
        // this activity read them at the same index.
        if (isAllImages) {
            int pos = intPosition + 1;
            imgListArray = myTestAdapter.GetImagesList(0);
            size = imgListArray.size();
            isDownloaded = myTestAdapter.GetIsDownloaded(0);
            isLatest = myTestAdapter.GetIsLatestDownloaded(0);
            img_array = imgListArray.toArray(new String[imgListArray.size()]);
            CatIds = myTestAdapter.GetCatArray(0);
            isSavedFlagArray = myTestAdapter.IsSavedFlagList(0);
            localUrlListArray = myTestAdapter.GetLocalUrlList(0);
            ServerIdListArray = myTestAdapter.GetServerIdList(0);
            CatIdListArray = myTestAdapter.GetCatIdList(0);
            bar = getActionBar();
            // The position shown here is not yet checked against size; the block after the pager
            // is set up replaces this title in both modes.
            bar.setTitle(getResources().getString(R.string.all_in_marathi) + " " + pos + "/" + size);
        } else {
            int pos = intPosition + 1;
            imgListArray = myTestAdapter.GetImagesList(cat);
            size = imgListArray.size();
            isDownloaded = myTestAdapter.GetIsDownloaded(cat);
            isLatest = myTestAdapter.GetIsLatestDownloaded(cat);
            img_array = imgListArray.toArray(new String[imgListArray.size()]);
            CatIds = myTestAdapter.GetCatArray(cat);
            isSavedFlagArray = myTestAdapter.IsSavedFlagList(cat);
            localUrlListArray = myTestAdapter.GetLocalUrlList(cat);
            ServerIdListArray = myTestAdapter.GetServerIdList(cat);
            CatIdListArray = myTestAdapter.GetCatIdList(cat);
            bar = getActionBar();
            bar.setTitle(category_name + " " + pos + "/" + size);
        }

        // getCount comes from imgListArray, so that list fixes the number of pages; the other
        // lists are read at the same positions.
        adapter = new ViewPagerNewAdapter(ViewpagerActivity.this, size, intPosition, imgListArray, category_name, cat, isDownloaded, isLatest, CatIds, isSavedFlagArray, localUrlListArray);

        myPager = findViewById(R.id.reviewpager);
        myPager.setAdapter(adapter);

        // The saved index can exceed the current count, for example after the list shrank. In that
        // case it starts at the first page, and the title says so.
        if (intPosition < adapter.getCount()) {
            myPager.setCurrentItem(intPosition);
            title = category_name + " " + (intPosition + 1) + "/" + size;
            bar.setTitle(title);
        } else {
            myPager.setCurrentItem(0);
            intPosition = 0;
            bar.setTitle(category_name + " 1/" + size);
        }
        // Clamped to 0 above when the saved index was out of range, so currPage always starts on a
        // real page.
        currPage = intPosition;
        myPager.setPageTransformer(true, new DepthPageTransform());
        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                // Pages are shown 1-based: index 4 of 30 reads "name 5/30".
                int pos = position + 1;

                title = category_name + " " + pos + "/" + size;
                bar.setTitle(title);
                currPage = position;
                // Index 5, 25, 45 and so on (pages 6, 26, 46) trigger an interstitial; nothing
                // shows if none has loaded yet.
                if (position % 20 == 5)
                    ShowInterstitial();
            }

            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The swipe hint activity starts on every open until the skipMessage preference holds
        // "checked"; a missing value defaults to "NOT checked".
        SharedPreferences gotItPrefs = getSharedPreferences("MyPrefsDpStatusGotIt", Context.MODE_PRIVATE);
        if (!gotItPrefs.getString("skipMessage", "NOT checked").equals("checked"))
            startActivity(new Intent(this, GotItSwipeActivity.class));
    }

    /**
     * A fresh request each time; loadAd on the same InterstitialAd replaces whatever was loaded
     * before.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void ShowInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * True only when an active network exists and reports both connected and available; a null
     * manager or no active network gives false.
     */
    public boolean isInternetConnected() {
        boolean connected = false;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            //if there is a network
            if (networkInfo != null) {
                //connected only if the network is both connected and available
                connected = networkInfo.isConnected();
                if (!networkInfo.isAvailable())
                    connected = false;
            }
        }
        return connected;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public void showToastMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
    }

    private void Goto() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Goto Image");
        // The range in the prompt uses size, the count of images loaded in onCreate, matching the
        // bounds check in the positive button.
        alert.setMessage("Type Image number to view (1 to " + size + "):");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);

        alert.setPositiveButton("View", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String result = input.getText().toString();
                if (result.trim().equalsIgnoreCase("")) {
                    dialog.dismiss();
                } else {
                    // Typing 12 selects index 11. Anything outside 0..size-1, or too long for an
                    // int, closes the dialog without moving.
                    int selectedPage;
                    try {
                        selectedPage = Integer.parseInt(result) - 1;
                    } catch (NumberFormatException e) {
                        selectedPage = -1;
                    }
                    if (selectedPage < 0 || selectedPage > size - 1) {
                        dialog.dismiss();
                    } else {
                        myPager.setCurrentItem(selectedPage);

                    }
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * One preferences file per category, named with the category id as suffix, e.g. category 3
     * uses "shree.hindi.dpsuvichar.3". commit writes synchronously, so the index is on disk before
     * onStop returns.
     */
    public void SaveLastViewed(int PageNumber, int CategoryId) {
        SharedPreferences sharedPreferences = getSharedPreferences("shree.hindi.dpsuvichar." + CategoryId, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(getString(R.string.last_viewed), PageNumber);
        editor.commit();
    }

    /**
     * Returns 0 when no value was saved yet or the read throws, e.g. if the key holds a non-int
     * value, so a first visit starts at page 1.
     */
    public int GetLastViewed(int CategoryId) {
        SharedPreferences sharedPreferences = getSharedPreferences("shree.hindi.dpsuvichar." + CategoryId, MODE_PRIVATE);
        int resp = 0;
        try {
            resp = sharedPreferences.getInt(getString(R.string.last_viewed), 0);
        } catch (Exception ex) {

        }
        return resp;
    }

    @Override
    protected void onStop() {
        // Saved before super.onStop each time the activity leaves the screen, so the next onCreate
        // for this category resumes on the same page.
        SaveLastViewed(myPager.getCurrentItem(), cat);
        super.onStop();
    }

    public void ShareImageFromImageView(Bitmap image) {

        try {

            // Every share reuses one cache file, overwriting the previous image.
            File file = new File(this.getExternalCacheDir(), "img1.jpg");
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            file.setReadable(true, false);

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // The authority must match a FileProvider declared for this package; otherwise
            // getUriForFile throws and the catch below only prints the trace, so no chooser
            // appears.
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/png");
            // Without this grant the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Image"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetImageFromImageView(Bitmap image) {

        try {

            File file = new File(this.getExternalCacheDir(), "img1.jpg");
            FileOutputStream fOut = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

            file.setReadable(true, false);

            // ACTION_ATTACH_DATA lets the user pick an app that takes the image, for example as a
            // contact photo or wallpaper.
            Intent intent = new Intent(android.content.Intent.ACTION_ATTACH_DATA);
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("image/png");
            // setDataAndType replaces the type set on the line above, so the intent carries the
            // URI with type image/jpg.
            intent.setDataAndType(uri, "image/jpg");
            intent.putExtra("mimeType", "image/" + "jpg");
            // Lets the chosen app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(intent, "Set Image as"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking download and decode, so it must run off the main thread, as clsShareImageExternal
     * does. Returns null on an IOException, and decodeStream also returns null when the bytes are
     * not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows a progress dialog on the UI thread, downloads imageSrc on a worker thread, then on the
     * UI thread shares the bitmap (blnShare true) or offers it via set-as (false).
     */
    public class clsShareImageExternal extends AsyncTask<String, String, String> {

        private Boolean blnShare;
        private ProgressDialog pDialog;
        private Context context;
        private Bitmap bitmap = null;
        private String imageSrc;

        public clsShareImageExternal(Context context, String imageSrc, Boolean blnShare) {
            this.context = context;
            this.imageSrc = imageSrc;
            this.blnShare = blnShare;
        }

        @Override
        protected String doInBackground(String... strings) {
            bitmap = ViewpagerActivity.getBitmapFromURL(imageSrc);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The dialog is dismissed first in every case; if the download failed and bitmap is
            // null, nothing else happens and the user sees no message.
            pDialog.dismiss();
            if (bitmap != null) {
                if (blnShare) {
                    ShareImageFromImageView(bitmap);
                } else {
                    SetImageFromImageView(bitmap);
                }

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The context must be an Activity for the dialog to show; ShareImageExternal passes
            // this activity.
            pDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please Wait.... Image Downloading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public void ShareImageExternal(Boolean flag) {
        if (isInternetConnected() == true) {
            // The downloaded URL is always the imgListArray entry at the current page, even for
            // entries the adapter shows from a saved local path.
            new clsShareImageExternal(this, imgListArray.get(myPager.getCurrentItem()), flag).execute("");
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
