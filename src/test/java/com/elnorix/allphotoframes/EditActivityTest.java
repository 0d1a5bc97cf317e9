package com.elnorix.allphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 5 to 8, 11 and 12: the editor, as FramesActivity opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest extends Screens {

    /** Category love with 8 frames, frame 6 tapped, an 800x600 photo picked. */
    private Activity openEditor() throws Exception {
        frames("love", 8);
        grantStorage();
        Activity frames = start(new Intent(app, FramesActivity.class).putExtra("typee", "love"));
        tapRow(grid(frames, R.id.recycle2), 7);
        Intent picker = shadowOf(frames).getNextStartedActivityForResult().intent;
        File photo = png(new File(folder.getRoot(), "photo.png"), 800, 600);
        shadowOf(frames).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Activity edit = start(shadowOf(frames).getNextStartedActivity());
        waitFor(() -> shown(edit, R.id.frame_img) != null);
        return edit;
    }

    private static Bitmap shown(Activity activity, int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Taps a button and lets its bounce end. */
    private static ShadowActivity.IntentForResult press(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                || shadowOf(activity).getLastRequestedPermission() != null || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.continue1) != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    private static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The photo, downsampled, under frame 6; one finger moves it, two zoom it. */
    @Test
    public void editorShowsPhotoUnderFrameAndMovesAndZoomsIt() throws Exception {
        Activity edit = openEditor();
        assertEquals("love", ((TextView) edit.findViewById(R.id.onetv)).getText().toString());
        assertEquals(106, shown(edit, R.id.frame_img).getWidth());
        assertEquals(400, shown(edit, R.id.img_view).getWidth());

        ImageView photo = edit.findViewById(R.id.img_view);
        float[] placed = values(photo);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(placed[Matrix.MTRANS_X], values(photo)[Matrix.MTRANS_X], 0.01);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 120);
        touch(photo, MotionEvent.ACTION_UP, 130, 120);
        float[] moved = values(photo);
        assertEquals(placed[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(placed[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01);

        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 120, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 140, 100);
        assertEquals(moved[Matrix.MSCALE_X] * 2, values(photo)[Matrix.MSCALE_X], 0.01);
    }

    /** The gallery button opens the picker (request 123) and shows the new photo. */
    @Test
    public void galleryButtonChangesThePhoto() throws Exception {
        Activity edit = openEditor();
        ShadowActivity.IntentForResult picker = press(edit, R.id.image_select);
        assertEquals(123, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        File other = png(new File(folder.getRoot(), "other.png"), 300, 200);
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        assertEquals(300, shown(edit, R.id.img_view).getWidth());
    }

    /** The frames button opens FramesActivity a second time; the frame tapped there is shown. */
    @Test
    public void framesButtonChangesTheFrame() throws Exception {
        Activity edit = openEditor();
        ShadowActivity.IntentForResult request = press(edit, R.id.frame_select);
        assertEquals(888, request.requestCode);
        assertTrue(request.intent.getBooleanExtra("second", false));

        Activity frames = start(request.intent);
        tapRow(grid(frames, R.id.recycle2), 2);
        shadowOf(edit).receiveResult(request.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
        waitFor(() -> shown(edit, R.id.frame_img).getWidth() == 102);
    }

    /** Save writes the square snapshot to MyPhotoFrames, past earlier saves, scans it, opens sharing. */
    @Test
    public void saveWritesTheSnapshotAndOpensSharing() throws Exception {
        Activity edit = openEditor();
        File dir = new File(Environment.getExternalStorageDirectory(), "MyPhotoFrames");
        dir.mkdirs();
        for (int n = 0; n < 10000; n++) {
            new File(dir, "Image-" + n + ".jpg").createNewFile();
        }
        edit.findViewById(R.id.save_select).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);

        Intent sharing = shadowOf(edit).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        File saved = new File(sharing.getStringExtra("path"));
        assertEquals(dir, saved.getParentFile());
        assertTrue(saved.getName().matches("Image-\\d+\\.jpg"));
        assertEquals(10001, dir.list().length);
        Bitmap snapshot = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, snapshot.getWidth());
        assertEquals(320, snapshot.getHeight());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
    }

    /** Without storage permission the gallery button asks the system; save shows the rationale. */
    @Test
    public void galleryAndSaveWithoutPermissionAsk() throws Exception {
        Activity edit = openEditor();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press(edit, R.id.image_select);
        assertEquals(0, shadowOf(edit).getLastRequestedPermission().requestCode);

        Activity again = openEditor();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        press(again, R.id.save_select);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) rationale.findViewById(R.id.dialogtext)).getText().toString().startsWith("To Save Image"));
        rationale.findViewById(R.id.notnow).performClick();
        assertFalse(rationale.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot Save photos"));
    }

    /** Rate on the editor. */
    @Test
    public void rateOpensTheStorePage() throws Exception {
        assertRates(openEditor());
    }

    /** Back hides the frame strip panel first, then leaves. */
    @Test
    public void backHidesThePanelThenLeaves() throws Exception {
        Activity edit = openEditor();
        edit.onBackPressed();
        assertEquals(View.GONE, edit.findViewById(R.id.scroll).getVisibility());
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }
}
