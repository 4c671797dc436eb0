/*
 * Shows the download list. It starts the download service and shows one AllMissionsFragment wired
 * to a DeleteDownloadManager. Pending deletions run in the background when the user goes back or
 * opens settings. A bottom layout is filled with a banner ad: CURRENT_BANNER_AD is a slot counter
 * that getBannerPriority maps to an ad network, and each failed load raises the slot and retries
 * through loadBannerAdWithPriority. A toolbar gift icon appears after two seconds and opens an app
 * wall chosen by an alternating, persisted counter.
 */
package encoders.video.downloader.download;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.appwall.AppwallHelper;
import com.pridefen.appwall.CustomizeColor;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mintegral.msdk.out.MtgWallHandler;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

import encoders.video.downloader.R;
import encoders.video.downloader.local.AdsUtils;
import encoders.video.downloader.local.NativeCallBack;
import encoders.video.downloader.local.checkData;
import encoders.video.downloader.local.moreApps.MoreApps;
import encoders.video.downloader.settings.SettingsActivity;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import us.shandian.giga.service.DownloadManagerService;
import us.shandian.giga.ui.fragment.AllMissionsFragment;
import us.shandian.giga.ui.fragment.MissionsFragment;

import static com.pridefen.ads.enums.AdSize.AD_SIZE_320X100;

public class DownloadActivity extends AppCompatActivity {

    /**
     * Compares a literal with itself, so this is false and every DEBUG-guarded log below is
     * skipped.
     */
    public static final boolean DEBUG = !"release".equals("release");

	/**
	 * Created in onCreate and handed to the missions fragment; its state goes through the
	 * activity's bundle, and deletePending runs its deletions.
	 */
	private DeleteDownloadManager mDeleteDownloadManager;
	/**
	 * Banner slot counter: 0 until loadBannerAd sets it to 1, then raised by one for each network
	 * that is skipped or fails.
	 */
	private int CURRENT_BANNER_AD = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = new Intent();
		i.setClass(this, DownloadManagerService.class);
		startService(i);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloader);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setTitle(R.string.downloads_title);
			actionbar.setDisplayShowTitleEnabled(true);
		}

		// An interstitial is requested only when the backend data enables interstitials and ads
		// have not been removed.
		if(checkData.appData.getShowInterstitialAds() & !checkData.adsRemoved) AdsUtils.loadInterstitialAD(DownloadActivity.this, true);
		// adsLayout must be assigned before loadBannerAd, which reads it on the next line, and
		// before onDestroy.
		adsLayout = findViewById(R.id.banner_ad_layout);
		loadBannerAd();

		mDeleteDownloadManager = new DeleteDownloadManager(this);
		// Brings back what saveState stored before the activity was recreated.
		mDeleteDownloadManager.restoreState(savedInstanceState);

		// After recreation the fragment manager has already restored the fragment under this tag,
		// so only the new delete manager instance has to be attached to it.
		MissionsFragment fragment = (MissionsFragment) getFragmentManager().findFragmentByTag("fragment_tag");

		if (fragment != null) {
			fragment.setDeleteManager(mDeleteDownloadManager);
		} else {
			// On a first start the fragment is added after the first layout pass; the listener
			// removes itself so updateFragments runs once.
			getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					updateFragments();
					getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}

        checkData.callBackend(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the delete manager's state in the bundle that onCreate later passes to
		// restoreState.
		mDeleteDownloadManager.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	private void updateFragments() {
		// The delete manager is set before the transaction commits, and the tag matches the lookup
		// in onCreate, so a recreated activity finds this fragment.
		MissionsFragment missionsFragment = new AllMissionsFragment();

		missionsFragment.setDeleteManager(mDeleteDownloadManager);

		getFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, missionsFragment, "fragment_tag")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.download_menu, menu);
        // The gift item starts hidden and becomes visible after 2000 ms. Its action view is an
        // ImageView sized by checkData and filled by Glide.
        final MenuItem nav_more_item = menu.findItem(R.id.giftDownload);
        nav_more_item.setVisible(false);
        ImageView titleImageView = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(checkData.iconWidth(), checkData.iconHeight());
        nav_more_item.setActionView(titleImageView);
        titleImageView.setLayoutParams(layoutParams);
        Glide.with(this).load(R.drawable.gift1).into(titleImageView);
        // Taps go to the action view's own listener, not to onOptionsItemSelected.
        nav_more_item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAppwall();
            }
        });
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nav_more_item.setVisible(true);
            }
        }, 2000);

        return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				// Pending deletions start when settings opens, as well as on back.
				deletePending();
				return true;
			case android.R.id.home:
				// The up arrow behaves like back, so it also triggers deletePending.
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		deletePending();
	}

	private void deletePending() {
        // The deletion runs on an io scheduler thread with no result or error handler, so this
        // call returns at once.
        Completable.fromAction(mDeleteDownloadManager::deletePending)
                .subscribeOn(Schedulers.io())
                .subscribe();
	}

    private RelativeLayout adsLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only AdMob and Facebook banners are destroyed and removed here; any other view in the
        // layout is left as it is.
        if (adsLayout.getChildCount() > 0) {
            View mAdview = adsLayout.getChildAt(0);
            if (mAdview instanceof AdView) {
                ((AdView) mAdview).destroy();
                adsLayout.removeView(mAdview);
                if(DEBUG) Log.e("json", "destroyBannerAd Admob");
            } else if (mAdview instanceof com.facebook.ads.AdView) {
                ((com.facebook.ads.AdView) mAdview).destroy();
                adsLayout.removeView(mAdview);
                if(DEBUG) Log.e("json", "destroyBannerAd Facebook");
            }
        }
    }

    public void loadBannerAd() {
        // Without a connection nothing loads and the layout keeps its current visibility.
        if (!checkData.checkInternet(this)) return;
        if(checkData.appData.getShowNativeAds() & !checkData.adsRemoved){
            // Slots start at 1, so the network configured with number 1 is tried first.
            CURRENT_BANNER_AD = 1;
            loadBannerAdWithPriority();
        } else adsLayout.setVisibility(View.GONE);
    }

    /**
     * Maps the current slot to a network code: 100, 101, 102 and 103 for the networks whose
     * configured number equals the slot, and 104 for any slot above 4. A slot whose network is
     * turned off, or that no network owns, advances the slot and returns 0. If two networks share
     * a number, the earlier check wins.
     */
    private int getBannerPriority() {
        if (DEBUG) Log.e("json", "CURRENT_BANNER_AD " + CURRENT_BANNER_AD);
        // Example: with Facebook numbered 1 but disabled and AdMob numbered 2 and enabled, slot 1
        // returns 0 and moves to 2, then slot 2 returns 100.
        if (checkData.appData.getAdmobBannerNo() == CURRENT_BANNER_AD) {
            if (checkData.appData.getAdmobBanner()) {
                return 100;
            } else {
                CURRENT_BANNER_AD++;
                return 0;
            }
        } else if (checkData.appData.getFacebookBannerNo() == CURRENT_BANNER_AD) {
            if (checkData.appData.getFacebookBanner()) {
                return 101;
            } else {
                CURRENT_BANNER_AD++;
                return 0;
            }
        } else if (checkData.appData.getYeahmobiBannerNo() == CURRENT_BANNER_AD) {
            if (checkData.appData.getYeahmobiBanner()) {
                return 102;
            } else {
                CURRENT_BANNER_AD++;
                return 0;
            }
        } else if (checkData.appData.getMintegralBannerNo() == CURRENT_BANNER_AD) {
            if (checkData.appData.getMintegralBanner()) {
                return 103;
            } else {
                CURRENT_BANNER_AD++;
                return 0;
            }
        } else if (CURRENT_BANNER_AD > 4) {
           return 104;
        } else {
            CURRENT_BANNER_AD++;
            return 0;
        }
    }

    private void loadBannerAdWithPriority() {
        // Past slot 5 the cycle restarts through loadBannerAd, which checks connectivity and the
        // ad flags again and resets the slot to 1.
        if (CURRENT_BANNER_AD > 5) {
            loadBannerAd();
            return;
        }
        // A result of 0 means getBannerPriority already advanced the slot, so the method recurses
        // to try the next one.
        switch (getBannerPriority()) {
            case 100:
                loadAdmobBanner(adsLayout);
                return;
            case 101:
                loadFacebookBanner(adsLayout);
                return;
            case 102:
                loadYeahmobiBanner(adsLayout);
                return;
            case 104:
                loadStartAppBanner(adsLayout);
                return;
            case 0:
                loadBannerAdWithPriority();
        }
    }

    public void loadAdmobBanner(final RelativeLayout parent) {
        // The view is added to parent only once an ad loads, replacing any earlier banner.
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId(getString(R.string.admobBanner_id));
        AdRequest adRequest;
        // When isNonPersonalize is set, the request carries the npa extra with value 1, which asks
        // AdMob for non-personalized ads.
        if (checkData.isNonPersonalize) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F").addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A").addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else adRequest = new AdRequest.Builder().addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F").addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(DEBUG) Log.e("json", "onAdLoaded admob ");
                parent.removeAllViews();
                parent.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                if(DEBUG) Log.e("json", "onAdFailedToLoad admob " + String.valueOf(error));
                // A failure moves to the next slot and retries, so networks are tried in slot
                // order until one loads.
                CURRENT_BANNER_AD++;
                loadBannerAdWithPriority();
            }
        });
    }

    public void loadFacebookBanner(final RelativeLayout parent) {
        // Facebook banner with a 90 dp height; as with AdMob, it is attached only in onAdLoaded,
        // and an error moves to the next slot.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.facebookBanner), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                if(DEBUG) Log.e("json Facebook", "Banner ad failed to load: " + adError.getErrorMessage());
                CURRENT_BANNER_AD++;
                loadBannerAdWithPriority();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                parent.removeAllViews();
                parent.addView(adView);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
            }
        });
        adView.loadAd();
    }

    public void loadYeahmobiBanner(final RelativeLayout parent) {
        // The layout is set to 100 dp high and pinned to the bottom before the request. On failure
        // it goes back to wrap_content before the next network is tried.
        RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, checkData.dpToPx(100));
        mparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parent.setLayoutParams(mparams);
        CTService.getMRAIDBanner(this, getString(R.string.yeahmobiBanner), parent, AD_SIZE_320X100, new NativeCallBack() {
            @Override
            public void onAdviewGotAdSucceed(CTNative ctn) {
                // The view is attached only when a non-null ad arrives.
                if(ctn != null) {
                    parent.removeAllViews();
                    parent.addView(ctn);
                }
            }

            @Override
            public void onAdviewGotAdFail(CTNative ctn) {
                if(DEBUG) Log.e("json", "onAdviewGotAdFail Yeahmobi banner" + ctn.getErrorsMsg());
                RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                parent.setLayoutParams(mparams);
                CURRENT_BANNER_AD++;
                loadBannerAdWithPriority();
            }
        });
    }

    public void loadStartAppBanner(final RelativeLayout parent) {
        // StartApp is the last fallback: its view is added at once, and its failure callback only
        // logs, so no further slot is tried.
        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Banner startAppBanner = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View arg0) {
            }

            @Override
            public void onFailedToReceiveAd(View arg0) {
                if(DEBUG) Log.e("json", "onFailedToReceiveAd StartApp");
            }

            @Override
            public void onClick(View arg0) {
            }
        });
        parent.removeAllViews();
        parent.addView(startAppBanner, params);
    }

    public void loadAppwall(){
        // The counter is persisted and incremented before use. The first tap gives 1 (odd) and
        // prefers the Yeahmobi wall; the second gives 2 (even) and prefers the Mintegral wall.
        long appwallCount = checkData.prefs.getLong("appwall_count",0) + 1;
        checkData.editor.putLong("appwall_count",appwallCount).commit();
        boolean showYeahmobi = (appwallCount % 2 != 0);
        if(showYeahmobi) {
            if(checkData.appData.getYeahmobiAppwall()) {
                showAppwall(1);
            } else {
                // If the Yeahmobi wall is off, Mintegral's wall is used when consent was granted,
                // and the MoreApps screen is shown when it was not.
                if(checkData.consentGranted) showAppwall(2); else showAppwall(3);
            }
        } else {
            if(checkData.appData.getMintegralAppwall()) {
                // The same consent rule applies on the even branch; with Mintegral off, it falls
                // back to the Yeahmobi wall.
                if(checkData.consentGranted) showAppwall(2); else showAppwall(3);
            }
            else showAppwall(1);
        }
    }

    public void showAppwall(int type){
        // Type 1 opens the Yeahmobi wall with a black theme, 2 the Mintegral wall and 3 the
        // MoreApps activity; any other value does nothing.
        switch (type) {
            case 1:
                final CustomizeColor customizeColor = new CustomizeColor();
                customizeColor.setMainThemeColor(Color.BLACK);
                AppwallHelper.setThemeColor(customizeColor);
                AppwallHelper.showAppwall(DownloadActivity.this, getString(R.string.yeahmobiAppwall));
                break;
            case 2:
                Map<String, Object> wallProperties = MtgWallHandler.getWallProperties(getString(R.string.mintegralAppWallId));
                MtgWallHandler wallHandler = new MtgWallHandler(wallProperties, this);
                wallHandler.startWall();
                break;
            case 3:
                startActivity(new Intent(this, MoreApps.class));
                break;
        }
    }
}
