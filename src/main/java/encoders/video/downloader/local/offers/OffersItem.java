/*
 * Holds one offer read from the feed, with no setters: the image URL shown in the list, the URL
 * opened on tap, and the type, nature and id strings that OffersPage sends on to the browser
 * screen.
 */
package encoders.video.downloader.local.offers;

public class OffersItem {


    private String imageUrl, offerUrl, offerType, offerNature, offerId;

    public OffersItem(String imageUrl, String offerUrl, String offerType, String offerNature, String offerId) {
        this.imageUrl = imageUrl;
        this.offerUrl = offerUrl;
        this.offerType = offerType;
        this.offerNature = offerNature;
        this.offerId = offerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOfferUrl() {
        return offerUrl;
    }

    public String getOfferType() {
        return offerType;
    }

    public String getOfferNature() {
        return offerNature;
    }

    public String getOfferId() {
        return offerId;
    }
}
