// Stand-in for Google's ad SDK (com.google.android.gms.ads.AdListener), which the registries here do not serve.
package com.google.android.gms.ads;

public abstract class AdListener
{
  /**
   * Only callback here; the SDK also reports failed loads.
   */
  public void onAdLoaded()
  {
  }
}
