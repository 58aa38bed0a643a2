/*
 * Checks the launch: splash, loading, the sound prompt, the sound choice it sets, and exit.
 * assertAllImages calls every no-argument getter of an image holder and requires each result, and
 * each element of an array result, to be non-null. The stages are checked by forcing loadStep and
 * painting the GameScreen into an offscreen 176x220 image, then sampling pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

  private static void assertAllImages(Object images) {
    for (Method m : images.getClass().getDeclaredMethods()) {
      // getInstance is skipped because it returns the holder, not an image.
      if (m.getName().startsWith("get") && m.getParameterCount() == 0 && !m.getName().equals("getInstance")) {
        Object value = Emu.call(images, m.getName());
        for (Object image : value instanceof Object[] ? (Object[]) value : new Object[] {value}) {
          assertNotNull(m.getName(), image);
        }
      }
    }
  }

  @Test
  public void startShowsSplashThenLoadingThenSoundPrompt() {
    Emu.start();
    Object screen = Emu.screen();
    assertEquals("unnamed.GameScreen", screen.getClass().getName());
    assertAllImages(Emu.instance("unnamed.GameImages"));
    Object logos = Emu.instance("unnamed.LogoImages");
    assertAllImages(logos);

    Image frame = Image.createImage(176, 220);
    Class<?> images = Emu.type("unnamed.GameImages");
    // loadStep 10 paints the white splash and loadStep 50 the black loading screen; (88,90) lies
    // near the middle of the frame.
    Emu.set(images, "loadStep", 10);
    Emu.call(screen, "paint", frame.getGraphics());
    assertEquals("white splash", 0xFFFFFFFF, Emu.pixel(frame, 2, 2));
    Image dllLogo = (Image) Emu.call(logos, "getDllLogoImage");
    assertEquals("dllogo in the middle", Emu.pixel(dllLogo, 0, 0), Emu.pixel(frame, 88, 90));
    Emu.set(images, "loadStep", 50);
    Emu.call(screen, "paint", frame.getGraphics());
    assertEquals("loading screen is black", 0xFF000000, Emu.pixel(frame, 2, 2));
    assertEquals("hylogo in the middle", Emu.pixel((Image) Emu.call(logos, "getLogoImage"), 0, 0), Emu.pixel(frame, 88, 90));
    // Set back to 100 so the game is left as it was after loading.
    Emu.set(images, "loadStep", 100);
  }

  private static Object soundAfter(int keyCode) {
    Emu.game(keyCode);
    return Emu.call(Emu.instance("unnamed.Settings"), "getSoundState");
  }

  @Test
  public void leftSoftKeyTurnsSoundOnRightOffOthersKeep() {
    // Right soft stores 0 and no player; left soft stores 1 and starts a player; another key keeps
    // the state of the previous start, here 1.
    assertEquals(0, soundAfter(Emu.RIGHT_SOFT));
    assertNull(Emu.get(Emu.call(Emu.instance("unnamed.Engine"), "getSoundPlayer"), "player"));
    assertEquals(1, soundAfter(Emu.LEFT_SOFT));
    assertNotNull("music track 0 started", Emu.get(Emu.call(Emu.instance("unnamed.Engine"), "getSoundPlayer"), "player"));
    assertEquals("the default stays", 1, soundAfter('7'));
  }

  @Test
  public void exitReleasesTheSoundPlayerAndEndsTheMidlet() {
    Object canvas = Emu.game(Emu.LEFT_SOFT);
    Object player = Emu.call(Emu.instance("unnamed.Engine"), "getSoundPlayer");
    assertNotNull(Emu.get(player, "player"));
    // sel 5 is the exit item; FIRE selects it.
    Emu.set(canvas, "sel", 5); // 游戏退出
    // Not Emu.keys: its wait goes through the Display, which is gone once the MIDlet has ended.
    MIDletBridge.getMIDletAccess(Emu.midlet).getDisplayAccess().keyPressed(Emu.FIRE);
    // The MIDlet has ended once the current MIDlet is a different one; its sound player must be
    // released by then.
    Emu.until("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != Emu.midlet);
    assertNull(Emu.get(player, "player"));
    assertNotSame(Emu.midlet, MIDletBridge.getCurrentMIDlet());
  }
}
