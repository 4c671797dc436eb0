/*
 * Starts a GetCompletedOffers check on the WebBrowser held in webBrowser, which must be set before
 * any click.
 */
package encoders.video.downloader.local;

import android.view.View;

class ConfirmOfferClickListener implements View.OnClickListener {
    WebBrowser webBrowser;
    @Override
    public void onClick(View v) {
        WebBrowser.GetCompletedOffers getCompletedOffers = webBrowser.new GetCompletedOffers();
        getCompletedOffers.execute();
    }
}
