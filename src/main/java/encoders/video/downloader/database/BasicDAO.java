package encoders.video.downloader.database;

public interface BasicDAO<T> {

    /**
     * Adds the entity and returns its new row id.
     */
    long insert(T entity);

    /**
     * Writes the entity over its row and returns the number of rows changed.
     */
    int update(T entity);
}
