/*
 * Looks up every view of the native_ads layout once, so NativeAdBuilder can toggle and fill them
 * by field. The constructor hides main_layout, admob_layout and facebook_layout, so nothing shows
 * until a build method reveals one.
 */
package encoders.video.downloader.local;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mintegral.msdk.nativex.view.MTGMediaView;

import encoders.video.downloader.R;

public class NativeAdHolder extends RecyclerView.ViewHolder {
    /**
     * These three containers are alternatives; each build method makes at most one of them visible
     * and hides the others.
     */
    public LinearLayout main_layout, admob_layout, facebook_layout, native_image_layout;
    public ImageView native_icon, native_image;
    public ImageView native_adchoice;
    public TextView app_name, app_desc, app_cta, sponsord;
    /**
     * MTGMediaView is made visible only in Mintegral's video branch; otherwise native_image shows
     * the static picture.
     */
    public MTGMediaView mtgMediaView;
    public NativeAdHolder(View v) {
        super(v);
        main_layout = v.findViewById(R.id.native_main_layout);
        admob_layout = v.findViewById(R.id.native_admob_layout);
        facebook_layout = v.findViewById(R.id.native_facebook_layout);
        native_image_layout=v.findViewById(R.id.native_image_layout);
        native_icon = v.findViewById(R.id.native_icon);
        native_image = v.findViewById(R.id.native_image);
        native_adchoice = v.findViewById(R.id.adChoice);
        app_name = v.findViewById(R.id.native_app_name);
        app_desc = v.findViewById(R.id.native_desc);
        app_cta = v.findViewById(R.id.native_cta);
        sponsord = v.findViewById(R.id.sponsored);
        mtgMediaView=v.findViewById(R.id.mintegral_mediaview);
        // Starting hidden means a holder whose ad never binds, or whose adType is unknown, stays
        // blank instead of showing stale placeholders.
        main_layout.setVisibility(View.GONE);
        admob_layout.setVisibility(View.GONE);
        facebook_layout.setVisibility(View.GONE);
    }
}
