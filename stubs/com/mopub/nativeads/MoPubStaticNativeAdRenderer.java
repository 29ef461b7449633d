// Stand-in for the ad service's native ad renderer; with no ads it never renders.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    final ViewBinder viewBinder;

    /**
     * Only keeps the binder; the real renderer also creates and fills the ad views.
     */
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
