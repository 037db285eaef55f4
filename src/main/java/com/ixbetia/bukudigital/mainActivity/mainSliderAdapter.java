/*
 * Feeds an auto image slider: renewItems swaps in a list of SliderItem, and each page is bound by
 * loading that item's image address into an ImageView with Glide, scaled with fitCenter. The page
 * count is the current list's size, zero from the empty initial list until renewItems is called.
 */
package com.ixbetia.bukudigital.mainActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.ixbetia.bukudigital.R;
import com.ixbetia.bukudigital.model.SliderItem;

import java.util.ArrayList;
import java.util.List;

public class mainSliderAdapter extends SliderViewAdapter<mainSliderAdapter.SliderAdapterVH> {

    private Context context;
    private List<SliderItem> mSliderItems = new ArrayList<>();

    /*
        Constructor
         */
    public mainSliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so the template root's layout attributes have no parent to
        // resolve against.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_main_slider_view, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        final SliderItem sliderItem = mSliderItems.get(position);

        // Menampilkan Image View Slider ke dalam Design
        Glide.with(viewHolder.itemView)
                .load(sliderItem.getImageUrl())
                .fitCenter()
                .into(viewHolder.imageViewBackground);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void renewItems(List<SliderItem> sliderItems) {
        // Keeps the caller's list itself, so a later change to it is only redrawn on the next
        // notify; passing null makes getCount throw.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }


    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        /**
         * Holds the same view the base holder stores under that name.
         */
        View itemView;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView;
        }
    }

}
