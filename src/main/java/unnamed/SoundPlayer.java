package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one music track at a time, looped. Track n is the MIDI resource /sound/n.mid.
 */
public final class SoundPlayer {
  private Player player = null;

  public final synchronized void play(int track) {
    release();
    try {
      this.player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + track + ".mid"), "audio/midi");
      this.player.setLoopCount(-1);
      this.player.start();
    } catch (Exception e) {
      // 没有声卡的机器上播放会失败，游戏照常进行
      System.out.println("SoundPlayer play " + track + " : " + e);
    }
  }

  public final synchronized void release() {
    if (this.player != null) {
      this.player.close();
      this.player = null;
    }
  }
}
