/*
 * Wraps a Google Mobile Ads interstitial: Init creates it once and attaches the listener, Show
 * requests an ad, and the listener displays it as soon as it loads. Show does nothing before Init
 * has run.
 */
package eu.evrezo.ultimatemotorr2free;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterAd
{
	private InterstitialAd m_InterAD = null;
	final DGInterAdListener m_Listener = new DGInterAdListener();
	
	public class DGInterAdListener extends AdListener 
	{
		 public void onAdClosed() 
		 {
		 }
		 
		 public void onAdFailedToLoad(int errorCode) 
		 {
		 }
		 
		  public void onAdLeftApplication() 
		  {
		  }
		 
		 // The interstitial is shown as soon as it has finished loading
		 public void onAdLoaded() 
		 {	 
			 if( m_InterAD != null )
				 m_InterAD.show();
		 }
		 
		 public void onAdOpened() 
		 {
		 }
	}
	
	public void Init(ActivityPlay inMainActivity)
	{
		// Repeated Init calls keep the first ad object and the activity it was built with.
		if( m_InterAD == null )
		{
			m_InterAD = new InterstitialAd(inMainActivity);
			m_InterAD.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			m_InterAD.setAdListener(m_Listener);
		}
	}
	
	public void Show()
	{
		if( m_InterAD != null )
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			// Loading is asynchronous, so the ad appears later through onAdLoaded rather than
			// here.
			m_InterAD.loadAd(adRequest);
		}
	}
	
	public void Hide()
	{
	}
}
