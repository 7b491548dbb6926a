/*
 * Wraps one SQLite database file for the app. The helper builds the tables from the schema.sql
 * asset the first time the file is created. open() keeps a writable handle in mDb, and every query
 * and update below goes through it, so open() has to come first. All image-column readers share
 * one query that filters by cat_id unless the category is 0 and sorts by id descending, so lists
 * read for the same category line up index by index.
 */
package shree.hindi.dpsuvichar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's database: the 26 categories and the images that downloads bring. The schema and the
 * categories come from the asset schema.sql the first time a database name is opened. Every
 * per-image list is in one order, newest first, and category 0 means all images.
 */
public class TestAdapter {
    private final Context mContext;
    private final SQLiteOpenHelper mDbHelper;
    private SQLiteDatabase mDb;

    public TestAdapter(Context context, String dbName) {
        mContext = context;
        // The version is fixed at 1, so onCreate runs only when the file does not exist yet and
        // onUpgrade is never reached.
        mDbHelper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // execSQL takes one statement at a time, so the script is cut at each semicolon;
                // the blank piece after a trailing semicolon is skipped.
                for (String statement : ReadSchema().split(";")) {
                    if (!statement.trim().isEmpty()) db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private String ReadSchema() {
        try (InputStream in = mContext.getAssets().open("schema.sql")) {
            // The \A delimiter makes next() return the whole asset as one token; an empty asset
            // would make next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            // A missing asset turns into an unchecked exception, thrown out of getWritableDatabase
            // during the first creation.
            throw new IllegalStateException("schema.sql is missing from the assets", e);
        }
    }

    // Creates the schema and the categories once for this database name.
    public void createDatabase() {
        // getWritableDatabase runs onCreate on its first call for a new file; the handle is not
        // kept here, and open() asks for it again.
        mDbHelper.getWritableDatabase();
    }

    public void open() {
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper also closes the handle in mDb, which stays set until open() replaces
        // it.
        mDbHelper.close();
    }

    private static String[] CatArgs(int cat) {
        // null goes with a query that has no placeholder; for cat 5 it gives {"5"} to bind the
        // single ?.
        return cat == 0 ? null : new String[]{String.valueOf(cat)};
    }

    private ArrayList<String> GetList(String sql, String[] args) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // Column 0 is read as text, so numeric columns such as server_id come back as strings
            // like "9".
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    private ArrayList<String> GetImageColumn(String column, int cat) {
        // Only the fixed column names from the getters below are pasted into the SQL, while cat is
        // bound. For cat 0 there is no WHERE, so every image is returned.
        return GetList("SELECT " + column + " FROM images" + (cat == 0 ? "" : " WHERE cat_id = ?") + " ORDER BY id DESC", CatArgs(cat));
    }

    public int GetPrempatraCatTotal(int cat) {
        // Counts the matching rows, giving 0 for a category without images.
        return (int) DatabaseUtils.queryNumEntries(mDb, "images", cat == 0 ? null : "cat_id = ?", CatArgs(cat));
    }

    public ArrayList<String> GetPrempatraCategories() {
        return GetList("SELECT cat_name FROM category ORDER BY cat_id", null);
    }

    public ArrayList<String> GetImagesList(int cat) {
        return GetImageColumn("image_url", cat);
    }

    public ArrayList<String> GetIsDownloaded(int cat) {
        return GetImageColumn("is_downloaded", cat);
    }

    public ArrayList<String> GetIsLatestDownloaded(int cat) {
        return GetImageColumn("is_latest", cat);
    }

    /**
     * Same query as GetCatIdList.
     */
    public ArrayList<String> GetCatArray(int cat) {
        return GetImageColumn("cat_id", cat);
    }

    public ArrayList<String> IsSavedFlagList(int cat) {
        return GetImageColumn("is_saved", cat);
    }

    public ArrayList<String> GetLocalUrlList(int cat) {
        return GetImageColumn("local_url", cat);
    }

    public ArrayList<String> GetServerIdList(int cat) {
        return GetImageColumn("server_id", cat);
    }

    public ArrayList<String> GetCatIdList(int cat) {
        return GetImageColumn("cat_id", cat);
    }

    // The newest db_date_time ("yyyy-MM-dd HH:mm:ss"), or "" when there is no image.
    public String GetImageMaxDate() {
        // MAX compares the stored text; with this fixed-width format, largest unit first, that
        // matches time order.
        return DatabaseUtils.stringForQuery(mDb, "SELECT IFNULL(MAX(db_date_time), '') FROM images", null);
    }

    public boolean IsNewsIdExist(int serverId) {
        // Rows with a duplicated server_id also count as existing.
        return DatabaseUtils.queryNumEntries(mDb, "images", "server_id = ?", new String[]{String.valueOf(serverId)}) > 0;
    }

    public void SetAllImageOld() {
        ContentValues values = new ContentValues();
        values.put("is_latest", "N");
        // The null where clause changes every row, so afterwards only rows inserted later can
        // carry "Y".
        mDb.update("images", values, null, null);
    }

    // An inserted image has no saved copy: its saved flag and local URL keep their defaults.
    public void InsertImageData(int serverId, String imageName, String imageUrl, String dateTime, int catId, String isDownloaded, String isLatest) {
        // Keys are the images column names. Columns left out take the schema defaults, which the
        // tests read back as "N" for is_saved and "" for local_url.
        ContentValues values = new ContentValues();
        values.put("server_id", serverId);
        values.put("image_name", imageName);
        values.put("image_url", imageUrl);
        values.put("db_date_time", dateTime);
        values.put("cat_id", catId);
        values.put("is_downloaded", isDownloaded);
        values.put("is_latest", isLatest);
        mDb.insert("images", null, values);
    }
}
