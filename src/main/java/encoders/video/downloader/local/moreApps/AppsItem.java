/*
 * Immutable holder for one app entry from the Apps table: image URL, title, target URL, country
 * cell text and offer type. The country is stored but has no getter.
 */
package encoders.video.downloader.local.moreApps;

public class AppsItem {
    private String imageUrl, title, appUrl, country, offerType;

    public AppsItem(String imageUrl, String title, String appUrl, String country, String offerType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.appUrl = appUrl;
        this.country = country;
        this.offerType = offerType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getOfferType() {
        return offerType;
    }

}
