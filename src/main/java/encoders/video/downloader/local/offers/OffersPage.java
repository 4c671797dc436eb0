/*
 * Shows a list of offers read from a remote feed and opens the one the user taps. onCreate reads
 * the From_Limit and From_Policy extras, wires the list and its click handler, and, when
 * checkInternet passes, adds a spinner and starts GetOffers. GetOffers downloads JSON, takes the
 * HTML in feed.entry[0].content.$t, reads the columns of table#Banner with Jsoup, and keeps rows
 * for the current country that are not in completedOffers. An offer of type "no" opens through
 * ACTION_VIEW; any other type opens WebBrowser with tracking parameters. When opened from the
 * limit, a rewarded-ad button is shown too, and the page finishes on a reward or on resume once
 * checkData.offerCompleted is set.
 */
package encoders.video.downloader.local.offers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.reward.RewardItem;

import encoders.video.downloader.R;
import encoders.video.downloader.local.AdmobRewardedCallBack;
import encoders.video.downloader.local.AdsUtils;
import encoders.video.downloader.local.WebBrowser;
import encoders.video.downloader.local.checkData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OffersPage extends AppCompatActivity {

    /**
     * Shared by reference with offersAdapter; rows are added only in GetOffers.onPostExecute.
     */
    public ArrayList<OffersItem> offersItems = new ArrayList<>();
    /**
     * Created only in the online branch of onCreate, which is the only place GetOffers is started.
     */
    ImageView loader;
    int adsCount = 0;
    OffersAdapter offersAdapter;
    /**
     * Both flags come from the intent extras and are passed on to WebBrowser; From_Limit also
     * picks the s3 value.
     */
    boolean From_Limit = false;
    boolean From_Policy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers_page);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        From_Limit = false;
        TextView title = findViewById(R.id.title);
        final ImageView adsButton = findViewById(R.id.adsButton);
        // Hidden by default; only the From_Limit path shows it and attaches its handler.
        adsButton.setVisibility(View.GONE);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.getBoolean("From_Limit")) {
                From_Limit = true;
                title.setText("OR Complete an offer to download Unlimited Video");
                adsButton.setVisibility(View.VISIBLE);
                adsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only return codes 0 and 1 are handled. On 0 the code asks for a new ad
                        // and shows a toast; on 1 it attaches a listener and shows the ad; any
                        // other value does nothing.
                        switch (AdsUtils.showRewardedAd()) {
                            case 0:
                                AdsUtils.loadRewardedAd(OffersPage.this);
                                Toast.makeText(OffersPage.this, "No Ad available, please try again later", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                // The listener is attached before show(), so the reward and close
                                // callbacks of this viewing reach this page.
                                AdsUtils.admobRewardedVideoAd.setRewardedVideoAdListener(new AdmobRewardedCallBack() {
                                    @Override
                                    public void onRewarded(RewardItem rewardItem) {
                                        // Sets the shared videoWatched flag and closes the page,
                                        // so the reward takes effect without an offer.
                                        checkData.videoWatched = true;
                                        Toast.makeText(OffersPage.this, "Congrats! you can download video now", Toast.LENGTH_LONG).show();
                                        Snackbar.make(findViewById(R.id.main_content), "Congrats! you can download video now", Snackbar.LENGTH_LONG).show();
                                        finish();
                                    }
                                    @Override
                                    public void onRewardedVideoAdClosed() {
                                        // Asks for another ad whenever the ad closes, whether or
                                        // not a reward was given.
                                        AdsUtils.loadRewardedAd(OffersPage.this);
                                    }
                                });
                                AdsUtils.admobRewardedVideoAd.show();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            // Checked on its own, so both flags can be set at once.
            if (bundle.getBoolean("From_Policy")) {
                From_Policy = true;
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_viewOffers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        offersAdapter = new OffersAdapter(this,offersItems);
        recyclerView.setAdapter(offersAdapter);
        offersAdapter.setOnItemClickListener(new OffersAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, OffersItem item, int position) {

                // Type "no" hands the raw offer URL to whatever app handles ACTION_VIEW. If no app
                // is found, the exception is swallowed and the tap does nothing.
                if(item.getOfferType().equals("no")){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getOfferUrl())));
                    } catch (ActivityNotFoundException e) {
                    }
                }
                else {
                    Intent intent = new Intent(OffersPage.this, WebBrowser.class);
                    // s3 records the entry point: "Ads" by default, "Limit" when opened from the
                    // download limit.
                    String adsInfo = "&s1=" + getPackageName() + "&s2=" + checkData.getPlayerId() + "&s3=Ads";
                    // Rebuilds the same string with only s3 changed to "Limit".
                    if(From_Limit){
                        adsInfo = "&s1=" + getPackageName() + "&s2=" + checkData.getPlayerId() + "&s3=Limit";
                    }
                    // The parameters are joined with "&", not "?". For example "…?id=5" becomes
                    // "…?id=5&s1=<package>&s2=<player id>&s3=Ads".
                    intent.putExtra("OfferUrl", item.getOfferUrl() + adsInfo);
                    intent.putExtra("OfferType", item.getOfferType());
                    intent.putExtra("OfferId", item.getOfferId());
                    // Boolean.valueOf(String) is true only for "true" in any case; any other text,
                    // such as "yes", gives false.
                    intent.putExtra("OfferNature", Boolean.valueOf(item.getOfferNature()));
                    intent.putExtra("From_Limit", Boolean.valueOf(From_Limit));
                    intent.putExtra("From_Policy", Boolean.valueOf(From_Policy));
                    startActivity(intent);
                }
            }
        });

        // When offline, only the snackbar is shown and the list stays empty; nothing retries
        // later.
        if (checkData.checkInternet(this)) {
            loader = new ImageView(this);
            Glide.with(this)
                    .load(R.drawable.spinner)
                    .into(loader);
            // A square of 100 dp, centered and laid over the content view; on a screen with
            // density 2.0 that is 200 px each side.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(100), dpToPx(100));
            params.gravity = Gravity.CENTER;
            this.addContentView(loader, params);
            // Kept hidden until GetOffers.onPreExecute shows it.
            loader.setVisibility(View.GONE);
            new GetOffers().execute();
        }
        else{
            Snackbar.make(findViewById(R.id.main_content), "No internet connection", Snackbar.LENGTH_LONG).show();

        }
    }
    /**
     * Converts dp to pixels with the screen density and rounds; for example, 100 dp at density 1.5
     * gives 150 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finishing, so one completed offer closes this page once and a
        // later visit is not closed at once.
        if(checkData.offerCompleted) {
            checkData.offerCompleted = false;
            finish();
        }

    }

    /**
     * Fetches the offers feed off the main thread, picks the offers in the background, and adds
     * them to offersItems and refreshes the list on the main thread.
     */
    private class GetOffers extends AsyncTask<Void, Void, Void> {
        /**
         * Read from a string resource when the task is built on the main thread in onCreate.
         */
        private String url = getString(R.string.cpa_offers_link);
        boolean error = false;
        /**
         * Rows are collected here in the background and copied into offersItems only on the main
         * thread.
         */
        ArrayList<OffersItem> items = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Returns null on any failure, which takes the error branch below.
            String jsonStr = getJSON(url);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONObject feed = jsonObj.getJSONObject("feed");
                    JSONArray entry  = feed.getJSONArray("entry");
                    // Only the first entry is used; its $t field holds an HTML string that is
                    // parsed next.
                    JSONObject content = entry.getJSONObject(0).getJSONObject("content");
                    String offersBanner = content.getString("$t");
                    Document doc = Jsoup.parse(offersBanner);
                    Element table = doc.select("table#Banner").first();

                    Elements slideImagesList = table.getElementsByClass("slideImage");
                    Elements slideLinksList = table.getElementsByClass("slideLink");
                    Elements slideRegionCodeList = table.getElementsByClass("slideCode");
                    Elements offerTypeList = table.getElementsByClass("offerType");
                    Elements offerNatureList = table.getElementsByClass("offerNature");
                    Elements offerIdList = table.getElementsByClass("offerId");
                    // The count comes from the image column, and every other column is read with
                    // the same index, so row i is matched across classes by document order.
                    int size = slideImagesList.size();

                    for (int i=0; i < size; i++) {
                        // A substring match: a region text of "US,GB,IN" keeps the row when
                        // countryCode is "GB".
                        if (slideRegionCodeList.get(i).text().contains(checkData.countryCode)){
                            // Both branches build the same item; the only thing filtered out here
                            // is an id already listed in completedOffers.
                            if (checkData.completedOffers.size() > 0) {
                                if (!checkData.completedOffers.contains(offerIdList.get(i).text()))
                                    items.add(new OffersItem(slideImagesList.get(i).select("img[src]").attr("src"),
                                            slideLinksList.get(i).text(),offerTypeList.get(i).text(),offerNatureList.get(i).text(),offerIdList.get(i).text()));
                            }
                            else {
                                items.add(new OffersItem(slideImagesList.get(i).select("img[src]").attr("src"),
                                        slideLinksList.get(i).text(),offerTypeList.get(i).text(),offerNatureList.get(i).text(),offerIdList.get(i).text()));
                            }
                        }
                    }

                } catch (JSONException | NullPointerException | IndexOutOfBoundsException e) {
                    // A feed without table#Banner or with a short column counts as a JSON error;
                    // the flag makes onPostExecute show a network message instead of the empty
                    // message.
                    error = true;
                    Log.e("Json", "Json parsing error: " + e.getMessage());

                }
            } else {
                error = true;
                Log.e("Json", "Couldn't get json from server.");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Rows parsed before an exception in the loop are still added, even though the network
            // message is shown.
            offersItems.addAll(items);
            // An error takes precedence, so the empty-list message appears only after a clean
            // parse that matched no rows.
            if(error)
                Toast.makeText(OffersPage.this, "Network Problem, please check your internet", Toast.LENGTH_LONG).show();
            else if(offersItems.size() <= 0)
                Toast.makeText(OffersPage.this, "No Offer Available, please check back later", Toast.LENGTH_LONG).show();

            // The spinner stays up for 4 seconds after the results arrive, not until the rows are
            // drawn.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loader.setVisibility(View.GONE);
                }
            }, 4000);
            super.onPostExecute(result);
            // Runs on the main thread, so the rows picked in the background reach the list only
            // here.
            offersAdapter.notifyDataSetChanged();
        }

        /**
         * Returns the body only for HTTP 200 or 201, with each line ending in "\n". Any other
         * status, or any exception, gives null, and the connection is closed in finally either
         * way.
         */
        private String getJSON(String url) {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) (new URL(url).openConnection());
                con.connect();
                switch (con.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        // InputStreamReader without a charset decodes with the platform default.
                        BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        r.close();
                        return sb.toString();
                }

            } catch (Exception ex) {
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
}
