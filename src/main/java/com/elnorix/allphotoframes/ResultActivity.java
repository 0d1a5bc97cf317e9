/*
 * Shows the saved frame images from the MyPhotoFrames folder on external storage as a two-column
 * grid, and opens a tapped image in SharingActivity. onCreate loads the banners and starts
 * getData, whose pre- and post-execute steps both run on the main thread: the first shows a
 * progress dialog, and the second calls getFromSdcard, which fills ResultList, closes the dialog
 * and picks a layout by network state. Online, addImages and addNativeExpressAds build three
 * parallel lists with an ad slot every seven positions, and loadNativeExpressAd fills those slots
 * one request at a time. Offline, a plain adapter shows ResultList by itself.
 */
package com.elnorix.allphotoframes;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends AppCompatActivity {
    private Context mcontext;
    private RecyclerView recyclerView;
    private ProgressDialog pd;
    private NetworkInfo netInfo;
    /**
     * Absolute paths of the saved images in display order. getFromSdcard clears and refills it,
     * and both click listeners read the tapped path from it.
     */
    public ArrayList<String> ResultList = new ArrayList<>();

    /**
     * These three lists run in parallel, index for index. This one holds an image path, null for
     * an empty ad slot, or the loaded native ad object.
     */
    private List<Object> mRecyclerViewItems;
    /**
     * Ad kind per row: null for an image, 200 for a slot not yet filled, 1 once a content ad
     * arrives, 0 once an app-install ad arrives.
     */
    private List<Object> mRecyclerViewItems_adtype;
    /**
     * Image index for image rows and 1000 for ad slots.
     */
    private List<Object> mRecyclerViewItems_positions;
    PipAdapterWithoutAdds recycleAdapter;

    /**
     * Spacing of ad slots, which begin at 6, so slots sit at 6, 13, 20 and so on.
     */
    public final int ITEMS_PER_AD = 7;
    private VideoSelctionAdapter adapter;

    public ResultActivity() {
        super();
        mRecyclerViewItems = new ArrayList<>();
        mRecyclerViewItems_adtype = new ArrayList<>();
        mRecyclerViewItems_positions = new ArrayList<>();

    }

    /**
     * Must run on the main thread after getData's onPreExecute has created pd, because it
     * dismisses that dialog and configures the RecyclerView.
     */
    public void getFromSdcard() {
        ResultList.clear();
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/MyPhotoFrames/");

        File[] files = file.listFiles();

        // A null listing, as when the folder is missing or unreadable, leaves the list empty
        // without a toast; the grid is still built, with no images.
        if (files != null) {
            if (files.length == 0) {
                Toast.makeText(getApplicationContext(), "No Saved Images", Toast.LENGTH_SHORT).show();
            } else {
                if (file.isDirectory()) {
                    File[] listFile = file.listFiles();
                    // newest files first
                    for (int i = listFile.length - 1; i >= 0; i--) {
                        ResultList.add(listFile[i].getAbsolutePath());
                    }
                }
            }
        }

        // The dialog is dismissed before the adapter is chosen, so it closes for an empty result
        // too.
        pd.dismiss();
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = connMgr.getActiveNetworkInfo();
        // The parallel lists are filled in both branches, but only the ad adapter reads them.
        addImages();
            // isConnectedOrConnecting also accepts a link that is still being set up, so ads may
            // be requested before it is usable.
            if ((netInfo != null && netInfo.isConnectedOrConnecting())) {
                addNativeExpressAds();
                // The first ad load is posted to the view, so it runs after the adapter below is
                // assigned; the ad callbacks rely on adapter being non-null.
                setUpAndLoadNativeExpressAds();

                recyclerView.setHasFixedSize(true);

                GridLayoutManager llm = new GridLayoutManager(getApplicationContext(), 2);
                //create an adapter
                adapter = new VideoSelctionAdapter(this, mRecyclerViewItems_positions, mRecyclerViewItems, mRecyclerViewItems_adtype,ResultList);

                // In a two-column grid, image cells take one column and ad rows take both, so each
                // ad fills a full row.
                llm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (adapter.getItemViewType(position)) {
                            case VideoSelctionAdapter.MENU_ITEM_VIEW_TYPE:
                                return 1;
                            case VideoSelctionAdapter.NATIVE_EXPRESS_AD_VIEW_TYPE:
                                return 2;
                            default:
                                return -1;
                        }
                    }
                });

                //set layout manager
                recyclerView.setLayoutManager(llm);

                //set adapter
                recyclerView.setAdapter(adapter);

                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // skip ad slots and map the position back to the image list
                        if (position != 6 && (position + 1) % ITEMS_PER_AD != 0) {
                            // Ad slots sit at 6, 13, 20 and so on, so each image is shifted by the
                            // number of slots before it. For example, position 8 gives 9/7 = 1 and
                            // image 7, and position 14 gives 15/7 = 2 and image 12. Taps on
                            // these slots are ignored even when no ad was inserted there.
                            int newpos = position - (position + 1) / ITEMS_PER_AD;
                            String selectedImgUri = ResultList.get(newpos);

                            Intent in = new Intent(ResultActivity.this, SharingActivity.class);
                            in.putExtra("path", selectedImgUri);
                            startActivity(in);
                        }

                    }
                }));
            } else {
                // Without ads, grid positions match ResultList one to one, so the click handler
                // uses the position directly.
                recycleAdapter = new PipAdapterWithoutAdds(ResultActivity.this, ResultList);
                GridLayoutManager llm = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(llm);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(recycleAdapter);

                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        String selectedImgUri = ResultList.get(position);
                        Intent in = new Intent(ResultActivity.this, SharingActivity.class);
                        in.putExtra("path", selectedImgUri);
                        startActivity(in);
                    }
                }));
            }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        recyclerView = findViewById(R.id.recyclerView);


        // Both banners share one request object and load independently of the native ads in the
        // grid.
        AdView adView = findViewById(R.id.adView);
        AdView adView2 = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);
        adView2.loadAd(adRequest);
        mcontext = getApplicationContext();
        TextView one = findViewById(R.id.onetv);
        Typeface face = Typeface.createFromAsset(getAssets(), "myfont.ttf");
        one.setTypeface(face);
        // Starts the dialog-then-load sequence; recyclerView must already be found above because
        // getFromSdcard uses it.
        new getData().execute();

        ImageView rate = findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Animation animation = AnimationUtils.loadAnimation(ResultActivity.this, R.anim.buttonsanim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // This opens this app's store listing through the market scheme. If no app
                        // handles the scheme, the toast below is shown.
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

    @SuppressWarnings("unchecked")
    private void addImages() {
        for (int i = 0; i < ResultList.size(); i++) {
            // Because i equals the current list size at each step, add(i, i) appends. Each image
            // stores its own index.
            mRecyclerViewItems_positions.add(i, i);
            mRecyclerViewItems.add(ResultList.get(i));
            mRecyclerViewItems_adtype.add(null);
        }
    }

    @SuppressWarnings("unchecked")
    private void addNativeExpressAds() {
        // For example, 20 images give ct = 20/6 - 2 = 1 and a limit of 21. Slots are inserted at
        // 6, 13 and 20, with the list growing 20→21→22→23, and 27 ends the loop. With exactly 6
        // images, no slot is inserted, and with fewer than 6 the loop never runs.
        int ct = (ResultList.size() / 6);
        ct = ct - 2;

        // The upper bound is re-read each pass, so it grows by one with every inserted slot.
        for (int i = 6; i <= mRecyclerViewItems.size(); i = i + ITEMS_PER_AD) {
            // loop for adding ads.......

            //condition for small size photos
            if (i > (ResultList.size() + ct) || ResultList.size() == 6) {
                //finish ad
                break;
            } else {
                // Inserting at i shifts every later entry right by one in all three lists, which
                // keeps them aligned and puts the next slot seven places further on.
                mRecyclerViewItems_positions.add(i, 1000);
                mRecyclerViewItems.add(i, null);
                mRecyclerViewItems_adtype.add(i, 200);

            }
        }
    }

    private void setUpAndLoadNativeExpressAds() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadNativeExpressAd(6);
            }
        });
    }

    /**
     * Requests one ad for the slot at index. Success or failure then requests index + 7, so loads
     * run one after another until the index passes the list's end.
     */
    private void loadNativeExpressAd(final int index) {

        // Ends the chain; an index at or past the list's end has no row to fill.
        if (index >= mRecyclerViewItems.size()) {
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id))
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        // Replaces the slot's null with the ad and records its kind, then redraws
                        // only that row.
                        mRecyclerViewItems.set(index, ad);
                        mRecyclerViewItems_adtype.set(index, 1);
                        adapter.notifyItemChanged(index);
                        Log.e("success content...vert", "" + ITEMS_PER_AD);
                        loadNativeExpressAd(index + ITEMS_PER_AD);

                    }
                })
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        mRecyclerViewItems.set(index, ad);
                        mRecyclerViewItems_adtype.set(index, 0);
                        adapter.notifyItemChanged(index);
                        loadNativeExpressAd(index + ITEMS_PER_AD);
                        Log.e("success insta...vert", "" + ITEMS_PER_AD);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("fail...vert", "" + index);
                        // A failed slot stays empty, but the chain still moves on so later slots
                        // get their own requests.
                        loadNativeExpressAd(index + ITEMS_PER_AD);

                    }

                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * The background step does nothing. Its use is to show the dialog before getFromSdcard runs
     * and to run that method on the main thread after the dialog is up.
     */
    private class getData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("aaaa Background");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            getFromSdcard();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // pd is created here, so getFromSdcard's dismiss works only after this has run.
            pd = new ProgressDialog(ResultActivity.this);
            pd.setMessage("Please Wait..");
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }
    }


}
