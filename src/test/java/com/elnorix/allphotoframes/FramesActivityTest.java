package com.elnorix.allphotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 3 and 4: a category's frames, and picking a frame and a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesActivityTest extends Screens {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity open(String category, boolean second) throws Exception {
        return start(new Intent(app, FramesActivity.class).putExtra("typee", category).putExtra("second", second));
    }

    /** Eight frames in two columns, the ad row at 6 spanning both, under the category's title. */
    @Test
    public void browseShowsFramesWithAdRowEverySeventh() throws Exception {
        frames("love", 8);
        Activity frames = open("love", false);
        RecyclerView grid = grid(frames, R.id.recycle2);

        assertEquals("love", ((TextView) frames.findViewById(R.id.tv1)).getText().toString());
        assertEquals(9, grid.getAdapter().getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        for (int row = 0; row < 9; row++) {
            assertEquals("row " + row, row == 6 ? 2 : 1, spans.getSpanSize(row));
        }
    }

    /** A tap past the ad row opens the picker at once (no interstitial); the photo opens the editor. */
    @Test
    public void pickingAFrameAndAPhotoOpensTheEditor() throws Exception {
        frames("love", 8);
        grantStorage();
        Activity frames = open("love", false);
        RecyclerView grid = grid(frames, R.id.recycle2);

        tapRow(grid, 6);
        assertNull(shadowOf(frames).getNextStartedActivity());
        tapRow(grid, 7);
        ShadowActivity.IntentForResult picker = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        shadowOf(frames).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///photo.png")));
        Intent edit = shadowOf(frames).getNextStartedActivity();
        assertEquals(Edit_Activity.class.getName(), edit.getComponent().getClassName());
        assertEquals("love", edit.getStringExtra("typee"));
        assertEquals("file:///photo.png", edit.getStringExtra("imagePath"));
        assertEquals(6, edit.getIntExtra("pos", -1));
        ArrayList<?> urls = (ArrayList<?>) edit.getSerializableExtra("QuestionListExtra");
        assertEquals(8, urls.size());
        assertTrue(urls.get(6).toString().endsWith("/o/love%2Fframe6.png?alt=media"));
    }

    /** Without storage permission a tap asks for it; once granted, the picker opens. */
    @Test
    public void tapWithoutPermissionAsksThenPicks() throws Exception {
        frames("love", 3);
        Activity frames = open("love", false);
        RecyclerView grid = grid(frames, R.id.recycle2);

        tapRow(grid, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(frames).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.continue1));
        // Denied for good: the answer is not met by asking again.
        frames.onRequestPermissionsResult(0, STORAGE, new int[]{-1, -1});
        assertSame(request, shadowOf(frames).getLastRequestedPermission());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        frames = open("love", false);
        tapRow(grid(frames, R.id.recycle2), 1);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertNull(shadowOf(frames).getLastRequestedPermission());
        rationale.findViewById(R.id.continue1).performClick();
        assertArrayEquals(STORAGE, shadowOf(frames).getLastRequestedPermission().requestedPermissions);

        grantStorage();
        frames.onRequestPermissionsResult(0, STORAGE, new int[]{0, 0});
        assertEquals(Intent.ACTION_PICK, shadowOf(frames).getNextStartedActivityForResult().intent.getAction());
    }

    /** Opened from the editor ("second"), a tap returns the frame's position. */
    @Test
    public void secondTimeATapReturnsThePosition() throws Exception {
        frames("love", 9);
        Activity frames = open("love", true);
        tapRow(grid(frames, R.id.recycle2), 8);

        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        assertEquals(7, shadowOf(frames).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void offlineShowsNoNetLayout() throws Exception {
        offline();
        assertEquals(View.VISIBLE, open("love", false).findViewById(R.id.nonetlay).getVisibility());
    }

    @Test
    public void failedLookupClosesTheLoadingDialog() throws Exception {
        System.clearProperty("storage.url");
        open("love", false);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badJsonAndMissingListAreToldToTheUser() throws Exception {
        write("love.txt", "not json");
        open("love", false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json parsing error: "));

        open("unknown", false);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Couldn't get json from server. Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
    }
}
