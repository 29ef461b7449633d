// Stand-in for the ad service's native ad positions in a list.
package com.mopub.nativeads;

import java.util.ArrayList;
import java.util.List;

public class MoPubNativeAdPositioning {

    public static class MoPubClientPositioning {
        final List<Integer> fixedPositions = new ArrayList<>();
        int repeatInterval;

        /**
         * No range check, sorting or removal of duplicates here, unlike the real positioning.
         */
        public MoPubClientPositioning addFixedPosition(int position) {
            fixedPositions.add(position);
            return this;
        }

        public MoPubClientPositioning enableRepeatingPositions(int interval) {
            repeatInterval = interval;
            return this;
        }
    }
}
