package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, loaded through its MIDlet class loader as on a
 * phone, presses its keys and reads its state by reflection.
 */
final class Emu {
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
  static final String MIDLET = "com.dalvanix.hywl.hqxb.HQXBmainMIDP";

  static MIDlet midlet;

  /** Starts a new MIDlet and waits for the sound prompt at the end of loading. */
  static void start() {
    MIDlet before = MIDletBridge.getCurrentMIDlet();
    Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", MIDLET});
    until("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() != before
        && MIDletBridge.getCurrentMIDlet().getClass().getName().equals(MIDLET));
    midlet = MIDletBridge.getCurrentMIDlet();
    until("loading ends", () -> (Integer) get(type("unnamed.GameImages"), "loadStep") == 100);
  }

  /** Starts the MIDlet, answers the sound prompt with keyCode and returns the game screen. */
  static Object game(int keyCode) {
    start();
    keys(keyCode);
    until("the game screen shows", () -> screen().getClass().getName().equals("unnamed.MatchCanvas"));
    return screen();
  }

  static Object screen() {
    return Display.getDisplay(midlet).getCurrent();
  }

  /** The ARGB value of one pixel of an image. */
  static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0];
  }

  static Class<?> type(String name) {
    try {
      return Class.forName(name, true, midlet.getClass().getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  static Object instance(String name) {
    return call(type(name), "getInstance");
  }

  /** Presses and releases each key, then waits until the event thread has handled them. */
  static void keys(int... codes) {
    DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    for (int code : codes) {
      display.keyPressed(code);
      display.keyReleased(code);
    }
    CountDownLatch done = new CountDownLatch(1);
    Display.getDisplay(midlet).callSerially(done::countDown);
    try {
      done.await(5, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  static void until(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting until " + what);
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  private static <T extends AccessibleObject> T open(T member) {
    member.setAccessible(true);
    return member;
  }

  private static Field field(Object owner, String name) {
    for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        if (f.getName().equals(name)) {
          return open(f);
        }
      }
    }
    throw new AssertionError("no field " + name);
  }

  /** A field of owner, or a static field when owner is a Class. */
  static Object get(Object owner, String name) {
    try {
      return field(owner, name).get(owner instanceof Class ? null : owner);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  /** A constant of MatchCanvas, such as a screen's number. */
  static int canvas(String name) {
    return num(type("unnamed.MatchCanvas"), name);
  }

  static int num(Object owner, String name) {
    return (Integer) get(owner, name);
  }

  static void set(Object owner, String name, Object value) {
    try {
      field(owner, name).set(owner instanceof Class ? null : owner, value);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  /** Calls a method of owner (a static one when owner is a Class); its exception is rethrown. */
  static Object call(Object owner, String name, Object... args) {
    for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.getName().equals(name) && m.getParameterCount() == args.length) {
          try {
            return open(m).invoke(owner instanceof Class ? null : owner, args);
          } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
              throw (RuntimeException) e.getCause();
            }
            throw new AssertionError(e.getCause());
          } catch (IllegalAccessException e) {
            throw new AssertionError(e);
          }
        }
      }
    }
    throw new AssertionError("no method " + name);
  }
}
