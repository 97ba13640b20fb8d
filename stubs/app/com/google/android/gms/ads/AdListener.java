package com.google.android.gms.ads;

/**
 * Stand-in for the Google ads listener, which is not served here. The ads stand-ins never load an
 * ad, so onAdLoaded is never called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
