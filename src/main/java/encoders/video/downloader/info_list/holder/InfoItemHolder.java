/*
 * Base RecyclerView holder: its constructor inflates the given layout using the builder's context
 * and keeps the builder, so subclasses can read shared state such as the context when they bind
 * items in updateFromItem.
 */
package encoders.video.downloader.info_list.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import encoders.video.downloader.info_list.InfoItemBuilder;

import org.schabi.newpipe.extractor.InfoItem;

public abstract class InfoItemHolder extends RecyclerView.ViewHolder {
    protected final InfoItemBuilder itemBuilder;

    public InfoItemHolder(InfoItemBuilder infoItemBuilder, int layoutId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself, and parent only
        // supplies the layout params.
        super(LayoutInflater.from(infoItemBuilder.getContext()).inflate(layoutId, parent, false));
        itemBuilder = infoItemBuilder;
    }

    public abstract void updateFromItem(final InfoItem infoItem);
}
