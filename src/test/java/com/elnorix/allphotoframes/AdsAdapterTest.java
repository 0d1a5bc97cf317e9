package com.elnorix.allphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 14: one myframe row per bitmap, with the label at the same index. */
@RunWith(RobolectricTestRunner.class)
public class AdsAdapterTest {

    @Test
    public void rowShowsBitmapWithItsLabel() {
        Bitmap love = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), baby = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        AdsAdapter adapter = new AdsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(love, baby)), new ArrayList<>(Arrays.asList("love", "baby")));
        assertEquals(2, adapter.getItemCount());

        AdsAdapter.MyViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 1);
        assertSame(baby, ((BitmapDrawable) row.image_item.getDrawable()).getBitmap());
        assertEquals("baby", row.type.getText().toString());
    }
}
