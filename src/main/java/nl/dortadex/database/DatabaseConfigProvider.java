/*
 * Serves the app's SQLite tables to content resolvers under one authority, with one collection
 * path and one numeric row path per table. Calls are routed through URI_MATCHER: getType turns the
 * match into a MIME type, and getQueryParams turns it into a table name and a selection that
 * carries the row id. insert, update, delete and query then run against the database from the
 * shared open helper. An insert that hits a uniqueness conflict is turned into an update keyed by
 * the columns that getUniqueSelectionForUri picks. Writes notify observers unless the URI's
 * QUERY_NOTIFY says otherwise, and applyBatch runs many operations in one transaction and then
 * notifies each distinct URI once.
 */
package nl.dortadex.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import nl.dortadex.database.model.ArticleSelection;
import nl.dortadex.database.model.ClubInfoSelection;
import nl.dortadex.database.model.ClubPageSelection;
import nl.dortadex.database.model.ClubSelection;
import nl.dortadex.database.model.FormationSelection;
import nl.dortadex.database.model.HomeSelection;
import nl.dortadex.database.model.LeagueSelection;
import nl.dortadex.database.model.LineupSelection;
import nl.dortadex.database.model.LiveStreamSelection;
import nl.dortadex.database.model.MatchEventSelection;
import nl.dortadex.database.model.MatchSelection;
import nl.dortadex.database.model.NotificationSelection;
import nl.dortadex.database.model.PlayRoundMatchSelection;
import nl.dortadex.database.model.PlayerPassportSelection;
import nl.dortadex.database.model.PlayerSeasonSelection;
import nl.dortadex.database.model.PlayerSelection;
import nl.dortadex.database.model.SocialNewsSelection;
import nl.dortadex.database.model.StandingRowSelection;
import nl.dortadex.database.model.StandingSelection;
import nl.dortadex.database.model.VideoUrlSelection;
import nl.dortadex.model.MenuItemSelection;
import nl.thecapitals.datalayerlib.DataLayerLib;
import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class DatabaseConfigProvider extends ContentProvider {
    private static final String TAG = "DatabaseConfigProvider";

    private static final boolean DEBUG = false;

    /**
     * URI_MATCHER only matches URIs whose authority equals this string; a URI with any other
     * authority falls to NO_MATCH.
     */
    public static final String AUTHORITY = "nl.dortadex.ajax.database";

    /**
     * Prefix for building URIs; callers append a table path such as /article.
     */
    public static final String CONTENT_URI_BASE = "content://" + AUTHORITY;

    /**
     * Type: TEXT
     */
    public static final String QUERY_GROUP_BY = "QUERY_GROUP_BY";

    /**
     * Type: BOOLEAN
     */
    public static final String QUERY_NOTIFY = "QUERY_NOTIFY";

    /**
     * MIME prefixes used by getType: the item form for a URI ending in a row id, the dir form for
     * a whole table.
     */
    private static final String TYPE_CURSOR_ITEM = "vnd.android.cursor.item/";
    private static final String TYPE_CURSOR_DIR = "vnd.android.cursor.dir/";

    /**
     * Codes come in pairs: each even code is a table path and the next odd code is the same path
     * followed by a numeric id. getType and getQueryParams switch on both, while
     * getUniqueSelectionForUri handles only the even ones.
     */
    protected static final int URI_TYPE_ARTICLE = 0;
    protected static final int URI_TYPE_ARTICLE_ID = 1;
    protected static final int URI_TYPE_CLUB_INFO = 2;
    protected static final int URI_TYPE_CLUB_INFO_ID = 3;
    protected static final int URI_TYPE_CLUB_PAGE = 4;
    protected static final int URI_TYPE_CLUB_PAGE_ID = 5;
    protected static final int URI_TYPE_CLUB = 6;
    protected static final int URI_TYPE_CLUB_ID = 7;
    protected static final int URI_TYPE_FORMATION = 8;
    protected static final int URI_TYPE_FORMATION_ID = 9;
    protected static final int URI_TYPE_HOME = 10;
    protected static final int URI_TYPE_HOME_ID = 11;
    protected static final int URI_TYPE_LEAGUE = 12;
    protected static final int URI_TYPE_LEAGUE_ID = 13;
    protected static final int URI_TYPE_LINEUP = 14;
    protected static final int URI_TYPE_LINEUP_ID = 15;
    protected static final int URI_TYPE_LIVE_STREAM = 16;
    protected static final int URI_TYPE_LIVE_STREAM_ID = 17;
    protected static final int URI_TYPE_MATCH_EVENT_V6 = 18;
    protected static final int URI_TYPE_MATCH_EVENT_V6_ID = 19;
    protected static final int URI_TYPE_MATCH = 20;
    protected static final int URI_TYPE_MATCH_ID = 21;
    protected static final int URI_TYPE_NOTIFICATION = 22;
    protected static final int URI_TYPE_NOTIFICATION_ID = 23;
    protected static final int URI_TYPE_PLAYERPASSPORT = 24;
    protected static final int URI_TYPE_PLAYERPASSPORT_ID = 25;
    protected static final int URI_TYPE_PLAYERSEASON = 26;
    protected static final int URI_TYPE_PLAYERSEASON_ID = 27;
    protected static final int URI_TYPE_PLAYER = 28;
    protected static final int URI_TYPE_PLAYER_ID = 29;
    protected static final int URI_TYPE_PLAY_ROUND_MATCH = 30;
    protected static final int URI_TYPE_PLAY_ROUND_MATCH_ID = 31;
    protected static final int URI_TYPE_SOCIAL_NEWS = 32;
    protected static final int URI_TYPE_SOCIAL_NEWS_ID = 33;
    protected static final int URI_TYPE_STANDING_ROW = 34;
    protected static final int URI_TYPE_STANDING_ROW_ID = 35;
    protected static final int URI_TYPE_STANDING = 36;
    protected static final int URI_TYPE_STANDING_ID = 37;
    protected static final int URI_TYPE_VIDEO_URL = 38;
    protected static final int URI_TYPE_VIDEO_URL_ID = 39;
    protected static final int URI_TYPE_MENU_ITEM = 40;
    protected static final int URI_TYPE_MENU_ITEM_ID = 41;

    /**
     * NO_MATCH is what match returns for a URI that no addURI rule fits, which makes getType
     * return null and getQueryParams throw.
     */
    protected static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set once in the static initializer and handed out by getDbHandler; nothing in this class
     * posts to it.
     */
    private static Handler sDbHandler;

    static {
        // The # wildcard matches a segment made only of digits, so article/abc does not match
        // article/#, and the id that getQueryParams takes from an id URI is always numeric.
        URI_MATCHER.addURI(AUTHORITY, "article", URI_TYPE_ARTICLE);
        URI_MATCHER.addURI(AUTHORITY, "article/#", URI_TYPE_ARTICLE_ID);
        URI_MATCHER.addURI(AUTHORITY, "club_info", URI_TYPE_CLUB_INFO);
        URI_MATCHER.addURI(AUTHORITY, "club_info/#", URI_TYPE_CLUB_INFO_ID);
        URI_MATCHER.addURI(AUTHORITY, "club_page", URI_TYPE_CLUB_PAGE);
        URI_MATCHER.addURI(AUTHORITY, "club_page/#", URI_TYPE_CLUB_PAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, "club", URI_TYPE_CLUB);
        URI_MATCHER.addURI(AUTHORITY, "club/#", URI_TYPE_CLUB_ID);
        URI_MATCHER.addURI(AUTHORITY, "formation", URI_TYPE_FORMATION);
        URI_MATCHER.addURI(AUTHORITY, "formation/#", URI_TYPE_FORMATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "home", URI_TYPE_HOME);
        URI_MATCHER.addURI(AUTHORITY, "home/#", URI_TYPE_HOME_ID);
        URI_MATCHER.addURI(AUTHORITY, "league", URI_TYPE_LEAGUE);
        URI_MATCHER.addURI(AUTHORITY, "league/#", URI_TYPE_LEAGUE_ID);
        URI_MATCHER.addURI(AUTHORITY, "lineup", URI_TYPE_LINEUP);
        URI_MATCHER.addURI(AUTHORITY, "lineup/#", URI_TYPE_LINEUP_ID);
        URI_MATCHER.addURI(AUTHORITY, "live_stream", URI_TYPE_LIVE_STREAM);
        URI_MATCHER.addURI(AUTHORITY, "live_stream/#", URI_TYPE_LIVE_STREAM_ID);
        URI_MATCHER.addURI(AUTHORITY, "match_event_v6", URI_TYPE_MATCH_EVENT_V6);
        URI_MATCHER.addURI(AUTHORITY, "match_event_v6/#", URI_TYPE_MATCH_EVENT_V6_ID);
        URI_MATCHER.addURI(AUTHORITY, "match", URI_TYPE_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "match/#", URI_TYPE_MATCH_ID);
        URI_MATCHER.addURI(AUTHORITY, "notification", URI_TYPE_NOTIFICATION);
        URI_MATCHER.addURI(AUTHORITY, "notification/#", URI_TYPE_NOTIFICATION_ID);
        URI_MATCHER.addURI(AUTHORITY, "playerpassport", URI_TYPE_PLAYERPASSPORT);
        URI_MATCHER.addURI(AUTHORITY, "playerpassport/#", URI_TYPE_PLAYERPASSPORT_ID);
        URI_MATCHER.addURI(AUTHORITY, "playerseason", URI_TYPE_PLAYERSEASON);
        URI_MATCHER.addURI(AUTHORITY, "playerseason/#", URI_TYPE_PLAYERSEASON_ID);
        URI_MATCHER.addURI(AUTHORITY, "player", URI_TYPE_PLAYER);
        URI_MATCHER.addURI(AUTHORITY, "player/#", URI_TYPE_PLAYER_ID);
        URI_MATCHER.addURI(AUTHORITY, "play_round_match", URI_TYPE_PLAY_ROUND_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "play_round_match/#", URI_TYPE_PLAY_ROUND_MATCH_ID);
        URI_MATCHER.addURI(AUTHORITY, "social_news", URI_TYPE_SOCIAL_NEWS);
        URI_MATCHER.addURI(AUTHORITY, "social_news/#", URI_TYPE_SOCIAL_NEWS_ID);
        URI_MATCHER.addURI(AUTHORITY, "standing_row", URI_TYPE_STANDING_ROW);
        URI_MATCHER.addURI(AUTHORITY, "standing_row/#", URI_TYPE_STANDING_ROW_ID);
        URI_MATCHER.addURI(AUTHORITY, "standing", URI_TYPE_STANDING);
        URI_MATCHER.addURI(AUTHORITY, "standing/#", URI_TYPE_STANDING_ID);
        URI_MATCHER.addURI(AUTHORITY, "video_url", URI_TYPE_VIDEO_URL);
        URI_MATCHER.addURI(AUTHORITY, "video_url/#", URI_TYPE_VIDEO_URL_ID);
        URI_MATCHER.addURI(AUTHORITY, "menu_item", URI_TYPE_MENU_ITEM);
        URI_MATCHER.addURI(AUTHORITY, "menu_item/#", URI_TYPE_MENU_ITEM_ID);
        // Started once when the class loads, at background priority, so the thread and its Looper
        // exist before any caller can obtain the handler.
        HandlerThread handlerThread = new HandlerThread("DatabaseConfig",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // The Handler is bound to this thread's Looper, so work posted to it runs there, one
        // message at a time, not on the poster's thread.
        sDbHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns the handler of the background thread created in the static block; callers get the
     * same instance every time.
     */
    public static Handler getDbHandler() {
        return sDbHandler;
    }

    /**
     * Set in onCreate and used by every read and write in this class through getWritableDatabase
     * or getReadableDatabase.
     */
    protected DatabaseConfigSQLiteOpenHelper mDatabaseConfigSQLiteOpenHelper;

    @SuppressWarnings("JavadocReference")
    @Override
    public boolean onCreate() {
        // Only in debug builds, this sets the platform field SQLiteDebug.DEBUG_SQL_STATEMENTS by
        // reflection so that SQL statements are logged. The field is not public API, so any
        // failure, from a missing class or field to a refused write, is caught as a Throwable and
        // only logged, and creation carries on.
        if (DataLayerLib.isDebug()) {
            try {
                Class<?> sqliteDebugClass = Class.forName("android.database.sqlite.SQLiteDebug");
                Field debugSqlStatementsField = sqliteDebugClass.getDeclaredField("DEBUG_SQL_STATEMENTS");
                debugSqlStatementsField.setAccessible(true);
                debugSqlStatementsField.set(null, true);
            } catch (Throwable t) {
                if (DataLayerLib.isDebug())
                    Log.w(TAG, "Could not enable SQLiteDebug logging", t);
            }
        }
        // The helper is fetched once here and kept for all later calls; returning true tells the
        // system the provider started.
        mDatabaseConfigSQLiteOpenHelper = DatabaseConfigSQLiteOpenHelper.getInstance(getContext());
        return true;
    }

    /**
     * Maps each matched URI to a MIME type named after its table: article gives
     * vnd.android.cursor.dir/article and article/5 gives vnd.android.cursor.item/article. An
     * unmatched URI yields null rather than an exception.
     */
    @Override
    public String getType(Uri uri) {
        String res = null;

        switch (URI_MATCHER.match(uri)) {
            case URI_TYPE_ARTICLE:
                res = TYPE_CURSOR_DIR + "article";
                break;
            case URI_TYPE_ARTICLE_ID:
                res = TYPE_CURSOR_ITEM + "article";
                break;
            case URI_TYPE_CLUB_INFO:
                res = TYPE_CURSOR_DIR + "club_info";
                break;
            case URI_TYPE_CLUB_INFO_ID:
                res = TYPE_CURSOR_ITEM + "club_info";
                break;
            case URI_TYPE_CLUB_PAGE:
                res = TYPE_CURSOR_DIR + "club_page";
                break;
            case URI_TYPE_CLUB_PAGE_ID:
                res = TYPE_CURSOR_ITEM + "club_page";
                break;
            case URI_TYPE_CLUB:
                res = TYPE_CURSOR_DIR + "club";
                break;
            case URI_TYPE_CLUB_ID:
                res = TYPE_CURSOR_ITEM + "club";
                break;
            case URI_TYPE_FORMATION:
                res = TYPE_CURSOR_DIR + "formation";
                break;
            case URI_TYPE_FORMATION_ID:
                res = TYPE_CURSOR_ITEM + "formation";
                break;
            case URI_TYPE_HOME:
                res = TYPE_CURSOR_DIR + "home";
                break;
            case URI_TYPE_HOME_ID:
                res = TYPE_CURSOR_ITEM + "home";
                break;
            case URI_TYPE_LEAGUE:
                res = TYPE_CURSOR_DIR + "league";
                break;
            case URI_TYPE_LEAGUE_ID:
                res = TYPE_CURSOR_ITEM + "league";
                break;
            case URI_TYPE_LINEUP:
                res = TYPE_CURSOR_DIR + "lineup";
                break;
            case URI_TYPE_LINEUP_ID:
                res = TYPE_CURSOR_ITEM + "lineup";
                break;
            case URI_TYPE_LIVE_STREAM:
                res = TYPE_CURSOR_DIR + "live_stream";
                break;
            case URI_TYPE_LIVE_STREAM_ID:
                res = TYPE_CURSOR_ITEM + "live_stream";
                break;
            case URI_TYPE_MATCH_EVENT_V6:
                res = TYPE_CURSOR_DIR + "match_event_v6";
                break;
            case URI_TYPE_MATCH_EVENT_V6_ID:
                res = TYPE_CURSOR_ITEM + "match_event_v6";
                break;
            case URI_TYPE_MATCH:
                res = TYPE_CURSOR_DIR + "match";
                break;
            case URI_TYPE_MATCH_ID:
                res = TYPE_CURSOR_ITEM + "match";
                break;
            case URI_TYPE_NOTIFICATION:
                res = TYPE_CURSOR_DIR + "notification";
                break;
            case URI_TYPE_NOTIFICATION_ID:
                res = TYPE_CURSOR_ITEM + "notification";
                break;
            case URI_TYPE_PLAYERPASSPORT:
                res = TYPE_CURSOR_DIR + "playerpassport";
                break;
            case URI_TYPE_PLAYERPASSPORT_ID:
                res = TYPE_CURSOR_ITEM + "playerpassport";
                break;
            case URI_TYPE_PLAYERSEASON:
                res = TYPE_CURSOR_DIR + "playerseason";
                break;
            case URI_TYPE_PLAYERSEASON_ID:
                res = TYPE_CURSOR_ITEM + "playerseason";
                break;
            case URI_TYPE_PLAYER:
                res = TYPE_CURSOR_DIR + "player";
                break;
            case URI_TYPE_PLAYER_ID:
                res = TYPE_CURSOR_ITEM + "player";
                break;
            case URI_TYPE_PLAY_ROUND_MATCH:
                res = TYPE_CURSOR_DIR + "play_round_match";
                break;
            case URI_TYPE_PLAY_ROUND_MATCH_ID:
                res = TYPE_CURSOR_ITEM + "play_round_match";
                break;
            case URI_TYPE_SOCIAL_NEWS:
                res = TYPE_CURSOR_DIR + "social_news";
                break;
            case URI_TYPE_SOCIAL_NEWS_ID:
                res = TYPE_CURSOR_ITEM + "social_news";
                break;
            case URI_TYPE_STANDING_ROW:
                res = TYPE_CURSOR_DIR + "standing_row";
                break;
            case URI_TYPE_STANDING_ROW_ID:
                res = TYPE_CURSOR_ITEM + "standing_row";
                break;
            case URI_TYPE_STANDING:
                res = TYPE_CURSOR_DIR + "standing";
                break;
            case URI_TYPE_STANDING_ID:
                res = TYPE_CURSOR_ITEM + "standing";
                break;
            case URI_TYPE_VIDEO_URL:
                res = TYPE_CURSOR_DIR + "video_url";
                break;
            case URI_TYPE_VIDEO_URL_ID:
                res = TYPE_CURSOR_ITEM + "video_url";
                break;
            case URI_TYPE_MENU_ITEM:
                res = TYPE_CURSOR_DIR + "menu_item";
                break;
            case URI_TYPE_MENU_ITEM_ID:
                res = TYPE_CURSOR_ITEM + "menu_item";
                break;
            default:
                res = null;
                break;
        }
        return res;
    }

    /**
     * Inserts into the table named by the URI's last path segment, ignoring conflicts, and returns
     * the URI with the row id appended. When the insert is ignored, the row is taken to exist
     * already, so its values are written over it and its _id is read back. For example, inserting
     * id 12 into article when that row exists gives -1; update then runs with an id selection, the
     * query finds _id 3, and the method returns .../article/3.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (DataLayerLib.isDebug())
            Log.d(TAG, "insert uri=" + uri + " values=" + values);

        // The match is used only to choose the key selection if the insert conflicts.
        final int match = URI_MATCHER.match(uri);
        long res;
        String table = uri.getLastPathSegment();

        // With CONFLICT_IGNORE, a clash with a uniqueness constraint returns -1 instead of
        // throwing, and that -1 drives the update branch below. A SQLiteConstraintException that
        // still escapes is logged with the URI and values and rethrown to the caller.
        try {
            res = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase()
                    .insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLiteConstraintException sqliteException) {
            Log.e(TAG, String.format("insert exception uri = %s values = %s",
                    uri.toString(), values.toString()), sqliteException);
            throw sqliteException;
        }

        if (res == -1) {
            // constraint violation so it existed, update instead
            AbstractSelection sel = getUniqueSelectionForUri(uri, match, values);
            // This goes through this provider's own update, which sends its own change
            // notification when rows change, so a conflicting insert can notify the URI twice.
            int updated = update(uri, values, sel.sel(), sel.args());
            // More than one updated row means the key matched several rows. Every one of them
            // received the values, and the _id read below is only the first row the query returns.
            if (updated > 1) {
                Log.w(TAG, "update after insert with unique contraint violation caused multiple rows to be updated");
            }

            // Reads back _id so the returned URI points at the existing row; if no row matches,
            // res stays -1.
            Cursor cu = mDatabaseConfigSQLiteOpenHelper.getReadableDatabase().query(table, new String[]{"_id"}, sel.sel(), sel.args(), null, null, null);
            if (cu.moveToFirst()) {
                res = cu.getLong(0);
            }
            cu.close();
        }

        // A notification is sent from here only when res holds a row id other than -1.
        if (res != -1) {
            // notify of change unless QUERY_NOTIFY is set to something other than "true"
            String notified = uri.getQueryParameter(QUERY_NOTIFY);
            if (notified == null || "true".equals(notified)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return uri.buildUpon().appendEncodedPath(String.valueOf(res)).build();
    }

    /**
     * Builds the selection that names the existing row for a conflicting insert. It uses the
     * column each table treats as its key: id for most tables, match_id for formation and topic
     * for notification. The condition is added only when values holds that column, and several
     * table types add no condition at all. Only the table-path codes have cases here, so an id
     * code or any other value returns null.
     */
    protected AbstractSelection getUniqueSelectionForUri(Uri uri, int type, ContentValues values) {

        switch (type) {
            case URI_TYPE_ARTICLE: {
                ArticleSelection sel = new ArticleSelection();
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                return sel;
            }

            case URI_TYPE_CLUB_INFO: {
                ClubInfoSelection sel = new ClubInfoSelection();
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                return sel;
            }

            case URI_TYPE_CLUB_PAGE: {
                ClubPageSelection sel = new ClubPageSelection();
                return sel;
            }

            case URI_TYPE_CLUB: {
                ClubSelection sel = new ClubSelection();
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                return sel;
            }

            case URI_TYPE_FORMATION: {
                FormationSelection sel = new FormationSelection();
                // Formation rows are keyed by match_id rather than by their own id.
                if (values.containsKey("match_id"))
                    sel.matchId(values.getAsLong("match_id"));
                return sel;
            }

            case URI_TYPE_HOME: {
                HomeSelection sel = new HomeSelection();
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                return sel;
            }

            case URI_TYPE_LEAGUE: {
                LeagueSelection sel = new LeagueSelection();
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                return sel;
            }

            case URI_TYPE_LINEUP: {
                LineupSelection sel = new LineupSelection();
                return sel;
            }

            case URI_TYPE_LIVE_STREAM: {
                LiveStreamSelection sel = new LiveStreamSelection();
                return sel;
            }

            case URI_TYPE_MATCH_EVENT_V6: {
                MatchEventSelection sel = new MatchEventSelection();
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                return sel;
            }

            case URI_TYPE_MATCH: {
                MatchSelection sel = new MatchSelection();
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                return sel;
            }

            case URI_TYPE_NOTIFICATION: {
                NotificationSelection sel = new NotificationSelection();
                // Notification rows are keyed by topic, read as a String, while the other keys are
                // read as Long.
                if (values.containsKey("topic"))
                    sel.topic(values.getAsString("topic"));
                return sel;
            }

            case URI_TYPE_PLAYERPASSPORT: {
                PlayerPassportSelection sel = new PlayerPassportSelection();
                return sel;
            }

            case URI_TYPE_PLAYERSEASON: {
                PlayerSeasonSelection sel = new PlayerSeasonSelection();
                return sel;
            }

            case URI_TYPE_PLAYER: {
                PlayerSelection sel = new PlayerSelection();
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                return sel;
            }

            case URI_TYPE_PLAY_ROUND_MATCH: {
                PlayRoundMatchSelection sel = new PlayRoundMatchSelection();
                return sel;
            }

            case URI_TYPE_SOCIAL_NEWS: {
                SocialNewsSelection sel = new SocialNewsSelection();
                if (values.containsKey("id"))
                    sel.id(values.getAsLong("id"));
                return sel;
            }

            case URI_TYPE_STANDING_ROW: {
                StandingRowSelection sel = new StandingRowSelection();
                return sel;
            }

            case URI_TYPE_STANDING: {
                StandingSelection sel = new StandingSelection();
                return sel;
            }

            case URI_TYPE_VIDEO_URL: {
                VideoUrlSelection sel = new VideoUrlSelection();
                return sel;
            }

            case URI_TYPE_MENU_ITEM: {
                MenuItemSelection sel = new MenuItemSelection();
                return sel;
            }

        }
        return null;
    }

    /**
     * Updates rows in the table that getQueryParams picks; an id URI such as player/7 narrows the
     * caller's selection to that row. selectionArgs pass through unchanged because the id is
     * written into the selection text and not added as an argument. Returns the number of rows
     * changed and notifies only when that number is not zero.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug())
            Log.d(TAG, "update uri=" + uri + " values=" + values + " selection=" + selection
                    + " selectionArgs=" + Arrays.toString(selectionArgs));

        // An update has no use for a projection, so null is passed. An unmatched URI makes
        // getQueryParams throw IllegalArgumentException before the database is touched.
        final QueryParams queryParams = getQueryParams(uri, selection, null);
        int updated;

        try {
            updated = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase()
                    .update(queryParams.table, values, queryParams.selection, selectionArgs);
        } catch (SQLiteConstraintException sqliteException) {
            Log.e(TAG, String.format("update exception uri = %s selection = %s selectionArgs = %s values = %s",
                    uri.toString(), selection, Arrays.toString(selectionArgs), values.toString()), sqliteException);
            throw sqliteException;
        }

        // Follows the same QUERY_NOTIFY rule as insert. A missing parameter or the exact text true
        // notifies; any other value, such as the false set by notify(uri, false), suppresses the
        // notification.
        if (updated != 0) {
            String notified = uri.getQueryParameter(QUERY_NOTIFY);
            if (notified == null || "true".equals(notified)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        return updated;
    }

    /**
     * Deletes the rows that the URI and selection pick and returns their count. As with update, an
     * id URI adds an _id condition, and the change is announced only when at least one row was
     * removed and QUERY_NOTIFY allows it.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DataLayerLib.isDebug())
            Log.d(TAG, "delete uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));

        final QueryParams queryParams = getQueryParams(uri, selection, null);
        int rowsAffected;

        try {
            // A constraint failure during the delete is logged with the URI, selection and
            // arguments, then rethrown unchanged.
            rowsAffected = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase()
                    .delete(queryParams.table, queryParams.selection, selectionArgs);
        } catch (SQLiteConstraintException sqliteException) {
            Log.e(TAG, String.format("delete exception uri = %s selection = %s, selectionArgs = %s",
                    uri.toString(), selection, Arrays.toString(selectionArgs)), sqliteException);
            throw sqliteException;
        }

        if (rowsAffected != 0) {
            String notified = uri.getQueryParameter(QUERY_NOTIFY);
            if (notified == null || "true".equals(notified)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
        if (DataLayerLib.isDebug())
            Log.d(TAG, "deleted " + rowsAffected + " items on uri " + uri);
        return rowsAffected;
    }

    /**
     * Runs a SELECT on tablesWithJoins with an optional GROUP BY taken from the URI's
     * QUERY_GROUP_BY parameter, as set by groupBy. When the caller passes no sort order, the
     * table's default from getQueryParams applies: news_date DESC for social_news, and for every
     * other table an empty string, which adds no ORDER BY.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final String groupBy = uri.getQueryParameter(QUERY_GROUP_BY);

        if (DataLayerLib.isDebug())
            Log.d(TAG, "query uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs)
                    + " sortOrder=" + sortOrder + " groupBy=" + groupBy);
        final QueryParams queryParams = getQueryParams(uri, selection, projection);
        // A null projection from the caller selects all columns.
        Cursor result = mDatabaseConfigSQLiteOpenHelper.getReadableDatabase()
                .query(queryParams.tablesWithJoins, queryParams.projection, queryParams.selection,
                        selectionArgs, groupBy, null, sortOrder == null ? queryParams.orderBy : sortOrder);
        // Registers the cursor on the requested URI, so a later notifyChange on that URI tells the
        // cursor's observers that its data changed.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        long now = System.currentTimeMillis();
        // Filling the window runs the SQL inside this method, on the calling thread. now is taken
        // just before this line, so the debug duration measures the real query time and not only
        // the cursor setup.
        result.getCount(); // force the cursor to load its window
        if (DataLayerLib.isDebug()) {
            // used for debugging, especially to determine slow queries
            Log.d(TAG, "query uri=" + uri + " duration=" + (System.currentTimeMillis() - now) + "ms");
        }
        return result;
    }

    /**
     * Applies every operation inside one write transaction on the shared database. Each operation
     * calls back into this provider's insert, update or delete, and gets the results array so it
     * can refer to ids produced by earlier operations. An operation that throws
     * OperationApplicationException leaves null in its slot, and the batch goes on, so the
     * transaction is still committed with the remaining changes.
     */
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {

        // collect a unique set of all uri's involved in the batch so each is notified only once
        final HashSet<Uri> urisToNotify = new HashSet<>(operations.size());
        // The HashSet drops repeats, so 50 inserts on article and 3 on club lead to two
        // notifications from this method.
        for (ContentProviderOperation cpo : operations) {
            urisToNotify.add(cpo.getUri());
        }

        SQLiteDatabase db = mDatabaseConfigSQLiteOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int insertOperationsFailed = 0;

            final int numOperations = operations.size();
            // results has one slot per operation, in the same order as operations, so
            // back-references by index line up.
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            int i = 0;

            for (ContentProviderOperation operation : operations) {
                // A null entry is skipped but i still advances, so its slot stays null and later
                // indices still match their operations.
                if (operation != null) {
                    try {
                        results[i] = operation.apply(this, results, i);
                    } catch (OperationApplicationException e) {
                        insertOperationsFailed += 1;
                        results[i] = null;
                    }

                    // yieldIfContendedSafely may commit the work so far and begin a new
                    // transaction when another thread is waiting for the database, so a batch with
                    // yield points is not applied as one atomic unit.
                    if (operation.isYieldAllowed()) {
                        db.yieldIfContendedSafely();
                    }
                }
                i++;
            }

            // The transaction is marked successful once the loop ends, whatever failed inside it;
            // only an exception that escapes the loop leads endTransaction to roll back.
            db.setTransactionSuccessful();
            // These notifications go out before endTransaction in the finally block ends the
            // transaction.
            for (Uri uri : urisToNotify) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return results;

        } finally {
            // Always runs: it commits if setTransactionSuccessful was reached and rolls back
            // otherwise.
            db.endTransaction();
        }
    }

    /**
     * Turns the URI into the table to use and the final selection. Each id case saves the URI's
     * last path segment as the id and then falls through, with no break, into its table case,
     * which sets the table names and default order. An unmatched URI throws
     * IllegalArgumentException, and any id found becomes an _id condition combined with the
     * caller's selection.
     */
    protected QueryParams getQueryParams(Uri uri, String selection, String[] projection) {
        QueryParams res = new QueryParams();
        String id = null;
        res.projection = projection;

        switch (URI_MATCHER.match(uri)) {
            // Every id case below relies on this fall-through; a break after the id line would
            // leave the table unset for id URIs.
            case URI_TYPE_ARTICLE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_ARTICLE:
                res.table = "article";
                res.tablesWithJoins = "article";
                res.orderBy = "";
                break;

            case URI_TYPE_CLUB_INFO_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB_INFO:
                res.table = "club_info";
                res.tablesWithJoins = "club_info";
                res.orderBy = "";
                break;

            case URI_TYPE_CLUB_PAGE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB_PAGE:
                res.table = "club_page";
                res.tablesWithJoins = "club_page";
                res.orderBy = "";
                break;

            case URI_TYPE_CLUB_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_CLUB:
                res.table = "club";
                res.tablesWithJoins = "club";
                res.orderBy = "";
                break;

            case URI_TYPE_FORMATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_FORMATION:
                res.table = "formation";
                res.tablesWithJoins = "formation";
                res.orderBy = "";
                break;

            case URI_TYPE_HOME_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_HOME:
                res.table = "home";
                res.tablesWithJoins = "home";
                res.orderBy = "";
                break;

            case URI_TYPE_LEAGUE_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LEAGUE:
                res.table = "league";
                res.tablesWithJoins = "league";
                res.orderBy = "";
                break;

            case URI_TYPE_LINEUP_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LINEUP:
                res.table = "lineup";
                res.tablesWithJoins = "lineup";
                res.orderBy = "";
                break;

            case URI_TYPE_LIVE_STREAM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_LIVE_STREAM:
                res.table = "live_stream";
                res.tablesWithJoins = "live_stream";
                res.orderBy = "";
                break;

            case URI_TYPE_MATCH_EVENT_V6_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MATCH_EVENT_V6:
                res.table = "match_event_v6";
                res.tablesWithJoins = "match_event_v6";
                res.orderBy = "";
                break;

            case URI_TYPE_MATCH_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MATCH:
                res.table = "match";
                res.tablesWithJoins = "match";
                res.orderBy = "";
                break;

            case URI_TYPE_NOTIFICATION_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_NOTIFICATION:
                res.table = "notification";
                res.tablesWithJoins = "notification";
                res.orderBy = "";
                break;

            case URI_TYPE_PLAYERPASSPORT_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYERPASSPORT:
                res.table = "playerpassport";
                res.tablesWithJoins = "playerpassport";
                res.orderBy = "";
                break;

            case URI_TYPE_PLAYERSEASON_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYERSEASON:
                res.table = "playerseason";
                res.tablesWithJoins = "playerseason";
                res.orderBy = "";
                break;

            case URI_TYPE_PLAYER_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAYER:
                res.table = "player";
                res.tablesWithJoins = "player";
                res.orderBy = "";
                break;

            case URI_TYPE_PLAY_ROUND_MATCH_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_PLAY_ROUND_MATCH:
                res.table = "play_round_match";
                res.tablesWithJoins = "play_round_match";
                res.orderBy = "";
                break;

            case URI_TYPE_SOCIAL_NEWS_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_SOCIAL_NEWS:
                res.table = "social_news";
                res.tablesWithJoins = "social_news";
                // social_news is the only table with a non-empty default order, which query uses
                // when no sortOrder is passed.
                res.orderBy = "news_date DESC";
                break;

            case URI_TYPE_STANDING_ROW_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_STANDING_ROW:
                res.table = "standing_row";
                res.tablesWithJoins = "standing_row";
                res.orderBy = "";
                break;

            case URI_TYPE_STANDING_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_STANDING:
                res.table = "standing";
                res.tablesWithJoins = "standing";
                res.orderBy = "";
                break;

            case URI_TYPE_VIDEO_URL_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_VIDEO_URL:
                res.table = "video_url";
                res.tablesWithJoins = "video_url";
                res.orderBy = "";
                break;

            case URI_TYPE_MENU_ITEM_ID:
                id = uri.getLastPathSegment();
            case URI_TYPE_MENU_ITEM:
                res.table = "menu_item";
                res.tablesWithJoins = "menu_item";
                res.orderBy = "";
                break;

            default:
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
        }

        // The caller's selection is wrapped in parentheses so an OR inside it stays under the _id
        // condition: article/5 with selection a=? or b=? gives _id=5 and (a=? or b=?). Without an
        // id, the selection passes through as given, including null.
        if (id != null) {
            if (selection != null) {
                res.selection = "_id=" + id + " and (" + selection + ")";
            } else {
                res.selection = "_id=" + id;
            }
        } else {
            res.selection = selection;
        }
        return res;
    }

    /**
     * Build a {@link DatabaseConfigProvider} {@link Uri} with the {@link DatabaseConfigProvider#QUERY_NOTIFY}
     * query parameter. Useful for controlling whether or not a given insert, update or delete will trigger
     * a {@link ContentResolver#notifyChange(Uri, android.database.ContentObserver)} call.
     *
     * @param uri    The uri used for this operation.
     * @param notify If true, this operation will issue change notifications. Being false means no
     *               change notifications will be triggered.
     * @return The same Uri object that was passed in but with the notify parameter added.
     */
    public static Uri notify(Uri uri, boolean notify) {
        // String.valueOf writes true or false; insert, update and delete notify only when this
        // parameter is missing or is exactly the text true.
        return uri.buildUpon().appendQueryParameter(DatabaseConfigProvider.QUERY_NOTIFY, String.valueOf(notify)).build();
    }

    /**
     * Build a {@link DatabaseConfigProvider} {@link Uri} with the {@link DatabaseConfigProvider#QUERY_GROUP_BY}
     * query parameter. Allows for query result grouping
     *
     * @param uri     The uri used for this operation.
     * @param groupBy The group by clause to apply to the query.
     * @return The same Uri object that was passed in but with the group by parameter added.
     */
    public static Uri groupBy(Uri uri, String groupBy) {
        // appendQueryParameter encodes the clause, and getQueryParameter in query decodes it again
        // before it is used as the GROUP BY clause.
        return uri.buildUpon().appendQueryParameter(DatabaseConfigProvider.QUERY_GROUP_BY, groupBy).build();
    }

    /**
     * Result of getQueryParams. update and delete use table, while query uses tablesWithJoins,
     * which equals table for every URI handled here. projection is copied from the caller and is
     * null for update and delete, and orderBy is only a default that query applies when no
     * sortOrder is given.
     */
    protected static class QueryParams {
        public String table;
        public String tablesWithJoins;
        public String selection;
        public String[] projection;
        public String orderBy;
    }
}
