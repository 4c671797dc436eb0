/*
 * Upserts stream state by calling silentInsertInternal first, then update on the same entity, and
 * returns update's result.
 */
package encoders.video.downloader.database.stream.dao;

import encoders.video.downloader.database.BasicDAO;
import encoders.video.downloader.database.stream.model.StreamStateEntity;

public abstract class StreamStateDAO implements BasicDAO<StreamStateEntity> {

    abstract void silentInsertInternal(StreamStateEntity streamState);

    public long upsert(StreamStateEntity streamState) {
        silentInsertInternal(streamState);
        return update(streamState);
    }
}
