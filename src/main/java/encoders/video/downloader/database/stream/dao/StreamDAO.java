/*
 * Adds an upsert to stream persistence. It looks up a stored uid by service id and url and inserts
 * the stream when none is found. Otherwise it writes that uid onto the given stream, updates it
 * and returns the uid.
 */
package encoders.video.downloader.database.stream.dao;

import encoders.video.downloader.database.BasicDAO;
import encoders.video.downloader.database.stream.model.StreamEntity;

public abstract class StreamDAO implements BasicDAO<StreamEntity> {

    public abstract int deleteOrphans();

    /**
     * Get the Uid of provided stream info, otherwise return null.
     */
    abstract Long getStreamIdInternal(final long serviceId, final String url);

    public long upsert(StreamEntity stream) {
        final Long streamId = getStreamIdInternal(stream.getServiceId(), stream.getUrl());

        if (streamId == null) {
            return insert(stream);
        } else {
            // The caller's entity is changed here, so after the call it carries the stored row's
            // uid.
            stream.setUid(streamId);
            update(stream);
            return streamId;
        }
    }
}
