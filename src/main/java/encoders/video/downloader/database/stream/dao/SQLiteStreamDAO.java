/*
 * Reads and writes rows of the streams table through the shared helper, opening the writable or
 * readable database on each call. insert stores the new row id back into the entity. update
 * matches on uid, so it only reaches a row for an entity that was inserted or had its uid set.
 * getStreamIdInternal answers the service id and URL lookup for StreamDAO.
 */
package encoders.video.downloader.database.stream.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import encoders.video.downloader.database.stream.model.StreamEntity;

import static encoders.video.downloader.database.AppDatabase.STREAM_ID;
import static encoders.video.downloader.database.AppDatabase.STREAM_SERVICE_ID;
import static encoders.video.downloader.database.AppDatabase.STREAM_STATE_STREAM_ID;
import static encoders.video.downloader.database.AppDatabase.STREAM_STATE_TABLE;
import static encoders.video.downloader.database.AppDatabase.STREAM_TABLE;
import static encoders.video.downloader.database.AppDatabase.STREAM_TITLE;
import static encoders.video.downloader.database.AppDatabase.STREAM_URL;

/**
 * StreamDAO over the streams table of the app's database.
 */
public class SQLiteStreamDAO extends StreamDAO {

    private final SQLiteOpenHelper helper;

    public SQLiteStreamDAO(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public long insert(StreamEntity stream) {
        // insertOrThrow throws SQLException on a constraint failure, such as a repeated service id
        // and URL pair, instead of returning -1, so setUid never receives -1.
        long uid = helper.getWritableDatabase().insertOrThrow(STREAM_TABLE, null, values(stream));
        stream.setUid(uid);
        return uid;
    }

    @Override
    public int update(StreamEntity stream) {
        // An entity never inserted keeps uid 0, which AUTOINCREMENT does not assign, so update
        // then returns 0.
        return helper.getWritableDatabase().update(STREAM_TABLE, values(stream),
                STREAM_ID + " = ?", new String[]{String.valueOf(stream.getUid())});
    }

    /**
     * Removes the streams that no stream state refers to and returns how many went.
     */
    @Override
    public int deleteOrphans() {
        // stream_id in stream_state is an INTEGER PRIMARY KEY and so never NULL, which keeps NOT
        // IN from failing to match every row.
        return helper.getWritableDatabase().delete(STREAM_TABLE,
                STREAM_ID + " NOT IN (SELECT " + STREAM_STATE_STREAM_ID + " FROM " + STREAM_STATE_TABLE + ")",
                null);
    }

    @Override
    Long getStreamIdInternal(final long serviceId, final String url) {
        // Both arguments are bound as text; the service id still matches because the column's
        // INTEGER affinity converts the bound value for the comparison.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT " + STREAM_ID + " FROM " + STREAM_TABLE
                        + " WHERE " + STREAM_SERVICE_ID + " = ? AND " + STREAM_URL + " = ?",
                new String[]{String.valueOf(serviceId), url});
        try {
            // Null when no row matches; the UNIQUE constraint leaves at most one.
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even when getLong throws.
            cursor.close();
        }
    }

    /**
     * uid is left out, so insert lets SQLite assign it and update never changes it.
     */
    private static ContentValues values(StreamEntity stream) {
        ContentValues values = new ContentValues();
        values.put(STREAM_SERVICE_ID, stream.getServiceId());
        values.put(STREAM_URL, stream.getUrl());
        values.put(STREAM_TITLE, stream.getTitle());
        return values;
    }
}
