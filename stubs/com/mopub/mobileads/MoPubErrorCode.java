// Stand-in for the MoPub ad SDK: the reason an ad failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
