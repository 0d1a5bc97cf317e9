/*
 * Renders a list of thumbnail rows with native ad rows placed between them, reading three parallel
 * lists owned by the caller. Those lists hold a per-row index into the bg URL list, the row item
 * (null or a loaded ad) and a per-row ad kind. getItemViewType decides each row's kind from its
 * position alone, and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * either loads a thumbnail with Glide or fills whichever ad view matches the stored ad kind. The
 * lists are kept by reference, so the caller's later changes appear once it notifies the adapter.
 */
package com.elnorix.allphotoframes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VideoSelctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Parallel lists kept as the caller's own references: entry i of the item list, the ad-kind
     * list and the positions list all describe row i.
     */
    private final List<Object> mRecyclerViewItems;
    private final List<Object> mRecyclerViewItems_adtype;
    private final List<Object> mRecyclerViewItems_positions;
    /**
     * View types returned by getItemViewType; TypesActivity also switches on them in its span
     * lookup.
     */
    public static final int MENU_ITEM_VIEW_TYPE = 0;
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    /**
     * The first ad slot is ITEMS_PER_AD - 1, then one every ITEMS_PER_AD rows.
     */
    public int ITEMS_PER_AD = 7;
    /**
     * Thumbnail URLs, reached through the index stored in the positions list.
     */
    private ArrayList<String> bg;
    private DisplayMetrics displayMetrics;

    public VideoSelctionAdapter(Context mContext, List<Object> mRecyclerViewItems_positions, List<Object> mRecyclerViewItems, List<Object> mRecyclerViewItems_adtype, ArrayList<String> bg)
    {
        this.mContext = mContext;
        this.bg=bg;
        this.mRecyclerViewItems = mRecyclerViewItems;
        this.mRecyclerViewItems_adtype = mRecyclerViewItems_adtype;
        this.mRecyclerViewItems_positions = mRecyclerViewItems_positions;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    /**
     * A row's kind is derived from its position only, never from the ad-kind list, so ad entries
     * in the lists have to sit at exactly these rows. With ITEMS_PER_AD at 7, row 0 is an item and
     * row 6 is the first ad. After that, rows 13, 20, 27 ... are ads because (position + 1) % 7 ==
     * 0.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return MENU_ITEM_VIEW_TYPE;
        }
        else if(position <= ITEMS_PER_AD - 1)
        {
            if(position % (ITEMS_PER_AD - 1) == 0)
            {
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            }
            else
            {
                return MENU_ITEM_VIEW_TYPE;
            }
        } else
        {
            // When the row count is a multiple of ITEMS_PER_AD, the last row is an ad; for
            // example, 14 rows make row 13 an ad.
            if (getItemCount() % ITEMS_PER_AD == 0 && position == getItemCount() - 1) {
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            }
            if ((position + 1) % ITEMS_PER_AD == 0) {
                return NATIVE_EXPRESS_AD_VIEW_TYPE;
            }

            return MENU_ITEM_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than MENU_ITEM_VIEW_TYPE gets the ad container layout.
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemview2, parent, false);
            viewHolder = new VideoSelctionAdapter.MenuItemViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_express_ad_container1, parent, false);

            viewHolder = new VideoSelctionAdapter.NativeExpressAdViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                // Image rows hold an index into bg rather than a URL; thumbnail(0.5f) first shows
                // a half-resolution version while the full image loads.
                int c = (int) mRecyclerViewItems_positions.get(position);

                Glide.with(mContext).load(bg.get(c)).thumbnail(0.5f).into(menuItemHolder.iv);
                break;
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
                // The ad-kind entry is unboxed to int, so ad rows need a non-null Integer there.
                // 200 leaves the placeholder showing, 0 binds an app-install ad and 1 binds a
                // content ad. A null item is skipped and the placeholder stays.
                if ((int) mRecyclerViewItems_adtype.get(position) == 200)
                {
                    // placeholder slot, no ad loaded yet
                }
                else {
                    if ((int) mRecyclerViewItems_adtype.get(position) == 0) {
                        if (mRecyclerViewItems.get(position) != null) {
                            populateAppInstallAdView((NativeAppInstallAd) mRecyclerViewItems.get(position), nativeExpressHolder.native_install_view_card, nativeExpressHolder.native_content_view_card, nativeExpressHolder.placeholder, nativeExpressHolder.adstext);
                        }
                    }
                    if ((int) mRecyclerViewItems_adtype.get(position) == 1) {
                        if (mRecyclerViewItems.get(position) != null) {
                            populateContentAdView((NativeContentAd) mRecyclerViewItems.get(position), nativeExpressHolder.native_install_view_card, nativeExpressHolder.native_content_view_card, nativeExpressHolder.placeholder, nativeExpressHolder.adstext);
                        }
                    }
                }
                break;
        }
    }
    private class MenuItemViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iv,download;
        RelativeLayout cardview_relativelayout,aaaaaaa;
        CardView card_layout;

        MenuItemViewHolder(View view)
        {
            super(view);
            // Holders are never recycled, so each row keeps the random background and sizing set
            // here instead of taking on another row's.
            setIsRecyclable(false);
            aaaaaaa=itemView.findViewById(R.id.aaaaaaa);
            cardview_relativelayout=itemView.findViewById(R.id.cardview_relativelayout);
            iv = itemView.findViewById(R.id.iv);
            download=itemView.findViewById(R.id.download);
            card_layout=itemView.findViewById(R.id.card_layout);

            Random rnd = new Random();

            // Random colour at alpha 120 of 255, so the card background is translucent.
            int color = Color.argb(120, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            cardview_relativelayout.setBackgroundColor(color);
            cardview_relativelayout.setBackground(new ColorDrawable(color));
            displayMetrics = mContext.getResources().getDisplayMetrics();
            // The image is a square half the screen width: 540 by 540 pixels on a 1080-pixel-wide
            // display. This also writes the adapter's displayMetrics field.
            int xdp = displayMetrics.widthPixels / 2;

            iv.getLayoutParams().width = xdp;
            iv.getLayoutParams().height = xdp;
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The later call wins, so the image is stretched into the square with FIT_XY.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);


        }
    }
    /**
     * One holder carries both ad layouts; the populate methods show one and hide the other, and
     * hide the placeholder once an ad is bound.
     */
    private class NativeExpressAdViewHolder extends RecyclerView.ViewHolder
    {
        NativeAppInstallAdView native_install_view_card;
        NativeContentAdView native_content_view_card;
        RelativeLayout placeholder;
        TextView adstext;

        NativeExpressAdViewHolder(View view) {
            super(view);
            native_content_view_card = view.findViewById(R.id.native_content_view_card);
            native_install_view_card = view.findViewById(R.id.native_install_view_card);
            placeholder = view.findViewById(R.id.lltt);
            adstext = view.findViewById(R.id.adsattribution);
        }
    }


    /**
     * Shows the content-ad view and hides the app-install one, then registers each asset view with
     * the ad view. It fills the text, the first image if there is one, and the logo. setNativeAd
     * comes only after the assets are set, binding the ad to the filled view.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeAppInstallAdView adView, NativeContentAdView adView2, RelativeLayout placeholder, TextView attribution) {
        adView.setVisibility(View.GONE);
        adView2.setVisibility(View.VISIBLE);
        adView2.setHeadlineView(adView2.findViewById(R.id.contentad_headline));
        adView2.setImageView(adView2.findViewById(R.id.contentad_image));
        adView2.setBodyView(adView2.findViewById(R.id.contentad_body));
        adView2.setCallToActionView(adView2.findViewById(R.id.contentad_call_to_action));
        adView2.setLogoView(adView2.findViewById(R.id.contentad_logo));
        adView2.setAdvertiserView(adView2.findViewById(R.id.contentad_advertiser));

        ((TextView) adView2.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView2.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView2.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView2.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0)
        {
            ((ImageView) adView2.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo makes its view INVISIBLE, which keeps its space in the layout.
        if (logoImage == null)
        {
            adView2.getLogoView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageView) adView2.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView2.getLogoView().setVisibility(View.VISIBLE);
        }

        adView2.setNativeAd(nativeContentAd);
        // Once an ad is bound, the placeholder is hidden and the attribution label is shown.
        placeholder.setVisibility(View.GONE);
        attribution.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of populateContentAdView for app-install ads: this view is shown and the content
     * view hidden. Headline, body, button text and icon are filled without any null check.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView, NativeContentAdView adView2, RelativeLayout placeholder, TextView attribution) {
        adView2.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


        List<NativeAd.Image> images = nativeAppInstallAd .getImages();
        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Price and star rating are optional; a null value sets the view to INVISIBLE, so the
        // layout does not shift.
        if (nativeAppInstallAd .getPrice() == null)
        {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStarRating() == null)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
        placeholder.setVisibility(View.GONE);
        attribution.setVisibility(View.VISIBLE);
    }



}
