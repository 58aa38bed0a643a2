package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Lazily created singleton. Both logos are loaded once, in the constructor.
 */
public final class LogoImages {
  private static int[] expectedSizes = {1640};
  private static String[] fileNames = {"hylogo.png"};
  private InputStream dataStream = null;
  private Image cachedImage = null;
  private String lastName = "";
  private Image logoImage;
  private Image dllLogoImage;

  private static LogoImages instance = null;

  public static LogoImages getInstance()
  {
    if (instance == null) {
      instance = new LogoImages();
    }
    return instance;
  }

  private LogoImages() {
    loadLogos();
  }

  private void loadLogos() {
    try {
      // If this fails, getDllLogoImage returns null.
      this.dllLogoImage = Image.createImage("/icon/dllogo.png");
    } catch (IOException e) {
      e.printStackTrace();
    }
    this.logoImage = loadImage("hylogo.png");
    System.gc();
  }

  /**
   * Reads "/icon/<base>.bf" for names listed in fileNames. It returns null for an unknown name, a
   * size mismatch or a read error. Asking again for the last name returns the cached image without
   * rereading.
   */
  private Image loadImage(String name) {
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
    // name must contain '.', otherwise this throws outside the try.
    String baseName = name.substring(0, name.indexOf("."));
    try
    {
      for (int j = 0; j < fileNames.length; j++) {
          if (!fileNames[j].equalsIgnoreCase(name.trim()))
              continue;
        this.dataStream = getClass().getResourceAsStream("/icon/" + baseName + ".bf");
        // 文件前 12 字节是头部，其余长度须与登记的大小一致
        int size = this.dataStream.available() - 12;
        if (size == expectedSizes[j]) {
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
      System.out.println("LogoImages createImage " + name + " : " + e.getMessage());
    }
    finally
    {
      try {
        if (byteStream != null) byteStream.close();
        if (this.dataStream != null) this.dataStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return image;
  }

  public final Image getLogoImage() {
    return this.logoImage;
  }

  public final Image getDllLogoImage() {
    return this.dllLogoImage;
  }
}
