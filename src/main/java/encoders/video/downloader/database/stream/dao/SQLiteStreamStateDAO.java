/*
 * Writes stream_state rows through the shared helper, one row per stream keyed by the stream's
 * uid. insert throws when the stream already has a state or its uid is not in streams.
 * silentInsertInternal skips the write only in the first case. update rewrites the progress of the
 * row with the entity's stream uid.
 */
package encoders.video.downloader.database.stream.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import encoders.video.downloader.database.stream.model.StreamStateEntity;

import static encoders.video.downloader.database.AppDatabase.STREAM_STATE_PROGRESS_TIME;
import static encoders.video.downloader.database.AppDatabase.STREAM_STATE_STREAM_ID;
import static encoders.video.downloader.database.AppDatabase.STREAM_STATE_TABLE;

/**
 * StreamStateDAO over the stream_state table of the app's database. A state's stream must
 * already be in the streams table.
 */
public class SQLiteStreamStateDAO extends StreamStateDAO {

    private final SQLiteOpenHelper helper;

    public SQLiteStreamStateDAO(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public long insert(StreamStateEntity streamState) {
        // Throws on a repeated stream uid (primary key) and on a uid missing from streams (foreign
        // key, enforced by AppDatabase.onConfigure).
        return helper.getWritableDatabase().insertOrThrow(STREAM_STATE_TABLE, null, values(streamState));
    }

    @Override
    public int update(StreamStateEntity streamState) {
        // Returns 0 when the stream has no state row yet; nothing is inserted then.
        return helper.getWritableDatabase().update(STREAM_STATE_TABLE, values(streamState),
                STREAM_STATE_STREAM_ID + " = ?", new String[]{String.valueOf(streamState.getStreamUid())});
    }

    /**
     * Inserts the state unless its stream already has one.
     */
    @Override
    void silentInsertInternal(StreamStateEntity streamState) {
        // CONFLICT_IGNORE keeps the existing row's progress and the returned id is dropped. SQLite
        // does not apply IGNORE to foreign key constraints, so a state for a missing stream still
        // throws.
        helper.getWritableDatabase().insertWithOnConflict(STREAM_STATE_TABLE, null, values(streamState),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static ContentValues values(StreamStateEntity streamState) {
        ContentValues values = new ContentValues();
        values.put(STREAM_STATE_STREAM_ID, streamState.getStreamUid());
        values.put(STREAM_STATE_PROGRESS_TIME, streamState.getProgressTime());
        return values;
    }
}
