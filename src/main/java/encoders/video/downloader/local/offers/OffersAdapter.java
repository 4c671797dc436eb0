/*
 * Binds a list of OffersItem rows to a RecyclerView. Each holder inflates album_card and hides its
 * two card views, and each bind loads the item's image URL into offerImage with Glide. A tap on a
 * row goes to the listener given to setOnItemClickListener, with the bound item and position. The
 * list is kept by reference, so the owning activity can add to it and then call
 * notifyDataSetChanged to refresh the rows.
 */
package encoders.video.downloader.local.offers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import encoders.video.downloader.R;

import java.util.ArrayList;

class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.MyViewHolder> {

    private OnItemClickListener onItemClickListener ;
    private Context mContext;
    /**
     * The empty list here is replaced by the constructor argument, so the adapter always reads the
     * caller's list.
     */
    private ArrayList<OffersItem> data = new ArrayList<>();

    public OffersAdapter(Context mContext, ArrayList<OffersItem> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView offerImage;
        public MyViewHolder(View view) {
            super(view);
            // The two card views are hidden once per holder, not on every bind, so recycled rows
            // stay hidden too.
            view.findViewById(R.id.card_view1).setVisibility(View.GONE);
            view.findViewById(R.id.card_view2).setVisibility(View.GONE);
            offerImage = view.findViewById(R.id.offerImage);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final OffersItem item = data.get(position);

        Glide.with(mContext)
                .load(item.getImageUrl())
                .into(holder.offerImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any row is tapped; item and position are the
                // values captured at bind time.
                onItemClickListener.onClick(v, item, position);
            }
        });
    }
    void  setOnItemClickListener(OnItemClickListener itemClickListener){
        this.onItemClickListener = itemClickListener;
    }
    interface OnItemClickListener{
        void onClick(View view, OffersItem item, int position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
