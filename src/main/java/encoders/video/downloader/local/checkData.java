/*
 * Coordinates start-up state held in static fields: it loads saved preferences and a backend
 * config object, decides whether to show a blocking update dialog, requests interstitial and
 * native ads, and runs a location lookup that sets the country and consent flags. app_launched
 * must run first, because it fills context, activity, prefs, editor, appData and nativeAdBuilder,
 * which most other methods read. GetAppData runs in the background, stores a new config and then
 * reruns checkAds. GetOffers starts once the country is known and builds the offer list that
 * showCloseDialog may show instead of a native ad. Dialog native ads come first from the AdsUtils
 * cache, and otherwise from each network in the slot order the config gives, moving on after every
 * failure.
 */
package encoders.video.downloader.local;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.androidfung.geoip.api.ApiManager;
import com.androidfung.geoip.model.GeoIpResponseModel;
import com.bumptech.glide.Glide;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.enums.CTImageRatioType;
import com.pridefen.ads.vo.AdsNativeVO;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import encoders.video.downloader.MainActivity;
import encoders.video.downloader.R;
import encoders.video.downloader.local.moreApps.AppsItem;
import encoders.video.downloader.local.moreApps.SliderItem;
import encoders.video.downloader.local.offers.OffersPage;
import encoders.video.downloader.util.NavigationHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * All state is static, so the values set by app_launched are shared by every caller and by the
 * inner tasks; extending MainActivity lets the code use the inherited DEBUG flag unqualified.
 */
public class checkData extends MainActivity {

  public static Context context;
  public static Activity activity;
  /**
   * True while the update dialog is up; checkAds reads it so the dialog is not created twice and
   * so it knows when to dismiss it.
   */
  public static boolean updateDialogShowed;
  public static boolean showRateDialogBool;
  /**
   * Set from countryCode against offerCountries; showCloseDialog shows an offer image only when
   * this, appData.getShowOffers() and a non-empty jsonArrayOffers all hold.
   */
  public static boolean showOfferBanner;
  public static String countryCode;
  /**
   * Starts as true until the lookup says otherwise, so an unknown location is treated like Europe
   * and start-up ads wait for consent.
   */
  public static boolean isEurope = true;
  /**
   * Recomputed by updateAdsRemoved from the stored removal time.
   */
  public static boolean adsRemoved;
  public static boolean offerCompleted;
  public static boolean videoWatched;
  public static int time;
  public static ArrayList<AppsItem> appsItems = new ArrayList<>();
  public static ArrayList<SliderItem> sliderItems = new ArrayList<>();
  /**
   * Compared with countryCode by isIncentiveCountry; an entry must equal the stored code string
   * exactly.
   */
  public static ArrayList<String> incentiveCountry = new ArrayList<>(Arrays.asList("P.K", "US", "F.R", "DE", "CH","AT"));
  /**
   * Countries for which offers are fetched and the offer banner is enabled.
   */
  public static ArrayList<String> offerCountries = new ArrayList<>(Arrays.asList("P.K", "ES", "SE", "GB", "NZ", "AU","US", "F.R", "DE", "CH","AT"));
  /**
   * Offers shown by showCloseDialog; it is reset to empty at launch, replaced whole by
   * GetOffers.onPostExecute and set to null when the user quits.
   */
  public static JSONArray jsonArrayOffers ;
  /**
   * IDs of finished offers, persisted as JSON by storeCompletedOffers and left out by GetOffers.
   */
  public static ArrayList<String> completedOffers;
  /**
   * Activity that hosts the update dialog; callBackend can switch it to the caller's activity.
   */
  public static Activity updateActivity;
  public static boolean isNonPersonalize;
  public static boolean consentGranted;
  public static SharedPreferences prefs;
  /**
   * One shared editor, so changes queued by several methods are written together at the next
   * commit.
   */
  public static SharedPreferences.Editor editor;
  protected static NativeAdBuilder nativeAdBuilder;
  public static Dialog closeDialog;
  public static Dialog updateDialog;
  /**
   * Full-screen overlay with a spinner; addLoader adds it and hideLoader hides it, and the same
   * instance is reused for the whole launch.
   */
  public static RelativeLayout splashLoader;
  /**
   * Slot being tried in the native-ad waterfall; loadNativeAdsDialog resets it to 1, and each skip
   * or failed load advances it.
   */
  private static int CURRENT_NATIVE_AD;
  private static boolean testing = false;
  /**
   * Counts waterfall rounds for one dialog; loadNativeAdsDialog stops once three have run.
   */
  private static int loadTime;
  /**
   * app_launched clears it before the lookup starts; getCountry calls it when a user still flagged
   * as European is found outside Europe.
   */
  private static checkData.MyCustomConsentListener listener;
  public static appData appData;

  /**
   * Counts as online only when an active network exists and is connected; a null active network
   * means offline.
   */
  public static boolean checkInternet(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }

  /**
   * Chooses the update dialog state from appData. A full suspension shows a dialog pointing at
   * appData.getNewPackage() on every call and stops. A plain suspension shows that dialog once.
   * When the suspension is lifted, an open dialog is dismissed a second later. A backend version
   * above 2.2 shows the dialog for this package. In every other case the method refreshes
   * adsRemoved.
   */
  public static void checkAds() {

    if (appData.getSuspendFull()) {
      createUpdateDialog(false, appData.getUpdatedText());
      return;
    } else if (appData.getSuspend() && !updateDialogShowed) {
      createUpdateDialog(false, appData.getUpdatedText());
      updateDialogShowed = true;
    } else if (!appData.getSuspend() && updateDialogShowed) {
      // The dismissal is skipped when the backend version is above 2.2, so the open dialog stays
      // up as the update prompt.
      if (Float.valueOf("2.2") >= appData.getVersionName()) {
        // Runs one second later on the current thread's looper and dismisses the dialog that the
        // suspension branch created.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run () {
            updateDialog.dismiss();
            updateDialogShowed = false;
          }
        },1000);

      }
    }

    // Example: a backend version of 2.3 with no dialog up shows the dialog for this package and
    // returns before updateAdsRemoved.
    if (Float.valueOf("2.2") < appData.getVersionName() && !updateDialogShowed) {
      createUpdateDialog(true, appData.getUpdatedText());
      updateDialogShowed = true;
      return;
    }

    updateAdsRemoved(false);
  }

  /**
   * Entry point that must run before any other static method. It resets per-launch flags, reads
   * the cached country and consent values, and restores completed offers and the config. It then
   * either shows the full-suspension dialog and stops, or starts the backend fetch, runs checkAds,
   * shows start-up ads when consent is already stored, and starts the country lookup.
   */
  public static void app_launched(Context ctx, Activity act) {
    context = ctx;
    activity = act;
    updateActivity = activity;
    listener = null;
    jsonArrayOffers = new JSONArray();
    completedOffers = new ArrayList<>();

    // Preferences file named after the package; every persisted value here lives in it, except
    // linear, which goes only to the default preferences, and countryName, which goes to both.
    prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    editor = prefs.edit();

    // Falls back to ALL before the first successful lookup; ALL matches no entry in either country
    // list.
    countryCode = prefs.getString("countryCode", "ALL");
    isEurope = prefs.getBoolean("isEurope", true);
    isNonPersonalize = prefs.getBoolean("isNonPersonalize", false);
    consentGranted = prefs.getBoolean("consentGranted", false);
    showRateDialogBool = false;
    updateDialogShowed = false;
    showOfferBanner = false;
    offerCompleted = false;
    videoWatched = false;
    splashLoader = new RelativeLayout(activity);
    // appData has to be loaded here because the checks below read it.
    loadCompletedOffers();
    loadAppData();
    // Built before the suspension check: the update dialog shows a native ad too.
    nativeAdBuilder = new NativeAdBuilder(activity);

    // Uses the cached country code; getCountry sets the flag again once the lookup returns.
    if (offerCountries.contains(countryCode)) showOfferBanner = true;
    else showOfferBanner = false;

    // A full suspension stops here, so this launch sets up no backend fetch, ads, country lookup
    // or close dialog.
    if (appData.getSuspendFull()) {
      createUpdateDialog(false, appData.getUpdatedText());
      return;
    }

    callBackend(activity);

    PreferenceManager.getDefaultSharedPreferences(activity)
        .edit()
        .putBoolean("linear", false)
        .apply();
    // checkAds runs on the cached config; GetAppData runs it again after saving a new one.
    checkAds();

    // Start-up ads run here only when consent was stored in an earlier launch; otherwise the
    // lookup decides.
    if (consentGranted) {
      if (DEBUG) Log.e("json", "consentGranted " + consentGranted);
      showAds();
    }
    getCountry();
    // showCloseDialog needs closeDialog to exist, so it must not be called before this line runs.
    createCloseDialog();

  }




  /**
   * Increments the persisted launch counter and loads a start-up interstitial unless ads are
   * removed. The spinner overlay is added only when showRateDialogBool is false. The commit at the
   * end writes the counter.
   */
  public static void showAds() {
    long ads_counts = prefs.getLong("ads_counts", 0);
    ads_counts = ads_counts + 1;
    editor.putLong("ads_counts", ads_counts);

    if (ads_counts % 1 == 0 & !adsRemoved) {
      if (showRateDialogBool) {
        loadInterstitialOnStart(false);
      } else {
        loadInterstitialOnStart(true);
      }
    }
    editor.commit();
  }


  /**
   * Needs a connection and the interstitial switch in appData. With withLoader, the spinner covers
   * the screen, and the delayed hide runs after five seconds whether or not the ad has arrived.
   */
  public static void loadInterstitialOnStart(Boolean withLoader) {
    if (checkInternet(context) & appData.getShowInterstitialAds()) {
      if (withLoader) {
        addLoader(splashLoader);
        new Handler()
            .postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    hideLoader(splashLoader);
                  }
                },
                5000);
      }
      AdsUtils.loadInterstitialAD(activity, withLoader);
    }
  }

  /**
   * Builds the exit dialog once per launch from rate_dialog, with its rate and update sections
   * hidden. Each button dismisses the dialog and clears adsLayout, so the next showCloseDialog
   * starts with an empty ad area. Rate opens the store page for this package and stores
   * dontshowagain. Quit clears the offers and finishes the activity.
   */
  public static void createCloseDialog() {
    closeDialog = new Dialog(activity);
    closeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    closeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    closeDialog.setContentView(R.layout.rate_dialog);
    // Not cancelable, so only its buttons close it.
    closeDialog.setCancelable(false);
    LinearLayout rateLayout = closeDialog.findViewById(R.id.rateLayout);
    LinearLayout updateLayout = closeDialog.findViewById(R.id.updateLayout);
    rateLayout.setVisibility(View.GONE);
    updateLayout.setVisibility(View.GONE);
    final RelativeLayout adsLayout = closeDialog.findViewById(R.id.adsLayout);
    Button rate = closeDialog.findViewById(R.id.rate);
    rate.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        closeDialog.dismiss();
        adsLayout.removeAllViews();
        NavigationHelper.installApp(context,context.getPackageName());
        if(editor != null){
          editor.putBoolean("dontshowagain", true).commit();
        }
      }});

    Button cancel = closeDialog.findViewById(R.id.cancel);
    cancel.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view) {
        closeDialog.dismiss();
        adsLayout.removeAllViews();
      }
    });

    Button quit = closeDialog.findViewById(R.id.quit);
    quit.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        closeDialog.dismiss();
        adsLayout.removeAllViews();
        if (activity instanceof Activity) {
          jsonArrayOffers = null;
          activity.finish();
        }
      }
    });
  }


  /**
   * Fills the exit dialog's ad area and shows the dialog. When ads are removed, the area stays
   * empty and the remove button is hidden. Otherwise, incentive countries get a remove button that
   * opens OffersPage. The area then gets a random offer image, or a native ad from the waterfall
   * when offers are off, not meant for this country or not loaded yet.
   */
  public static void showCloseDialog(){
    if (!adsRemoved){
      final RelativeLayout adsLayout = closeDialog.findViewById(R.id.adsLayout);

      // getPlayerId also creates and stores the ID on first use.
      if (isIncentiveCountry() & getPlayerId() != null){
        Button remove = closeDialog.findViewById(R.id.remove2);
        remove.setVisibility(View.VISIBLE);
        remove.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v) {
            activity.startActivity(new Intent(activity,OffersPage.class));
            closeDialog.dismiss();
            adsLayout.removeAllViews();
          }
        });
      }
      // An empty jsonArrayOffers, as before GetOffers finishes, falls through to a native ad.
      if(appData.getShowOffers() && showOfferBanner && jsonArrayOffers.length() > 0){
        try {
          final Random r = new Random();
          // Picks one offer uniformly at random. With 3 loaded offers, offerIndex is 0, 1 or 2.
          final int offerIndex = r.nextInt(jsonArrayOffers.length());
          ImageView imageView = new ImageView(activity);
          adsLayout.addView(imageView);
          imageView.setAdjustViewBounds(true);
          RelativeLayout.LayoutParams imageViewLayout =  new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          imageViewLayout.rightMargin = dpToPx(10);
          imageViewLayout.leftMargin = dpToPx(10);
          imageView.setLayoutParams(imageViewLayout);
          // Glide loads the image in the background into the view already added to the layout.
          Glide.with(activity).load(jsonArrayOffers.getJSONObject(offerIndex).get("imageUrl")).into(imageView);

          imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              closeDialog.dismiss();
              adsLayout.removeAllViews();

              try{
                // offerType no opens offerUrl directly in an external viewer; any other type opens
                // it in WebBrowser with tracking parameters added.
                if (jsonArrayOffers.getJSONObject(offerIndex).get("offerType").equals("no")){
                  activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonArrayOffers.getJSONObject(offerIndex).get("offerUrl").toString())));
                } else {
                  // Example: an offerUrl ending in ?o=5 becomes ?o=5&s1=<package>&s2=<player
                  // id>&s3=Ads; adding the parameters with & relies on the stored URL already
                  // having a query string.
                  final String   url = jsonArrayOffers.getJSONObject(offerIndex).get("offerUrl").toString() + "&s1=" + activity.getPackageName() + "&s2=" + getPlayerId() + "&s3=Ads";
                  final Intent intent = new Intent(activity, WebBrowser.class);
                  intent.putExtra("OfferUrl",url);
                  intent.putExtra("OfferType",jsonArrayOffers.getJSONObject(offerIndex).get("offerType").toString());
                  activity.startActivity(intent);
                }
              }catch (JSONException e){}
            }
          });
        }catch (JSONException e){

        }
      } else {
        // Resets the round counter so the waterfall gets its three rounds for this showing.
        loadTime = 0;
        loadNativeAdsDialog(adsLayout);
      }
    } else {
      Button remove = closeDialog.findViewById(R.id.remove2);
      remove.setVisibility(View.GONE);
    }
    closeDialog.show();
  }



  /**
   * Shows a full-screen, non-cancelable page with the backend's text, a button to the store
   * listing and a native ad. When samePackage is false, the button points at
   * appData.getNewPackage() instead of this package. Each call builds a new dialog and overwrites
   * updateDialog, so checkAds can dismiss only the latest one.
   */
  public static void createUpdateDialog(boolean samePackage, String updateText) {
    updateDialog = new Dialog(updateActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    updateDialog.setContentView(R.layout.update_page);
    updateDialog.setCancelable(false);

    Button update = updateDialog.findViewById(R.id.update_button);
    update.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String packageId = activity.getPackageName();
            if (!samePackage) {
              packageId = appData.getNewPackage();
            }
            NavigationHelper.installApp(context,packageId);
          }
        });
    TextView textView = updateDialog.findViewById(R.id.update_textview);
    textView.setText(updateText);
    // Resets both waterfall counters before loading this dialog's native ad.
    loadTime=0;
    CURRENT_NATIVE_AD = 0;
    RelativeLayout adsLayout = updateDialog.findViewById(R.id.update_ads_layout);
    loadNativeAdsDialog(adsLayout);
    updateDialog.show();
    updateDialogShowed = true;
  }

  
  /**
   * Adds count to the persisted total and returns the new total; a count of 0 just reads it.
   * Example: a stored 4 and a count of 2 give 6, and 6 is stored.
   */
  public static int downloadCount(int count) {
    int download_Count = prefs.getInt("download_Count", 0);
    download_Count = download_Count + count;
    editor.putInt("download_Count", download_Count).commit();
    return download_Count;
  }

  /**
   * Starts GetAppData only when online; offline, the cached config stays in use. updateActivity is
   * set first so that a dialog from the follow-up checkAds appears on act.
   */
  public static void callBackend(Activity act) {
    checkData.updateActivity = act;
    if (checkInternet(context)) new GetAppData().execute();
  }

  /**
   * Looks up the location by IP through Volley. The spinner covers the screen while a European
   * user without consent waits. A European time zone sends an unconsented user to the Policy
   * activity. Any other time zone records consent as granted, and for a user still flagged as
   * European it first sets up Mintegral with full info allowed, calls the consent listener and
   * loads an interstitial. Afterwards, offers are fetched when they are enabled for the country.
   */
  private static void getCountry() {
    if(isEurope & !consentGranted & !adsRemoved) addLoader(splashLoader);
    ApiManager apiManager = new ApiManager(Volley.newRequestQueue(context));
    apiManager.getGeoIpInfo(new Response.Listener<GeoIpResponseModel>() {

      @Override
      public void onResponse(GeoIpResponseModel response) {
        if (response != null) {
          try {
            String countryName = response.getCountry();
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("countryName", countryName)
                .apply();
              // countryName is kept in both the default and the package-named preferences.
              editor.putString("countryName", countryName);

            editor.putString("countryCode", response.getCountryCode());
            countryCode = response.getCountryCode();

            // Europe is decided by the time zone text containing Europe, not by the country code.
            String tz = response.getTimezone();
            if (tz.contains("Europe")) {
              isEurope = true;
              editor.putBoolean("isEurope", isEurope);
              if (!consentGranted & !adsRemoved) {
                activity.startActivity(new Intent(activity, Policy.class));
                hideLoader(splashLoader);
              }
            } else {
              // Runs while the flag is still true from the default or an earlier launch, so on a
              // fresh install the first non-European response takes this path.
              if (isEurope & !adsRemoved) {

                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                Map<String, String> uniteMap = sdk.getMTGConfigurationMap(activity.getString(R.string.mintegralAppId), activity.getString(R.string.mintegralAppKey));
                String authorityAllInfo = "authority_all_info";
                sdk.setUserPrivateInfoType(activity, authorityAllInfo, 1);
                sdk.init(uniteMap, activity);
                // setCustomObjectListener must have set the listener before the response arrives.
                listener.onConsentReady();
                hideLoader(splashLoader);
                loadInterstitialOnStart(false);
              }
              isEurope = false;
              editor.putBoolean("isEurope", isEurope);
              consentGranted = true;
              editor.putBoolean("consentGranted", consentGranted);
                  
            }
            editor.commit();
          } catch (NullPointerException e) {
            e.printStackTrace();
          }

          // Offers are fetched only when the backend enables them and the country is in
          // offerCountries. The fetch fills jsonArrayOffers once it is done.
          if (appData.getShowOffers() && offerCountries.contains(countryCode)) {
            showOfferBanner = true;
            new GetOffers().execute();
          } else {
            showOfferBanner = false;
          }
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        if (DEBUG) Log.e("Json", "onFailure " + error.toString());
        // On a failed lookup, the spinner is hidden if it is showing, and the flags keep their
        // cached values.
        if (splashLoader.isShown()) {
          hideLoader(splashLoader);
        }
      }
    });
  }

  /**
   * Starts one waterfall round for a dialog's ad area. A cached ad from AdsUtils is used first;
   * otherwise the slots are tried from 1. With loadTime reset to 0, calls one to three go ahead
   * and the fourth returns, so running through all the slots three times ends the attempts.
   */
  protected static void loadNativeAdsDialog(ViewGroup adsLayout) {
    if(loadTime > 2) return;
    loadTime++;

    if (appData.getShowNativeAds() && checkInternet(context)) {
      if(checkCacheAd(adsLayout)) return;
      CURRENT_NATIVE_AD = 1;
      loadAdWithPriority(adsLayout);
    }
  }

  /**
   * Shows the first usable cached ad and returns true, checking AdMob, then Facebook (only if not
   * invalidated), then Yeahmobi, then Mintegral; showNativeAd gets type 0 to 3 in that order.
   */
  public static boolean checkCacheAd(ViewGroup adsLayout){
    UnifiedNativeAd cacheAdmobAd = AdsUtils.admobNativeAd;
    NativeAd cacheFacebookAd = AdsUtils.facebookNativeAd;
    AdsNativeVO yeahmobiNativeAd = AdsUtils.yeahmobiNativeAd;
    if(cacheAdmobAd != null) {
      nativeAdBuilder.setAdmobAd(cacheAdmobAd);
      showNativeAd(adsLayout,0);
      return true;
    } else if (cacheFacebookAd != null && !cacheFacebookAd.isAdInvalidated()) {
      nativeAdBuilder.setFacebookAd(cacheFacebookAd);
      showNativeAd(adsLayout,1);
      return true;
    } else if (yeahmobiNativeAd != null) {
      // The cached Yeahmobi data is wrapped in a new view object each time.
      CTAdvanceNative nativeAdvance = new CTAdvanceNative(activity);
      nativeAdvance.setNativeVO(yeahmobiNativeAd);
      nativeAdBuilder.setYeahmobiAd(nativeAdvance);
      showNativeAd(adsLayout,2);
      return true;
    } else if (AdsUtils.mintegralNativeAd != null) {
      nativeAdBuilder.setMintegralAd(AdsUtils.mintegralNativeAd);
      showNativeAd(adsLayout,3);
      return true;
    }
    
    return false;
  }

  /**
   * Maps the current slot number to a network code: 100 AdMob, 101 Facebook, 102 Yeahmobi, 103
   * Mintegral. A slot that matches a disabled network or no network advances CURRENT_NATIVE_AD and
   * returns 0.
   */
  private static int getNativePriority() {
    // Example: with Facebook at slot 1 and AdMob at slot 2, slot 1 returns 101; if Facebook is
    // off, the slot becomes 2, the caller retries and reaches AdMob.
    if(appData.getAdmobNativeNo() == CURRENT_NATIVE_AD) {
      if(appData.getAdmobNative()) 
        return 100;
      else
        CURRENT_NATIVE_AD++;
    } else if(appData.getFacebookNativeNo() == CURRENT_NATIVE_AD) {
      if(appData.getFacebookNative()) 
        return 101;
      else
        CURRENT_NATIVE_AD++;
    } else if(appData.getYeahmobiNativeNo() == CURRENT_NATIVE_AD) {
      if(appData.getYeahmobiNative())
        return 102;
      else
        CURRENT_NATIVE_AD++;
    } else if(appData.getMintegralNativeNo() == CURRENT_NATIVE_AD) {
      if(appData.getMintegralNative())
        return 103;
      else
        CURRENT_NATIVE_AD++;
    } else {
      CURRENT_NATIVE_AD++;
    }

    return 0;
  }

  /**
   * Walks the slots until an enabled network is found and requests an ad from it. A slot above 4
   * ends the round through loadNativeAdsDialog, which starts again from slot 1 or stops after
   * three rounds. A 0 result recurses with the slot already advanced, so the recursion is bounded
   * by the number of slots.
   */
  private static void loadAdWithPriority(ViewGroup adsLayout) {
    if(CURRENT_NATIVE_AD > 4){
      loadNativeAdsDialog(adsLayout);
      return;
    }

    int nativePriority = getNativePriority();
    switch (nativePriority) {
      case 100:
        loadAdmobNative(adsLayout);
        break;
      case 101:
        loadFacebookNative(adsLayout);
        break;
      case 102:
        loadYeahmobiNativeDialog(adsLayout);
        break;
      case 103:
        loadMintegralNativeDialog(adsLayout);
        break;
      default:
        loadAdWithPriority(adsLayout);       
    }
  }

  /**
   * Requests one AdMob unified native ad. On success it goes to the builder and is shown as type
   * 0; on failure the slot advances and the waterfall goes on. With isNonPersonalize, the request
   * carries npa=1 so that only non-personalized ads are served.
   */
  public static void loadAdmobNative(final ViewGroup adsLayout) {
    AdLoader adLoader =
        new AdLoader.Builder(activity,activity.getString(R.string.admobNativeId))
            .forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                  @Override
                  public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    nativeAdBuilder.setAdmobAd(unifiedNativeAd);
                    showNativeAd(adsLayout,0);
                  }
                })
            .withAdListener(
                new AdListener() {
                  @Override
                  public void onAdFailedToLoad(int errorCode) {
                    if (DEBUG)
                      Log.e("json Native", "onAdFailedToLoad admob " + String.valueOf(errorCode));
                    CURRENT_NATIVE_AD++;
                    loadAdWithPriority(adsLayout);
                  }
                })
            .build();
            AdRequest.Builder adBuilder;
            if (isNonPersonalize) {
              Bundle extras = new Bundle();
              extras.putString("npa", "1");
  
              adBuilder = new AdRequest.Builder().addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F").addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                      .addNetworkExtrasBundle(AdMobAdapter.class, extras);
          } else {
              adBuilder = new AdRequest.Builder().addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F").addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A");
          }
    adLoader.loadAd(adBuilder.build());
  }

  /**
   * Uses a cached Facebook ad if it is still valid; otherwise it loads a new one. A failed load
   * advances the slot and continues the waterfall.
   */
  public static void loadFacebookNative(final ViewGroup adsLayout) {
    NativeAd cacheFacebookAd = AdsUtils.facebookNativeAd;
    if(cacheFacebookAd != null && !cacheFacebookAd.isAdInvalidated()) {
      nativeAdBuilder.setFacebookAd(cacheFacebookAd);
      showNativeAd(adsLayout,1);
    } else {
      final NativeAd nativeAd = new NativeAd(activity, activity.getString(R.string.facebookNative));
      NativeCallBack nativeAdListener=new NativeCallBack() {
        @Override
        public void onError(Ad ad, AdError adError) {
            if (DEBUG) Log.e("json Facebook", "Native ad failed to load: " + adError.getErrorMessage());
            CURRENT_NATIVE_AD++;
            loadAdWithPriority(adsLayout);
          }

        @Override
        public void onAdLoaded(Ad ad) {
          // Ignores callbacks for any ad object other than the one requested here.
          if (nativeAd == null || nativeAd != ad) return;

          nativeAdBuilder.setFacebookAd(nativeAd);
          showNativeAd(adsLayout,1);
        }
    };
      nativeAd.setAdListener(nativeAdListener);
      nativeAd.loadAd();
    }
  }

  /**
   * Reuses the cached Yeahmobi data if present; otherwise it requests an ad with a 19:10 image. A
   * null success result shows nothing and does not advance the waterfall.
   */
  protected static void loadYeahmobiNativeDialog(final ViewGroup adsLayout) {
    
    AdsNativeVO yeahmobiNativeAd = AdsUtils.yeahmobiNativeAd;
    if(yeahmobiNativeAd != null){
      CTAdvanceNative nativeAdvance = new CTAdvanceNative(activity);
      nativeAdvance.setNativeVO(yeahmobiNativeAd);
      nativeAdBuilder.setYeahmobiAd(nativeAdvance);
      showNativeAd(adsLayout,2);
    } else {
        CTService.getAdvanceNative(activity.getString(R.string.yeahmobiNative),activity,CTImageRatioType.RATIO_19_TO_10, new NativeCallBack() {
            @Override
            public void onAdviewGotAdSucceed(CTNative ctNative) {
              if (ctNative != null) {
                CTAdvanceNative nativeAd = (CTAdvanceNative) ctNative;
                nativeAdBuilder.setYeahmobiAd(nativeAd);
                showNativeAd(adsLayout,2);
              }
            }

            @Override
            public void onAdviewGotAdFail(final CTNative ctnative) {
              if (DEBUG) Log.e("json", "onAdviewGotAdFail Native" + ctnative.getErrorsMsg());
              CURRENT_NATIVE_AD++;
              loadAdWithPriority(adsLayout);  
            }
          });
    }
  }

  /**
   * Requests Mintegral native campaigns with layout_type 0, adding a template unless appData
   * enables native video. Success shows the ad as type 3; an error advances the slot.
   */
  protected static void loadMintegralNativeDialog(final ViewGroup adsLayout) {
    Map<String, Object> properties = MtgNativeHandler.getNativeProperties(activity.getString(R.string.mintegralNativeId));
    properties.put("layout_type", 0);
    MtgNativeHandler native_handler = new MtgNativeHandler(properties, activity);
    if(!appData.getMintegralNativeVideo()) native_handler.addTemplate(new NativeListener.Template(2, 1));
    native_handler.setAdListener(new NativeCallBack() {
      @Override
      public void onAdLoaded(List<Campaign> campaigns, int i) {
        // Only the first campaign returned is used.
        final Campaign campaign = campaigns.get(0);
        nativeAdBuilder.setMintegralAd(campaign);
        showNativeAd(adsLayout,3);
      }

      @Override
      public void onAdLoadError(String s) {
        if (DEBUG) Log.e("json", "onAdLoadError Mintegral " + s);
        CURRENT_NATIVE_AD++;
        loadAdWithPriority(adsLayout);
      }
    });
    native_handler.load();
  }

  /**
   * Replaces whatever is in adsLayout with the view built for adType (0 AdMob, 1 Facebook, 2
   * Yeahmobi, 3 Mintegral), then resets the AdsUtils load counter and asks AdsUtils to cache a
   * native ad.
   */
  public static void showNativeAd(ViewGroup adsLayout,int adType){
    if (DEBUG) Log.e("json", "showNativeAd type " + adType);
    adsLayout.removeAllViews();
    adsLayout.addView(nativeAdBuilder.buildAdView(activity,adType));
    AdsUtils.nativeAdLoadTime = 0;
    AdsUtils.cacheNativeAd(activity);
  }


  /**
   * Serializes the whole list with Gson and commits it.
   */
  public static void storeCompletedOffers(){
    Gson gson = new Gson();
    String jsonText = gson.toJson(completedOffers);
    editor.putString("completedOffers", jsonText);
    editor.commit();
  }

  /**
   * Restores the list only when the key exists; otherwise the empty list from app_launched stays.
   * Gson reads into a raw ArrayList, so the stored JSON strings come back as Strings.
   */
  public static void loadCompletedOffers(){
    if(prefs.contains("completedOffers")){
      String jsonText = prefs.getString("completedOffers", null);
      Gson gson = new Gson();
      completedOffers = gson.fromJson(jsonText, ArrayList.class);
    }
  }

  /**
   * Adds offerId once, then persists the list even when the ID was already there.
   */
  public static void addCompletedOffers(String offerId){
    if (!completedOffers.contains(offerId)) completedOffers.add(offerId);
    storeCompletedOffers();
  }

  /**
   * Sets adsRemoved from the stored removal time; with newDate, that time is first set to now.
   * Removal lasts two days: stored at 10:00 on one day, the flag is true until 10:00 two days
   * later and false from then on. With no stored time (0), the flag keeps its in-memory value, and
   * that value is stored.
   */
  public static boolean updateAdsRemoved(boolean newDate){
    Long tsLong = prefs.getLong("date_AdsRemoved", 0);
    if(newDate){
      tsLong = System.currentTimeMillis();
      editor.putLong("date_AdsRemoved", tsLong);
    }
    if(tsLong > 0){
      Long currentTimeStamp = System.currentTimeMillis();
      long timeInterval = currentTimeStamp - tsLong;
      // 86,400,000 ms fits in an int, and 2*dayInMillis is then computed as a long.
      long dayInMillis = 24*3600*1000;
      if(timeInterval >= 2*dayInMillis){
        adsRemoved = false;
      } else {
        adsRemoved = true;
      }
    }
    editor.putBoolean("adsRemoved", adsRemoved);
    editor.commit();
    return adsRemoved;
  }

  /**
   * Returns a per-install ID, creating and committing a random UUID on first use; later calls
   * return the stored one and discard the freshly made UUID.
   */
  public static String getPlayerId(){
    String uniqueID = UUID.randomUUID().toString();

    if(!prefs.contains("PlayerId")) {
      editor.putString("PlayerId", uniqueID).commit();
    }
    return prefs.getString("PlayerId", null);
  }

  public static boolean isIncentiveCountry(){
    return incentiveCountry.contains(countryCode);
  }

  /**
   * Converts dp to pixels, rounded to the nearest integer; example: 10 dp at density 2.0 gives 20.
   */
  public static int dpToPx(int dp) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
  }

  /**
   * Hides the action bar and adds the overlay, filling the screen, with a centered 100 dp spinner;
   * activity must be an AppCompatActivity for the casts to work.
   */
  public static void addLoader(ViewGroup splashLoader){
    if(((AppCompatActivity) activity).getSupportActionBar() != null) ((AppCompatActivity) activity).getSupportActionBar().hide();
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    splashLoader.setBackgroundColor(activity.getResources().getColor(R.color.primaryDark_color));
    activity.addContentView(splashLoader,layoutParams);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    ProgressBar loader = new ProgressBar(activity);
    RelativeLayout.LayoutParams loaderParams =
        new RelativeLayout.LayoutParams(dpToPx(100), dpToPx(100));
    loaderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    splashLoader.addView(loader, loaderParams);
  }

  /**
   * Hides the overlay but leaves it in the view tree, and shows the action bar again.
   */
  public static void hideLoader(ViewGroup splashLoader){
    splashLoader.setVisibility(View.GONE);
    if(((AppCompatActivity) activity).getSupportActionBar() != null) 
      ((AppCompatActivity) activity).getSupportActionBar().show();
  }

  public static void setCustomObjectListener(MyCustomConsentListener listener) {
    checkData.listener = listener;
  }

  /**
   * Called when a user found outside Europe has consent recorded.
   */
  public interface MyCustomConsentListener{
    void onConsentReady();
  }

  /**
   * Icon width and height (next method) are 35 and 50 dp, converted to pixels for the current
   * screen.
   */
  public static int iconWidth() {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics()));
  }

  public static int iconHeight() {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics()));
  }
  
  /**
   * Starts from a default appData built for activity, then replaces it with the stored JSON if
   * there is any; the class to parse into comes from that default instance. A parse failure is
   * logged and leaves the default in place.
   */
  public static void loadAppData() {
    appData = new appData(activity);
    String appDataString = prefs.getString("appDataString", null);
    try {
      Gson gson = new Gson();
      if(appDataString != null) appData = gson.fromJson(appDataString, appData.getClass());
    } catch(Throwable t) {
      Log.e("json", "Could not parse JSON: in loadAppData");
    }
  }

  /**
   * Stores and reloads the config only when the JSON text differs from the stored copy, so an
   * unchanged feed causes no rewrite.
   */
  public static void saveAppData(String newJSON){
    String oldJSON = prefs.getString("appDataString", null);
    if(!newJSON.equals(oldJSON)) {
      try {
        editor.putString("appDataString", newJSON);
        editor.commit();
        loadAppData();
      } catch (final Throwable t) {
        Log.e("Json", "Could not parse JSON: in saveAppData");
      }
    }
  }

  /**
   * Downloads the config feed on a background thread, takes the text of the first entry's content
   * and saves it through saveAppData. onPostExecute then runs checkAds on the main thread whether
   * or not the fetch worked.
   */
  protected static class GetAppData extends AsyncTask<Void, Void, Void> {
    /**
     * Built when the task is created, from the package name, so activity must already be set.
     */
    private String url = "https://feed-host.example/feeds/posts/default/-/"+activity.getPackageName()+"V2/?alt=json";

    private GetAppData() {}

    @Override
    protected Void doInBackground(Void... params) {
      if(testing) url = activity.getString(R.string.test_backend);
      String jsonStr = getJSON(url);

      // jsonStr can also hold an exception message from getJSON; that text fails JSON parsing and
      // is logged.
      if (jsonStr != null) {
        try {
          JSONObject jsonObj = new JSONObject(jsonStr);
          JSONObject feed = jsonObj.getJSONObject("feed");
          // Getting JSON Array node
          JSONArray entry = feed.getJSONArray("entry");

          // Only the first entry is read; its $t field holds the config JSON as a string.
          JSONObject entry1 = entry.getJSONObject(0);
          JSONObject content = entry1.getJSONObject("content");
          String jsonPost = content.getString("$t");
          saveAppData(jsonPost);
        } catch (final JSONException e) {
          Log.e("Json", "Json parsing error backend: " + e.getMessage());
        }
      } else {
        Log.e("Json", "Couldn't get json from server.");
      }

      editor.commit();

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      checkAds();
    }

    // Returns the body on 200/201, null on other codes, and the exception text on failure.
    private String getJSON(String url) {
        HttpURLConnection c = null;
        try {
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            c.connect();
            int status = c.getResponseCode();

            switch (status) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are rejoined with newline endings, so the body gains a trailing
                        // newline.
                        sb.append(line+"\n");
                    }
                    br.close();
                    return sb.toString();
            }

        } catch (Exception ex) {
            return ex.toString();
        } finally {
           // Disconnects on every path, including the early returns.
           if (c != null) {
              try {
                  c.disconnect();
              } catch (Exception ex) {
              }
           }
        }
        return null;
    }
  }
  
  /**
   * Fetches the offer page and parses an HTML table from the first entry's content with Jsoup. It
   * keeps offers whose country cell contains the current code and whose ID is not completed. The
   * result replaces jsonArrayOffers on the main thread.
   */
  private static class GetOffers extends AsyncTask<Void, Void, Void> {

    private String url = "https://feed-host.example/feeds/posts/default/-/CPAOffers/?alt=json";
    // Offers picked in the background; onPostExecute hands them to jsonArrayOffers.
    private JSONArray offers = new JSONArray();

    @Override
    protected Void doInBackground(Void... params) {
      // The address comes from the cpa_offers_link string resource.
      String jsonStr = getJSON(activity.getString(R.string.cpa_offers_link));

      if (jsonStr != null) {
          try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject feed = jsonObj.getJSONObject("feed");
            // Getting JSON Array node
            JSONArray entry = feed.getJSONArray("entry");

            JSONObject entry1 = entry.getJSONObject(0);
            JSONObject content = entry1.getJSONObject("content");
            String jsonPost = content.getString("$t");
            Document doc = Jsoup.parse(jsonPost);
            // The table with id Banner holds parallel columns marked by class; item i of each list
            // describes the same offer.
            Element table = doc.select("table#Banner").first();
            Elements images = table.getElementsByClass("slideImage");
            Elements urls = table.getElementsByClass("slideLink");
            Elements codes = table.getElementsByClass("slideCode");
            Elements types = table.getElementsByClass("offerType");
            Elements natures = table.getElementsByClass("offerNature");
            Elements ids = table.getElementsByClass("offerId");
            // The image count sets the loop length; a shorter column throws
            // IndexOutOfBoundsException, which ends parsing but keeps the offers already
            // collected.
            int imgCount = images.size();
            for (int i = 0; i < imgCount; i++) {
                String countryOfOffer = codes.get(i).text();
                // Substring match: a cell listing US,GB matches both US and GB.
                if (countryOfOffer.contains(countryCode)) {
                    JSONObject obj = new JSONObject();
                    obj.put("imageUrl", images.get(i).select("img[src]").attr("src"));
                    obj.put("offerUrl", urls.get(i).text());
                    obj.put("offerType", types.get(i).text());
                    obj.put("offerNature", natures.get(i).text());
                    obj.put("offerId", ids.get(i).text());
                    // Both branches add the offer unless its ID is already completed.
                    if (completedOffers.size() > 0) {
                        if (!completedOffers.contains(ids.get(i).text()))
                            offers.put(obj);
                    } else {
                        offers.put(obj);
                    }
                }
            }
            
          } catch (final JSONException | NullPointerException | IndexOutOfBoundsException e) {
            // A missing Banner table ends up here as a NullPointerException.
            Log.e("Json", "Json parsing error: " + e.getMessage());
          }
      } else {
        Log.e("Json", "Couldn't get json from server.");
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Swapped in one step on the main thread, so showCloseDialog never sees a half-filled array.
      jsonArrayOffers = offers;
    }             

    // Returns the body on 200/201, null on other codes, and the exception text on failure.
    private String getJSON(String url) {
        HttpURLConnection c = null;
        try {
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            c.connect();
            int status = c.getResponseCode();

            switch (status) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line+"\n");
                    }
                    br.close();
                    return sb.toString();
            }

        } catch (Exception ex) {
            return ex.toString();
        } finally {
           if (c != null) {
              try {
                  c.disconnect();
              } catch (Exception ex) {
              }
           }
        }
        return null;
    }
  }
}
