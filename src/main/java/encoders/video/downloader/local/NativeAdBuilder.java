/*
 * Fills a NativeAdHolder from one of four ad sources: an AdMob UnifiedNativeAd, a Facebook
 * NativeAd, a CTAdvanceNative and a Mintegral Campaign. Callers store loaded ads through the
 * setters, then buildAdView inflates native_ads, wraps it in a holder and dispatches on adType to
 * the matching build method. Each build method toggles the holder's containers so that one
 * source's layout shows. CTAdvanceNative and Campaign share the generic main_layout, while AdMob
 * and Facebook each have their own container. hideAd collapses all three containers.
 */
package encoders.video.downloader.local;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.utils.YeLog;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mintegral.msdk.out.Campaign;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import encoders.video.downloader.R;

public class NativeAdBuilder {
    /**
     * Used to render Facebook ad views and to start the AdChoices intent. buildAdView inflates
     * with its own activity argument instead.
     */
    private Activity activity = null;
    private View rootView = null;
    private NativeAd facebookAd = null;
    private CTAdvanceNative yeahmobiAd = null;
    private Campaign mintegralAd = null;
    private UnifiedNativeAd admobAd = null;
    public boolean firstTime=true;

    public NativeAdBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Setters only store the ad. buildAdView later passes the field that matches adType, so the
     * setter for that type must run before it.
     */
    public void setAdmobAd(UnifiedNativeAd ad) {
        admobAd = ad;
    }

    public void setFacebookAd(NativeAd ad) {
        facebookAd = ad;
    }

    public void setYeahmobiAd(CTAdvanceNative ad) {
        yeahmobiAd = ad;
    }

    public void setMintegralAd(Campaign ad) {
        mintegralAd = ad;
    }

    /**
     * Shows only facebook_layout and fills it with a "Sponsored" label, followed by the
     * SDK-rendered HEIGHT_300 template on a white background.
     */
    public void buildFacebookAd(final NativeAdHolder holder, final NativeAd nativeAd) {
        holder.main_layout.setVisibility(View.GONE);
        holder.admob_layout.setVisibility(View.GONE);
        holder.facebook_layout.setVisibility(View.VISIBLE);
        NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes().setBackgroundColor(Color.WHITE);
        View adView = NativeAdView.render(activity, nativeAd, NativeAdView.Type.HEIGHT_300, nativeAdViewAttributes);
        // Clearing first keeps a rebuilt holder from stacking a second label and ad view under the
        // earlier ones.
        holder.facebook_layout.removeAllViews();

        TextView sponsord = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sponsord.setLayoutParams(layoutParams);
        sponsord.setText("Sponsored");
        // The single-argument setTextSize uses sp units, so the label scales with the user's font
        // setting.
        sponsord.setTextSize(6);
        holder.facebook_layout.addView(sponsord);
        holder.facebook_layout.addView(adView);
    }

    /**
     * Uses the generic layout: it copies the title, description and button text, then loads the
     * icon, AdChoices icon and main image through the ImageLoader singleton. The AdChoices icon is
     * wired to open the ad's choice link.
     */
    public void buildYeahmobiAd(final NativeAdHolder holder, final CTAdvanceNative nativeAd) {
        holder.admob_layout.setVisibility(View.GONE);
        holder.facebook_layout.setVisibility(View.GONE);
        holder.native_adchoice.setVisibility(View.VISIBLE);
        holder.mtgMediaView.setVisibility(View.GONE);
        holder.native_image.setVisibility(View.VISIBLE);
        holder.app_desc.setText(nativeAd.getDesc());
        holder.app_name.setText(nativeAd.getTitle());
        holder.app_cta.setText(nativeAd.getButtonStr());
        // main_layout is shown before the icon loads, so the text stays visible even if the icon
        // fails; the completion callback only repeats this state.
        holder.main_layout.setVisibility(View.VISIBLE);
        // ImageLoader must already be initialised with a configuration before displayImage is
        // called.
        ImageLoader.getInstance().displayImage(nativeAd.getIconUrl(), holder.native_icon, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.main_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        ImageLoader.getInstance().displayImage(nativeAd.getAdChoiceIconUrl(), holder.native_adchoice);
        holder.native_adchoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //region openChoicesLink
                try {
                    // A null link makes Uri.parse throw, and a link no app can open makes
                    // startActivity throw. Both are caught and logged, so the click then does
                    // nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeAd.getAdChoiceLinkUrl()));
                    // NEW_TASK opens the link in a separate task from the app's own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    YeLog.i("openChoicesLink failed::" + e.getMessage());
                }
                //endregion
            }
        });
        ImageLoader.getInstance().displayImage(nativeAd.getImageUrl(), holder.native_image);
    }

    /**
     * Fills the generic layout from a Campaign. In the static-image branch main_layout is revealed
     * at once. In the video branch it is revealed only by onLoadingComplete, so on a fresh holder
     * a failed icon load leaves the ad hidden.
     */
    public void buildMintegralAd(final NativeAdHolder holder, Campaign mtgAd) {
        holder.admob_layout.setVisibility(View.GONE);
        holder.facebook_layout.setVisibility(View.GONE);
        // This source hides the AdChoices icon and shows the sponsored label instead.
        holder.native_adchoice.setVisibility(View.GONE);
        holder.sponsord.setVisibility(View.VISIBLE);
        holder.app_desc.setText(mtgAd.getAppDesc());
        holder.app_name.setText(mtgAd.getAppName());
        holder.app_cta.setText(mtgAd.getAdCall());
        ImageLoader.getInstance().displayImage(mtgAd.getIconUrl(), holder.native_icon, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.main_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // A false flag shows the campaign's static image. A true flag hands the campaign to
        // MTGMediaView and hides the image view.
        if(!checkData.appData.getMintegralNativeVideo()){
            ImageLoader.getInstance().displayImage(mtgAd.getImageUrl(), holder.native_image);
            holder.mtgMediaView.setVisibility(View.GONE);
            holder.native_image.setVisibility(View.VISIBLE);
            holder.main_layout.setVisibility(View.VISIBLE);
        }
        else{
            holder.mtgMediaView.setNativeAd(mtgAd);
            holder.mtgMediaView.setVisibility(View.VISIBLE);
            holder.native_image.setVisibility(View.GONE);
        }
    }

    /**
     * Assigns the child views of the UnifiedNativeAdView as its media, headline, body,
     * call-to-action and icon views, then fills them. setNativeAd comes last, once every asset
     * view is assigned and filled.
     */
    public void buildAdmobAd(NativeAdHolder holder, UnifiedNativeAd nativeAd) {
        holder.main_layout.setVisibility(View.GONE);
        holder.admob_layout.setVisibility(View.VISIBLE);
        holder.facebook_layout.setVisibility(View.GONE);
        UnifiedNativeAdView adView = holder.admob_layout.findViewById(R.id.native_admob_unified);
        MediaView mediaView = adView.findViewById(R.id.native_imageAdmob);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.native_app_nameAdmob));
        adView.setBodyView(adView.findViewById(R.id.native_app_descAdmob));
        adView.setCallToActionView(adView.findViewById(R.id.native_ctaAdmob));
        adView.setIconView(adView.findViewById(R.id.native_iconAdmob));
        ((TextView) (adView.getHeadlineView())).setText(nativeAd.getHeadline());
        // A missing body or call to action becomes INVISIBLE and keeps its space, while a missing
        // icon below becomes GONE and frees its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Only the containers are hidden; their children keep whatever content the last build set.
     */
    public void hideAd(NativeAdHolder holder) {
        holder.main_layout.setVisibility(View.GONE);
        holder.admob_layout.setVisibility(View.GONE);
        holder.facebook_layout.setVisibility(View.GONE);
    }

    /**
     * Inflates with a null parent, so the XML root's layout params are ignored until the caller
     * adds the view. adType 0 is AdMob, 1 Facebook, 2 CTAdvanceNative and 3 Campaign. Any other
     * value returns the view with all containers still hidden by NativeAdHolder.
     */
    public View buildAdView(Activity activity, int adType) {
        View adView = LayoutInflater.from(activity).inflate(R.layout.native_ads, null);
        NativeAdHolder holder = new NativeAdHolder(adView);
        switch (adType) {
            case 0:
                buildAdmobAd(holder, admobAd);
                break;
            case 1:
                buildFacebookAd(holder, facebookAd);
                break;
            case 2:
                buildYeahmobiAd(holder, yeahmobiAd);
                break;
            case 3:
                buildMintegralAd(holder, mintegralAd);
                break;
            default:
                break;
        }
        return adView;
    }
}
