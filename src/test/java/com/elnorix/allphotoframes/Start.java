package com.elnorix.allphotoframes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.StorageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The start (see README): brings up the storage stand-in with sample-bucket/, launches the
 * manifest's launcher activity, lets the category grid fill, prints its rows and writes the screen
 * to target/start.png. Not a test: surefire runs it only when named with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StorageServer storage = new StorageServer(new File("sample-bucket"));
        try {
            Activity activity = Screens.launch(TypesActivity.class);
            RecyclerView grid = activity.findViewById(R.id.recycle2);
            // the grid is up once the last row on screen shows its icon
            Screens.waitFor(() -> grid.getChildCount() > 0
                    && ((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv)).getDrawable() != null);
            System.out.println(activity.getClass().getSimpleName() + " shows " + grid.getAdapter().getItemCount() + " rows:");
            Field field = activity.getClass().getDeclaredField("mRecyclerViewItems");
            field.setAccessible(true);
            List<?> rows = (List<?>) field.get(activity);
            for (int i = 0; i < rows.size(); i++) {
                boolean ad = grid.getAdapter().getItemViewType(i) == VideoSelctionAdapter.NATIVE_EXPRESS_AD_VIEW_TYPE;
                System.out.println("  row " + i + ": " + (ad ? "ad slot" : rows.get(i)));
            }
            View root = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png);
        } finally {
            storage.stop();
        }
    }
}
