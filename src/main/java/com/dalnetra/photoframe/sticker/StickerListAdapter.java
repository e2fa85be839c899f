/*
 * Shows sticker thumbnails for one category, loading each one from the APK assets at
 * sticker/<category>/<position>.png through Glide. A click hands the matching asset-relative path
 * to the StickerClickListener set by setStickerClickListener. Clicks made before a listener is set
 * do nothing.
 */
package com.dalnetra.photoframe.sticker;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dalnetra.photoframe.R;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.StickerViewHolder> {

    /**
     * Number of rows to show. Positions map straight to file names, so assets numbered 0 to
     * itemCount-1 are expected to exist in the category folder.
     */
    int itemCount;
    Context context;
    private LayoutInflater inflater;
    private int category;
    private StickerClickListener listener;

    public StickerListAdapter(Context context, int itemCount, int category) {
        this.itemCount = itemCount;
        this.context = context;
        this.category = category;

    }

    // Bind the data(image) to ImageView.
    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        Glide
                .with(context)
                .load(Uri.parse("file:///android_asset/sticker/"+category+"/"+position+".png"))
                .into(holder.thumbnail);
        // A new click listener is set on every bind, and it captures the position at bind time, so
        // a recycled holder always reports the item it currently shows.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("clickk","cccccc");
                if (listener != null) {
                    listener.onStickerClick("sticker/"+category+"/"+position+".png");
                }
            }
        });
    }


    // Creating new view holder.
    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        inflater = LayoutInflater.from(parent.getContext());
        v = inflater.inflate(R.layout.item_recyclerstickerlist, null);
        return new StickerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void setStickerClickListener(StickerClickListener listener) {
        this.listener = listener;
    }

    // Interface to assign click listener to RecyclerView item.
    public interface StickerClickListener {
        public void onStickerClick(String sticker);
    }

    // Custom view holder to keep the reference to item views.
    public class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        public StickerViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

}
