// Stand-in for the device: the start of the game under Robolectric. It creates, starts and resumes ActivityPlay,
// lets the unpack finish and the main looper run, then plays the GL thread (surface changed, a few frames)
// with a GL10 that draws nothing, and prints what the player would see.
// Run by the README's start command; the test command does not pick it up.
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import eu.evrezo.ultimatemotorr2free.ActivityPlay;
import eu.evrezo.ultimatemotorr2free.R;

@RunWith(RobolectricTestRunner.class)
public class Device
{
  /**
   * Every call returns null, so any GL method with a primitive result would throw
   * NullPointerException.
   */
  public static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

  public static ActivityController<ActivityPlay> startGame() throws InterruptedException
  {
    ActivityController<ActivityPlay> controller = Robolectric.buildActivity(ActivityPlay.class).setup();
    for (int i = 0; i < 1000 && ActivityPlay.bWaitOnCreate; i++)
    {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return controller;
  }

  public static GLSurfaceView.Renderer renderer(ActivityPlay activity)
  {
    return ReflectionHelpers.getField(activity, "myRenderer");
  }

  @Test
  public void start() throws InterruptedException
  {
    ActivityPlay activity = startGame().get();
    Dialog loading = ShadowDialog.getLatestDialog();
    System.out.println("loading dialog showing after the unpack: " + loading.isShowing());
    DisplayMetrics screen = activity.getResources().getDisplayMetrics();
    GLSurfaceView.Renderer renderer = renderer(activity);
    renderer.onSurfaceChanged(gl, screen.widthPixels, screen.heightPixels);
    for (int i = 0; i < 3; i++) renderer.onDrawFrame(gl);
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup layout = activity.findViewById(R.id.mainLayout);
    System.out.println("main layout " + layout.getClass().getSimpleName() + ":");
    for (int i = 0; i < layout.getChildCount(); i++) System.out.println("  " + layout.getChildAt(i).getClass().getName());
    System.out.println("loading dialog showing after the first frames: " + loading.isShowing());
    System.out.println("unpacked into " + activity.pathToDatas + ":");
    list(new File(activity.pathToDatas));
  }

  private static void list(File dir)
  {
    for (File file : dir.listFiles())
    {
      System.out.println("  " + file + (file.isDirectory() ? "/" : " (" + file.length() + " bytes)"));
      if (file.isDirectory()) list(file);
    }
  }
}
