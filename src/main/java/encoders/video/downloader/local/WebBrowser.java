/*
 * Loads an offer page named in the intent extras into a full-screen WebView and, on request, asks
 * the offers server whether that offer was completed. onCreate reads the extras and loads the URL.
 * MyWebViewClient shows a spinner while pages load, hands store links to other apps, and after a
 * full load wires the confirm and postback buttons. The confirm button runs GetCompletedOffers,
 * which fetches completed offers off the main thread, records new ones through checkData and sets
 * newCompletedOffer; onPostExecute then grants a reward and finishes after three seconds, or shows
 * a failure message. Back shows the dialog built by createCloseDialog.
 */
package encoders.video.downloader.local;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;

import encoders.video.downloader.MainActivity;
import encoders.video.downloader.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowser extends AppCompatActivity {
    /**
     * Kept so MyWebViewClient can read OfferNature and OfferId after a page loads; stays null when
     * there was no connection in onCreate.
     */
    Bundle extras;
    String offerUrl;
    String offerID;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private Dialog customDialog;
    ImageView loader;
    boolean push=false;
    boolean mobileApp=false;
    boolean adShown=false;
    /**
     * Set in doInBackground when this page's offer is found completed for the right purpose and
     * read in onPostExecute; nothing resets it, so once true it stays true for this activity.
     */
    boolean newCompletedOffer=false;
    /**
     * From_Policy and From_Limit come from extras of the same names and decide which s3 value
     * counts as completion, which reward is granted, and how finishActivity leaves.
     */
    boolean From_Policy=false;
    boolean From_Limit=false;


    /**
     * A network check guards the load: OfferUrl is loaded only when a network is connected and
     * extras exist. The close dialog is built at the end in every case, so onBackPressed has one
     * to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.web_browser);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The spinner is built in code and laid over the layout as a centered 100 dp square; it
        // starts hidden.
        loader = new ImageView(WebBrowser.this);
        Glide.with(WebBrowser.this).load(R.drawable.spinner).into(loader);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                dpToPx(100),
                dpToPx(100),
                Gravity.CENTER);
        this.addContentView(loader,layoutParams);
        loader.setVisibility(View.GONE);

        final WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        if (checkInternet()) {
            // retrieve the offer data passed by the caller
            extras = getIntent().getExtras();
            if (extras != null) {
                // load web page
                offerUrl = extras.getString("OfferUrl");
                offerID=extras.getString("OfferId");
                From_Limit=extras.getBoolean("From_Limit");
                From_Policy=extras.getBoolean("From_Policy");
                push=extras.getBoolean("Push");
                // OfferType must be present, since equals is called on its value; an absent key
                // gives null and the call throws.
                mobileApp=extras.getString("OfferType").equals("app");

                // App offers load with the WebView invisible, so only the spinner shows while
                // store links are handed off in onPageFinished.
                if (mobileApp)
                    webView.setVisibility(View.INVISIBLE);
                webView.loadUrl(offerUrl);
            }
        }
        else
        {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), "No internet connection", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        // Close Dialog
        createCloseDialog();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    // Create Dialog For Close Activity when press Back Key once
    public void createCloseDialog() {
        // Prepare Close Dialog
        customDialog = new Dialog(WebBrowser.this);
        // To remove Title Bar
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent background
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // set Content View
        customDialog.setContentView(R.layout.close_dialog);
        // Not cancelable, so back and outside touches do nothing while it shows; only the yes and
        // no buttons close it.
        customDialog.setCancelable(false);

        // Confirmation buttons
        Button yesButton = customDialog.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    finish();
                    customDialog.dismiss();
                } catch (ActivityNotFoundException anfe) {

                }

            }
        });
        Button noButton = customDialog.findViewById(R.id.noButton);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

    }

    // Handle WebView
    private class MyWebViewClient extends WebViewClient {
        /**
         * Returning true after loading the URL here keeps every link in this WebView instead of
         * letting the system pick another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loader.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the spinner, hands store URLs to another app, and once progress reaches 100 wires
         * the buttons when the OfferNature extra is true.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            boolean isLoading= loader.getVisibility()==View.VISIBLE;
            // A finish reported below 90 percent, say 85, leaves the spinner showing until a later
            // finish hides it.
            if(view.getProgress()>=90 & isLoading)
            loader.setVisibility(View.GONE);

            if (url.contains("market://") | url.contains("play.google.com")) {
                finish();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    // No store app: the store's web page, if a browser can open it.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("market://", "https://play.google.com/store/apps/"))));
                    } catch (android.content.ActivityNotFoundException noBrowser) {
                    }
                }
            }

                if (view.getProgress() == 100) {
               // getBoolean gives false when OfferNature is absent, so the buttons get no
               // listeners.
               if (extras.getBoolean("OfferNature")) {
                    Button confirmButton = findViewById(R.id.confirmButton);
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GetCompletedOffers getCompletedOffers = new GetCompletedOffers();
                            getCompletedOffers.execute();
                        }
                    });
                    // button3 loads a leadPostback request with s1 as the package name, s2 as the
                    // player id and s3 as "Ads", or "Limit" when From_Limit is set; these are the
                    // s3 values GetCompletedOffers later compares.
                    Button button3 = findViewById(R.id.button3);
                    button3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                               String s2=checkData.getPlayerId();
                               String s1=getPackageName();
                               String s3=!From_Limit?"Ads":"Limit";
                               String offerClickAd=getString(R.string.offers_server)+"leadPostback.php?offer_id="+extras.getString("OfferId")+"&s1="+s1+"&s2="+s2+"&s3="+s3;
                               view.loadUrl(offerClickAd);
                        }
                    });

              }
           }
        }
    }

    /**
     * With no active network getActiveNetworkInfo gives null and the result is false.
     */
    public boolean checkInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Reads and writes the enclosing activity's fields; each click needs a new instance because an
     * AsyncTask can be executed only once.
     */
    class GetCompletedOffers extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is created, so the player id is the one known at click time.
         */
        private String url= getString(R.string.offers_server)+"getOffersId.php?package_id="+getPackageName()+"&user_id="+checkData.getPlayerId();
        boolean typeLimit=false;
        boolean typeAds=false;
        /**
         * Starts as the generic failure text; doInBackground may swap in the email hint and
         * onPostExecute replaces it on success.
         */
        String message="Sorry! You didn't complete this offer. Please check that you have followed All Requirements";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... arg) {
            // Making a request to url and getting response
            String jsonStr = getJSON(url);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    int code=jsonObj.getInt("code");
                    // Only code 100 carries a data array; any other code skips the list and may
                    // only change the message.
                    if(code==100)
                    {
                        // Getting JSON Array node
                        JSONArray completedOffers = jsonObj.getJSONArray("data");
                        for(int i=0;i<completedOffers.length();i++)
                        {
                            JSONObject o= completedOffers.getJSONObject(i);
                            // Ids not yet recorded are stored through checkData and tagged in
                            // OneSignal; known ones skip that, but both branches check whether the
                            // id is this page's offer.
                            if(!checkData.completedOffers.contains(o.getString("offer_id")))
                            {
                                checkData.addCompletedOffers(o.getString("offer_id"));

                                // send tag
                                OneSignal.sendTag(o.getString("offer_id"),"Offer Completed="+o.getString("s3"));

                                if(offerID.equals(o.getString("offer_id")))
                                {
                                    // offer counts if it was completed for the purpose this page was opened for
                                    if(o.getString("s3").equals("Ads")&(From_Policy|!From_Limit)|From_Limit&o.getString("s3").equals("Limit"))
                                    {
                                        newCompletedOffer=true;
                                    }
                                }
                            }
                            else {
                                if(offerID.equals(o.getString("offer_id")))
                                {
                                    // offer counts if it was completed for the purpose this page was opened for
                                    if(o.getString("s3").equals("Ads")&(From_Policy|!From_Limit)|From_Limit&o.getString("s3").equals("Limit")) {
                                        newCompletedOffer = true;
                                    }
                                }
                            }
                        }
                    }
                        else{

                        // contains tests substrings, so any countryCode holding DE, AT or CH gets
                        // the email hint.
                        if(checkData.countryCode.contains("DE")|
                                checkData.countryCode.contains("AT")|
                                checkData.countryCode.contains("CH")){
                            message="Sorry! You didn't complete this offer. Please double check that you have confirmed Email Address";
                        }
                    }

                } catch (final JSONException e) {
                    Log.e("Json", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("Json", "Couldn't get json from server.");

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Success grants one of two rewards chosen by From_Limit and calls finishActivity
            // after 3000 ms so the snackbar can be read; failure only shows the message and keeps
            // the page open.
            if (newCompletedOffer) {
                if (From_Limit) {
                    checkData.editor.putBoolean("Download_Limit_offer", true).commit();
                    message = "Congrats :) Now You Can download Unlimited Video";
                    Snackbar.make(findViewById(R.id.main_view), message, Snackbar.LENGTH_LONG).show();
                    int SPLASH_TIME_OUT = 3000;
                    // The Handler is created here on the main thread, so the delayed
                    // finishActivity runs there too.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, SPLASH_TIME_OUT);
                } else {
                    checkData.updateAdsRemoved(true);
                    message = "Congrats :) Ads are removed for Two Day. Enjoy";
                    Snackbar.make(findViewById(R.id.main_view), message, Snackbar.LENGTH_LONG).show();
                    int SPLASH_TIME_OUT = 3000;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, SPLASH_TIME_OUT);
                }
            } else {
                Snackbar.make(findViewById(R.id.main_view), message, Snackbar.LENGTH_LONG).show();
            }
            // Hidden on every outcome, even while a delayed finish is pending.
            loader.setVisibility(View.GONE);
        }

        /**
         * Reads the whole body line by line, ending each line with a newline, and disconnects in
         * finally, ignoring errors there.
         */
        private String getJSON(String urlStr) {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) (new URL(urlStr).openConnection());
                con.connect();
                switch (con.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED: {
                        BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = rd.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        rd.close();
                        return sb.toString();
                    }
                }
            } catch (Exception ex) {
                return ex.toString();
            } finally {
                if (con != null) {
                    try {
                        con.disconnect();
                    } catch (Exception ex) {

                    }
                }
            }
            return null;
        }
    }


    /**
     * Does not call super, so back never closes the activity directly; the dialog's yes button
     * does.
     */
    public void onBackPressed() {
        customDialog.show();
    }
    /**
     * Rounds to the nearest pixel, e.g. 100 dp at density 2.625 is 262.5, which rounds to 263.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    /**
     * Sets checkData.offerCompleted before leaving; with From_Policy it navigates up to
     * MainActivity with FLAG_ACTIVITY_CLEAR_TOP, otherwise it just finishes.
     */
    public void finishActivity()
    {
        checkData.offerCompleted=true;
        if(From_Policy)
        {
            Intent mainIntent=new Intent(this,MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(this, mainIntent);
        }
        else
            finish();
    }
}
