package com.elnorix.allphotoframes;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoSelctionAdapter with an ad slot every fifth row (4, 9, 14…), where TypesActivity places
 * them.
 */
public class ImgSelctionAdapter extends VideoSelctionAdapter {

    /**
     * The last flag is taken as passed; nothing gives it a meaning.
     */
    public ImgSelctionAdapter(Context mContext, List<Object> mRecyclerViewItems_positions, List<Object> mRecyclerViewItems, List<Object> mRecyclerViewItems_adtype, ArrayList<String> bg, boolean flag)
    {
        super(mContext, mRecyclerViewItems_positions, mRecyclerViewItems, mRecyclerViewItems_adtype, bg);
        ITEMS_PER_AD = 5;
    }
}
