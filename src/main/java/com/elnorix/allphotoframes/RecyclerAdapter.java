package com.elnorix.allphotoframes;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * AdsAdapter's myframe rows, one per drawable id, shown with setImageResource and no label.
 */
public class RecyclerAdapter extends AdsAdapter {

    private int[] frames;

    public RecyclerAdapter(Context context, int[] frames) {
        super(context, new ArrayList<Bitmap>(), new ArrayList<String>());
        this.frames = frames;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.image_item.setImageResource(frames[position]);
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }
}
