package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsFx
{
  // 在 (0,0) 处画一块 width×height 的半透明黑色层，只用到 alpha、width、height
  public static final void drawShade(Graphics g, int alpha, int x, int y, int offsetX, int offsetY, int color, int width, int height)
  {
    // An all-zero array with only the alpha byte set gives black at that opacity. alpha is
    // expected to be in 0-255.
    int[] pixels = new int[height * width];

    for (int j = 0; j < pixels.length; j++) {
      pixels[j] = alpha << 24;
    }

    // processAlpha is true so the layer blends with what is already drawn.
    g.drawRGB(pixels, 0, 0, 0, 0, width, height, true);
  }
}
