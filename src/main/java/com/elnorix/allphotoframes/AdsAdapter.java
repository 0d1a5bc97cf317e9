/*
 * Supplies a RecyclerView with rows inflated from myframe, each showing the bitmap from adicon and
 * the label from types at the same index. The two lists are parallel and are held by reference, so
 * a change to either list is seen on the next bind.
 */
package com.elnorix.allphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdsAdapter  extends RecyclerView.Adapter<AdsAdapter.MyViewHolder> {

    private ArrayList<Bitmap> adicon;
    private ArrayList<String> types;
    private Context context;


    /**
     * Looks up the row's views once when the row is inflated, so binding a recycled row only has
     * to set its content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_item;
        LinearLayout eee;
        TextView type;

        public MyViewHolder(View view) {
            super(view);
            image_item = view.findViewById(R.id.theme_img);
            eee = view.findViewById(R.id.eeee);
            type = view.findViewById(R.id.type);
        }
    }


    public AdsAdapter(Context context,ArrayList<Bitmap> adicon,ArrayList<String> types) {
        this.context = context;
        this.adicon = adicon;
        this.types = types;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myframe, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.image_item.setImageBitmap(adicon.get(position));
        holder.type.setText(types.get(position));

    }

    @Override
    public int getItemCount() {
        // The row count comes from adicon alone, so types needs at least as many entries or
        // onBindViewHolder throws IndexOutOfBoundsException.
        return adicon.size();
    }
}
