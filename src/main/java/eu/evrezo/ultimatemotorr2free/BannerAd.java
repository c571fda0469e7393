/*
 * Manages one static banner AdView. Init builds and loads it once, SetPos reattaches it to the
 * activity's layout at top or bottom and shows it, and Hide, Pause, Resume and Destroy forward to
 * the view. The listener reports load success or failure to native code through BackFromJava.
 * Every method except Init checks for a null view and swallows exceptions.
 */
package eu.evrezo.ultimatemotorr2free;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdRequest.Builder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

class BannerAd
{
  /**
   * Static, so it outlives a BannerAd instance; Init skips creation once it is set.
   */
  static AdView adView=null;
  static RelativeLayout.LayoutParams adsParams; 
  final DGBannerAdListener m_Listener=new DGBannerAdListener();
	  
  public void Destroy()
  {
    try
    {
      if (adView!=null) adView.destroy();
	}
	catch (Throwable th) {}
  }
  
  public void SetPos(int bBottom)
  {
	try
	{
      if (adView!=null) 
      {
        // A new params object on each call replaces any previous top or bottom rule.
        adsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        if (bBottom!=0) adsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        else 
    	{  
    	  adsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	}
        
        // Detaches the view from its current parent first, because adding a view that already has
        // a parent throws.
        if (adView.getParent()!=null) ((ViewGroup)adView.getParent()).removeView(adView);
        ActivityPlay.layout.addView(adView, adsParams);
        adView.setVisibility(View.VISIBLE);	  	
      }
	}
	catch (Throwable th) {}
  }
  
  public void Resume()
  {
	try
	{
	  if (adView!=null) adView.resume();
	}
	catch (Throwable th) {}
  }
  
  public void Pause()
  {
	try
	{
      if (adView!=null) adView.pause();
	}
	catch (Throwable th) {}
  }
  
  public void Hide()
  {
	try
	{
	  if (adView!=null) adView.setVisibility(View.GONE);
	}
	catch (Throwable th) {}
  }
	  
  public void Init(final ActivityPlay activity)
  {
    if (adView==null)
    {
      DisplayMetrics displayMetrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
      adView = new AdView(activity);
	  adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	  
	  // Screens at most 480 pixels wide get the fixed banner size, and wider ones the smart size
	  // that spans the width.
	  if (displayMetrics.widthPixels<=480) adView.setAdSize(AdSize.BANNER);
	  else adView.setAdSize(AdSize.SMART_BANNER);
	  
	  
	  AdRequest adRequest=new Builder().build();

	  adView.loadAd(adRequest);
      adView.setAdListener(m_Listener);
    }
  }
  	   
  public class DGBannerAdListener extends AdListener
  {  
    public void onAdClosed(){ }

    public void onAdFailedToLoad(int errorCode)
    {
      // Native code receives -200000 when loading fails and -100000 when a banner loads.
      ActivityPlay.BackFromJava(-200000);
    }

    public void onAdLeftApplication(){ }

    //onAdLoaded: la banniere est affichee
    public void onAdLoaded() 
    {
      ActivityPlay.BackFromJava(-100000);
    }
    
    public void onAdOpened(){ }   
  }
}
