/*
 * Immutable holder for one banner row: image URL, target link, country code cell text and offer
 * type. The country code is stored but has no getter.
 */
package encoders.video.downloader.local.moreApps;

public class SliderItem {
    private String imageUrl, linkUrl, countryCode, offerType;

    public SliderItem(String imageUrl, String linkUrl, String countryCode, String offerType) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.countryCode = countryCode;
        this.offerType = offerType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getOfferType() {
        return offerType;
    }

}
