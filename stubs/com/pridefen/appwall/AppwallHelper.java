// Stand-in for the PrideFen app wall's AppwallHelper: showAppwall puts up a plain dialog naming the wall.
package com.pridefen.appwall;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public final class AppwallHelper {
    private static CustomizeColor themeColor;

    private AppwallHelper() {
    }

    /**
     * The colour is kept but never applied in this stub, while the real app wall themes itself
     * with it.
     */
    public static void setThemeColor(CustomizeColor color) {
        themeColor = color;
    }

    public static void showAppwall(Context context, String slotId) {
        TextView text = new TextView(context);
        text.setText("PrideFen app wall " + slotId);
        text.setPadding(40, 40, 40, 40);
        Dialog dialog = new Dialog(context);
        dialog.setTitle("PrideFen app wall");
        dialog.setContentView(text);
        dialog.show();
    }
}
