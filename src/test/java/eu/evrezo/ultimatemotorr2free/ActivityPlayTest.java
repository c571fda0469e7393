/*
 * Robolectric tests that start the game through Device.startGame and check how ActivityPlay passes
 * touches, tilt, the back key, sound and lifecycle steps to the engine. The engine's native
 * methods are replaced by ShadowActivityPlay, which appends each call with its arguments to the
 * static calls list. Each test drives the activity and then compares that list with the expected
 * strings. Static state (the calls list, the banner view, and ActivityPlay's view, layout and
 * media player fields) outlives a single test, so start resets what it needs before the activity
 * is built.
 */
package eu.evrezo.ultimatemotorr2free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import engine.Device;
import engine.ShadowActivityPlay;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayTest
{
  ActivityController<ActivityPlay> controller;
  ActivityPlay activity;
  SensorManager sensorManager;

  @Before
  public void start() throws InterruptedException
  {
    // calls is static, so without clearing it would still hold the calls of an earlier test.
    ShadowActivityPlay.calls.clear();
    // The banner view lives in a static field; resetting it lets this activity begin with no
    // banner left from a previous one.
    BannerAd.adView = null;
    sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    // Robolectric's sensor manager has no sensors until one is added. The accelerometer must exist
    // before the activity starts so the activity can register for its readings, which the tilt
    // test checks.
    shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    // startGame sets the activity up and then waits, up to 1000 rounds of 10 ms with the main
    // looper run each round, until ActivityPlay.bWaitOnCreate turns false.
    controller = Device.startGame();
    activity = controller.get();
  }

  /**
   * Returns the recorded calls whose text starts with name, in call order. Matching is by prefix,
   * so calls("AndroidUninit") yields ["AndroidUninit()"] and skips every other entry.
   */
  static List<String> calls(String name)
  {
    List<String> found = new ArrayList<String>();
    for (String call : ShadowActivityPlay.calls) if (call.startsWith(name)) found.add(call);
    return found;
  }

  @Test
  public void startUnpacksTheDataAndShowsTheGame()
  {
    assertTrue(new File(activity.pathToDatas, "DATAS/blank.dat").isFile());
    assertEquals(ActivityPlay.layout, ActivityPlay.mGLView.getParent());
    assertEquals(activity.findViewById(R.id.mainLayout), ActivityPlay.layout);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // The engine gets the unpacked DATAS folder and the app's files folder, each with a trailing
    // slash.
    assertTrue(ShadowActivityPlay.calls.contains("AndroidSetPath(" + activity.pathToDatas + "/DATAS/, " + activity.getFilesDir() + "/)"));
  }

  /**
   * Builds a MotionEvent from x, y pairs, one pointer per pair; a trailing odd value is dropped by
   * the division. Pointer i gets id 7*i (0, 7, ...), so from index 1 on, ids differ from indexes
   * and the test can tell which of the two reaches the engine.
   */
  static MotionEvent touch(int action, float... xy)
  {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
    for (int i = 0; i < properties.length; i++)
    {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = 7 * i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void touchesReachTheEngineWithTheirPointerIds()
  {
    // Pointer index 1 shifted into the action's index bits. With a shift of 8 this is 0x100, so
    // ACTION_POINTER_DOWN | second is 0x105.
    int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    // Drops the calls made during start so only the touch calls are compared.
    ShadowActivityPlay.calls.clear();
    ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
    ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
    ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
    ActivityPlay.mGLView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41));
    // Down and pointer down report only the pointer that went down, and the move reports both
    // pointers. Pointer up reports only pointer 1 at its last position (31, 41), with id 7 rather
    // than index 1.
    assertEquals(Arrays.asList("AndroidLButtonDown(10.0, 20.0, 0)", "AndroidLButtonDown(30.0, 40.0, 7)", "AndroidMove(11.0, 21.0, 0)",
        "AndroidMove(31.0, 41.0, 7)", "AndroidLButtonUp(31.0, 41.0, 7)"), ShadowActivityPlay.calls);
  }

  @Test
  public void tiltReachesTheEngineRemappedForTheRotationWhileResumed()
  {
    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // Readings of 1, 2 and -4 times 9.81.
    float[] values = { 9.81f, 2 * 9.81f, -4 * 9.81f };
    assertTrue(shadowOf(sensorManager).hasListener(activity));
    shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
    // Pausing unregisters the activity from the sensor manager.
    controller.pause();
    assertFalse(shadowOf(sensorManager).hasListener(activity));
    shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
    // The paused first activity no longer listens, so the second reading is recorded only by this
    // new activity, resumed while the display reports ROTATION_90.
    Robolectric.buildActivity(ActivityPlay.class).setup();
    shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
    // At rotation 0 the engine got (-x, y, -z)/9.81 = (-1, 2, 4). At ROTATION_90 it got (y, x,
    // -z)/9.81 = (2, 1, 4), with the first two axes swapped.
    assertEquals(Arrays.asList("AndroidAccelerometer(-1.0, 2.0, 4.0)", "AndroidAccelerometer(2.0, 1.0, 4.0)"), calls("AndroidAccelerometer"));
  }

  @Test
  public void backKeySendsTheGameToTheBackgroundOnKeyUp()
  {
    // Key down is not consumed and does not leave the game; the task moves to the back only on key
    // up.
    assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertFalse(shadowOf(activity).isTaskMovedToBack());
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(shadowOf(activity).isTaskMovedToBack());
  }

  @Test
  public void pauseAndResumeStopAndRestartTheSoundAndMusic()
  {
    String music = activity.pathToDatas + "/DATAS/music.ogg";
    // ShadowMediaPlayer needs media info for a data source before it can prepare it; here the
    // track is 1000 ms long and prepares with no delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(1000, 0));
    ((MyRenderer) Device.renderer(activity)).PlayMusic(music);
    // PlayMusic's work takes effect on the main looper, so ActivityPlay.mp holds the new player
    // only after this.
    shadowOf(Looper.getMainLooper()).idle();
    MediaPlayer player = ActivityPlay.mp;
    ShadowActivityPlay.calls.clear();
    controller.pause();
    assertFalse(player.isPlaying());
    controller.resume();
    assertTrue(player.isPlaying());
    // Pause and resume each tell the engine once to pause or resume its sounds, alongside the
    // music player.
    assertEquals(Arrays.asList("AndroidPauseAllWav()", "AndroidResumeAllWav()"), ShadowActivityPlay.calls);
  }

  @Test
  public void quitUninitialisesTheEngine()
  {
    // Runs the rest of the lifecycle; the engine must be uninitialised exactly once.
    controller.pause().stop().destroy();
    assertEquals(Arrays.asList("AndroidUninit()"), calls("AndroidUninit"));
  }
}
