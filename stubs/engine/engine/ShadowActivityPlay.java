// Stand-in for the game's native engine (libDGLIB, libDG): the native methods of ActivityPlay.
// Each call is recorded in one list, with its arguments, and printed as a line.
package engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import eu.evrezo.ultimatemotorr2free.ActivityPlay;

@Implements(ActivityPlay.class)
public class ShadowActivityPlay extends ShadowActivity
{
  public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

  static void record(String name, Object... args)
  {
    StringBuilder line = new StringBuilder(name).append('(');
    for (int i = 0; i < args.length; i++) line.append(i > 0 ? ", " : "").append(args[i]);
    calls.add(line.append(')').toString());
    System.out.println("engine: " + line);
  }

  @Implementation
  protected static int BackFromJava(int value)
  {
    record("BackFromJava", value);
    return 0;
  }

  @Implementation
  protected void AndroidSetPath(String pathFiles, String pathSavedDatas)
  {
    record("AndroidSetPath", pathFiles, pathSavedDatas);
  }

  @Implementation
  protected void AndroidAccelerometer(float x, float y, float z)
  {
    record("AndroidAccelerometer", x, y, z);
  }

  @Implementation
  protected void AndroidUninit()
  {
    record("AndroidUninit");
  }

  @Implementation
  protected static void AndroidLButtonDown(float x, float y, int id)
  {
    record("AndroidLButtonDown", x, y, id);
  }

  @Implementation
  protected static void AndroidLButtonUp(float x, float y, int id)
  {
    record("AndroidLButtonUp", x, y, id);
  }

  @Implementation
  protected static void AndroidMove(float x, float y, int id)
  {
    record("AndroidMove", x, y, id);
  }

  @Implementation
  protected static void AndroidPauseAllWav()
  {
    record("AndroidPauseAllWav");
  }

  @Implementation
  protected static void AndroidResumeAllWav()
  {
    record("AndroidResumeAllWav");
  }
}
