package encoders.video.downloader.database.stream.model;

/**
 * One stream, identified by its service id and URL; uid is its row id.
 */
public class StreamEntity {

    private long uid;
    private int serviceId;
    private String url;
    private String title;

    public StreamEntity(int serviceId, String url, String title) {
        this.serviceId = serviceId;
        this.url = url;
        this.title = title;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
