/*
 * Shows a two-column grid of frame thumbnails for the category given in the "typee" extra, with
 * native ad slots mixed in, and lets the user either return the tapped frame's index to the caller
 * or pick a photo to edit with that frame. onCreate checks the network, asks Firebase Storage for
 * the download URL of the category's text file, and hands that URL to GetApps, which fetches the
 * JSON and fills two parallel lists of thumbnail and full frame URLs. onPostExecute then builds
 * three index-aligned item lists, with a placeholder every seventh row, sets the adapter and
 * starts a chain of native ad loads that fill the placeholders one at a time. A tap maps the row
 * back to a frame index in pos, then passes through the storage permission check and an optional
 * interstitial before the image picker. onActivityResult sends the picked image, the frame list
 * and pos to Edit_Activity.
 */
package com.elnorix.allphotoframes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FramesActivity extends AppCompatActivity {

    /**
     * One row in every seven is an ad slot, starting at index 6 (the seventh row), then 13, 20 and
     * so on; the insertion loop, the ad loader chain and the tap mapping all rely on this spacing.
     */
    public final int ITEMS_PER_AD = 7;
    /**
     * Request code that ties the picker launched in goTo and in the tap handler to the branch in
     * onActivityResult.
     */
    private static final int PICKIMAGE = 213;
    private VideoSelctionAdapter adapter;
    private RecyclerView recyclerView;
    private String type;
    private ProgressDialog progress;
    private StorageReference storageReference;
    private DatabaseReference ref;
    private String fileName;
    private String listUrl = "";
    /**
     * Thumbnail URLs, one per frame, in JSON order; index i here matches index i in
     * allframesData2.
     */
    public ArrayList<String> allframesData = new ArrayList<String>();
    /**
     * Full frame URLs sent to Edit_Activity, so the frame chosen by pos matches the tapped
     * thumbnail.
     */
    public ArrayList<String> allframesData2 = new ArrayList<String>();
    private String jsonStr ;
    /**
     * Frame index of the last tapped thumbnail, with ad rows already subtracted; read later by
     * onActivityResult.
     */
    private int pos;
    /**
     * When true, a tap returns the frame index to the calling activity and finishes, instead of
     * opening the picker.
     */
    boolean second = false;
    private InterstitialAd mInterstitialAd;
    private AdRequest adRequest2;
    private NetworkInfo netInfo;


    /**
     * The list of Native App Install Ads and Native Content Ads that will be shown inline within the
     * RecyclerView.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * Holds, at the same index as mRecyclerViewItems, null for a thumbnail, 200 for an ad slot
     * still waiting, 1 for a loaded content ad and 0 for a loaded app install ad.
     */
    private List<Object> mRecyclerViewItems_adtype = new ArrayList<>();
    /**
     * Holds each thumbnail's frame index, or 1000 for an ad slot; every insert goes into all three
     * lists at the same index so they stay the same length.
     */
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();

    /**
     * True only when there is an active network and it reports connected; checked once, in
     * onCreate.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greets);
        type = getIntent().getStringExtra("typee");
        second = getIntent().getBooleanExtra("second",false);

        recyclerView = findViewById(R.id.recycle2);
        // Used only until onPostExecute replaces it with a GridLayoutManager, so it applies while
        // loading and when offline.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        TextView bar = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        Typeface myfonta = Typeface.createFromAsset(getAssets(), "myfont.ttf");
        bar.setTypeface(myfonta);
        tv2.setTypeface(myfonta);
        // Drops all StrictMode thread checks, so disk or network use on the main thread is not
        // flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false);
        progress.show();
        storageReference = FirebaseStorage.getInstance().getReference();
        ref = FirebaseDatabase.getInstance().getReference();

        System.out.println("hhhhh    " + type);
        bar.setText(type);


        AdView mAdView = findViewById(R.id.adView);
        AdView mAdView2 = findViewById(R.id.adView2);
        // Offline, the loading dialog goes away and a no-network layout is shown; no list is
        // fetched, so the grid stays empty.
        if (!isNetworkAvailable()) {  // if  no internet
            progress.dismiss();
            mAdView.setVisibility(View.GONE);
            findViewById(R.id.nonetlay).setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            // The category name picks the storage object: a type of X reads X.txt.
            fileName = type + ".txt";
            final StorageReference listRef = storageReference.child(fileName);

            // GetApps starts only after the download URL resolves, because it reads listUrl; a
            // failure just dismisses the dialog, leaving an empty grid with no message.
            listRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    listUrl = o.toString();

                    new FramesActivity.GetApps().execute();


                }


            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    progress.dismiss();
                }
            });


        }
        // Both banners get a request whether or not a network was found; offline, the first banner
        // is hidden anyway.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest);

        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(FramesActivity.this);
        // The interstitial is loaded up front so it can be ready by the first tap, where isLoaded
        // decides whether it is shown.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adRequest2 = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest2);
    }

    /**
     * Adds the frame thumbnails to the list of RecyclerView items.
     */
    private void addImages() {

        // The lists start empty, so add(i, i) appends; each thumbnail's position entry is its own
        // frame index.
        for (int i = 0; i < allframesData.size(); i++) {

            mRecyclerViewItems_positions.add(i, i);
            mRecyclerViewItems.add(allframesData.get(i));

            mRecyclerViewItems_adtype.add(null);  // null for images / items

        }

    }

    /**
     * Adds Native Express ads to a list of RecyclerView items.
     */
    private void addNativeExpressAds() {
        // Loop through the items array and place a new Native Express ad in every ith position in
        // the items List.
        final int services_count_in_category = allframesData.size();
        // Sets how far the ad loop may go. With 20 frames this is 20 / 6 - 2 = 1, so slots may sit
        // at rows up to 21; with 6 frames it is -1 and the limit 5 stops the loop before row 6.
        final int val_placed = ((services_count_in_category) / (ITEMS_PER_AD - 1)) - 2;

        // The bound reads the list size, which grows by one after each insert. With 20 frames: row
        // 6 (size becomes 21), row 13 (22), row 20 (23), then row 27 fails the bound, giving three
        // slots.
        for (int i = ITEMS_PER_AD - 1; i <= mRecyclerViewItems.size(); i += ITEMS_PER_AD) {

            if (i <= (services_count_in_category + val_placed)) {

                // With exactly six frames no slot is inserted.
                if (allframesData.size() != 6) {
                    mRecyclerViewItems_positions.add(i, 1000);
                    // A null item marks an empty slot; loadNativeExpressAd later swaps in the
                    // loaded ad object.
                    mRecyclerViewItems.add(i, null);
                    mRecyclerViewItems_adtype.add(i, 200);
                }

            } else {
                break;
            }
        }


    }

    /**
     * Sets up and loads the Native Express ads.
     */
    private void setUpAndLoadNativeExpressAds() {
        // Start loading once the RecyclerView has been laid out.
        recyclerView.post(new Runnable() {
            // Runs after the current UI work, so by then onPostExecute has already set adapter,
            // which the load callbacks use.
            @Override
            public void run() {

                // Starts the chain at the first ad slot, row 6.
                loadNativeExpressAd(ITEMS_PER_AD - 1);

            }
        });
    }

    /**
     * Loads a Native Express ad in the items list.
     */
    private void loadNativeExpressAd(final int index) {

        // Ends the chain once the index passes the end of the list.
        if (index >= mRecyclerViewItems.size()) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                getString(R.string.admob_content_unit_id));
        // Whichever ad type arrives, it replaces the item at this index, its type code is stored,
        // and only that row is redrawn.
        AdLoader adLoader = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            // OnContentAdLoadedListener implementation.
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                // Show the content ad.

                mRecyclerViewItems.set(index, ad);
                mRecyclerViewItems_adtype.set(index, 1);
                adapter.notifyItemChanged(index);

                // Load the next Native Express ad.
                Log.e("success content...vert", "" + ITEMS_PER_AD);
                // The next load starts only after this one finishes, so ads are requested one at a
                // time, seven rows apart.
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }
        }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            // OnAppInstallAdLoadedListener implementation.
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // Show the app install ad.

                mRecyclerViewItems.set(index, ad);
                mRecyclerViewItems_adtype.set(index, 0);
                adapter.notifyItemChanged(index);

                // Load the next Native Express ad.
                loadNativeExpressAd(index + ITEMS_PER_AD);

                Log.e("success insta...vert", "" + ITEMS_PER_AD);
            }
        })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Handle the failure by logging and loading the next ad.

                        Log.e("fail...vert", "" + index);
                        // On failure the row keeps its null item and type 200, and the chain moves
                        // on to the next slot.
                        loadNativeExpressAd(index + ITEMS_PER_AD);
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void requestPermission() {

        // Shows the app's own explanation dialog first when the system says a rationale is due for
        // either permission; otherwise it asks straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            final Dialog dialog = new Dialog(FramesActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            final TextView notnow = dialog.findViewById(R.id.notnow);
            TextView dialogtext = dialog.findViewById(R.id.dialogtext);
            dialogtext.setText("To Get Photos from your device, allow this app to Access photos");
            final TextView continue1 = dialog.findViewById(R.id.continue1);
            notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining only shows a notice; nothing is asked, and the tapped frame is not
                    // opened.
                    Toast.makeText(FramesActivity.this.getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            continue1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 0 is not checked in onRequestPermissionsResult, which acts on
                    // any request's results.
                    ActivityCompat.requestPermissions(FramesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    dialog.dismiss();
                }
            });

            dialog.show();

        } else {
            ActivityCompat.requestPermissions(FramesActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens only when every permission asked for was granted; a denial is not met
        // by asking again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        if (grantResults.length > 0) goTo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-null result intent is forwarded; the result code itself is not checked.
        if (requestCode == PICKIMAGE && data != null) {

            Uri outPutfileUri = data.getData();
            Intent i = new Intent(FramesActivity.this,Edit_Activity.class);
            i.putExtra("typee",type);
            i.putExtra("imagePath",outPutfileUri.toString());
            // Sends the full frame list with pos so Edit_Activity can pick the frame that matches
            // the tapped thumbnail.
            i.putExtra("QuestionListExtra", allframesData2);
            i.putExtra("pos", pos);
            startActivity(i);

        }

    }

    /**
     * Opens the image picker when both storage permissions are held, and otherwise starts the
     * request flow, whose success calls back here.
     */
    private void goTo() {
        if (ActivityCompat.checkSelfPermission(FramesActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(FramesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK);

            choosePhotoIntent.setType("image/*");
            startActivityForResult(choosePhotoIntent, PICKIMAGE);

        } else {

            requestPermission();
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetApps extends AsyncTask<Void, Void, Void> {
        /**
         * Shows the loading dialog again; it stays up until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress.show();

        }


        /**
         * Runs off the main thread; the lists filled here are read only in onPostExecute, after
         * this returns.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(listUrl);

            // A null response means the fetch returned nothing, so only a toast is shown and the
            // lists stay empty.
            if (jsonStr != null) {
                try {
                    // Expects an object whose "urls" array holds entries with "thumb" and "frame"
                    // strings.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray urls = jsonObj.getJSONArray("urls");

                    for (int i = 0; i < urls.length(); i++) {

                        JSONObject c = urls.getJSONObject(i);

                        allframesData.add(c.getString("thumb"));
                        // Both lists get one entry per JSON element, keeping them the same length
                        // and in the same order.
                        allframesData2.add(c.getString("frame"));
                    }
                } catch (final JSONException e) {

                    // Toasts must be shown from the main thread. Entries parsed before the error
                    // stay in the lists and are still shown.
                    FramesActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } else {

                FramesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Couldn't get json from server. Check Your Internet Connection!", Toast.LENGTH_LONG).show();

                    }
                });

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs whether or not parsing worked; with empty lists the grid is simply empty.
            progress.dismiss();

            // Thumbnails go in first because the ad slots are inserted between them by index; ad
            // loading is only posted here, so it starts after the adapter below exists.
            addImages();
            addNativeExpressAds();
            setUpAndLoadNativeExpressAds();
            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);


            // The adapter shares the same list objects, so later ad swaps plus notifyItemChanged
            // show up in place.
            adapter = new VideoSelctionAdapter(FramesActivity.this,
                    mRecyclerViewItems_positions, mRecyclerViewItems, mRecyclerViewItems_adtype, allframesData);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Thumbnails take one of the two columns; ads span both and fill a whole row.
                    int viewType = adapter.getItemViewType(position);
                    switch (viewType) {
                        case VideoSelctionAdapter.MENU_ITEM_VIEW_TYPE:
                            return 1;
                        case VideoSelctionAdapter.NATIVE_EXPRESS_AD_VIEW_TYPE:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });


            // Replaces the staggered layout from onCreate so the span lookup above takes effect.
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {

                    // Row 6 is the first ad slot and is ignored.
                    if (position != 6) {

                        int val = position + 1;
                        // Skips every other ad row: row 13 gives val 14 and 14 % 7 = 0.
                        if (val % ITEMS_PER_AD != 0) {

                            // Maps the tapped row back to a frame index by subtracting the ads
                            // above it. Ads sit at rows 6, 13, 20..., so row 8 gives val 9, 9 / 7
                            // = 1 ad above, frame 7; row 5 gives val 6, 6 / 7 = 0, frame 5.
                            pos = position - (val / ITEMS_PER_AD);



                                    // In return mode the caller gets the frame index with
                                    // RESULT_OK and this screen closes.
                                    if(second){

                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("pos",pos);
                                        setResult(Activity.RESULT_OK,returnIntent);
                                        finish();



                                    }
                                    else{
                                        if (ActivityCompat.checkSelfPermission(FramesActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                                && ActivityCompat.checkSelfPermission(FramesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                                // The interstitial is shown before the picker. The
                                                // picker opens once, when the ad closes or fails to
                                                // load, and a fresh ad is requested for the next tap.
                                                // With no ad ready, the picker opens at once.
                                                if (mInterstitialAd.isLoaded()) {

                                                    mInterstitialAd.setAdListener(new AdListener() {
                                                        // The listener stays attached after the ad closes,
                                                        // so a failure of the reload it starts would land in
                                                        // onAdFailedToLoad; this flag, new for each tap,
                                                        // stops a second picker.
                                                        private boolean picked;

                                                        @Override
                                                        public void onAdClosed() {
                                                            picked = true;
                                                            // The request is rebuilt and stored in adRequest2
                                                            // before the reload.
                                                            adRequest2 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                                                    .addTestDevice("EA47A709BC1F894CA5A677397A5DCBF4")
                                                                    .build();
                                                            mInterstitialAd.loadAd(adRequest2);


                                                            Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK);

                                                            choosePhotoIntent.setType("image/*");
                                                            startActivityForResult(choosePhotoIntent, PICKIMAGE);
                                                        }

                                                        @Override
                                                        public void onAdLoaded() {

                                                        }

                                                        @Override
                                                        public void onAdFailedToLoad(int errorCode) {
                                                            adRequest2 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                                                    .addTestDevice("EA47A709BC1F894CA5A677397A5DCBF4")
                                                                    .build();
                                                            mInterstitialAd.loadAd(adRequest2);
                                                            // Past this point the picker has already opened for
                                                            // this tap, so the reload failure does nothing more.
                                                            if (picked) return;
                                                            picked = true;

                                                            Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK);

                                                            choosePhotoIntent.setType("image/*");
                                                            startActivityForResult(choosePhotoIntent, PICKIMAGE);

                                                        }
                                                    });

                                                    // The picker waits for the listener above.
                                                    mInterstitialAd.show();
                                                } else {
                                                    Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK);

                                                    choosePhotoIntent.setType("image/*");
                                                    startActivityForResult(choosePhotoIntent, PICKIMAGE);

                                                }

                                        } else {

                                            // If the user grants both permissions,
                                            // onRequestPermissionsResult calls goTo, which opens
                                            // the picker with pos already set by this tap.
                                            requestPermission();
                                        }
                                    }

                        }
                    }


                }
            }));

        }

    }


}
