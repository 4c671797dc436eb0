/*
 * Opens the SQLite file app.db at version 1 and creates both tables on first open. Each DAO gets
 * this helper and opens the database through it on each call, so the tables exist before any DAO
 * query runs. onConfigure turns on foreign keys, which makes deleting a stream remove its state
 * row.
 */
package encoders.video.downloader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import encoders.video.downloader.database.stream.dao.SQLiteStreamDAO;
import encoders.video.downloader.database.stream.dao.SQLiteStreamStateDAO;
import encoders.video.downloader.database.stream.dao.StreamDAO;
import encoders.video.downloader.database.stream.dao.StreamStateDAO;

/**
 * The app's database: a table of streams and a table of stream states, each state referring to
 * one stream.
 */
public class AppDatabase extends SQLiteOpenHelper {

    /**
     * These column names reach both DAOs through static imports, so renaming one changes the SQL
     * everywhere.
     */
    public static final String DATABASE_NAME = "app.db";
    private static final int VERSION = 1;

    public static final String STREAM_TABLE = "streams";
    public static final String STREAM_ID = "uid";
    public static final String STREAM_SERVICE_ID = "service_id";
    public static final String STREAM_URL = "url";
    public static final String STREAM_TITLE = "title";

    public static final String STREAM_STATE_TABLE = "stream_state";
    public static final String STREAM_STATE_STREAM_ID = "stream_id";
    public static final String STREAM_STATE_PROGRESS_TIME = "progress_time";

    /**
     * The DAOs only store this helper here; no database is opened until their first call.
     */
    private final StreamDAO streamDAO = new SQLiteStreamDAO(this);
    private final StreamStateDAO streamStateDAO = new SQLiteStreamStateDAO(this);

    public AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public StreamDAO streamDAO() {
        return streamDAO;
    }

    public StreamStateDAO streamStateDAO() {
        return streamStateDAO;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite leaves foreign key enforcement off for each new connection, and onConfigure runs
        // on every open before onCreate. Without this line REFERENCES and ON DELETE CASCADE are
        // ignored.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair allows one row per service id and URL; inserting the same pair again
        // fails.
        db.execSQL("CREATE TABLE " + STREAM_TABLE + " ("
                + STREAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + STREAM_SERVICE_ID + " INTEGER NOT NULL, "
                + STREAM_URL + " TEXT NOT NULL, "
                + STREAM_TITLE + " TEXT, "
                + "UNIQUE (" + STREAM_SERVICE_ID + ", " + STREAM_URL + "))");
        // stream_id is both the primary key and a foreign key, so a stream has at most one state,
        // and that state is deleted with its stream.
        db.execSQL("CREATE TABLE " + STREAM_STATE_TABLE + " ("
                + STREAM_STATE_STREAM_ID + " INTEGER PRIMARY KEY REFERENCES "
                + STREAM_TABLE + " (" + STREAM_ID + ") ON DELETE CASCADE, "
                + STREAM_STATE_PROGRESS_TIME + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
