/*
 * Keeps progress as one lazily made instance shared by the loader and the game screen. load fills
 * the fields once at start, and each change calls save, which rewrites the whole record. The
 * record is seven ints in a fixed order: sound, level, antiques and then the three props. load and
 * save must keep that order. Any failure is printed, and the fields keep their values in memory.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * What the game keeps between runs, in record 1 of the record store "hqxb": the sound state (1 on,
 * 0 off), the level to continue from, the antiques won (bit i for antique i) and the prop counts.
 */
public final class Settings {
  private static final String STORE = "hqxb";

  private static Settings instance = null;

  private int sound = 1;
  int level = 1;
  int antiques = 0;
  // 放大镜、定时地雷、时间沙漏的数量
  int[] props = { 3, 3, 3 };

  public static Settings getInstance() {
    if (instance == null) {
      instance = new Settings();
    }
    return instance;
  }

  public final int getSoundState() {
    return this.sound;
  }

  public final void setSound(int sound) {
    this.sound = sound;
    save();
  }

  // 读取存档；第一次运行时没有记录，保留默认值
  final void load() {
    try {
      RecordStore store = RecordStore.openRecordStore(STORE, true);
      // With no record yet, the defaults stay: sound on, level 1, no antiques and three of each
      // prop.
      if (store.getNumRecords() > 0) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        this.sound = in.readInt();
        this.level = in.readInt();
        this.antiques = in.readInt();
        for (int i = 0; i < this.props.length; i++) {
          this.props[i] = in.readInt();
        }
      }
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void save() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(this.sound);
      out.writeInt(this.level);
      out.writeInt(this.antiques);
      for (int i = 0; i < this.props.length; i++) {
        out.writeInt(this.props[i]);
      }
      byte[] data = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(STORE, true);
      // The first save adds the record, which in a new store gets id 1; every later save
      // overwrites record 1.
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(1, data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
