// Stand-in for Google's ad SDK (com.google.android.gms.ads.AdView), which the registries here do not serve.
// A real View that fetches nothing: loadAd reports onAdLoaded to the listener when the main looper next runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
{
  private AdListener listener;

  public AdView(Context context)
  {
    super(context);
  }

  public void setAdUnitId(String adUnitId)
  {
  }

  public void setAdSize(AdSize adSize)
  {
  }

  public void setAdListener(AdListener adListener)
  {
    listener = adListener;
  }

  /**
   * Unlike the SDK, loads without a set size or unit id.
   */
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

  public void pause()
  {
  }

  public void resume()
  {
  }

  public void destroy()
  {
  }
}
