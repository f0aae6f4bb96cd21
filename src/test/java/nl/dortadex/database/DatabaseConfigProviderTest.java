/*
 * Pins down DatabaseConfigProvider's contract as seen through ContentResolver calls. The tests
 * cover MIME types, row URIs returned by insert, insert acting as update on unique keys, and
 * queries with projection, selection, sort order, grouping and item-URI constraints. They also
 * check update and delete counts with their change notifications, batches with back references,
 * the shared database handler thread, and a full round trip on all 21 tables. Small helpers build
 * table URIs and string-valued ContentValues, read the first column of a query, and record which
 * URIs observers were notified about.
 */
package nl.dortadex.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Every call goes through the application's ContentResolver to the provider that the host installs
 * from the manifest. The database lives on from test to test, so each test uses keys of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseConfigProviderTest {
    /**
     * The same 21 names as SQL_CREATE_TABLES in DatabaseConfigSQLiteOpenHelper; a table added
     * there must be added here for the round-trip test to cover it.
     */
    private static final String[] TABLES = {"article", "club_info", "club_page", "club",
            "formation", "home", "league", "lineup", "live_stream", "match_event_v6", "match",
            "notification", "playerpassport", "playerseason", "player", "play_round_match",
            "social_news", "standing_row", "standing", "video_url", "menu_item"};

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Taken fresh before each test from the Robolectric application.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static Uri table(String name) {
        // Item URIs are made by passing "name/id", e.g. table("article/5") gives CONTENT_URI_BASE
        // + "/article/5".
        return Uri.parse(DatabaseConfigProvider.CONTENT_URI_BASE + "/" + name);
    }

    /**
     * Takes key, value pairs; every value is stored as text through String.valueOf, so
     * values("id", 200) puts "200", which the INTEGER column affinity turns back into a number.
     */
    private static ContentValues values(Object... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return values;
    }

    /** The first column of every row that the query returns, in order. */
    private List<String> column(Uri uri, String[] projection, String selection, String... args) {
        List<String> res = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, projection, selection, args, null)) {
            while (cursor.moveToNext()) {
                // Reads every value as text, so numbers are compared as strings such as "99".
                res.add(cursor.getString(0));
            }
        }
        return res;
    }

    private static class ChangeRecorder extends ContentObserver {
        final List<Uri> changes = new ArrayList<>();

        ChangeRecorder() {
            // With a null Handler, ContentObserver calls onChange directly instead of posting it,
            // so changes are recorded before the next assert without running a looper.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Keeps URIs in arrival order, so tests can compare the whole list against the
            // expected sequence.
            changes.add(uri);
        }
    }

    private ChangeRecorder observe(String name) {
        ChangeRecorder recorder = new ChangeRecorder();
        // Descendants are included, so a change reported on an item URI such as .../club/5 also
        // reaches an observer of the table.
        resolver.registerContentObserver(table(name), true, recorder);
        return recorder;
    }

    @Test
    public void getTypeNamesTheTableOfCollectionAndItemUris() {
        assertEquals("vnd.android.cursor.dir/article", resolver.getType(table("article")));
        assertEquals("vnd.android.cursor.item/article", resolver.getType(table("article/5")));
        // An unknown table gives a null type here, while a query on it throws.
        assertNull(resolver.getType(table("unknown")));
    }

    @Test
    public void insertReturnsTheRowUriAndNotifiesUnlessTurnedOff() {
        ChangeRecorder recorder = observe("article");

        Uri row = resolver.insert(table("article"), values("id", 200));
        // The expected URI is the table URI plus the _id that the database gave the row with id
        // 200.
        assertEquals(table("article").buildUpon().appendPath(
                column(table("article"), new String[]{"_id"}, "id = 200").get(0)).build(), row);
        assertEquals(1, recorder.changes.size());

        // The URI from notify(uri, false) still inserts the row (checked next) but sends no
        // change, so the count stays at 1.
        resolver.insert(DatabaseConfigProvider.notify(table("article"), false), values("id", 201));
        assertEquals(1, column(table("article"), null, "id = 201").size());
        assertEquals(1, recorder.changes.size());
    }

    @Test
    public void insertOfAnExistingKeyUpdatesTheRowThatHoldsIt() {
        Uri first = resolver.insert(table("social_news"), values("id", 1, "news_date", 10));
        // The second insert reuses id 1, so it returns the first row's URI and news_date goes from
        // 10 to 99 instead of a second row being added.
        assertEquals(first, resolver.insert(table("social_news"), values("id", 1, "news_date", 99)));
        assertEquals(List.of("99"), column(table("social_news"), new String[]{"news_date"}, "id = 1"));

        // formation's unique key is match_id and notification's is topic, so the same replace
        // behaviour is checked on both.
        first = resolver.insert(table("formation"), values("match_id", 3));
        assertEquals(first, resolver.insert(table("formation"), values("match_id", 3)));
        assertEquals(1, column(table("formation"), null, "match_id = 3").size());

        first = resolver.insert(table("notification"), values("topic", "news"));
        assertEquals(first, resolver.insert(table("notification"), values("topic", "news")));
        assertEquals(1, column(table("notification"), null, "topic = 'news'").size());
    }

    @Test
    public void queryAppliesProjectionSelectionAndSortOrder() {
        for (int id = 300; id <= 302; id++) {
            resolver.insert(table("league"), values("id", id));
        }
        // Of ids 300 to 302, the bound arguments keep 300 and 301, the descending order puts 301
        // first, and the projection leaves only the id column.
        try (Cursor cursor = resolver.query(table("league"), new String[]{"id"},
                "id >= ? AND id <= ?", new String[]{"300", "301"}, "id DESC")) {
            assertArrayEquals(new String[]{"id"}, cursor.getColumnNames());
            assertTrue(cursor.moveToNext());
            assertEquals(301, cursor.getInt(0));
            assertTrue(cursor.moveToNext());
            assertEquals(300, cursor.getInt(0));
            assertEquals(2, cursor.getCount());
        }
    }

    @Test
    public void queryOnAnItemUriKeepsTheIdConstraintAroundAnOr() {
        Uri row = resolver.insert(table("player"), values("id", 400));
        resolver.insert(table("player"), values("id", 401));
        // The item URI points at id 400 and the OR would match both rows; only 400 comes back, so
        // the id constraint must wrap the selection in parentheses, or "_id = n AND id = ? OR id =
        // ?" would also return 401.
        assertEquals(List.of("400"),
                column(row, new String[]{"id"}, "id = ? OR id = ?", "400", "401"));
    }

    @Test
    public void socialNewsComesNewestFirstAndGroupsByTheGivenClause() {
        resolver.insert(table("social_news"), values("id", 500, "news_date", 1));
        resolver.insert(table("social_news"), values("id", 501, "news_date", 3));
        resolver.insert(table("social_news"), values("id", 502, "news_date", 3));
        // No sort order is passed, yet rows come newest first by news_date: 3, 3, 1.
        assertEquals(List.of("3", "3", "1"), column(table("social_news"),
                new String[]{"news_date"}, "id >= 500 AND id <= 502"));

        // groupBy adds GROUP BY news_date, so count(*) gives 2 for date 3 and 1 for date 1, still
        // newest first.
        assertEquals(List.of("2", "1"),
                column(DatabaseConfigProvider.groupBy(table("social_news"), "news_date"),
                        new String[]{"count(*)"}, "id >= 500 AND id <= 502"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void queryOfAnUnknownUriIsRejected() {
        resolver.query(table("unknown"), null, null, null, null);
    }

    @Test
    public void updateByItemUriOrSelectionNotifiesOnlyWhenARowChanged() {
        Uri row = resolver.insert(table("club"), values("id", 600));
        resolver.insert(table("club"), values("id", 601));
        ChangeRecorder recorder = observe("club");

        // The three updates go by item URI (600 becomes 610), by selection (601 becomes 611), and
        // then on 601, which no longer exists, so they return 1, 1 and 0.
        assertEquals(1, resolver.update(row, values("id", 610), null, null));
        assertEquals(1, resolver.update(table("club"), values("id", 611), "id = ?", new String[]{"601"}));
        assertEquals(0, resolver.update(table("club"), values("id", 612), "id = ?", new String[]{"601"}));
        // Each notification carries the URI passed in: the item URI, then the table URI, and none
        // for the update that changed nothing.
        assertEquals(List.of(row, table("club")), recorder.changes);
        assertEquals(List.of("610", "611"),
                column(table("club"), new String[]{"id"}, "id IN (610, 611)"));
    }

    @Test
    public void updateThatBreaksAUniqueKeyFailsAndNotifiesNobody() {
        Uri row = resolver.insert(table("home"), values("id", 650));
        resolver.insert(table("home"), values("id", 651));
        ChangeRecorder recorder = observe("home");
        try {
            // Setting 650 to the existing 651 breaks the UNIQUE id, so the constraint exception
            // reaches the caller; updates do not take insert's replace path.
            resolver.update(row, values("id", 651), null, null);
            fail();
        } catch (SQLiteConstraintException expected) {
            assertTrue(recorder.changes.isEmpty());
        }
    }

    @Test
    public void deleteByItemUriOrSelectionNotifiesOnlyWhenARowWent() {
        Uri row = resolver.insert(table("club_info"), values("id", 700));
        resolver.insert(table("club_info"), values("id", 701));
        ChangeRecorder recorder = observe("club_info");

        // Deletes by item URI, then by selection, then repeats the selection; the last call finds
        // nothing, so it returns 0 and notifies nobody.
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(1, resolver.delete(table("club_info"), "id = ?", new String[]{"701"}));
        assertEquals(0, resolver.delete(table("club_info"), "id = ?", new String[]{"701"}));
        assertEquals(List.of(row, table("club_info")), recorder.changes);
        assertTrue(column(table("club_info"), null, "id IN (700, 701)").isEmpty());
    }

    @Test
    public void applyBatchBacksReferencesAndCommitsPastAnUnmetCount() throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(table("match")).withValue("id", 800).build());
        operations.add(ContentProviderOperation.newInsert(table("formation"))
                .withValueBackReference("match_id", 0).build());
        operations.add(ContentProviderOperation.newDelete(table("match"))
                .withSelection("id = 801", null).withExpectedCount(1).build());
        ContentProviderResult[] results = resolver.applyBatch(DatabaseConfigProvider.AUTHORITY, operations);

        long matchRowId = ContentUris.parseId(results[0].uri);
        assertEquals(List.of(String.valueOf(matchRowId)), column(table("match"),
                new String[]{"_id"}, "id = 800"));
        assertEquals(1, column(table("formation"), null, "match_id = " + matchRowId).size());
        assertNull(results[2]);
    }

    @Test
    public void dbHandlerIsSharedAndRunsWorkOffTheMainThread() throws Exception {
        Handler handler = DatabaseConfigProvider.getDbHandler();
        // Repeated calls return the same Handler.
        assertSame(handler, DatabaseConfigProvider.getDbHandler());
        // A one-element array lets the lambda hand the thread back; the latch waits up to 10
        // seconds for the posted work.
        Thread[] ranOn = new Thread[1];
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            ranOn[0] = Thread.currentThread();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The work must run on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }

    @Test
    public void everyTableInsertsQueriesUpdatesAndDeletesARow() {
        for (String name : TABLES) {
            // An explicit _id of 9000 works even on tables that have only an _id column, and the
            // returned URI must be name/9000.
            Uri row = resolver.insert(table(name), values("_id", 9000));
            assertEquals(name, table(name + "/9000"), row);
            assertEquals(name, 1, column(row, null, null).size());
            // The update moves _id from 9000 to 9001, so the delete has to use the new item URI;
            // the table name is each assert's message, so a failure names the table.
            assertEquals(name, 1, resolver.update(row, values("_id", 9001), null, null));
            assertEquals(name, 1, resolver.delete(table(name + "/9001"), null, null));
            assertTrue(name, column(table(name), null, "_id IN (9000, 9001)").isEmpty());
        }
    }
}
