package encoders.video.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import encoders.video.downloader.download.DownloadActivity;
import encoders.video.downloader.local.AdsUtils;
import encoders.video.downloader.local.checkData;

/**
 * The main screen. It runs the start-up flow of checkData, shows the exit dialog on back and opens
 * the downloads screen from its menu.
 */
public class MainActivity extends AppCompatActivity {

    public static final boolean DEBUG = !"release".equals("release");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The offers and more-apps lists display their images through Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        checkData.app_launched(this, this);
        // Set after app_launched, which clears the listener. Once consent is ready a native ad is
        // cached for the exit dialog.
        checkData.setCustomObjectListener(new checkData.MyCustomConsentListener() {
            @Override
            public void onConsentReady() {
                AdsUtils.cacheNativeAd(MainActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        checkData.showCloseDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.downloads_title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, DownloadActivity.class));
        return true;
    }
}
