package com.elnorix.allphotoframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.StorageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts screens as Android does and drives them as a user would. As a base class it gives each
 * test a storage stand-in with a bucket the test writes, on a device with mounted storage.
 */
class Screens {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File bucket;
    StorageServer storage;
    Application app;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        bucket = folder.newFolder("bucket");
        storage = new StorageServer(bucket);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots in a static cache; each test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopStorage() {
        storage.stop();
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void write(String object, String text) throws Exception {
        File file = new File(bucket, object);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A solid PNG of the given size. */
    static File png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** icons.txt listing one icon per category, as the storage keeps them. */
    void icons(String... categories) throws Exception {
        StringBuilder json = new StringBuilder("{\"urls\":[");
        for (String category : categories) {
            png(new File(bucket, category + "/icon.png"), 20, 20);
            json.append(json.length() > 9 ? "," : "").append("{\"thumb\":\"STORAGE_URL").append(category).append("%2Ficon.png?alt=media\"}");
        }
        write("icons.txt", json + "]}");
    }

    /** <category>.txt with n frames; frame i is 100 + i pixels wide, so it can be told apart. */
    void frames(String category, int n) throws Exception {
        StringBuilder json = new StringBuilder("{\"urls\":[");
        for (int i = 0; i < n; i++) {
            png(new File(bucket, category + "/thumb" + i + ".png"), 20, 20);
            png(new File(bucket, category + "/frame" + i + ".png"), 100 + i, 100);
            json.append(i > 0 ? "," : "").append("{\"thumb\":\"STORAGE_URL").append(category).append("%2Fthumb").append(i)
                    .append(".png?alt=media\",\"frame\":\"STORAGE_URL").append(category).append("%2Fframe").append(i).append(".png?alt=media\"}");
        }
        write(category + ".txt", json + "]}");
    }

    /** A launcher entry of the manifest, started the way the launcher starts it. */
    static Activity launch(Class<? extends Activity> entry) throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(entry.getName())) {
                return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        throw new AssertionError(entry + " is no launcher entry");
    }

    /** Starts the activity an intent names, the way Android starts it. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main thread, background tasks and time on until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for a list screen's grid to be filled. */
    static RecyclerView grid(Activity activity, int id) throws InterruptedException {
        RecyclerView grid = activity.findViewById(id);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    /** Rate bounces, then opens the app's store page (job 11, on each screen that has it). */
    static void assertRates(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.rate).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.elnorix.allphotoframes", store.getDataString());
    }

    /** A finger down and up in the middle of a view. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls a row into view and taps it. */
    static void tapRow(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            return row != null && row.itemView.getTop() >= 0 && row.itemView.getBottom() <= list.getHeight();
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        tap(row);
    }
}
