// Stand-in for play-services-ads' AdListener, which no registry here serves; the stand-in AdView
// never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
