/*
 * Full-screen activity that shows promoted apps in a vertical list and banners in an
 * auto-advancing pager, both backed by the shared lists checkData.appsItems and
 * checkData.sliderItems. If the app list is empty on creation and the device is online,
 * GetMoreApps downloads a JSON feed and pulls the Apps and Banner HTML tables out of it with
 * Jsoup. It keeps only rows for the current country code or ALL and appends them to those lists on
 * the UI thread. A tap on either list opens the link externally or in WebBrowser, depending on the
 * offer type.
 */
package encoders.video.downloader.local.moreApps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import encoders.video.downloader.R;
import encoders.video.downloader.local.WebBrowser;
import encoders.video.downloader.local.checkData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MoreApps extends AppCompatActivity {

    ViewPager mViewPager;
    SlideAdapter slideAdapter;
    AppsAdapter appsAdapter;
    /**
     * Set once initPagerTimer has created swipeTimer. Cancellation checks this flag because
     * swipeTimer stays null when there are fewer than two slides.
     */
    boolean timerRunning = false;
    Timer swipeTimer;
    int adsCount = 0;
    /**
     * Created only in onCreate's empty-list branch, which is also the only place GetMoreApps is
     * started, so onPreExecute and onPostExecute can rely on it being non-null.
     */
    ProgressBar loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.more_apps);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.appsLayout).setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_viewApps);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MoreApps.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Type 1 makes each row use the card_view2 variant of the album card layout.
        appsAdapter = new AppsAdapter(this, checkData.appsItems, 1);
        recyclerView.setAdapter(appsAdapter);

        mViewPager = findViewById(R.id.pager);
        slideAdapter = new SlideAdapter(this, checkData.sliderItems);
        mViewPager.setAdapter(slideAdapter);

        appsAdapter.setOnItemClickListener(new AppsAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, AppsItem item, int position) {
                // An offer type of exactly "no" opens the URL with ACTION_VIEW in whatever app
                // handles it, and a missing handler is silently ignored. Any other value opens the
                // in-app WebBrowser, passing the URL and offer type as extras.
                if (item.getOfferType().equals("no")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        // Do nothing
                    }
                } else {
                    Intent intent = new Intent(MoreApps.this, WebBrowser.class);
                    intent.putExtra("OfferUrl", item.getAppUrl());
                    intent.putExtra("OfferType", item.getOfferType());
                    startActivity(intent);
                }
            }
        });

        slideAdapter.setOnSliderItemClickListener(new SlideAdapter.OnSliderItemClickListener() {
            @Override
            public void onSliderClick(View view, SliderItem item, int position) {
                // Same routing as the app list, using the slide's link URL.
                if (item.getOfferType().equals("no")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLinkUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        // Do nothing
                    }
                } else {
                    Intent intent = new Intent(MoreApps.this, WebBrowser.class);
                    intent.putExtra("OfferUrl", item.getLinkUrl());
                    intent.putExtra("OfferType", item.getOfferType());
                    startActivity(intent);
                }
            }
        });

        // Auto-swiping needs at least two slides, so with one or zero slides no timer is created.
        if (checkData.sliderItems.size() > 1)
            initPagerTimer();

        // Data already in the shared lists is reused, so the network is contacted only when the
        // app list is empty.
        if (checkData.appsItems.size() <= 0) {
            loader = new ProgressBar(MoreApps.this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(100), dpToPx(100), Gravity.CENTER);
            addContentView(loader, params);
            // Stays hidden until GetMoreApps.onPreExecute shows it.
            loader.setVisibility(View.GONE);

            if (checkData.checkInternet(this)) {
                new GetMoreApps().execute();
            } else {
                Snackbar.make(findViewById(R.id.main_content), "No internet connection", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for this screen; for example, 100 dp at
     * a density of 2.0 gives 200 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private void initPagerTimer() {
        swipeTimer = new Timer();
        // Fires first after 4000 ms and then every 4000 ms on the timer's own thread, so each page
        // change is posted to the UI thread.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps around: with 3 slides, page 2 goes back to page 0. On any other
                        // page the pager advances one page with animation.
                        if (mViewPager.getCurrentItem() == checkData.sliderItems.size() - 1) {
                            mViewPager.setCurrentItem(0, true);
                        } else
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    }
                });
            }
        }, 4000, 4000);

        timerRunning = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The timer is cancelled on back press and again in onDestroy.
        if(timerRunning)
            swipeTimer.cancel();
    }

    private class GetMoreApps extends AsyncTask<Void, Void, Void> {

        // Rows picked in the background; onPostExecute adds them to the adapters' shared lists.
        ArrayList<AppsItem> appsItems = new ArrayList<>();
        ArrayList<SliderItem> sliderItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The feed address comes from the more_apps_link string resource.
            String url = getString(R.string.more_apps_link);

            // A null result means the server sent a status other than 200 or 201, so parsing is
            // skipped and an error is logged.
            String jsonStr = getJSON(url);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject feed = jsonObj.getJSONObject("feed");
                    JSONArray entries = feed.getJSONArray("entry");
                    // Expects the payload to be feed.entry[0].content.$t, which holds HTML with an
                    // Apps table and a Banner table. A missing key, table or cell is logged, and
                    // the rows picked before it are kept.
                    JSONObject firstEntry = entries.getJSONObject(0);
                    JSONObject content = firstEntry.getJSONObject("content");
                    String jsonPost = content.getString("$t");

                    Document doc = Jsoup.parse(jsonPost);

                    //Apps...............................................................
                    Element appsTable = doc.select("table#Apps").first();

                    // Cells are matched across the five class lists by index, so row i is taken to
                    // have its name, image, URL, country and offer type at position i in each
                    // list.
                    Elements title = appsTable.getElementsByClass("appName");
                    Elements imgs = appsTable.getElementsByClass("appImage");
                    Elements appUrl = appsTable.getElementsByClass("appUrl");
                    Elements country = appsTable.getElementsByClass("countryCode");
                    Elements offerType = appsTable.getElementsByClass("offerType");

                    // The number of appName cells sets the row count.
                    int count = title.size();
                    for (int i = 0; i < count; i++) {
                        // The image URL is the src of the first img carrying a src attribute
                        // inside the appImage cell.
                        Elements img = imgs.get(i).select("img[src]");
                        String imgStr = img.attr("src");

                        // A row is kept when its country cell contains checkData.countryCode as a
                        // substring (for example, "US,GB" matches "GB") or when the cell is
                        // exactly "ALL". Every other row is dropped.
                        if (country.get(i).text().contains(checkData.countryCode)) {
                            appsItems.add(new AppsItem(imgStr,
                                    title.get(i).text(),
                                    appUrl.get(i).text(),
                                    country.get(i).text(),
                                    offerType.get(i).text()));
                        } else if (country.get(i).text().equals("ALL")) {
                            appsItems.add(new AppsItem(imgStr,
                                    title.get(i).text(),
                                    appUrl.get(i).text(),
                                    country.get(i).text(),
                                    offerType.get(i).text()));
                        }
                    }

                    //Slider......................................................
                    Element bannerTable = doc.select("table#Banner").first();

                    Elements img = bannerTable.getElementsByClass("slideImage");
                    Elements link = bannerTable.getElementsByClass("slideLink");
                    Elements code = bannerTable.getElementsByClass("slideCode");
                    Elements slideOfferType = bannerTable.getElementsByClass("offerType");

                    // Banner rows follow the same index matching and country rule, with slideCode
                    // as the country cell and the slideImage count setting the row count.
                    int slideCount = img.size();
                    for (int i = 0; i < slideCount; i++) {
                        Elements slideImg = img.get(i).select("img[src]");
                        String imgStr = slideImg.attr("src");

                        if (code.get(i).text().contains(checkData.countryCode)) {
                            sliderItems.add(new SliderItem(imgStr, link.get(i).text(), code.get(i).text(), slideOfferType.get(i).text()));
                        } else if (code.get(i).text().equals("ALL")) {
                            sliderItems.add(new SliderItem(imgStr, link.get(i).text(), code.get(i).text(), slideOfferType.get(i).text()));
                        }
                    }

                } catch (final JSONException | NullPointerException | IndexOutOfBoundsException e) {
                    // The caught exceptions cover missing JSON keys, a missing table (first() then
                    // gives null) and cell lists shorter than the row count.
                    Log.e("Json", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("Json", "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, which is why the shared lists are changed here and not in
            // doInBackground.
            loader.setVisibility(View.GONE);
            super.onPostExecute(result);
            // The adapters hold these same list objects, so appending and then notifying is enough
            // to refresh both views.
            checkData.appsItems.addAll(appsItems);
            checkData.sliderItems.addAll(sliderItems);
            slideAdapter.notifyDataSetChanged();
            appsAdapter.notifyDataSetChanged();

            // Started here because onCreate ran its slide-count check before any slides were
            // loaded.
            if (checkData.sliderItems.size() > 1)
                initPagerTimer();
        }

        /**
         * Opens a connection and, for status 200 or 201, returns the body with a newline after
         * each line. It returns null for any other status, and the exception's text when
         * connecting or reading fails. That text is not JSON, so the later parse fails and is
         * logged.
         */
        private String getJSON(String url) {
            HttpURLConnection con = null;

            try {
                URL u = new URL(url);
                con = (HttpURLConnection) u.openConnection();

                con.connect();

                int status = con.getResponseCode();

                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        br.close();

                        return sb.toString();
                }

            } catch (Exception ex) {
                return ex.toString();
            } finally {
                // Runs on every path, including after the body has already been returned.
                if (con != null) {
                    try {
                        con.disconnect();
                    } catch (Exception ex) {
                        // ignored
                    }
                }
            }
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared lists makes the next launch fetch fresh data, since onCreate only
        // downloads when the app list is empty.
        checkData.appsItems.clear();
        checkData.sliderItems.clear();
        if(timerRunning)
            swipeTimer.cancel();
        super.onDestroy();
    }
}
