package com.elnorix.allphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One grid cell per saved picture, loaded from its path into the itemview2 cell. No ad slots, so
 * the adapter position is the index into paths.
 */
public class PipAdapterWithoutAdds extends RecyclerView.Adapter<PipAdapterWithoutAdds.MyViewHolder> {

    private ArrayList<String> paths;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.iv);
        }
    }

    public PipAdapterWithoutAdds(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemview2, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Glide.with(context).load(paths.get(position)).into(holder.iv);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
