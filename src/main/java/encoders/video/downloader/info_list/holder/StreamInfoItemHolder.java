/*
 * Binds a stream list row in two stages. The parent class fills its shared fields first, then this
 * class adds a detail line built from the view count and the upload date. Each constructor picks
 * one of two layouts, and both must contain itemAdditionalDetails.
 */
package encoders.video.downloader.info_list.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import encoders.video.downloader.R;
import encoders.video.downloader.info_list.InfoItemBuilder;
import encoders.video.downloader.util.Localization;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class StreamInfoItemHolder extends StreamMiniInfoItemHolder {
    public final TextView itemAdditionalDetails;

    public StreamInfoItemHolder(InfoItemBuilder infoItemBuilder, ViewGroup parent) {
        super(infoItemBuilder, R.layout.list_stream_item, parent);
        itemAdditionalDetails = itemView.findViewById(R.id.itemAdditionalDetails);
    }

    /**
     * The boolean is never read; calling this overload only selects list_stream_item2 instead of
     * list_stream_item.
     */
    public StreamInfoItemHolder(InfoItemBuilder infoItemBuilder, ViewGroup parent, boolean bool) {
        super(infoItemBuilder, R.layout.list_stream_item2, parent);
        itemAdditionalDetails = itemView.findViewById(R.id.itemAdditionalDetails);
    }

    @Override
    public void updateFromItem(final InfoItem infoItem) {
        super.updateFromItem(infoItem);
        // Items that are not streams still get the parent's binding, but the detail text is left
        // untouched.
        if (!(infoItem instanceof StreamInfoItem)) return;

        final StreamInfoItem item = (StreamInfoItem) infoItem;
        itemAdditionalDetails.setText(getStreamInfoDetailLine(item));
    }

    /**
     * Builds the line from its parts: a known count and a date give "<short count> • <date>", a
     * negative count leaves only the date, and no date leaves only the count. With neither, the
     * result is an empty string.
     */
    private String getStreamInfoDetailLine(final StreamInfoItem infoItem) {
        String viewsAndDate = "";

        if (infoItem.getViewCount() >= 0) {
            viewsAndDate += Localization.shortViewCount(itemBuilder.getContext(), infoItem.getViewCount());
        }

        if (!TextUtils.isEmpty(infoItem.getUploadDate())) {
            if (viewsAndDate.isEmpty()) {
                viewsAndDate = infoItem.getUploadDate();
            } else {
                viewsAndDate += " • " + infoItem.getUploadDate();
            }
        }
        return viewsAndDate;
    }
}
