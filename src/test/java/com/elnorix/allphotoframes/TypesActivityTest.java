/*
 * Checks the category screen: how many rows the grid has, where ad rows fall, and which category
 * name a tap passes on in the "typee" extra. It also checks what the user is told when offline,
 * when the lookup fails, when the JSON is malformed and when the list is missing. Each test
 * prepares its input through the base-class helpers before launch, because the screen loads its
 * list as it starts.
 */
package com.elnorix.allphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 13: the category grid, opening a category, and its ad slots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypesActivityTest extends Screens {

    /**
     * Ten names give the twelve rows counted below: the ten icons plus two ad rows.
     */
    private static final String[] TEN = {"love", "birthday", "nature", "wedding", "baby", "flowers", "friends", "mother", "father", "travel"};

    /** Ten icons give ad slots at rows 4 and 9, in one column; the rest are the icons in order. */
    @Test
    public void browseShowsIconsWithAdSlotsEveryFifthRow() throws Exception {
        icons(TEN);
        Activity types = launch(TypesActivity.class);
        RecyclerView grid = grid(types, R.id.recycle2);

        assertEquals(12, grid.getAdapter().getItemCount());
        for (int row = 0; row < 12; row++) {
            // View type 1 marks an ad row, so icon i is at row i for i up to 3, at row i+1 for i
            // from 4 to 7, and at row i+2 after that.
            assertEquals("row " + row, row == 4 || row == 9 ? 1 : 0, grid.getAdapter().getItemViewType(row));
        }
        // The ads stand-in never fills: the chain moves on and the slot keeps its placeholder.
        grid.scrollToPosition(4);
        // A row has a view holder only once it has been laid out after the scroll, so the test
        // waits before reading it.
        waitFor(() -> grid.findViewHolderForAdapterPosition(4) != null);
        View slot = grid.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, slot.findViewById(R.id.lltt).getVisibility());
        assertEquals(View.GONE, slot.findViewById(R.id.native_content_view_card).getVisibility());
    }

    /** A tap opens FramesActivity with the category cut from the icon URL, past the ad slots. */
    @Test
    public void tapOpensTheCategoryAndAdRowsDoNothing() throws Exception {
        icons(TEN);
        Activity types = launch(TypesActivity.class);
        RecyclerView grid = grid(types, R.id.recycle2);

        tapRow(grid, 4);
        // An ad row ignores the tap, so no intent is queued.
        assertNull(shadowOf(types).getNextStartedActivity());
        // Row 10 is icon 8 because two ad rows come before it, and icon 8 is father.
        tapRow(grid, 10);
        Intent next = shadowOf(types).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("father", next.getStringExtra("typee"));
        tapRow(grid, 0);
        assertEquals("love", shadowOf(types).getNextStartedActivity().getStringExtra("typee"));
    }

    /** Four icons are too few for an ad slot: row 3 is the fourth category. */
    @Test
    public void shortListHasNoAdSlots() throws Exception {
        icons("love", "birthday", "nature", "wedding");
        Activity types = launch(TypesActivity.class);
        RecyclerView grid = grid(types, R.id.recycle2);

        assertEquals(4, grid.getAdapter().getItemCount());
        // Wedding is the fourth name, so row 3 being wedding shows that no ad row shifted the
        // icons.
        tapRow(grid, 3);
        assertEquals("wedding", shadowOf(types).getNextStartedActivity().getStringExtra("typee"));
    }

    @Test
    public void offlineIsToldToTheUser() throws Exception {
        offline();
        launch(TypesActivity.class);
        // The toast is read right after launch with no wait, so the offline notice has to appear
        // while the activity starts.
        assertEquals("Please Connect to internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLookupClosesTheLoadingDialog() throws Exception {
        // With storage.url cleared, the StorageReference stub fails its download-URL task, which
        // drives the error path that must dismiss the loading dialog.
        System.clearProperty("storage.url");
        launch(TypesActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badJsonIsToldToTheUser() throws Exception {
        // A number where the URL list belongs makes parsing fail. Only the prefix of the toast is
        // checked, because the rest comes from the parser's message.
        write("icons.txt", "{\"urls\": 5}");
        launch(TypesActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json parsing error: "));
    }

    @Test
    public void missingListIsToldToTheUser() throws Exception {
        // No list is written before this launch, so the fetch finds nothing to load.
        Activity types = launch(TypesActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Couldn't get json from server. Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = types.findViewById(R.id.recycle2);
        waitFor(() -> grid.getAdapter() != null);
        // The adapter is still set, with zero rows, so the grid shows empty instead of having no
        // adapter.
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
