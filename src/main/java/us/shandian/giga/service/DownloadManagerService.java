package us.shandian.giga.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * The started service of the download manager; it keeps the downloads folder, the app's external
 * files folder for downloads.
 */
public class DownloadManagerService extends Service {

    /**
     * The downloads folder, created when missing. Falls back to a folder in the app's internal
     * files when no external storage is mounted.
     */
    public static File getDownloadsDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getDownloadsDir(this);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
