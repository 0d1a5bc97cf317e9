package com.elnorix.allphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 10 (and 11 there): saved pictures, from the second launcher entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest extends Screens {

    private final File saved = new File(Environment.getExternalStorageDirectory(), "MyPhotoFrames");

    /** The pictures as the screen lists them: the folder's listing, last first. */
    private String[] savePictures(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            png(new File(saved, "Image-" + i + ".jpg"), 30, 30);
        }
        File[] files = saved.listFiles();
        String[] listed = new String[n];
        for (int i = 0; i < n; i++) {
            listed[i] = files[n - 1 - i].getAbsolutePath();
        }
        return listed;
    }

    /** Online: ad row at 6; a tap past it opens SharingActivity with that picture. Rate too. */
    @Test
    public void savedPicturesOpenInSharing() throws Exception {
        String[] listed = savePictures(8);
        Activity result = launch(ResultActivity.class);
        RecyclerView grid = grid(result, R.id.recyclerView);
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(VideoSelctionAdapter.NATIVE_EXPRESS_AD_VIEW_TYPE, grid.getAdapter().getItemViewType(6));

        tapRow(grid, 6);
        assertNull(shadowOf(result).getNextStartedActivity());
        tapRow(grid, 7);
        Intent sharing = shadowOf(result).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        assertEquals(listed[6], sharing.getStringExtra("path"));

        assertRates(result);
    }

    /** Offline: no ad rows, so a row is its picture. */
    @Test
    public void offlineListsPicturesWithoutAds() throws Exception {
        String[] listed = savePictures(8);
        offline();
        Activity result = launch(ResultActivity.class);
        RecyclerView grid = grid(result, R.id.recyclerView);
        assertTrue(grid.getAdapter() instanceof PipAdapterWithoutAdds);
        assertEquals(8, grid.getAdapter().getItemCount());
        tapRow(grid, 6);
        assertEquals(listed[6], shadowOf(result).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void emptyFolderIsToldToTheUser() throws Exception {
        saved.mkdirs();
        launch(ResultActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
    }
}
