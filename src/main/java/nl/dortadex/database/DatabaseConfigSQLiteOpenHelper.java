/*
 * Creates and opens the SQLite file behind DatabaseConfigProvider through one process-wide helper,
 * which getInstance hands out because the constructor is private. The first time the file is
 * opened, onCreate runs each CREATE TABLE in SQL_CREATE_TABLES, in order. Every table has an
 * autoincrement _id. Eleven tables also carry one UNIQUE key column (id, match_id or topic), and
 * social_news also has a news_date column.
 */
package nl.dortadex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseConfigSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * The file in the app's databases directory; a new name starts from a fresh, empty database.
     */
    private static final String DATABASE_FILE_NAME = "database_config.db";
    /**
     * Raising this makes existing files go through onUpgrade, which changes nothing, so tables
     * added to SQL_CREATE_TABLES would only appear on fresh installs.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The unique columns are what make DatabaseConfigProvider's insert ignore a row whose key is
     * already stored, so that it updates that row instead.
     */
    private static final String[] SQL_CREATE_TABLES = {
            "CREATE TABLE article (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE)",
            "CREATE TABLE club_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE)",
            "CREATE TABLE club_page (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE club (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE)",
            "CREATE TABLE formation (_id INTEGER PRIMARY KEY AUTOINCREMENT, match_id INTEGER UNIQUE)",
            "CREATE TABLE home (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE)",
            "CREATE TABLE league (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE)",
            "CREATE TABLE lineup (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE live_stream (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE match_event_v6 (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE)",
            "CREATE TABLE match (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE)",
            "CREATE TABLE notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, topic TEXT UNIQUE)",
            "CREATE TABLE playerpassport (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE playerseason (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE player (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE)",
            "CREATE TABLE play_round_match (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE social_news (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, news_date INTEGER)",
            "CREATE TABLE standing_row (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE standing (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE video_url (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
            "CREATE TABLE menu_item (_id INTEGER PRIMARY KEY AUTOINCREMENT)",
    };

    /**
     * Set once under the class lock in getInstance and never cleared, so it lives as long as the
     * process.
     */
    private static DatabaseConfigSQLiteOpenHelper sInstance;

    /**
     * One helper is shared by the whole process. The database itself is opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public static synchronized DatabaseConfigSQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeps only the application context, so a static field never holds on to an Activity
            // passed in by a caller.
            sInstance = new DatabaseConfigSQLiteOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DatabaseConfigSQLiteOpenHelper(Context context) {
        // A null CursorFactory gives the default cursor type.
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // half-built schema behind.
        for (String sql : SQL_CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far: there is nothing to upgrade from.
    }
}
