// Stand-in for the ad service's list adapter that mixes native ads into a wrapped adapter: with no ads to fill, it shows the wrapped rows only.
package com.mopub.nativeads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter original;
    private final MoPubNativeAdPositioning.MoPubClientPositioning positioning;
    private MoPubStaticNativeAdRenderer renderer;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    /**
     * Ignores the activity and the positioning, which the real adapter uses to place ads among the
     * rows.
     */
    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        this.original = originalAdapter;
        this.positioning = positioning;
        original.registerAdapterDataObserver(observer);
    }

    /** No position holds an ad. */
    public boolean isAd(int position) {
        return false;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /** There are no ads to fill, so the rows stay the wrapped adapter's own. */
    public void loadAds(String adUnitId) {
        // Only logs; the real loadAds starts loading ads for the unit.
        Log.i("MoPub", "No native ads to fill for " + adUnitId);
    }

    public void destroy() {
        original.unregisterAdapterDataObserver(observer);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Positions pass straight through because no ads shift them; the real adapter maps
        // positions around its ads.
        return original.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        original.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return original.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return original.getItemViewType(position);
    }
}
