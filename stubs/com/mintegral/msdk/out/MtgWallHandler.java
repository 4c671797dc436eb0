// Stand-in for the Mintegral SDK's MtgWallHandler: startWall() puts up a dialog naming the
// Mintegral app wall.
package com.mintegral.msdk.out;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MtgWallHandler {
    private final Context context;

    /**
     * The properties are ignored here, while the Mintegral handler reads the unit ID from them.
     */
    public MtgWallHandler(Map<String, Object> properties, Context context) {
        this.context = context;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void startWall() {
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Mintegral");
        TextView text = new TextView(context);
        text.setText("Mintegral app wall");
        dialog.setContentView(text);
        dialog.show();
    }
}
