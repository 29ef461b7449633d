// Stand-in for the ad service's error codes.
package com.mopub.mobileads;

/**
 * Holds only NO_FILL; the real enum has many more error codes.
 */
public enum MoPubErrorCode {
    /** No ad to show. */
    NO_FILL
}
