/*
 * Pager adapter that turns each SliderItem into a page inflated from pager_item, loads its image
 * with Glide and passes image taps to the registered OnSliderItemClickListener. Each page view is
 * added to the container when instantiated, removed when destroyed, and serves as its own page
 * key.
 */
package encoders.video.downloader.local.moreApps;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import encoders.video.downloader.R;

import java.util.ArrayList;

public class SlideAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's list itself, so getCount reflects items added later once
     * notifyDataSetChanged is called.
     */
    private ArrayList<SliderItem> data = new ArrayList<>();
    private OnSliderItemClickListener onSliderItemClickListener;


    public SlideAdapter(Context context, ArrayList<SliderItem> data) {
        mContext = context;
        this.data = data;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Since instantiateItem returns the page view as the key, an identity comparison is
        // enough. This cast, like the one in destroyItem, requires pager_item's root to be a
        // LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final SliderItem item = data.get(position);
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        Glide.with(mContext).load(item.getImageUrl()).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read only when a slide is tapped, so it must be registered
                // before any tap.
                onSliderItemClickListener.onSliderClick(view, item, position);
            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    void setOnSliderItemClickListener(OnSliderItemClickListener onSliderItemClickListener) {
        this.onSliderItemClickListener = onSliderItemClickListener;
    }

    interface OnSliderItemClickListener {
        void onSliderClick(View view, SliderItem item, int position);
    }

}
