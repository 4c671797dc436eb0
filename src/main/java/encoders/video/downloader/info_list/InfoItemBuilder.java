package encoders.video.downloader.info_list;

import android.content.Context;

/**
 * Holds the context that the list row holders inflate their layouts from.
 */
public class InfoItemBuilder {
    private final Context context;

    public InfoItemBuilder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
