package eu.evrezo.ultimatemotorr2free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    loaded = new ArrayList<String>(ShadowActivityPlay.calls);
    ShadowActivityPlay.calls.clear();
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
    assertEquals(Arrays.asList("AndroidOnSurfaceChanged(800, 480)", "AndroidInit(800, 480, U, S, UserName)", "AndroidReLoadAllTextures()", "AndroidLoop()"), ShadowActivityPlay.calls);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(loading.isShowing());
  }

  @Test
  public void bannerShowsAtTheAskedPlaceHidesAndShowsAgain()
  {
    renderer.InitAD(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertBanner(RelativeLayout.ALIGN_PARENT_BOTTOM, View.VISIBLE);
    renderer.FreeAD();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, BannerAd.adView.getVisibility());
    renderer.InitAD(0);
    shadowOf(Looper.getMainLooper()).idle();
    assertBanner(RelativeLayout.ALIGN_PARENT_TOP, View.VISIBLE);
    assertTrue(loaded.contains("BackFromJava(-100000)"));
  }

  void assertBanner(int rule, int visibility)
  {
    assertEquals(ActivityPlay.layout, BannerAd.adView.getParent());
    assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) BannerAd.adView.getLayoutParams()).getRule(rule));
    assertEquals(visibility, BannerAd.adView.getVisibility());
  }
}
