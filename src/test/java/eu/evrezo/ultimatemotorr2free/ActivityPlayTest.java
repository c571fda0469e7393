package eu.evrezo.ultimatemotorr2free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import engine.Device;
import engine.ShadowActivityPlay;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayTest
{
  ActivityController<ActivityPlay> controller;
  ActivityPlay activity;

  @Before
  public void start() throws InterruptedException
  {
    ShadowActivityPlay.calls.clear();
    BannerAd.adView = null;
    controller = Device.startGame();
    activity = controller.get();
  }

  @Test
  public void startUnpacksTheDataAndShowsTheGame()
  {
    assertTrue(new File(activity.pathToDatas, "DATAS/blank.dat").isFile());
    assertEquals(ActivityPlay.layout, ActivityPlay.mGLView.getParent());
    assertEquals(activity.findViewById(R.id.mainLayout), ActivityPlay.layout);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(ShadowActivityPlay.calls.contains("AndroidSetPath(" + activity.pathToDatas + "/DATAS/, " + activity.getFilesDir() + "/)"));
  }
}
