package encoders.video.downloader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class NavigationHelper {

    private NavigationHelper() {
    }

    /**
     * Opens the store page of the package: the market:// page when an app takes it, the https
     * store page otherwise.
     */
    public static void installApp(Context context, String packageName) {
        Intent market = storeIntent(context, "market://details?id=" + packageName);
        if (market.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(market);
                return;
            } catch (ActivityNotFoundException e) {
                // Falls through to the web page.
            }
        }
        try {
            context.startActivity(storeIntent(context,
                    "https://play.google.com/store/apps/details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            // No browser either; there is nothing to open.
        }
    }

    private static Intent storeIntent(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
