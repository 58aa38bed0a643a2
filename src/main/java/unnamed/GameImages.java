package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Singleton that loads every game image on the first getInstance. loadStep rises from 10 to 100 as
 * loading proceeds.
 */
public final class GameImages {
  /**
   * frameSizes[j] is the expected payload size for imageNames[j]. Both arrays must keep the same
   * order and length.
   */
  private static int[] frameSizes = { 971, 1007, 856, 985, 781, 744, 949, 881, 771, 7978, 699, 413, 1401, 168, 1151, 791, 309, 5665, 6162, 3290, 4449, 865, 1188, 196, 277, 336, 168, 17929, 359, 2564, 863, 295, 1276, 615, 815, 1965, 347, 402, 7534, 248, 24558 };

  private static String[] imageNames = { "antique_0.png", "antique_1.png", "antique_2.png", "antique_3.png", "antique_4.png", "antique_5.png", "antique_6.png", "antique_7.png", "antique_8.png", "antiquebg_0.png", "antiquebg_1.png", "boom.png", "booms.png", "boomtip.png", "boomWord.png", "coolWord.png", "curSize.png", "gamebg_0.png", "gamelogo_0.png", "gamelogo_1.png", "gamelogo_2.png", "gemImages.png", "goodWord.png", "halo_0.png", "halo_1.png", "halo_2.png", "looktip.png", "menubg_0.png", "menubg_1.png", "menuselectedbg.png", "num_0.png", "num_1.png", "num_2.png", "passalllayer.png", "passlayer.png", "passlayerNum.png", "schedule.png", "scheduleBg.png", "teacher.png", "teacherside.png", "bsbg.png" };

  private InputStream dataStream = null;
  private Image cachedImage = null;
  private String lastName = "";
  private Image[] gameBgs = new Image[1];
  private Image[] gameLogos = new Image[3];
  private Image[] gems = new Image[7];
  private Image[] booms = new Image[5];
  private Image[] lookTips = new Image[4];
  private Image[] boomTips = new Image[4];
  private Image boomWord;
  private Image[] halos = new Image[3];
  private Image[] curSizes = new Image[4];
  private Image goodWord;
  private Image coolWord;
  private Image[] menuBgs = new Image[2];
  private Image[] numbers = new Image[3];
  private Image schedule;
  private Image scheduleBg;
  private Image boomImage;
  private Image passLayer;
  private Image teacher;
  private Image teacherSide;
  private Image passLayerNum;
  private Image passAllLayer;
  private Image menuSelectedBg;
  private Image bsBg;
  private Image[] antiques = new Image[9];
  private Image[] antiqueBgs = new Image[2];
  /**
   * Reaches 100 only after loadAll finishes.
   */
  public static int loadStep = 0;

  private static GameImages instance = null;

  public static GameImages getInstance()
  {
    if (instance == null) {
      instance = new GameImages();
    }
    return instance;
  }

  private GameImages() {
    loadAll();
  }

  private void loadAll() {
    loadStep = 10;

    loadImage("psbb.png");

    this.schedule = loadImage("schedule.png");
    this.scheduleBg = loadImage("scheduleBg.png");

    this.boomImage = loadImage("boom.png");
    this.passLayer = loadImage("passlayer.png");

    this.teacher = loadImage("teacher.png");
    this.teacherSide = loadImage("teacherside.png");
    this.goodWord = loadImage("goodWord.png");
    this.coolWord = loadImage("coolWord.png");
    this.boomWord = loadImage("boomWord.png");
    this.passLayerNum = loadImage("passlayerNum.png");
    this.passAllLayer = loadImage("passalllayer.png");

    this.bsBg = loadImage("bsbg.png");
    this.menuSelectedBg = loadImage("menuselectedbg.png");

    loadStep = 20;
    loadStep = 30;

    // Repeating the same name hits the one-entry cache, so the sheet is read once. Frame i is the
    // 22x22 cell at x = i*22. If the sheet fails to load, Image.createImage throws and
    // construction fails.
    for (int i = 0; i < this.curSizes.length; i++) {
      this.curSizes[i] = Image.createImage(loadImage("curSize.png"), i * 22, 0, 22, 22, 0);
    }
    loadStep = 40;
    for (int i = 0; i < this.lookTips.length; i++) {
      // 17x17 cells in a row; frame 3 starts at x = 51.
      this.lookTips[i] = Image.createImage(loadImage("looktip.png"), i * 17, 0, 17, 17, 0);
    }

    for (int i = 0; i < this.boomTips.length; i++) {
      this.boomTips[i] = Image.createImage(loadImage("boomtip.png"), i * 17, 0, 17, 17, 0);
    }

    for (int i = 0; i < this.booms.length; i++) {
      // Five 45x45 cells in a row.
      this.booms[i] = Image.createImage(loadImage("booms.png"), i * 45, 0, 45, 45, 0);
    }

    loadStep = 50;

    for (int i = 0; i < this.gems.length; i++) {
      // The gem sheet is a column: gem i is 14 wide and 16 tall, starting at y = i*16.
      this.gems[i] = Image.createImage(loadImage("gemImages.png"), 0, i * 16, 14, 16, 0);
    }

    loadStep = 80;

    for (int i = 0; i < this.numbers.length; i++) {
      this.numbers[i] = loadImage("num_" + i + ".png");
    }

    for (int i = 0; i < this.gameBgs.length; i++) {
      this.gameBgs[i] = loadImage("gamebg_" + i + ".png");
    }

    for (int i = 0; i < this.gameLogos.length; i++) {
      this.gameLogos[i] = loadImage("gamelogo_" + i + ".png");
    }

    for (int i = 0; i < this.halos.length; i++) {
      this.halos[i] = loadImage("halo_" + i + ".png");
    }

    loadStep = 90;

    for (int i = 0; i < this.menuBgs.length; i++) {
      this.menuBgs[i] = loadImage("menubg_" + i + ".png");
    }

    for (int i = 0; i < this.antiques.length; i++) {
      this.antiques[i] = loadImage("antique_" + i + ".png");
    }

    for (int i = 0; i < this.antiqueBgs.length; i++) {
      this.antiqueBgs[i] = loadImage("antiquebg_" + i + ".png");
    }

    loadStep = 100;

    System.gc();
  }

  /**
   * Only the last name is cached, so alternating between names rereads the files. Unknown names,
   * size mismatches and read errors return null.
   */
  private Image loadImage(String name)
  {
    if (this.lastName.equalsIgnoreCase(name))
    {
      if (this.cachedImage != null)
        return this.cachedImage;
    }
    else
    {
      this.lastName = name.trim();
      this.cachedImage = null;
      System.gc();
    }
    Image image = null;
    ByteArrayInputStream byteStream = null;
    String baseName = name.substring(0, name.indexOf("."));
    try
    {
      for (int j = 0; j < imageNames.length; j++) {
        if (!imageNames[j].equalsIgnoreCase(name.trim()))
          continue;
        this.dataStream = getClass().getResourceAsStream("/icon/" + baseName + ".bf");
        // 文件前 12 字节是头部，其余长度须与登记的大小一致
        int size = this.dataStream.available() - 12;
          if (size == frameSizes[j]) {
              byte[] data = new byte[size];
              this.dataStream.skip(12L);
              new DataInputStream(this.dataStream).readFully(data);
              byteStream = new ByteArrayInputStream(data);
              this.cachedImage = Image.createImage(byteStream);

              image = this.cachedImage;
          }
        break;
      }

    }
    catch (Exception e)
    {
      System.out.println("GameImages createImage " + name + " : " + e.getMessage());
    }
    finally
    {
      try {
        if (byteStream != null) byteStream.close();
        if (this.dataStream != null) this.dataStream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return image;
  }

  public final Image[] getGameBgs() {
    return this.gameBgs;
  }

  public final Image[] getGameLogos() {
    return this.gameLogos;
  }

  public final Image[] getGems() {
    return this.gems;
  }

  public final Image getSchedule() {
    return this.schedule;
  }

  public final Image getScheduleBg() {
    return this.scheduleBg;
  }

  public final Image[] getBooms() {
    return this.booms;
  }

  public final Image[] getNums() {
    return this.numbers;
  }

  public final Image[] getLookTips() {
    return this.lookTips;
  }

  public final Image[] getBoomTips() {
    return this.boomTips;
  }

  public final Image getBoomImage() {
    return this.boomImage;
  }

  public final Image getBoomWord() {
    return this.boomWord;
  }

  public final Image[] getHalos() {
    return this.halos;
  }

  public final Image[] getCurSizes() {
    return this.curSizes;
  }

  public final Image getGoodWord() {
    return this.goodWord;
  }

  public final Image getCoolWord() {
    return this.coolWord;
  }

  public final Image getPassLayer() {
    return this.passLayer;
  }

  public final Image[] getMenuBgs() {
    return this.menuBgs;
  }

  public final Image[] getAntiques() {
    return this.antiques;
  }

  public final Image[] getAntiqueBgs() {
    return this.antiqueBgs;
  }

  public final Image getTeacher() {
    return this.teacher;
  }

  public final Image getTeacherSide() {
    return this.teacherSide;
  }

  public final Image getPassAllLayer() {
    return this.passAllLayer;
  }

  public final Image getPassLayerNum() {
    return this.passLayerNum;
  }

  public final Image getBsBg() {
    return this.bsBg;
  }

  public final Image getMenuSelectedBg() {
    return this.menuSelectedBg;
  }
}
