/*
 * Shows one thumbnail per sticker category from an array of drawable resource ids and highlights
 * the chosen one. Tapping a thumbnail reports its index to the TypeClickListener and records it as
 * selectedPosition. It then rebinds every row, so the old row goes back to the plain background
 * and the new row gets the selected colour. Position 0 starts selected.
 */
package com.dalnetra.photoframe.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dalnetra.photoframe.R;

public class StickerTypeAdapter extends RecyclerView.Adapter<StickerTypeAdapter.TypeViewHolder> {

    Context context;
    int[] thumbnails;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted category, read during bind. It starts at 0, so the first category
     * shows as chosen before any tap.
     */
    private int selectedPosition;
    private TypeClickListener listener;

    public StickerTypeAdapter(Context context, int[] thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
        selectedPosition = 0;
    }

    // Bind the data(image) to ImageView.
    @Override
    public void onBindViewHolder(TypeViewHolder holder, final int position) {
        Glide.with(context).load(thumbnails[position]).into(holder.thumbnail);
        // Every bind sets one of the two colours, so a recycled holder never keeps a stale
        // highlight.
        if(position == selectedPosition) {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.selected));
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.bg));
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes only when a listener is set. Without one, a tap neither
                // reports anything nor moves the highlight.
                if (listener != null) {
                    listener.onTypeSelected(position);
                    selectedPosition = position;
                    // A full rebind is used because both the previous row and the new row must
                    // repaint their backgrounds.
                    notifyDataSetChanged();
                }
            }
        });
    }


    // Creating new view holder.
    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        inflater = LayoutInflater.from(parent.getContext());
        v = inflater.inflate(R.layout.item_stickertype, null);

        return new TypeViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    public void setTypeClickListener(TypeClickListener listener) {
        this.listener = listener;
    }

    // Interface to assign click listener to RecyclerView item.
    public interface TypeClickListener {
        public void onTypeSelected(int position);
    }

    // Custom view holder to keep the reference to item views.
    public class TypeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout;
        private ImageView thumbnail;

        public TypeViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.lyrSticker);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

}
