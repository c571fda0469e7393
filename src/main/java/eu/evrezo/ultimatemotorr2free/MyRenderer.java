/*
 * Drives a native game engine through a GLSurfaceView renderer. onSurfaceChanged stores the size,
 * informs native code, runs native init once and reloads textures, then enables drawing.
 * onDrawFrame runs one native loop step and requests the next frame, which gives a continuous loop
 * under on-demand render mode. The remaining public methods each pack their arguments into a
 * Bundle under fixed keys and post a message to ActivityPlay.mHandler, so the work runs on that
 * handler's thread.
 */
package eu.evrezo.ultimatemotorr2free;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer 
{
    /**
     * Static, so shared by all instances. The defaults hold only until onSurfaceChanged stores the
     * real size, which AndroidInit then receives.
     */
    public static int width = 320;
    public static int height = 240;
    /**
     * Stays false until onSurfaceChanged finishes native setup, which keeps onDrawFrame from
     * calling native code first.
     */
    public boolean bReadyToRender = false;
    private boolean bInitialized = false;
    Activity mActivity = null; 
    
    public native void AndroidInit( int w0, int h, char inChar0, char inChar1, String inUserName);
    public native int  AndroidLoop();
    public native void AndroidOnSurfaceChanged(int w0, int h);
    public native void AndroidReLoadAllTextures();
    
    
    /**
     * Runs on class initialisation, before any native method can be called. A library that cannot
     * be found throws UnsatisfiedLinkError here.
     */
    static 
    {
	       System.loadLibrary( "DGLIB" );
	       System.loadLibrary( "DG" );
    }

    MyRenderer( Activity inActivity ) 
    {
    	mActivity = inActivity;
    	bInitialized = false;
    	bReadyToRender = false;
    }
    
    public String getUserName()
    {
    	return "UserName";
    }

    public void CheckInitAndTextures()
    { 
    	
    	// Native init happens once per renderer, and later surface changes go straight to the
    	// texture reload.
    	if( bInitialized == false )
    	{
    		  String lCountryString = mActivity.getResources().getConfiguration().locale.getCountry();
              // A country code shorter than two characters, such as none at all, becomes two
              // spaces so both charAt calls stay in range.
              if (lCountryString.length() < 2) lCountryString = "  ";
              String uName = getUserName();
              AndroidInit( width, height, lCountryString.charAt(0), lCountryString.charAt(1), uName  );
              bInitialized = true;
    	}
  	
    	 AndroidReLoadAllTextures();
    	 // Posted on every call, including surface changes after the first.
    	 ActivityPlay.mHandler.sendEmptyMessage(ActivityPlay.MSG_INITDIALOG_END);
    }

    public void onDrawFrame(GL10 gl) 
    {
    	// These early returns skip requestRender, so under the on-demand mode no further frame is
    	// scheduled until something else requests one.
    	if( ActivityPlay.bWaitOnCreate == true )
 		   return;
    	
    	if( gl == null || bInitialized == false || bReadyToRender == false )
    		return;
        
        AndroidLoop();
        // Requesting the next frame from inside this one keeps drawing continuous.
        ActivityPlay.mGLView.requestRender();
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
    }

	@Override
	public void onSurfaceChanged(GL10 gl, int inWidth, int inHeight)
	{		
		// Cleared while the surface is reconfigured and set again only after init and texture
		// reload below.
		bReadyToRender = false;

        width = inWidth;
        height = inHeight;
        gl.glViewport(0, 0, inWidth, inHeight);
        ActivityPlay.mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
        // Called before CheckInitAndTextures, so on the first surface change native code gets the
        // size ahead of AndroidInit.
        AndroidOnSurfaceChanged( inWidth, inHeight);
        
        CheckInitAndTextures();
        
        bReadyToRender = true;
	}
	
	/* Methods below are called from native code; each one posts a message to the activity's handler. */

	public void ShowDialog( String InTitle, String s ) 
	{
        // Example: ShowDialog("Error", "x") posts MSG_SHOWSIMPLEDIALOG with title Error and
        // message x, and the handler must read the same keys.
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_SHOWSIMPLEDIALOG;
        Bundle b = new Bundle();
        b.putString("title", InTitle );
        b.putString("message", s );
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }

	
	public void OpenURL( String s ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_OPENURL;
        Bundle b = new Bundle();
        b.putString("URLToOpen", s );
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void DeleteFile( String s ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_DELETEFILE;
        Bundle b = new Bundle();
        b.putString("filename", s );
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void PlayMusic( String s ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_PLAYMUSIC;
        Bundle b = new Bundle();
        b.putString("music", s );
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void Exit() 
	{
    }
	
	public void InitAD( int bBottom ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_INITAD;
        Bundle b = new Bundle();
        b.putInt("bBottom", bBottom);
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void InitInterAD() 
	{
        // No Bundle is attached, so the message code alone carries the request.
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_INITINTERAD;
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void FreeAD() 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_FREEAD;
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void FreeInterAD() 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_FREEINTERAD;
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void StartURL( String url, float timeoutinsec) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_STARTURL;
        Bundle b = new Bundle();
        b.putString("URLToStart", url);
        // The timeout stays in seconds, as a float under key timeout.
        b.putFloat("timeout", timeoutinsec);
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void PlayVideo( String video ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_STARTVIDEO;
        Bundle b = new Bundle();
        b.putString("video", video);
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void StopVideo(  ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_STOPVIDEO;
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void SetMusicVolume( float InVol ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_SETMUSICVOLUME;
        Bundle b = new Bundle();
        b.putFloat("vol", InVol );
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void StopMusic( ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_STOPMUSIC;
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void InAppPurchaseRequestProductData(String  InAppID, int InfoIDThatIsSentBackInCaseOfRequestFail ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_REQUESTPURCHASEPRODUCTDATA;
        Bundle b = new Bundle();
        b.putString("inApp_ID", InAppID);
        // The fail info ID travels under key bInAppInfo, a name unlike the parameter's, so the
        // receiver must use that key.
        b.putInt("bInAppInfo", InfoIDThatIsSentBackInCaseOfRequestFail);
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }
	
	public void InAppPurchaseRequestPayment(String  InAppID ) 
	{
        Message m = ActivityPlay.mHandler.obtainMessage();
        m.what = ActivityPlay.MSG_REQUESTPURCHASEPAYMENT;
        Bundle b = new Bundle();
        b.putString("inApp_ID", InAppID);
        m.setData(b);
        ActivityPlay.mHandler.sendMessage(m);
    }
}
