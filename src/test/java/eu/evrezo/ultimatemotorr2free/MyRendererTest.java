/*
 * Robolectric tests of the renderer held by the game activity. They cover its GL callbacks, which
 * start the engine and run its loop, and the methods the engine calls into Java for dialogs,
 * links, files, music, web requests and ads. The effects of those methods show only after the main
 * looper runs, so tests idle before checking. Native calls, including BackFromJava, which returns
 * results to the engine as numbers, are recorded in ShadowActivityPlay.calls. start copies the
 * calls made while the game started into loaded and clears the list, so each test sees only its
 * own calls.
 */
package eu.evrezo.ultimatemotorr2free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import engine.Device;
import engine.ShadowActivityPlay;

@RunWith(RobolectricTestRunner.class)
public class MyRendererTest
{
  ActivityPlay activity;
  MyRenderer renderer;
  List<String> loaded;

  @Before
  public void start() throws InterruptedException
  {
    BannerAd.adView = null;
    activity = Device.startGame().get();
    renderer = (MyRenderer) Device.renderer(activity);
    // A copy is needed because the list is cleared next; the banner test looks in it for a call
    // made while the game started.
    loaded = new ArrayList<String>(ShadowActivityPlay.calls);
    ShadowActivityPlay.calls.clear();
  }

  /**
   * Runs every task queued on the main looper so far, which is where posted UI work takes effect.
   */
  static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void surfaceChangeInitialisesTheEngineThenFramesRunItsLoop()
  {
    Dialog loading = ShadowDialog.getLatestDialog();
    assertTrue(loading.isShowing());
    ActivityPlay.bWaitOnCreate = true;
    renderer.onSurfaceChanged(Device.gl, 800, 480);
    renderer.onDrawFrame(Device.gl);
    ActivityPlay.bWaitOnCreate = false;
    renderer.onDrawFrame(Device.gl);
    // The two frames add only one AndroidLoop, so a frame drawn while bWaitOnCreate is set differs
    // from one drawn after it. In Robolectric's default en-US locale, the two chars passed to
    // AndroidInit are the letters of the country code, U and S.
    assertEquals(Arrays.asList("AndroidOnSurfaceChanged(800, 480)", "AndroidInit(800, 480, U, S, UserName)", "AndroidReLoadAllTextures()", "AndroidLoop()"), ShadowActivityPlay.calls);
    idle();
    // The loading dialog closes only once the work posted by the frames has run.
    assertFalse(loading.isShowing());
  }

  @Test
  @Config(qualifiers = "fr")
  public void aLocaleWithoutCountryStillInitialisesTheEngine()
  {
    renderer.onSurfaceChanged(Device.gl, 800, 480);
    // Index 0 holds AndroidOnSurfaceChanged. With no country in the locale, both chars are spaces.
    assertEquals("AndroidInit(800, 480,  ,  , UserName)", ShadowActivityPlay.calls.get(1));
  }

  @Test
  public void showDialogShowsTitleAndMessageUntilOk()
  {
    renderer.ShowDialog("Title", "Message");
    idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Title", shadowOf(dialog).getTitle());
    assertEquals("Message", shadowOf(dialog).getMessage());
    assertEquals("ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    // Clicking the positive button closes the dialog once the looper runs.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void openURLStartsAViewIntent()
  {
    renderer.OpenURL("http://www.evrezo.eu/");
    idle();
    // The link opens as an ACTION_VIEW intent that carries the URL as its data.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(Uri.parse("http://www.evrezo.eu/"), intent.getData());
  }

  @Test
  public void deleteFileRemovesTheFile() throws Exception
  {
    File file = new File(activity.getFilesDir(), "save.dat");
    assertTrue(file.createNewFile());
    // DeleteFile takes the full path and removes the file when the main looper runs.
    renderer.DeleteFile(file.getPath());
    idle();
    assertFalse(file.exists());
  }

  @Test
  public void musicPlaysOnceAtItsVolumeTellsItsEndAndStops()
  {
    String music = activity.pathToDatas + "/DATAS/music.ogg";
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(1000, 0));
    renderer.PlayMusic(music);
    idle();
    MediaPlayer player = ActivityPlay.mp;
    assertTrue(player.isPlaying());
    // The track plays once, without looping.
    assertFalse(player.isLooping());
    renderer.SetMusicVolume(0.5f);
    idle();
    // The volume is applied to the player; 0.5 shows here as its left volume.
    assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
    // Advancing 1 s reaches the end of the 1000 ms track. Its completion is reported to the engine
    // as BackFromJava(-601), and nothing else is recorded.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(Arrays.asList("BackFromJava(-601)"), ShadowActivityPlay.calls);
    shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
    // the error released the player; from now on it refuses reset() as a device's does
    shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
    renderer.PlayMusic(music);
    idle();
    // Playing again after the error puts a new player in ActivityPlay.mp, and that player plays.
    player = ActivityPlay.mp;
    assertTrue(player.isPlaying());
    renderer.StopMusic();
    idle();
    // Stopping releases the player, leaving it in the END state.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
  }

  @Test
  public void startURLSendsTheNumberItReadsOrMinus404() throws Exception
  {
    // Port 0 lets the system pick a free port. The handler answers each request with its path
    // minus the leading slash, so the path /42 returns 42.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = exchange.getRequestURI().getPath().substring(1).getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    // The body 42 reaches the engine as BackFromJava(42), while the body not-a-number gives -404.
    renderer.StartURL(url + "42", 5);
    renderer.StartURL(url + "not-a-number", 5);
    // The answers arrive asynchronously. The loop waits up to 500 rounds of 10 ms (5 s) for both,
    // running the main looper each round so the results can reach the engine.
    for (int i = 0; i < 500 && ShadowActivityPlay.calls.size() < 2; i++)
    {
      Thread.sleep(10);
      idle();
    }
    server.stop(0);
    // The results are expected in the order the requests were made.
    assertEquals(Arrays.asList("BackFromJava(42)", "BackFromJava(-404)"), ShadowActivityPlay.calls);
  }

  @Test
  public void bannerShowsAtTheAskedPlaceHidesAndShowsAgain()
  {
    // InitAD(1) places the banner at the bottom of the main layout; InitAD(0) places it at the
    // top.
    renderer.InitAD(1);
    idle();
    assertBanner(RelativeLayout.ALIGN_PARENT_BOTTOM, View.VISIBLE);
    renderer.FreeAD();
    idle();
    // FreeAD hides the banner (GONE) but keeps BannerAd.adView set, so InitAD can show it again.
    assertEquals(View.GONE, BannerAd.adView.getVisibility());
    renderer.InitAD(0);
    idle();
    assertBanner(RelativeLayout.ALIGN_PARENT_TOP, View.VISIBLE);
    // This call was recorded while the game started, before start cleared the list.
    assertTrue(loaded.contains("BackFromJava(-100000)"));
  }

  /**
   * Checks that the banner is a child of the main layout, has the given RelativeLayout rule set,
   * and has the given visibility.
   */
  void assertBanner(int rule, int visibility)
  {
    assertEquals(ActivityPlay.layout, BannerAd.adView.getParent());
    assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) BannerAd.adView.getLayoutParams()).getRule(rule));
    assertEquals(visibility, BannerAd.adView.getVisibility());
  }

  @Test
  public void interstitialIsShownOnceLoaded()
  {
    // The interstitial is a private field of the object in ActivityPlay.m_InterAd and is read by
    // reflection; the test ad's shown flag records calls to show().
    InterstitialAd interstitial = ReflectionHelpers.getField(ActivityPlay.m_InterAd, "m_InterAD");
    assertFalse(interstitial.shown);
    renderer.InitInterAD();
    idle();
    // InitInterAD loads the ad, and the test ad reports itself loaded on the main looper; after
    // the looper runs, the ad has been shown.
    assertTrue(interstitial.shown);
  }
}
