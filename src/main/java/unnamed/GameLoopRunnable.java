/*
 * Initialises resources, starts the engine, then obtains the shared game images.
 */
package unnamed;

final class GameLoopRunnable implements Runnable {

  GameLoopRunnable(GameScreen parent) {
  }

  public final void run() {

    ResourceInit.init();

    Engine.start();

    GameImages.getInstance();
  }
}
