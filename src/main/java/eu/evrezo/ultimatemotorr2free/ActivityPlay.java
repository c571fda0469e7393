/*
 * Hosts the game by loading two native libraries and unpacking a bundled zip of data files into
 * external storage on a background task. Only after that does it add the GL surface view to the
 * layout, so rendering starts once the files exist. Native code drives Java by posting codes to
 * the static Handler, which map to static helpers for music, dialogs, file deletion, URLs, HTTP
 * queries and ads; results go back through BackFromJava. Lifecycle callbacks pause and resume
 * sounds, music, the accelerometer and the banner, while touch and tilt input are forwarded to
 * native functions. Much state is static and is shared by the Handler, the helpers and the
 * activity instance, and stContext is only set in onCreate.
 */
package eu.evrezo.ultimatemotorr2free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ParseException;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ActivityPlay extends Activity implements SensorEventListener
{
	/**
	 * Both libraries load when the class is first initialised, before any native method here can
	 * be called; DGLIB is loaded before DG.
	 */
	static
  {
	System.loadLibrary("DGLIB");
    System.loadLibrary("DG");
  }
	  
  /**
   * Codes matched by mHandler against Message.what; each one selects a static helper and the
   * Bundle keys that helper reads.
   */
  public static final int MSG_PLAYMUSIC=1;
  public static final int MSG_SHOWSIMPLEDIALOG=2;
  public static final int MSG_SHOWDIALOGFROMURL=3;
  public static final int MSG_DELETEFILE=4;
  public static final int MSG_OPENURL=5;
  public static final int MSG_STARTURL=6;
  public static final int MSG_INITAD=7;
  public static final int MSG_FREEAD=8;
  public static final int MSG_INITINTERAD=9;
  public static final int MSG_FREEINTERAD=10;
  public static final int MSG_STARTVIDEO=11;
  public static final int MSG_STOPVIDEO=12;
  public static final int MSG_SETMUSICVOLUME=13;
  public static final int MSG_STOPMUSIC=14;
  public static final int MSG_REQUESTPURCHASEPRODUCTDATA=16;
  public static final int MSG_REQUESTPURCHASEPAYMENT=17;
  public static final int MSG_INITDIALOG_END=18;
  
  /**
   * Root layout from R.layout.play, set in onCreate; the GL view and the banner are added to it,
   * so it must be set before either is attached.
   */
  static RelativeLayout layout;
  
  /**
   * Single path for integer results back to native code, used by music completion, HTTP results
   * and banner load events.
   */
  public static native int BackFromJava(int value);
  /**
   * Gets the data directory with DATAS and a trailing separator appended, and the internal files
   * directory with a trailing separator.
   */
  public native void AndroidSetPath(String pathFiles,String pathSavedDatas);
	
  /**
   * Receives values already divided by gravity and remapped for the display rotation in
   * onSensorChanged.
   */
  public native void AndroidAccelerometer(float x,float y,float z);
  public native void AndroidGameKeyDown(int Key);
  public native void AndroidGameKeyUp(int Key);
  public native void AndroidUninit();

  /**
   * Touch calls pass view coordinates in pixels and the pointer id rather than its index, so
   * native code can follow each finger across events.
   */
  public static native void AndroidLButtonDown(float x,float y,int id);
  public static native void AndroidLButtonUp(float x,float y,int id);
  public static native void AndroidMove(float x,float y,int id);

  public static native void AndroidPauseAllWav();
  public static native void AndroidResumeAllWav();
  
  /**
   * True from onCreate until UnpackTask has attached the GL view.
   */
  public static Boolean bWaitOnCreate=true;
 
  /**
   * Created in onCreate, then dismissed and cleared by ap_InitDialogEnd.
   */
  private static ProgressDialog loadingDialog=null;
   
  public static MyGLSurfaceView mGLView;
  private MyRenderer myRenderer=null;
  
  /**
   * Set to the running activity in onCreate; the static helpers use it to build dialogs and start
   * intents.
   */
  public static Context stContext;
  /**
   * One of the Surface.ROTATION_ constants, read once in onCreate; onSensorChanged uses it to
   * remap axes.
   */
  public int DeviceOrient;
  
  private static final float TWO_INV_PI = (float)(2 / Math.PI);
  static RelativeLayout.LayoutParams adsParams; 
  
  private SensorManager sensorManager = null;
  /**
   * Set in onCreate if any accelerometer exists, then replaced in onResume by the result of
   * registerListener, so a failed registration also stops later registrations and unregistrations.
   */
  boolean bHasAccel=false;
  
  /**
   * Absolute path of the form Android/data/<package>/<app name>/files under external storage; the
   * zip is unpacked here.
   */
  public String pathToDatas;
  
  /**
   * Shows a non-cancelable alert whose single ok button only dismisses it; it needs the UI thread,
   * which mHandler provides, and any failure, such as a null stContext, is swallowed.
   */
  static public void MessageDlg(String title, String message)		
  { 
	try
	{
	  AlertDialog.Builder builder = new AlertDialog.Builder(stContext);
	  builder.setTitle(title);
	  builder.setMessage(message);
	  builder.setPositiveButton("ok", new DialogInterface.OnClickListener() 
	  {
        public void onClick(DialogInterface dialog, int which) 
        {
          dialog.dismiss();
        }
	  });
		
	  builder.setCancelable(false);	  
	  
	  AlertDialog alt=builder.create();
      alt.show();
	}
	catch (Throwable th) {}
  }
    
  /**
   * The boolean result of delete is ignored, so a missing file is passed over without notice.
   */
  static public void ap_DeleteFile(String filename)
  {
	try
	{
      File fdel = new File(filename);
      fdel.delete();
	}
	catch (Throwable th) {}
  }
  
  /**
   * Hides the banner rather than destroying it, so ap_InitAD can show it again; the view is
   * destroyed only in onDestroy.
   */
  static public void ap_FreeAD()
  {
	try
	{
	  if (m_BannerAd!=null) m_BannerAd.Hide();
	}
	catch (Throwable th) {}
  }
 
  static public void ap_FreeInterAD()
  {
	try
	{
	  if (m_InterAd!=null) m_InterAd.Hide();
	}
	catch (Throwable th) {}
  }
  
  /**
   * A nonzero bBottom pins the banner to the bottom of the layout, and zero pins it to the top.
   */
  static public void ap_InitAD(int bBottom)
  {
    try
    {
      if (m_BannerAd!=null) m_BannerAd.SetPos(bBottom);
	}
	catch (Throwable th) {}
  }
  
  static public void ap_InitInterAD()
  {
	try
	{
	  if (m_InterAd!=null) m_InterAd.Show();
	}
	catch (Throwable th) {}
  }
    
  /**
   * With no dialog left, the null dereference is caught, so a second call has no effect.
   */
  static public void ap_InitDialogEnd()
  {
	 try
	 { 
	   loadingDialog.dismiss();
	   loadingDialog=null;
	 }
	 catch (Throwable th) {}
  }
  
  /**
   * Starts whatever activity handles ACTION_VIEW for the URL; a URL no activity can handle ends in
   * the swallowed exception.
   */
  static public void ap_OpenURL(String URLToOpen)
  {
	try
	{
      Uri uri = Uri.parse(URLToOpen);
	  Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	  stContext.startActivity(intent); 
	}
	catch (Throwable th) {}
  }
  
  /**
   * Shared player; bMpPrepared is true only from onPrepared until a stop, an error or the next
   * ap_PlayMusic, and the volume, stop, pause and resume paths act only while it is true.
   */
  static MediaPlayer mp=null;
  static Boolean bMpPrepared=false;
  
  /**
   * Reuses the existing player through reset, sets the new file, attaches listeners and prepares
   * asynchronously; playback begins in onPrepared, not here.
   */
  static public void ap_PlayMusic(String filename)
  {
	// Cleared first so that volume and stop requests are ignored until the new track is prepared.
	bMpPrepared=false;
	  
	try
	{
	  if (mp==null)
	  {
	    mp=new MediaPlayer();
	  }  
	  else mp.reset();
	  
      mp.setDataSource(filename);
	}
	catch (IllegalArgumentException e)
	{
	}
	catch (IllegalStateException e1)
	{
	}
	catch (IOException e2)
	{
	}
	catch (Throwable ee)
	{	
	}
		
    mp.setOnCompletionListener(new OnCompletionListener()
    {
      public void onCompletion(MediaPlayer mp)
      {
    	// Tells native code the track ended by passing -601.
    	ActivityPlay.BackFromJava(-601);
      }
    });
	  
	mp.setOnPreparedListener(new OnPreparedListener()
    {
      public void onPrepared(MediaPlayer mp)
      {
        try
        {
          // Looping is off so the completion listener fires at the end of each track.
          mp.setLooping(false);
          mp.start();
          bMpPrepared=true;
        }
        catch (Throwable th)
        {
		}
      }
	});
		  
	mp.setOnErrorListener(new OnErrorListener()
	{
      public boolean onError(MediaPlayer mp, int what, int extra)
      {
    	// Releases the player and clears the static reference, so the next ap_PlayMusic builds a
    	// fresh one; returning true marks the error handled, which keeps MediaPlayer from calling
    	// the completion listener.
    	bMpPrepared=false;
		try
        {
		  if (mp!=null)
		  {
		    mp.stop();
		    mp.release();
		    // The static field is named explicitly because the parameter mp shadows it.
		    ActivityPlay.mp=null;
		  }
		}
        catch (Throwable th)
        {
		}
		
    	return true;
      }
	});
  
	try
	{
      mp.prepareAsync();
	}
	catch (IllegalStateException is)
	{
	}
	catch (Throwable e)
	{	
	}
  }
  
  /**
   * Applies the same level to both channels, and only once a track is prepared.
   */
  static public void ap_SetMusicVolume(float fVol)
  {
	try
	{
	  if (bMpPrepared && mp!=null)
	  {
	    mp.setVolume(fVol,fVol);
	  }  
	}
	catch (Exception lore) {}
	catch (Throwable se) {} 
  }
  
  /**
   * Runs a GET on a background thread and passes the response body, parsed as an integer, to
   * BackFromJava; ft is the connect and read timeout in milliseconds.
   */
  static public void ap_StartURL(final String url,final float ft)
  {
    new AsyncTask<String, Void, Void>()
    {
      @Override
  	  protected Void doInBackground(String... params)
      {
		// Stays -404 if any step fails: a timeout, a status BasicResponseHandler rejects, or a
		// body that is not a bare integer, so "12" yields 12 but "12\n" does not.
		int val=-404;
		try
		{
		  HttpParams myParams = new BasicHttpParams();
		  HttpConnectionParams.setConnectionTimeout(myParams, (int)ft);
		  HttpConnectionParams.setSoTimeout(myParams, (int)ft);
	         
		  HttpClient Client=new DefaultHttpClient(myParams); 
	      HttpGet getRequest = new HttpGet(params[0]);

	      String serverResponse = Client.execute(getRequest, new BasicResponseHandler());
	      val=Integer.valueOf(serverResponse);
		}
		catch (ArrayIndexOutOfBoundsException aiobe) {}
		catch (IOException ioe) {}
		catch (NumberFormatException nfe) {}
		catch (ParseException pe) {}
		catch (RuntimeException re) {}
		catch (Exception rt) {}
		catch (Throwable rt) {}
		  
		// Called on the background thread rather than the UI thread.
		ActivityPlay.BackFromJava(val);
        return null;  
      }
  	}.execute(url);
  }
  
  /**
   * Releases the player and clears the reference so the next ap_PlayMusic builds a new one; it
   * does nothing unless a track is prepared.
   */
  static public void ap_StopMusic()
  { 
	try
	{
      if (bMpPrepared && mp!=null)
      {
        mp.release();
	    mp=null;
	    bMpPrepared=false;
      }  
	}
	catch (Exception loe) {}
	catch (Throwable th) {}
  }
  
  /**
   * Bound to the looper of the thread that initialises ActivityPlay; the dialog and view helpers
   * it calls need that to be the UI thread.
   */
  public static final Handler mHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
	  switch (msg.what)
	  {
		case ActivityPlay.MSG_PLAYMUSIC:
		{
	      Bundle bndl=msg.getData();
	      ActivityPlay.ap_PlayMusic(bndl.getString("music"));
		}	
	    break;
   
		// Both dialog codes show the Bundle's title and message in the same way.
		case ActivityPlay.MSG_SHOWSIMPLEDIALOG:
        case ActivityPlay.MSG_SHOWDIALOGFROMURL:
		{
	      Bundle bndl=msg.getData();
	      ActivityPlay.MessageDlg(bndl.getString("title"),bndl.getString("message"));
	    }
	    break;

	    case ActivityPlay.MSG_DELETEFILE:
        {
	      Bundle bndl=msg.getData();
	      ActivityPlay.ap_DeleteFile(bndl.getString("filename"));
	    }
	    break;
	      
	    case ActivityPlay.MSG_OPENURL:
	    {
	      Bundle bndl=msg.getData();
	      ActivityPlay.ap_OpenURL(bndl.getString("URLToOpen"));
	    }
	    break;
	      
	    case ActivityPlay.MSG_STARTURL:
	    {
	      Bundle bndl=msg.getData();
	      // The Bundle gives the timeout in seconds, so 2.5 becomes 2500 ms.
	      ActivityPlay.ap_StartURL(bndl.getString("URLToStart"),bndl.getFloat("timeout")*1000f);
        }
	      break;
	      
	    case ActivityPlay.MSG_INITAD:
	    {
	  	  Bundle bndl=msg.getData();
	  	  ActivityPlay.ap_InitAD(bndl.getInt("bBottom"));
        }
	    break;
	      
	    case ActivityPlay.MSG_FREEAD:
	      ActivityPlay.ap_FreeAD();	
	  	break;
	      
	    case ActivityPlay.MSG_INITINTERAD:
	      ActivityPlay.ap_InitInterAD();
	    break;
	      
        case ActivityPlay.MSG_FREEINTERAD:
	      ActivityPlay.ap_FreeInterAD();
        break;
        
        case ActivityPlay.MSG_INITDIALOG_END:
          ActivityPlay.ap_InitDialogEnd();
        break;

	    case ActivityPlay.MSG_SETMUSICVOLUME:
	    {
	      Bundle bndl=msg.getData();  
	      ActivityPlay.ap_SetMusicVolume(bndl.getFloat("vol"));
	    }  
	    break;
	      
	    case ActivityPlay.MSG_STOPMUSIC:
	      ActivityPlay.ap_StopMusic();
	    break;
	  }
    }
  };
  
  /**
   * Extracts the raw zip resource into pathToDatas, replacing existing files, then attaches the GL
   * view on the UI thread.
   */
  private class UnpackTask extends AsyncTask<String, Integer, Integer>
  {
    public UnpackTask()
    {
	  super();
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected Integer doInBackground(String... params)
    {
      String zname,fname;
      FileOutputStream fout;
      File fp;
      ZipEntry entry;
	  
      try
      {
    	Resources r = getResources();
        ZipInputStream zinstream = new ZipInputStream(r.openRawResource(R.raw.datas_zip));
        entry = zinstream.getNextEntry();
        
        while (entry != null)
        {
      	  zname=entry.getName();
      	
          // Entry names are appended unchanged, so an entry a/b.dat lands at pathToDatas/a/b.dat;
          // its parent directory has to exist or come from an earlier directory entry, or
          // FileOutputStream throws.
          fname = new StringBuilder(pathToDatas).append(File.separator).append(zname).toString();
        	
          File myFile = new File(fname);
           
          // Removes any old file at the path before the entry is written.
          if (myFile.exists()) myFile.delete();
   	    
          if (!entry.isDirectory())
          {
            fout = new FileOutputStream(fname);

            BufferedOutputStream bufferOut = new BufferedOutputStream(fout, 2048);
            byte[] buffer = new byte[2048];

            int size;
            // Reads to the end of the current entry, 2048 bytes at a time.
            while ((size = zinstream.read(buffer, 0, buffer.length)) != -1)
            {
              bufferOut.write(buffer, 0, size);
            }

            bufferOut.flush();
            bufferOut.close();
          }
   	      else
          {
            fp = new File(fname);
            fp.mkdirs();
          }
          zinstream.closeEntry();
          entry = zinstream.getNextEntry();
        }
        zinstream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }	
      // Returns 1 even after an IOException, which ends extraction at the failing entry;
      // onPostExecute still runs either way.
      return 1;
    }	
	  
    @Override
    protected void onPostExecute(Integer result)
    {
	  // Runs on the UI thread; adding the view here starts the GL surface only after extraction
	  // has ended.
	  ActivityPlay.layout.addView(mGLView);
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	  bWaitOnCreate=false;
    } 
  }
	  
  /**
   * Moves the task to the background instead of finishing the activity, so Back leaves the game
   * running.
   */
  public void AppFinish()
  {
    moveTaskToBack(true);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.play);
    
    stContext=this;
    bWaitOnCreate=true;
    loadingDialog=null;
    // Must be set before UnpackTask finishes, since onPostExecute adds mGLView to it.
    layout = findViewById(R.id.mainLayout);
    
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    String packageName = getPackageName();
    pathToDatas = new File(Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + packageName + File.separator + getString(R.string.app_name) + File.separator + "files").getAbsolutePath();
     
    // Constructing the view also assigns myRenderer, which the next line uses.
    mGLView = new MyGLSurfaceView(this);
    myRenderer.bReadyToRender=false;
    
    // Created before the task starts so ap_InitDialogEnd can find it; it stays up until native
    // code posts MSG_INITDIALOG_END.
    loadingDialog = new ProgressDialog(this);
    new UnpackTask().execute(pathToDatas);
      
    try
    {
	  loadingDialog.setMessage("Loading.\nPlease wait ...");
	  loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	  loadingDialog.show();
	}
	catch (Throwable th) {}
	  
	// BannerAd.Init builds a view only when its static adView is still null.
	m_BannerAd=new BannerAd();
	m_BannerAd.Init(this);
	m_InterAd=new InterAd();
	m_InterAd.Init(this);
  
	try
	{	
	  AndroidSetPath(new StringBuilder(pathToDatas).append(File.separator).append("DATAS").append(File.separator).toString(),getFilesDir()+File.separator);
		
      sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	  bHasAccel=sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size()>0;
	    
	}
    catch (Throwable pe1) {}
    
    // Read only here, so later changes of rotation do not reach onSensorChanged.
    DeviceOrient=((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation(); //Surface.ROTATION_xxx
  } 
   
  public void onConfigurationChanged(Configuration newConfig)
  {
	super.onConfigurationChanged(newConfig);
  }
    
  /**
   * Releases music, the banner and native state, then kills the process so static fields and the
   * native libraries start fresh on the next launch.
   */
  @Override
  protected void onDestroy()
  {
	try
	{
	  if (mp!=null)
	  {
	    mp.stop();
	    mp.release();
	    mp=null;
	  }
	}
	catch (Throwable th) { mp=null; }
	
	if (m_BannerAd!=null) m_BannerAd.Destroy();
	AndroidUninit();
	  
	super.onDestroy();

	// force quit
	android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  @Override
  protected void onStart()
  {		
	super.onStart();
  }

  @Override
  protected void onStop()
  {
	super.onStop();
  }
  
  /**
   * Pauses native sounds, then pauses music if a prepared track is playing; resumeGame does the
   * same steps in reverse order.
   */
  static void pauseGame() 
  {
	try
	{
      ActivityPlay.AndroidPauseAllWav();
		
	  if (mp!=null && bMpPrepared)
	  {
	    if (mp.isPlaying())
	    {
	      mp.pause();
	    }  
	  }
	}
	catch (Throwable th) {}  
  }

  static void resumeGame() 
  {
	try
	{
	  if (mp!=null && bMpPrepared)
	  {
	    if (!mp.isPlaying())
	    {
	      mp.start();
        }
	  }
	  
	  ActivityPlay.AndroidResumeAllWav();	
	}
	catch (Throwable th) {}  
  }
  
  @Override
  protected void onPause()
  {
	super.onPause();
	
	try
	{
  	  if (mGLView!=null) mGLView.onPause();
	  	
	  // Unregisters only if bHasAccel is still true after the last registration attempt.
	  if (sensorManager!=null && bHasAccel)
	  {
	    sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
	  }
	  
	  pauseGame();
	  if (m_BannerAd!=null) m_BannerAd.Pause();
	}
	catch (Throwable th) {}
  }

  @Override
  protected void onResume()
  {
	super.onResume();
	
	try
	{
      if (mGLView!=null) mGLView.onResume();
		
	  if (sensorManager!=null && bHasAccel)
	  {
        // registerListener returns false on failure, and that result is kept, so a failed attempt
        // stops later ones.
        bHasAccel=sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
	  }
	  
	  resumeGame();
	  if (m_BannerAd!=null) m_BannerAd.Resume();
	}
	catch (Throwable th) {}
  }
   
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bRetVal=true;
		
	// Back is reported as unhandled on key down; its action happens on key up.
	if (keyCode==KeyEvent.KEYCODE_BACK)
	{
	  bRetVal=false;
	}
	else bRetVal=super.onKeyDown(keyCode, event);

	return bRetVal;
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean bRetVal=true;
		
	if (keyCode==KeyEvent.KEYCODE_BACK)
	{
	  bRetVal=false;
	  // Back sends the task to the background instead of closing the game.
	  AppFinish();
	}
	else 
	{
	  bRetVal=super.onKeyUp(keyCode, event);
	}
    
	return bRetVal;
  }
  
  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {  	  
  }
  
  /**
   * Divides by 9.81 so a device at rest reads about 1 on the axis facing up, then swaps and
   * negates axes per rotation; at ROTATION_0 lying flat, (0, 0, 9.81) becomes (0, 0, -1).
   */
  public void onSensorChanged(SensorEvent event)
  {
	float f;
	
	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) 
	{
	  f=9.81f;
	    
	  switch(DeviceOrient)
	  {
        case Surface.ROTATION_90:  
          AndroidAccelerometer(event.values[1]/f, event.values[0]/f, -event.values[2]/f);
        break; 
		  
        case Surface.ROTATION_270:  
          AndroidAccelerometer(-event.values[1]/f, -event.values[0]/f, -event.values[2]/f);
        break;
		 
        case Surface.ROTATION_180:  
          AndroidAccelerometer(event.values[0]/f, -event.values[1]/f, -event.values[2]/f);
        break;
	    
	    case Surface.ROTATION_0:  
	      AndroidAccelerometer(-event.values[0]/f, event.values[1]/f, -event.values[2]/f);
	    break;

	    // Any other rotation value passes the scaled axes without remapping.
	    default:
	      AndroidAccelerometer(event.values[0]/f, event.values[1]/f, event.values[2]/f);
	    break;
	  }
    }
  }
  
  /**
   * Chooses an EGL config, sets the outer renderer, and draws only on request.
   */
  class MyGLSurfaceView extends GLSurfaceView
  {
	MyRenderer mRenderer;
	public int valred=8;
	
	public MyGLSurfaceView(Activity context)
	{
	  super(context);
	  
	  // Assigns the outer activity's renderer, which onCreate reads right after this constructor
	  // returns.
	  ActivityPlay.this.myRenderer= new MyRenderer(context);
	  setEGLConfigChooser(new EGLConfigChooser()
      {	    
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
          EGLConfig bestConfig = null;

          // The first call only counts configs, and the second fills an array of that size.
          int[] nbconfigs = new int[1];
		  egl.eglGetConfigs(display, null, 0, nbconfigs);

		  EGLConfig[] configs = new EGLConfig[nbconfigs[0]];
		  egl.eglGetConfigs(display, configs, nbconfigs[0], nbconfigs);

		  for (int i = 0; i < nbconfigs[0]; i++)
		  {
		    bestConfig = better(bestConfig, configs[i], egl, display);
		  }
		  
		  return bestConfig;
        }
                
        // Prefers the deeper depth buffer, then the larger red size
        private EGLConfig better(EGLConfig a, EGLConfig b, EGL10 egl,EGLDisplay display)
	    {
          // The first config seen wins by default; when both depth and red sizes tie, the earlier
          // config a is kept, and depth 16/red 8 against depth 24/red 5 picks the second.
          if (a == null)
          {
            return b;
          }
          
          int[] val = new int[1];

          egl.eglGetConfigAttrib(display, a, EGL10.EGL_DEPTH_SIZE, val);
          
          int adepth = val[0];
          
          egl.eglGetConfigAttrib(display, b, EGL10.EGL_DEPTH_SIZE, val);
          int bdepth = val[0];
          
          if (adepth<=bdepth)
          {
            if (adepth<bdepth)
            {
              a=b;
            }
            else
            {
              egl.eglGetConfigAttrib(display, a, EGL10.EGL_RED_SIZE, val);
	      
              int ared = val[0];
	      
              egl.eglGetConfigAttrib(display, b, EGL10.EGL_RED_SIZE, val);
	      
              int bred = val[0];
              
              if (ared<=bred)
              {
                if (ared<bred)
                {
                  a=b;
                }
              }  
            }
          }
	      
          egl.eglGetConfigAttrib(display, a, EGL10.EGL_RED_SIZE, val);
          int finalred = val[0];
          
          // Records the winner's red size on every comparison, so it ends as the chosen config's
          // red size.
          valred=finalred;
          return a;
	    }
	  });

	  // A red size of 5 selects a 16-bit RGB_565 surface, and any other value selects RGBA_8888.
	  switch (valred)
	  {
	    case 5:
	      getHolder().setFormat(PixelFormat.RGB_565);
		break;
			
        default:
          getHolder().setFormat(PixelFormat.RGBA_8888);
	    break;
	  }
	  
	  setRenderer(ActivityPlay.this.myRenderer);
	  // Frames are drawn only when a render is requested, not continuously.
	  setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	 
	// Does not pause the GL thread
	@Override
	public void onPause() 
	{
	}
	  
	public void onResume()
	{
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	    super.surfaceDestroyed(holder);
	}
	  
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
      int indexpoint;
      float x,y; 
    	
      int action = event.getAction();
	  switch (action & MotionEvent.ACTION_MASK) 
	  {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
        {
          // The pointer index is decoded from the action bits: action 0x0105, ACTION_POINTER_DOWN
          // with index 1, gives index 1, and getPointerId maps that to a stable id.
          indexpoint=(action&MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT;
    	    
          try
    	  {
            x=event.getX(indexpoint);y=event.getY(indexpoint);
            
            ActivityPlay.AndroidLButtonDown(x,y,event.getPointerId(indexpoint));
    	  }
    	  catch (Throwable e)	{}
        }  
    	break;
    	
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:
        {
      	  indexpoint=(action&MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT;
      	    
      	  try
      	  {
      	    x=event.getX(indexpoint);y=event.getY(indexpoint);
      	    ActivityPlay.AndroidLButtonUp(x,y,event.getPointerId(indexpoint));
      	  }
      	  catch (Throwable e)	{}
        }  
    	break;

    	case MotionEvent.ACTION_MOVE:
    	  try
    	  {
    		// Move events carry every active pointer, so each one is forwarded.
    		for (indexpoint=0;indexpoint<event.getPointerCount();indexpoint++)
    		{
    		  x=event.getX(indexpoint);y=event.getY(indexpoint);
    		  ActivityPlay.AndroidMove(x,y,event.getPointerId(indexpoint));
    		}
    	  }
    	  catch (Throwable e)	{}
    	break;
	  }
	     
      // Returns true for all events so the view keeps receiving the rest of the gesture.
      return true;
     }
  }
  
  /**
   * Created in onCreate; the static helpers check them for null before use.
   */
  static BannerAd m_BannerAd=null;
  static InterAd m_InterAd=null;
}
