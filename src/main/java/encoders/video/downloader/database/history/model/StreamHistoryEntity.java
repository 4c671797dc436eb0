/*
 * Holds one stream history record: the stream's uid, its access date and a repeat count. The
 * two-argument constructor starts the count at 1. Only the date and the count can be changed after
 * construction.
 */
package encoders.video.downloader.database.history.model;

import java.util.Date;

public class StreamHistoryEntity {

    private long streamUid;
    private Date accessDate;
    /**
     * Changed only through setRepeatCount; nothing in this class increments it.
     */
    private long repeatCount;

    public StreamHistoryEntity(long streamUid, Date accessDate, long repeatCount) {
        this.streamUid = streamUid;
        this.accessDate = accessDate;
        this.repeatCount = repeatCount;
    }

    public StreamHistoryEntity(long streamUid, Date accessDate) {
        this(streamUid, accessDate, 1);
    }

    public long getStreamUid() {
        return streamUid;
    }

    public Date getAccessDate() {
        return accessDate;
    }

    public void setAccessDate(Date date) {
        accessDate = date;
    }

    public long getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(long repeatCount) {
        this.repeatCount = repeatCount;
    }
}
