/*
 * Full-screen consent screen. Yes records personalized ads and No records non-personalized ads,
 * each only when checkData reports a connection. Either choice sets the consent status, stores the
 * flag in checkData and its preferences, initialises the Mintegral SDK at the matching privacy
 * level, then marks consent granted and returns to MainActivity after three seconds. Back does
 * nothing here.
 */
package encoders.video.downloader.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import encoders.video.downloader.MainActivity;
import encoders.video.downloader.R;
import encoders.video.downloader.local.offers.OffersPage;

import java.util.Map;

public class Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Button yesButton = findViewById(R.id.yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData.checkInternet(Policy.this)) {
                    ConsentInformation.getInstance(Policy.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                    // The flag must be set before initAdsSdk, which reads it to choose the
                    // Mintegral privacy type.
                    checkData.isNonPersonalize = false;
                    // commit writes synchronously, so the choice is saved before the delayed
                    // navigation starts.
                    checkData.editor.putBoolean("isNonPersonalize", false).commit();
                    initAdsSdk();
                    finishActivity();
                } else
                    Snackbar.make(findViewById(R.id.main_layout), "No internet connection", Snackbar.LENGTH_LONG)
                            .show();
            }
        });
        Button noButton = findViewById(R.id.no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData.checkInternet(Policy.this)) {
                    ConsentInformation.getInstance(Policy.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    checkData.isNonPersonalize = true;
                    checkData.editor.putBoolean("isNonPersonalize", true).commit();
                    initAdsSdk();
                    finishActivity();
                } else
                    Snackbar.make(findViewById(R.id.main_layout), "No internet connection", Snackbar.LENGTH_LONG)
                            .show();
            }
        });
        Button removeAds=findViewById(R.id.remove);
        // Visibility is only raised here, so in other countries the button keeps the visibility
        // the layout gives it.
        if(checkData.isIncentiveCountry())
            removeAds.setVisibility(View.VISIBLE);
        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Policy.this, OffersPage.class);
                intent.putExtra("From_Policy",true);
                startActivity(intent);
            }
        });
        TextView tvPrivacy = findViewById(R.id.policy_text);
        // LinkMovementMethod makes the links inside policy_text respond to taps.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void initAdsSdk() {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // The configuration is built from the app id and key resources. The privacy type is set
        // before init runs, so the SDK starts with it already applied.
        Map<String, String> map = sdk.getMTGConfigurationMap(getString(R.string.mintegralAppId), getString(R.string.mintegralAppKey));
        if (checkData.isNonPersonalize)
            sdk.setUserPrivateInfoType(this, "authority_general_data", 1);
        else
            sdk.setUserPrivateInfoType(this, "authority_all_info", 1);
        sdk.init(map, this);
    }

    /**
     * Persists consentGranted and shows progressBar2 while waiting. After 3 × 1000 = 3000 ms it
     * navigates up to MainActivity with CLEAR_TOP, which reuses an existing MainActivity in the
     * stack and finishes Policy.
     */
    public void finishActivity() {
        checkData.consentGranted = true;
        checkData.editor.putBoolean("consentGranted", true).commit();
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        // The no-argument Handler binds to the calling thread's looper, here the main thread of
        // the click.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent upIntent = new Intent(Policy.this, MainActivity.class);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(Policy.this, upIntent);
            }
        }, 3 * 1000);
    }

    /**
     * Without a super call, Back is ignored, so the screen cannot be dismissed with it.
     */
    @Override
    public void onBackPressed() {

    }
}
