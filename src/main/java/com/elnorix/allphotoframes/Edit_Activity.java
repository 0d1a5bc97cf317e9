/*
 * Lets the user place a photo inside a downloaded frame and save the combined picture. onCreate
 * reads the starting photo URI, a label and a list of frame URLs from the intent, decodes the
 * photo scaled to the screen height, and starts GetFrame for the frame at index pos. The three
 * buttons only record a choice in click and play bounce1; the action runs when the animation ends:
 * pick a new frame in FramesActivity (result 888), pick a new photo from the gallery (result 123),
 * or snapshot capturelayout and save it. Storage permission is checked before the gallery and save
 * actions.
 */
package com.elnorix.allphotoframes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class Edit_Activity extends Activity implements Animation.AnimationListener , View.OnClickListener{

    TextView gal_button , save_button , frame_button;
    ImageView frame_img;
    LinearLayout gal_select, save_select, frames_select;
    RelativeLayout capturelayout;
    Animation bounce1 ,slideup ,slidedown;
    TextView onetv;
    ImageView gal_img;
    /**
     * w and h are the screen size in pixels, and h is the target size for photo decoding; click
     * holds the last button pressed (1 frames, 2 gallery, 5 save) and is read when bounce1 ends.
     */
    int h,w,click;
    Bitmap mBitmap, frameBitmap;
    int frames[] = {};
    int frameicons[] = {};
    private RecyclerAdapter adapter;
    private RecyclerView greeting_recycler;
    private ArrayList<String> urlslist;
    RelativeLayout scroll;
    private InterstitialAd mInterstitialAd;
    private LinearLayout mainlayout;
    /**
     * 0 when permission is requested for the gallery, 1 when it is requested for saving;
     * requestPermission picks its dialog text from it.
     */
    private int permissionval;
    private AdRequest adRequest2;
    private ProgressDialog progressDialog;
    private String type;
    private File savedFile;
    String frameUrl;
    /**
     * Index into urlslist of the frame now shown, set from the starting intent and from each
     * FramesActivity result.
     */
    private int pos;

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_class_rr);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        w = dm.widthPixels;
        h = dm.heightPixels;
        save_select = findViewById(R.id.save_select);
        gal_select = findViewById(R.id.image_select);
        frames_select = findViewById(R.id.frame_select);
        capturelayout = findViewById(R.id.capturelayout);
        onetv = findViewById(R.id.onetv);
        gal_img = findViewById(R.id.img_view);
        frame_img = findViewById(R.id.frame_img);
        save_button = findViewById(R.id.save_button);
        frame_button = findViewById(R.id.frames_selection_button);
        gal_button = findViewById(R.id.gallery_button);
        bounce1= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.buttonsanim);
        bounce1.setAnimationListener(this);
        slideup = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slidedown = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        String path = getIntent().getStringExtra("imagePath");
        type = getIntent().getStringExtra("typee");
        // The list must be present and hold index pos, since urlslist.get(pos) below throws on a
        // null list or an index out of range.
        urlslist = (ArrayList<String>) getIntent().getSerializableExtra("QuestionListExtra");


        onetv.setText(type);
        // The photo is decoded downsampled to roughly the screen height; if decoding fails,
        // getBitmap returns null and the image view stays empty.
        mBitmap = getBitmap(Uri.parse(path));
        gal_img.setImageBitmap(mBitmap);
        gal_img.setOnTouchListener(new myTouchListener());
        greeting_recycler = findViewById(R.id.greeting_recycler);
        scroll = findViewById(R.id.scroll);

        AdView adView = findViewById(R.id.adView);
        AdView adView1 = findViewById(R.id.adView2);

        // Offline, the top banner is hidden, but loadAd is still called for both banners below.
        if (!isNetworkAvailable())
        {
            adView.setVisibility(View.GONE);
        }
        else
        {
            adView.setVisibility(View.VISIBLE);
        }



        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
        adView1.loadAd(adRequest);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "myfont.ttf");
        onetv.setTypeface(myCustomFont);
        frame_button.setTypeface(myCustomFont);
        gal_button.setTypeface(myCustomFont);
        save_button.setTypeface(myCustomFont);
        // capturelayout is made a centred square whose side is the screen width, and that square
        // is what gets saved; on a 1080-pixel-wide screen the capture is 1080 by 1080.
        DisplayMetrics metrics =  getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels,widthPixels);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        capturelayout.setLayoutParams(params);
        mainlayout = findViewById(R.id.mainlayout);
        greeting_recycler.setVisibility(View.VISIBLE);
        adapter = new RecyclerAdapter(getApplicationContext(), frames);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        greeting_recycler.setLayoutManager(mLayoutManager);
        greeting_recycler.setItemAnimator(new DefaultItemAnimator());
        greeting_recycler.setAdapter(adapter);

        greeting_recycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // GetFrame.onPostExecute also writes frame_img, so whichever runs last decides the
                // shown frame.
                frame_img.setImageResource(frameicons[position]);
            }
        }));

        // The URL at pos is downloaded off the main thread by GetFrame and shown when it finishes.
        pos= getIntent().getIntExtra("pos",0);
        frameUrl = urlslist.get(pos);
        new GetFrame().execute();
        gal_select.setOnClickListener(this);
        save_select.setOnClickListener(this);
        frames_select.setOnClickListener(this);

        // The interstitial is requested as the screen opens so it has time to load before the user
        // saves.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest2 = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest2);

        ImageView rate = findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh animation is loaded on every tap, and the store is opened only when it
                // ends; if no app handles the market URI, a toast is shown instead.
                Animation bounce2=AnimationUtils.loadAnimation(Edit_Activity.this, R.anim.buttonsanim);
                bounce2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final String appPackageName = "com.elnorix.allphotoframes";
                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), "Store Activity Not Found", Toast.LENGTH_LONG).show();
                        }
                        System.gc();
                        Runtime.getRuntime().gc();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                v.startAnimation(bounce2);
            }
        });
    }
    /**
     * Runs on the calling thread, so it must be called off the main thread, as GetFrame does. It
     * returns null on an IOException, and also when the stream cannot be decoded as an image.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Writes the bitmap under MyPhotoFrames, in external storage when mounted, else the app's
     * files directory. Once it is written, it asks the media scanner to index the file and moves to
     * SharingActivity, after the interstitial when one is loaded.
     */
    private void saveImageToExternalStorage(Bitmap finalBitmap) {
        File mediaStorageDir;
        // External storage is used only when its state is exactly MEDIA_MOUNTED; any other state
        // falls back to the app's private files directory.
        boolean isSdPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSdPresent)
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        else
            mediaStorageDir = new File(getFilesDir().getAbsolutePath());

        File myDir = new File(mediaStorageDir.getAbsolutePath() + "/MyPhotoFrames/");

        // The result of mkdirs is ignored; if the folder cannot be made, opening the output stream
        // below throws and is caught.
        myDir.mkdirs();

        // Names start at a random Image-0 to Image-9999. A name already in use moves on to the
        // next free number, so an earlier picture is never overwritten.
        Random generator = new Random();
        int n = generator.nextInt(10000);
        String fname = "Image-" + n + ".jpg";

        savedFile = new File(myDir, fname);
        // Example: if Image-9999.jpg exists, the next try is Image-10000.jpg, so numbers can grow
        // past 9999.
        while (savedFile.exists()) {
            savedFile = new File(myDir, "Image-" + (++n) + ".jpg");
        }


        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // JPEG at full quality, as the .jpg name and the image/jpeg shares say.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // Returning here means a failed write is neither scanned nor passed to
            // SharingActivity.
            Toast.makeText(getApplicationContext(), "Image Not Saved", Toast.LENGTH_LONG).show();
            return;
        }
        // The scan runs asynchronously and its callback only logs, so moving on to SharingActivity
        // does not wait for it.
        MediaScannerConnection.scanFile(this,
                new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });


        // The listener is set just before show() so SharingActivity starts only after the ad
        // closes, and only once. Reloading there prepares the next interstitial.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                // Set once SharingActivity has been started. The reload in onAdClosed can fail and
                // call onAdFailedToLoad on this same listener, and this flag stops that from
                // starting SharingActivity a second time.
                private boolean shared;

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    shared = true;
                    adRequest2 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("EA47A709BC1F894CA5A677397A5DCBF4").build();

                    mInterstitialAd.loadAd(adRequest2);
                    Intent sh = new Intent(Edit_Activity.this, SharingActivity.class);
                    sh.putExtra("path", savedFile.toString());
                    startActivity(sh);
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adRequest2 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("EA47A709BC1F894CA5A677397A5DCBF4").build();

                    mInterstitialAd.loadAd(adRequest2);
                    if (shared) return;
                    shared = true;
                    Intent sh = new Intent(Edit_Activity.this, SharingActivity.class);
                    sh.putExtra("path", savedFile.toString());
                    startActivity(sh);
                    finish();
                }


            });
            mInterstitialAd.show();
        } else {
            // With no interstitial ready, the saved path goes straight to SharingActivity.
            Intent sh = new Intent(Edit_Activity.this, SharingActivity.class);
            sh.putExtra("path", savedFile.toString());
            startActivity(sh);
            finish();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result's resultCode is not checked; a null data is taken to mean the pick
        // was cancelled, and the photo is kept.
        if (requestCode == 123 && data != null) {
            mBitmap = getBitmap(data.getData());
            gal_img.setImageBitmap(mBitmap);

        } else if (requestCode == 888 && resultCode == RESULT_OK) {

            pos = data.getIntExtra("pos",0);
            frameUrl = urlslist.get(pos);
            new GetFrame().execute();

        }

    }

    /**
     * Decodes in two passes. The first pass reads only the image size, so no pixels are loaded.
     * The second pass decodes with a sample size taken from that size. Any exception is printed,
     * and the method returns null.
     */
    private Bitmap getBitmap(Uri uri) {

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream input = getContentResolver().openInputStream(uri);


            BitmapFactory.decodeStream(input, null, options);
            input.close();

            options.inSampleSize = calculateImageSize(options, h);

            options.inJustDecodeBounds = false;
            input = getContentResolver().openInputStream(uri);

            bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();

        } catch (Exception e) {
            System.out.println("LL.." + e);
        }

        return bitmap;
    }

    /**
     * Returns the longer side divided by requiredSize, rounded to the nearest whole number.
     * Example: a 4000 by 3000 photo with requiredSize 2000 gives 2. An 800-pixel photo gives 0,
     * which BitmapFactory treats like 1. A result of 3 is taken by the decoder as 2, since it uses
     * powers of two.
     */
    private int calculateImageSize(BitmapFactory.Options img, int requiredSize) {
        int height = img.outHeight;
        int width = img.outWidth;
        int inSize = 1;

        if (width >= height) {
            inSize = Math.round((float) width / (float) requiredSize);
        } else {
            inSize = Math.round((float) height / (float) requiredSize);
        }
        return inSize;
    }

    void gallery() {

        // Both permissions must be granted. If either one is missing, only the request is made and
        // the picker does not open on this call.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        } else {
            try {
                // Tries the picker for external images first, then internal images if no app
                // handles that, and shows a toast if neither works.
                Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(imageIntent, 123);
            } catch (ActivityNotFoundException ae) {
                try {
                    Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                    startActivityForResult(imageIntent, 123);
                } catch (ActivityNotFoundException ae1) {
                    Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Clears the bounce on the other two buttons so only one runs. Then it records which button
     * was pressed; the real action waits for onAnimationEnd.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.image_select:
                frames_select.clearAnimation();
                save_select.clearAnimation();
                gal_select.startAnimation(bounce1);
                click = 2;
                break;
            case R.id.frame_select:

                gal_select.clearAnimation();
                save_select.clearAnimation();
                frames_select.startAnimation(bounce1);
                click = 1;
                break;
            case R.id.save_select:
                gal_select.clearAnimation();
                frames_select.clearAnimation();
                save_select.startAnimation(bounce1);
                click = 5;
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * bounce1 is shared by all three buttons, so click is the only way to know which action to
     * run.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        if (click == 1) {
            Intent i = new Intent(Edit_Activity.this, FramesActivity.class);
            i.putExtra("typee",type);
            i.putExtra("second",true);
            startActivityForResult(i,888);
        } else if (click == 2) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // permissionval is set before requestPermission so its dialog describes the right
                // action.
                permissionval = 0;
                requestPermission();
            } else {
                gallery();
            }
        }    else if (click == 5) {
            // The drawing cache is turned on only for this capture and off right after. The
            // snapshot holds the photo and the frame as drawn inside capturelayout.
            capturelayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(capturelayout
                    .getDrawingCache());
            capturelayout.setDrawingCacheEnabled(false);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The snapshot taken above is not kept; when permission is missing, the user has
                // to press save again after granting it.
                permissionval = 1;
                requestPermission();
            } else {
                saveImageToExternalStorage(bitmap);
            }
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    /**
     * If the scroll panel is open, the first back press slides it away, and a later one leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if(scroll.getVisibility() == View.VISIBLE){
            scroll.startAnimation(slidedown);
            scroll.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Downloads frameUrl into frameBitmap in the background. A non-cancelable dialog blocks the
     * screen until the frame is shown.
     */
    private class GetFrame extends AsyncTask<String, String, String> {
        /**
         * Runs on the main thread before the download, showing a dialog that cannot be cancelled.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Edit_Activity.this);
            progressDialog.setMessage("Please wait....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {


            // Runs on a worker thread; a failed download leaves frameBitmap null, and
            // onPostExecute then clears the frame view.
            frameBitmap = getBitmapFromURL(frameUrl);

            return null;


        }

        protected void onPostExecute(String result) {
            frame_img.setImageBitmap(frameBitmap);
            // The dialog is dismissed only after the frame is set, so the screen stays blocked for
            // the whole download.
            progressDialog.dismiss();

        }

    }
    /**
     * If the system says a rationale should be shown, a custom dialog explains the need using
     * permissionval. Continue then asks for both permissions with request code 0, and Not now
     * shows a toast pointing to app settings. Otherwise the system prompt is shown directly.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.permissions_dialog);
                TextView notnow = dialog.findViewById(R.id.notnow);
                TextView dialogtxt = dialog.findViewById(R.id.dialogtext);
                if (permissionval == 0) {
                    dialogtxt.setText("To Get Photos from your device, allow Name On Birthday Cake to Access photos");
                } else {
                    dialogtxt.setText("To Save Image on to your device, allow Name On Birthday Cake to Save images");
                }
                TextView continue1 = dialog.findViewById(R.id.continue1);
                notnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissionval == 0) {
                            Toast.makeText(Edit_Activity.this.getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Edit_Activity.this.getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });
                continue1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(Edit_Activity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }
}
