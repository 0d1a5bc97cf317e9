/*
 * Shows one saved image whose path arrives as the "path" intent extra, and shares it through
 * ACTION_SEND intents, either to one app by package name or through a chooser. onCreate builds
 * mainimageuri once, as a FileProvider content URI above API 22 or a file URI otherwise, and every
 * share method reuses it. The per-app methods first check the package with appInstalledOrNot and
 * show a toast when it is absent or when launching throws.
 */
package com.elnorix.allphotoframes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class SharingActivity extends AppCompatActivity {
    private ImageView image;
    /**
     * File path from the launching intent, used both to decode the preview and to build the share
     * URI.
     */
    private String path;
    /**
     * Shared URI passed as EXTRA_STREAM by every share method.
     */
    private Uri mainimageuri;

    /**
     * Requires a connected network; unlike the grid screen, a connection still being set up does
     * not count.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);

        image = findViewById(R.id.image);
        path = getIntent().getStringExtra("path");
        mainimageuri = Uri.parse(path);
        // Above API 22, the image goes out as a content URI. The authority string must match a
        // FileProvider the app declares, or getUriForFile throws for this file.
        if (Build.VERSION.SDK_INT > 22) {
            mainimageuri = FileProvider.getUriForFile(getApplicationContext(), "com.elnorix.allphotoframes.fileprovider", new File(path));

        } else {
            mainimageuri = Uri.fromFile(new File(path));
        }
        AdView adView = findViewById(R.id.adView);
        // Offline, the banner is hidden, but the ad request below is still made.
        if (!isNetworkAvailable()) {

            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);


        TextView tv1 = findViewById(R.id.tv1);
        TextView tv4 = findViewById(R.id.tv4);
        TextView tv3 = findViewById(R.id.tv3);
        TextView tv2 = findViewById(R.id.tv2);
        TextView tv5 = findViewById(R.id.tv5);
        Typeface face = Typeface.createFromAsset(getAssets(), "myfont.ttf");
        tv1.setTypeface(face);
        tv2.setTypeface(face);
        tv3.setTypeface(face);
        tv4.setTypeface(face);
        tv5.setTypeface(face);


        // Decodes the whole file at full size. If decoding fails, BitmapFactory returns null and
        // the view shows no image.
        image.setImageBitmap(BitmapFactory.decodeFile(path));

        ImageView rate = findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Animation animation = AnimationUtils.loadAnimation(SharingActivity.this, R.anim.buttonsanim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Uri uri = Uri.parse("market://details?id=com.elnorix.allphotoframes");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        try {
                            startActivity(intent);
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
                v.startAnimation(animation);
            }
        });


    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * catch gives false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Takes a View so it can serve as a click handler; the view is not read. setPackage sends the
     * intent only to the hard-coded package, with no chooser.
     */
    public void openface(View v) {
        if (appInstalledOrNot("com.facebook.katana")) {
            try {
                // A second lookup that throws if the package disappeared after the check; the
                // catch then shows the update toast instead of crashing.
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mainimageuri);
                shareIntent.setType("image/jpeg");
                shareIntent.setPackage("com.facebook.katana");
                startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Facebook Not Updated", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    public void openinsta(View v) {
        if (appInstalledOrNot("com.instagram.android")) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, mainimageuri);
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    public void openwhatsapp(View v) {
        if (appInstalledOrNot("com.whatsapp")) {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_STREAM, mainimageuri);
                sendIntent.setType("image/jpeg");
                // Gives the receiving app read access to the content URI, which it needs to open
                // the file.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(sendIntent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Internal Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lets the user pick any app that accepts an image/jpeg send, instead of a fixed package.
     */
    public void moreapps(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, mainimageuri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }
}
