/*
 * Binds a list row to a stream item. The base InfoItemHolder inflates the given layout into
 * itemView, and this constructor looks up the title and uploader views in it. updateFromItem then
 * copies the item's name and uploader name into them.
 */
package encoders.video.downloader.info_list.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import encoders.video.downloader.R;
import encoders.video.downloader.info_list.InfoItemBuilder;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/**
 * Row holder for stream items that fills the title and the uploader.
 */
public class StreamMiniInfoItemHolder extends InfoItemHolder {
    public final TextView itemVideoTitleView;
    public final TextView itemUploaderView;

    public StreamMiniInfoItemHolder(InfoItemBuilder infoItemBuilder, int layoutId, ViewGroup parent) {
        super(infoItemBuilder, layoutId, parent);
        // The layout passed in must contain both ids; otherwise these fields are null and
        // updateFromItem throws.
        itemVideoTitleView = itemView.findViewById(R.id.itemVideoTitleView);
        itemUploaderView = itemView.findViewById(R.id.itemUploaderView);
    }

    @Override
    public void updateFromItem(final InfoItem infoItem) {
        // Any other kind of item returns here and leaves the row's previous text in place.
        if (!(infoItem instanceof StreamInfoItem)) return;

        final StreamInfoItem item = (StreamInfoItem) infoItem;
        itemVideoTitleView.setText(item.getName());
        itemUploaderView.setText(item.getUploaderName());
    }
}
