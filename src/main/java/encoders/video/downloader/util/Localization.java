package encoders.video.downloader.util;

import android.content.Context;

import encoders.video.downloader.R;

public final class Localization {

    private Localization() {
    }

    /**
     * A short view count: 950 views, 1.2K views, 3.4M views, 1.1B views. The tenth is cut, not
     * rounded, and a zero tenth is dropped (1K views).
     */
    public static String shortViewCount(Context context, long viewCount) {
        return context.getString(R.string.short_view_count, shortCount(viewCount));
    }

    private static String shortCount(long count) {
        if (count >= 1000000000L) {
            return withUnit(count, 1000000000L, "B");
        } else if (count >= 1000000L) {
            return withUnit(count, 1000000L, "M");
        } else if (count >= 1000L) {
            return withUnit(count, 1000L, "K");
        }
        return String.valueOf(count);
    }

    private static String withUnit(long count, long unit, String suffix) {
        long tenths = count / (unit / 10);
        long whole = tenths / 10;
        long tenth = tenths % 10;
        return tenth == 0 ? whole + suffix : whole + "." + tenth + suffix;
    }
}
