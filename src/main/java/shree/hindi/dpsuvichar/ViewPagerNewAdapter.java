package shree.hindi.dpsuvichar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Pager adapter with one page per entry of Img. Every per-position list passed in is read at the
 * same index, so each must be at least as long as Img. The field layout holds the page instantiated
 * most recently; imgDP and myWebView hold the views of the page on screen once the pager has set it.
 */
public class ViewPagerNewAdapter extends PagerAdapter {
	Context context;

	private Bitmap selectedBitmap;
	ImageView ivUserPic;
	int currentPage;

	int size;
	View layout;
	Button btn_Title;
	ImageView imgNew, imgDP;
    ArrayList<String> Img;
    String imagePath;
    String cat_name;
    int cat_id,cat;
    ArrayList<String> is_downloaded;
    ArrayList<String> is_latest;
    ArrayList<String> Cat_Ids;
    ArrayList<String> isSavedFlagList;
    ArrayList<String> localUrlList;
    WebView myWebView;
    ImageView iv;
    int pos;
    Activity act;
    static final int NONE = 0;
    private static final ScaleType[] scaleTypes = new ScaleType[]{


            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE,
            ScaleType.FIT_XY,
            ScaleType.FIT_CENTER,
    };

    public ViewPagerNewAdapter(ViewpagerActivity viewpagerActivity, int size, int intPosition, ArrayList<String> Img, String cat_name, int cat, ArrayList<String> is_downloaded, ArrayList<String> is_latest, ArrayList<String> CatIds, ArrayList<String> isSavedFlagArray, ArrayList<String> localUrlListArray) {
        this.size = size;
        this.pos = intPosition;
        this.act = viewpagerActivity;
        this.Img = Img;
        this.cat_name = cat_name;
        this.cat_id = cat;
        this.is_downloaded = is_downloaded;
        this.is_latest = is_latest;
        this.Cat_Ids = CatIds;
        this.isSavedFlagList = isSavedFlagArray;
        this.localUrlList = localUrlListArray;
    }

    @Override
    public int getCount() {
        // The page count comes from Img itself, not from the size passed to the constructor.
        return Img.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the inflated layout itself, so matching is by identity.
        return arg0 == arg1;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager restores no adapter state when it is recreated.
        return null;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        layout = inflater.inflate(R.layout.main_page_new, null);
        imgDP = layout.findViewById(R.id.imgDP);
        imgDP.setDrawingCacheEnabled(true);
        myWebView = layout.findViewById(R.id.webview);
        WebSettings settings = myWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        imgNew = layout.findViewById(R.id.imgNew);
        // This is the last page built, which may be a neighbour the pager builds ahead, not the
        // one on screen.
        currentPage = position;
        String imagePath = "";
        // A "Y" flag in any letter case means a local copy exists, so it loads from localUrlList
        // at the same index and needs no network.
        if (isSavedFlagList.get(position).equalsIgnoreCase("Y")) {
            imagePath = localUrlList.get(position);
            Glide.with(act.getApplicationContext()).load(imagePath).into(imgDP);
        } else {
            imagePath = Img.get(position);
            // With no local copy and no connection, the bundled placeholder asset is shown instead
            // of the remote URL.
            if (!isInternetConnected()) {
                imagePath = "file:///android_asset/nowifi.jpg";
            }
            Glide.with(act.getApplicationContext()).load(imagePath).into(imgDP);
        }

        // The match here is case-sensitive "Y". INVISIBLE keeps the badge's space in the layout.
        imgNew.setVisibility(is_latest.get(position).equals("Y") ? View.VISIBLE : View.INVISIBLE);

        ((ViewPager) container).addView(layout, 0);

        return (layout);
    }


    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // The page on screen, which getSelectedBitmap and SetImageToWebview act on. None when empty.
        if (object != null) {
            imgDP = ((View) object).findViewById(R.id.imgDP);
            myWebView = ((View) object).findViewById(R.id.webview);
        }
    }

    /**
     * Captures imgDP as it stands, which is the image view of the page on screen.
     */
    public Bitmap getSelectedBitmap() {
        return getBitmapFromView(imgDP);
    }

    private Bitmap getBitmapFromView(View view) {
        // The view must already be laid out. createBitmap throws if the width or height is zero.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // The view is drawn after the background, so the white fill only shows through transparent
        // parts of the image.
        view.draw(canvas);
        return returnedBitmap;
    }

    public void SetImageToWebview(String imageURL) {
        // The image is scaled to the full page width on a black background. The wide-viewport and
        // overview settings in instantiateItem make it fit the screen.
        String finalHtml = "<html><body style=\" margin:0;padding:0; text-align: center; background-color: #000000; vertical-align: middle;\"><img style=\"width: 100%;\" src= \"" + imageURL + "\" /></body></html>";
        myWebView.loadDataWithBaseURL("", finalHtml, "text/html", "UTF-8", null);
        myWebView.clearCache(true);
    }

    public boolean isInternetConnected() {
        // True only when an active network exists and reports both connected and available. A
        // missing manager or no active network gives false.
        boolean connected = false;
        ConnectivityManager connMgr = (ConnectivityManager) act
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
}
