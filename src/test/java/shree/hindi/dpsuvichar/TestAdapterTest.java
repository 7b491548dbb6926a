/*
 * Checks TestAdapter against Robolectric's SQLite: the 26 categories from schema.sql, counts per
 * category, the newest-first lists that line up row by row, the max date, the latest flag after
 * SetAllImageOld, and the WebService check for new images against AppServer.
 */
package shree.hindi.dpsuvichar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestAdapterTest {
    private static final String URL = "http://app-server.example/images/";

    @Test
    public void categoriesCountsAndListsLineUpNewestFirst() {
        // Each test starts without images, as the "" max date in the next test shows.
        TestAdapter database = Host.database();
        List<String> categories = database.GetPrempatraCategories();
        assertEquals(26, categories.size());
        assertEquals("प्रसिद्ध व्यक्ति", categories.get(0));
        assertEquals("बाइबल", categories.get(25));

        database.InsertImageData(7, "a.np2", URL + "a.jpg", "2026-11-02 09:15:00", 2, "Y", "N");
        database.InsertImageData(8, "b.np2", URL + "b.jpg", "2026-11-03 09:15:00", 11, "N", "Y");
        database.InsertImageData(9, "c.np2", URL + "c.jpg", "2026-11-04 09:15:00", 2, "Y", "Y");
        assertEquals(2, database.GetPrempatraCatTotal(2));
        assertEquals(1, database.GetPrempatraCatTotal(11));
        assertEquals(0, database.GetPrempatraCatTotal(5));
        // Category 0 counts all three rows.
        assertEquals(3, database.GetPrempatraCatTotal(0));

        // Rows 7, 8 and 9 were inserted in that order, and id descending puts 9 first.
        assertEquals(Arrays.asList("9", "8", "7"), database.GetServerIdList(0));
        assertEquals(Arrays.asList(URL + "c.jpg", URL + "b.jpg", URL + "a.jpg"), database.GetImagesList(0));
        assertEquals(Arrays.asList("2", "11", "2"), database.GetCatIdList(0));
        assertEquals(Arrays.asList("2", "11", "2"), database.GetCatArray(0));
        assertEquals(Arrays.asList("Y", "N", "Y"), database.GetIsDownloaded(0));
        assertEquals(Arrays.asList("Y", "Y", "N"), database.GetIsLatestDownloaded(0));
        // Neither flag was given on insert, so both lists hold the column defaults.
        assertEquals(Arrays.asList("N", "N", "N"), database.IsSavedFlagList(0));
        assertEquals(Arrays.asList("", "", ""), database.GetLocalUrlList(0));
        // The cat 2 filter keeps c and a, still newest first, and their flags line up: c is "Y"
        // and a is "N".
        assertEquals(Arrays.asList(URL + "c.jpg", URL + "a.jpg"), database.GetImagesList(2));
        assertEquals(Arrays.asList("Y", "N"), database.GetIsLatestDownloaded(2));
    }

    @Test
    public void markOldThenInsertAndTheMaxDate() {
        TestAdapter database = Host.database();
        // With no rows, MAX is null and IFNULL turns it into "".
        assertEquals("", database.GetImageMaxDate());
        database.InsertImageData(7, "a.np2", URL + "a.jpg", "2026-11-20 09:15:00", 2, "Y", "Y");
        database.InsertImageData(8, "b.np2", URL + "b.jpg", "2026-11-03 09:15:00", 3, "Y", "Y");
        // The max follows the stored time, not insertion order: the first row holds the later
        // time.
        assertEquals("2026-11-20 09:15:00", database.GetImageMaxDate());

        assertTrue(database.IsNewsIdExist(8));
        assertFalse(database.IsNewsIdExist(9));
        database.SetAllImageOld();
        database.InsertImageData(9, "c.np2", URL + "c.jpg", "2026-12-01 10:00:00", 2, "Y", "Y");
        // Row 9 was inserted after the marking and keeps "Y", while 8 and 7 were turned to "N".
        assertEquals(Arrays.asList("Y", "N", "N"), database.GetIsLatestDownloaded(0));
        // A second adapter on the same file sees the insert.
        assertEquals("2026-12-01 10:00:00", Host.database().GetImageMaxDate());
    }

    @Test
    public void webServiceSaysNothingIsNewOnlyWhenTheServerAnswersAnEmptyList() throws Exception {
        AppServer.start();
        WebService service = new WebService(RuntimeEnvironment.getApplication());
        // WebService reads PrempatraDB.sqlite, not the main screen's file. While that file is
        // empty the server has images to offer, so the call returns false.
        assertFalse(service.getImageAvilable());
        Host.database("PrempatraDB.sqlite").InsertImageData(106, "suvichar6.np2", URL + "suvichar6.jpg", "2026-12-15 06:45:00", 26, "Y", "Y");
        // After a row holding the server's newest id is stored, the server answers an empty list
        // and the call returns true.
        assertTrue(service.getImageAvilable());
    }
}
