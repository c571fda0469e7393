// Stand-in for Google's ad SDK (com.google.android.gms.ads.InterstitialAd), which the registries here do not serve.
// Fetches nothing: loadAd reports onAdLoaded to the listener when the main looper next runs; show() only notes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
  private AdListener listener;
  public boolean shown = false;

  public InterstitialAd(Context context)
  {
  }

  public void setAdUnitId(String adUnitId)
  {
  }

  public void setAdListener(AdListener adListener)
  {
    listener = adListener;
  }

  public void loadAd(AdRequest adRequest)
  {
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        if (listener != null) listener.onAdLoaded();
      }
    });
  }

  /**
   * Marks shown even before a load, unlike the SDK.
   */
  public void show()
  {
    shown = true;
  }
}
