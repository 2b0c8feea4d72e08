/*
 * Drives a RecyclerView of album cards mixed with native ad slots, where a row is an ad whenever
 * its songAlbum value equals adMarker. Album rows show the name and a cover that Glide loads from
 * beatbox/albumart under external storage, with a placeholder until it arrives. Ad rows get a
 * scroll listener, and only the ad row at position 3 also gets an ad from the NativeAdsManager.
 * The RecyclerView captured in onAttachedToRecyclerView is needed by both the ad branch and
 * onClick, so the adapter must be attached before either runs.
 */
package com.quadabex.music.player.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.adapters.viewholder.AdViewHolder;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.AdScrollListener;
import com.quadabex.propack.AlbumClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumAdapters extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * getItemViewType treats rows whose songAlbum equals this string as ads; because the field is
     * public and static, changing it affects every instance at once.
     */
    public static String adMarker = "facebook_audience_network";
    public				ArrayList<HashMap<String,String>> albumItems;
    public 			RecyclerView mRecyclerView;
    public int TYPE_ALBUM = 0;
    public int TYPE_AD = 1;
    public Context context;
    public NativeAdsManager nativeAdsManager;
    /**
     * Keyed by holder instance, so a holder that is reused for another ad row is not registered a
     * second time.
     */
    private final HashMap<RecyclerView.ViewHolder, AdScrollListener> adScrollListeners = new HashMap<>();
    public AlbumAdapters(Context context, ArrayList<HashMap<String,String>> albumItems,NativeAdsManager nativeAdsManager){
        this.nativeAdsManager = nativeAdsManager;
        this.albumItems	=	albumItems;
        this.context	=	context;
    }

    @Override
    public int getItemCount() {
        return	this.albumItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals treats a null songAlbum as unequal to the marker, so a map without that
        // key is shown as an album.
        if (TextUtils.equals(this.albumItems.get(position).get("songAlbum"), adMarker)) {
            return TYPE_AD;
        }
        return TYPE_ALBUM;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ALBUM) {
            RecyclerViewHolders holder2 =   (RecyclerViewHolders)   holder;
            holder2.albumTextView.setText(this.albumItems.get(position).get("songAlbum"));
        // For album Hits, this resolves to the external storage root plus /beatbox/albumart/Hits.
        // The SOURCE strategy keeps the original file data in Glide's disk cache.
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" + this.albumItems.get(position).get("songAlbum");
        Utilities.vibrate(holder.itemView.getContext());
        Glide.with(context)
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.ic_music3)
                    .into(holder2.album_art);

            holder.itemView.setOnClickListener(new AlbumClickListener(this));

        }else {
            // One AdScrollListener is registered per ad holder, the first time it is bound.
            if (!adScrollListeners.containsKey(holder)) {
                AdScrollListener listener = new AdScrollListener(this,holder);
                adScrollListeners.put(holder, listener);
                mRecyclerView.addOnScrollListener(listener);
            }
            // Ad rows at any other position get a scroll listener but load no ad in this method.
            if (position==3) {
                ((AdViewHolder) holder).loadAd(nativeAdsManager.nextNativeAd());
            }
        }

    }
    @Override
    public void onClick(final View view) {
        // getChildLayoutPosition maps the tapped child view back to its row. The Activity cast
        // below requires context to be an Activity.
        int position = mRecyclerView.getChildLayoutPosition(view);
        Intent i = new Intent(context,AlbumItemActivity.class);
        i.putExtra("songAlbum",this.albumItems.get(position).get("songAlbum"));
        context.startActivity(i);
        ((Activity) this.context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ALBUM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, parent, false);
            return	new RecyclerViewHolders(v);
        }else {
            // Ad containers are inflated from the adapter's context, whereas album cards use the
            // parent's context.
            View v = LayoutInflater.from(context).inflate(R.layout.card_view_ad_container, parent, false);
            return new AdViewHolder(v);
        }

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The simple class name is checked before casting, so only holders of a class named
        // exactly AdViewHolder have their ad view removed when recycled; album holders are left
        // unchanged.
        if (holder.getClass().getSimpleName().equals("AdViewHolder")) {
            ((AdViewHolder) holder).removeAdView();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView	recyclerView){}
}
