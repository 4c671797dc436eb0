package encoders.video.downloader.download;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the downloads marked for deletion (their file paths) until deletePending deletes them.
 * The marks may be read from the main thread while deletePending runs on a worker thread, so
 * every access is synchronized.
 */
public class DeleteDownloadManager {

    private static final String KEY_STATE = "delete_manager_state";

    private final ArrayList<String> mPendingPaths = new ArrayList<>();

    public DeleteDownloadManager(Activity activity) {
        // The marks are plain paths; nothing of the activity is kept, so a rotation leaks nothing.
    }

    public synchronized void add(File file) {
        String path = file.getAbsolutePath();
        if (!mPendingPaths.contains(path)) {
            mPendingPaths.add(path);
        }
    }

    public synchronized boolean contains(File file) {
        return mPendingPaths.contains(file.getAbsolutePath());
    }

    public synchronized void saveState(Bundle state) {
        if (state == null) return;
        state.putStringArrayList(KEY_STATE, new ArrayList<>(mPendingPaths));
    }

    public synchronized void restoreState(Bundle state) {
        if (state == null) return;
        ArrayList<String> paths = state.getStringArrayList(KEY_STATE);
        if (paths == null) return;
        mPendingPaths.clear();
        mPendingPaths.addAll(paths);
    }

    /**
     * Deletes every marked file and clears the marks. Runs off the main thread.
     */
    public synchronized void deletePending() {
        for (String path : mPendingPaths) {
            new File(path).delete();
        }
        mPendingPaths.clear();
    }
}
