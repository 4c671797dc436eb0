/*
 * Displays a list of AppsItem rows in a RecyclerView. Every row is inflated from one shared card
 * layout, and only one of its three card variants stays visible. The type given at construction
 * picks the variant: 1 keeps card_view2 with its title2/thumbnail2 views, and any other value
 * keeps card_view1. Binding sets the title text, loads the image URL with Glide and passes taps to
 * the OnItemClickListener that the owner registers through setOnItemClickListener.
 */
package encoders.video.downloader.local.moreApps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import encoders.video.downloader.R;

import java.util.ArrayList;

class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * The constructor replaces this with the caller's list itself, so items the caller adds later
     * appear once it calls notifyDataSetChanged.
     */
    private ArrayList<AppsItem> data = new ArrayList<>();
    private Context mContext;
    private int type;


    public AppsAdapter(Context mContext, ArrayList<AppsItem> data, int type) {
        this.mContext = mContext;
        this.data = data;
        this.type = type;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);

            // card_view3 is hidden in both branches, and title and thumbnail end up pointing at
            // the views of whichever card stays visible.
            if (type != 1) {
                view.findViewById(R.id.card_view2).setVisibility(View.GONE);
                view.findViewById(R.id.card_view3).setVisibility(View.GONE);

                title = view.findViewById(R.id.title);
                thumbnail = view.findViewById(R.id.thumbnail);
            } else {
                view.findViewById(R.id.card_view1).setVisibility(View.GONE);
                view.findViewById(R.id.card_view3).setVisibility(View.GONE);

                title = view.findViewById(R.id.title2);
                thumbnail = view.findViewById(R.id.thumbnail2);
            }
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.album_card, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, final int position) {
        final AppsItem item = data.get(position);
        viewHolder.title.setText(item.getTitle());

        //Load thumbnail image by downloading it from url using Glide.
        Glide.with(mContext).load(item.getImageUrl()).into(viewHolder.thumbnail);

        // The listener field is read only when a row is tapped, so setOnItemClickListener must be
        // called before any tap. The position passed on is the one captured at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onClick(view, item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, AppsItem item, int position);
    }
}
