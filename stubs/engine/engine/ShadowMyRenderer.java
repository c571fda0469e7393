// Stand-in for the game's native engine (libDGLIB, libDG): the native methods of MyRenderer.
// Each call goes to the list of ShadowActivityPlay; AndroidLoop returns 0.
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "eu.evrezo.ultimatemotorr2free.MyRenderer")
public class ShadowMyRenderer
{
  @Implementation
  protected void AndroidInit(int w0, int h, char inChar0, char inChar1, String inUserName)
  {
    ShadowActivityPlay.record("AndroidInit", w0, h, inChar0, inChar1, inUserName);
  }

  @Implementation
  protected int AndroidLoop()
  {
    ShadowActivityPlay.record("AndroidLoop");
    return 0;
  }

  @Implementation
  protected void AndroidOnSurfaceChanged(int w0, int h)
  {
    ShadowActivityPlay.record("AndroidOnSurfaceChanged", w0, h);
  }

  @Implementation
  protected void AndroidReLoadAllTextures()
  {
    ShadowActivityPlay.record("AndroidReLoadAllTextures");
  }
}
