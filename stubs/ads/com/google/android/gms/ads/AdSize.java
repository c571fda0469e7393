// Stand-in for Google's ad SDK (com.google.android.gms.ads.AdSize), which the registries here do not serve.
package com.google.android.gms.ads;

public class AdSize
{
  /**
   * Bare objects with no width or height, unlike the SDK's.
   */
  public static final AdSize BANNER = new AdSize();
  public static final AdSize SMART_BANNER = new AdSize();
}
