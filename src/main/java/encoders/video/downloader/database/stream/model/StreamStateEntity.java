/*
 * Holds one stream_state row: streamUid is fixed at construction and names the stream, while
 * progressTime can be changed before the row is written again through update.
 */
package encoders.video.downloader.database.stream.model;

/**
 * The playback position of one stream, keyed by the stream's uid.
 */
public class StreamStateEntity {

    private long streamUid;
    private long progressTime;

    public StreamStateEntity(long streamUid, long progressTime) {
        this.streamUid = streamUid;
        this.progressTime = progressTime;
    }

    public long getStreamUid() {
        return streamUid;
    }

    public long getProgressTime() {
        return progressTime;
    }

    public void setProgressTime(long progressTime) {
        this.progressTime = progressTime;
    }
}
