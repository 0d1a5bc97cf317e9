/*
 * Shows a one-column list of frame-category thumbnails with native ads mixed in, and opens the
 * frames screen for the tapped category. onCreate shows a loading dialog and resolves the download
 * URL of icons.txt in Firebase Storage. It then runs GetApps, which fetches that JSON off the main
 * thread and collects the thumbnail URLs. When the fetch ends, addImages and addNativeExpressAds
 * build three parallel row lists and the adapter is attached. Ads are then requested one slot at a
 * time, each result replacing its placeholder row.
 */
package com.elnorix.allphotoframes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

public class TypesActivity extends AppCompatActivity
{

    TextView tv1;
    private ImgSelctionAdapter adapter;
    private String value;
    private StorageReference storageReference;
    private DatabaseReference ref;
    private NetworkInfo netInfo;
    private ProgressDialog progress;
    private RecyclerView recycle2;
    private AdsAdapter recycler;

    private String listUrl = " ";
    /**
     * Thumbnail URLs in JSON order, filled by GetApps in the background; an image row's index
     * points into this list.
     */
    private ArrayList<String> iconslist = new ArrayList<>();

    /**
     * Stride between ad rows: after the first ad at row 4, every fifth row (9, 14, ...) is an ad.
     * It is used both when inserting placeholders and when mapping a tapped row back to an image.
     */
    public final int ITEMS_PER_AD = 5;
    /**
     * These three lists are parallel, one entry per row at the same index, and are shared with the
     * adapter. This one holds the thumbnail URL for an image row, null for an ad placeholder, or
     * the loaded ad object.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * Per-row ad kind: null for image rows, 200 for a placeholder with no ad yet, 0 for an
     * app-install ad and 1 for a content ad.
     */
    private List<Object> mRecyclerViewItems_adtype = new ArrayList<>();
    /**
     * Per-row index into iconslist for image rows, or 1000 for ad rows.
     */
    private List<Object> mRecyclerViewItems_positions = new ArrayList<>();

    /**
     * Returns true only when there is an active network and it reports itself connected; a null
     * active network counts as offline.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetInfo != null && activeNetInfo.isConnected();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_types);
        AdView ad=findViewById(R.id.adView2);
        // Only the banner's visibility depends on the network; loadAd is still called in both
        // branches.
        if(!isNetworkAvailable())
        {
            ad.setVisibility(View.GONE);
        }
        else
        {
            ad.setVisibility(View.VISIBLE);
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        ad.loadAd(adRequest);
        tv1=findViewById(R.id.tv1);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "myfont.ttf");
        tv1.setTypeface(myFont);
        progress = new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();
        recycle2 = findViewById(R.id.recycle2);
        // Replaces the main thread's policy with one that permits every operation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        netInfo = manager.getActiveNetworkInfo();
        value = "icons.txt";
        storageReference = FirebaseStorage.getInstance().getReference();
        ref = FirebaseDatabase.getInstance().getReference();
        // The loading dialog shown above is dismissed on this offline branch, when the lookup fails
        // or when GetApps finishes.
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            ad.setVisibility( View.VISIBLE);
            // The JSON list is stored as icons.txt. Its resolved download URL goes into listUrl,
            // and only then does GetApps start, so listUrl is set before GetApps reads it.
            storageReference.child(value).getDownloadUrl().addOnSuccessListener(new OnSuccessListener() {

                @Override
                public void onSuccess(Object o) {
                    listUrl = o.toString();
                    new TypesActivity.GetApps().execute();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    progress.dismiss();
                }
            });
        }
        else {
            progress.dismiss();
            Toast.makeText(this, "Please Connect to internet", Toast.LENGTH_SHORT).show();
        }
    }
    private class GetApps extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progress.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(listUrl);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONArray urls = jsonObject.getJSONArray("urls");

                    // Expects a JSON object with a "urls" array whose elements each carry a
                    // "thumb" string. A missing key raises JSONException and stops the loop, so
                    // thumbnails read before it stay in iconslist.
                    for (int i = 0; i < urls.length(); i++) {
                        JSONObject c = urls.getJSONObject(i);
                        String thumb = c.getString("thumb");
                        iconslist.add(thumb);
                        System.out.println("rfrf.........  "+thumb);
                    }

                } catch (final JSONException e) {
                    // Toasts must be shown on the UI thread, so errors from this background method
                    // are posted with runOnUiThread.
                    TypesActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            System.out.println("rfrf.........  "+e);
                            Toast.makeText(getApplicationContext(),"Json parsing error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                // A null body from HttpHandler is treated as a failed fetch and only reported;
                // iconslist stays empty.
                TypesActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),"Couldn't get json from server. Check Your Internet Connection!",Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            progress.dismiss();
            // Image rows are built first from iconslist, then ad placeholders are inserted among
            // them, before the adapter is created over the same lists.
            addImages();

            addNativeExpressAds();
            // The first ad load is posted to the RecyclerView, so it runs after onPostExecute
            // returns. By then the adapter below has been assigned, which the ad callbacks need
            // for notifyItemChanged.
            setUpAndLoadNativeExpressAds();
            recycle2.setHasFixedSize(true);

            adapter = new ImgSelctionAdapter(TypesActivity.this, mRecyclerViewItems_positions, mRecyclerViewItems, mRecyclerViewItems_adtype, iconslist, false);
            // One span per row, so thumbnail rows and ad rows both fill the full width.
            final GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        // menu item
                        case VideoSelctionAdapter.MENU_ITEM_VIEW_TYPE:
                            return 1;
                        // native ad
                        case VideoSelctionAdapter.NATIVE_EXPRESS_AD_VIEW_TYPE:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });
            recycle2.setLayoutManager(manager);
            recycle2.setAdapter(adapter);

            recycle2.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override public void onItemClick(View view, int position)
                {
                    if(position != 4)
                    {
                        // Ad rows satisfy (position + 1) % 5 == 0, so only image rows get past
                        // this test. The image index subtracts the ad rows above the tapped row:
                        // rows 0-3 are images 0-3, row 4 is an ad and rows 5-8 are images 4-7, so
                        // row 6 gives 6 - 7/5 = 5.
                        if ((position + 1) % ITEMS_PER_AD != 0) {
                            int imagePosition = position - (position + 1)/ ITEMS_PER_AD;
                            String k = iconslist.get(imagePosition);
                            String keys[] = k.split("/");
                            // The category comes from the URL's last path segment, cut at the
                            // query string and then at the first encoded slash "%2F". For
                            // ".../o/floral%2Fa.png?alt=media" it is "floral", which is passed to
                            // FramesActivity as "typee".
                            String type = keys[keys.length -1].split("[?]")[0].split("%2F")[0];
                             Intent i1 = new Intent(TypesActivity.this, FramesActivity.class);
                             i1.putExtra("typee", type);
                             startActivity(i1);
                        }
                    }
                }
            }));
        }
    }


    /**
     * Appends one image row per thumbnail, with its own index, its URL and a null ad type, so the
     * three lists stay the same length.
     */
    private void addImages()
    {
        for (int i = 0; i < iconslist.size(); i++) {
            mRecyclerViewItems_positions.add(i, i);
            mRecyclerViewItems.add(iconslist.get(i));
            mRecyclerViewItems_adtype.add(null);
        }
    }
    /**
     * Inserts ad placeholders at rows 4, 9, 14, ... while i stays within the growing row count and
     * within iconslist.size() + a, where a = size / 4 - 2. Nothing is inserted when there are
     * exactly 4 thumbnails. With 10 thumbnails a is 0: placeholders go in at 4 (11 rows) and then
     * at 9 (12 rows), and i = 14 ends the loop.
     */
    private void addNativeExpressAds() {
        int a = iconslist.size() / 4 - 2;
        for (int i = 4; i <= mRecyclerViewItems.size(); i = i + ITEMS_PER_AD) {
            if (i <= iconslist.size() + a && iconslist.size() != 4) {
                mRecyclerViewItems_positions.add(i, 1000);
                mRecyclerViewItems.add(i, null);
                mRecyclerViewItems_adtype.add(i, 200);
            }
        }
    }

    private void setUpAndLoadNativeExpressAds()
    {
        recycle2.post(new Runnable() {
            @Override
            public void run() {
                loadNativeExpressAd(4);
            }
        });
    }

    /**
     * Loads one native ad for the row at index and, on success or failure, chains to index + 5, so
     * ads are requested one after another down the list. A content ad is stored with type 1 and an
     * app-install ad with type 0, replacing the null item and the 200 placeholder before that row
     * is redrawn.
     */
    private void loadNativeExpressAd(final int index)
    {
        // Ends the chain once the index runs past the last row, which also covers lists with five
        // rows or fewer.
        if (index >= mRecyclerViewItems.size()) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        AdLoader adLoader = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                                                     @Override
                                                     public void onContentAdLoaded(NativeContentAd ad) {
                                                         mRecyclerViewItems.set(index, ad);
                                                         mRecyclerViewItems_adtype.set(index, 1);
                                                         adapter.notifyItemChanged(index);
                                                         Log.e("success content...vert", "5");
                                                         loadNativeExpressAd(index + ITEMS_PER_AD);
                                                     }
                                                 }
        ).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
        {
                              @Override
                              public void onAppInstallAdLoaded(NativeAppInstallAd ad)
                              {
                                  mRecyclerViewItems.set(index, ad);
                                  mRecyclerViewItems_adtype.set(index, 0);
                                  adapter.notifyItemChanged(index);
                                  loadNativeExpressAd(index + ITEMS_PER_AD);
                                  Log.e("success insta...vert", "5");
                              }
                          }
        ).withAdListener(new AdListener()
        {
                             @Override
                             public void onAdFailedToLoad(int errorCode)
                             {
                                 Log.e("fail...vert", index + "");
                                 loadNativeExpressAd(index + ITEMS_PER_AD);
                             }
                         }
        ).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
