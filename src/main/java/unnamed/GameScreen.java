/*
 * Draws the full-screen loading and sound-choice screen into a static off-screen image, then
 * copies that image to the display in one step. The constructor creates that buffer before it
 * starts a thread running GameLoopRunnable. paint chooses one of three views by
 * GameImages.loadStep: a white splash, a logo with a percentage, or the sound prompt at 100. Once
 * loading reaches 100, keyPressed sets sound from the soft keys and hands control to the midlet's
 * startGame.
 */
package unnamed;

import com.dalvanix.hywl.hqxb.HQXBmainMIDP;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas {

	private HQXBmainMIDP midlet;

	private Thread thread = new Thread(new GameLoopRunnable(this)); // 游戏进程

	/**
	 * Minimum frame time used by limitFrameRate; 25 ms caps drawing at 40 frames per second.
	 */
	private long millis = 25; // 每帧最短间隔(毫秒)

	private static Graphics g;

	/**
	 * Back buffer shared by all instances; paint draws into it through the static g and then
	 * copies it to the screen whole.
	 */
	private static Image bacImg;

	// 构造函数
	public GameScreen(HQXBmainMIDP m)
	{
		// 设置是否抑制按键事件
		super(false);

		// 进入全屏模式
		super.setFullScreenMode(true);
		// 获得应用程序主类对象
		midlet = m;
		// 创建后备缓冲区
		bacImg = Image.createImage(this.getWidth(), this.getHeight());
		// 获得后备缓冲区的画笔
		g = bacImg.getGraphics();
		// 启动
		thread.start();
	}

	/**
	 * Draws the text eight times at one-pixel offsets around (x, y) in dark brown, then once at
	 * (x, y) in yellow on top, which gives a one-pixel outline; anchor 0 places the text by its
	 * top-left corner.
	 */
	static void drawOutlinedText(Graphics g, String text, int x, int y,
			int anchor, int topR, int topG, int topB, int botR, int botG,
			int botB) {

		g.setColor(102, 33, 3); // 深棕色描边
		g.drawString(text, x - 1, y - 1, 0);
		g.drawString(text, x, y - 1, 0);
		g.drawString(text, x + 1, y - 1, 0);
		g.drawString(text, x + 1, y, 0);
		g.drawString(text, x + 1, y + 1, 0);
		g.drawString(text, x, y + 1, 0);
		g.drawString(text, x - 1, y + 1, 0);
		g.drawString(text, x - 1, y, 0);

		g.setColor(255, 210, 0); // 亮黄色正文
		g.drawString(text, x, y, 0);
	}

	/**
	 * Soft-key labels bottom left and bottom right, in outlined text; a null label is left out.
	 */
	static void drawSoftKeys(Graphics g, String left, String right, int width, int height) {
		Font font = g.getFont();
		if (left != null) {
			drawOutlinedText(g, left, 5, height - font.getHeight() - 5, 1, 255, 210, 0, 102, 33, 3);
		}
		if (right != null) {
			// The right label ends 5 pixels from the right edge: with width 240 and a 24-pixel
			// label, x is 211.
			drawOutlinedText(g, right, width - font.stringWidth(right) - 5, height - font.getHeight() - 5, 1, 255, 210, 0, 102, 33, 3);
		}
	}

	public final void paint(Graphics g) {
		super.paint(g);

		Graphics tg = GameScreen.g;

		tg.setColor(0, 0, 0);
		tg.setClip(0, 0, getWidth(), getHeight());
		tg.fillRect(0, 0, getWidth(), getHeight());

		// Exactly 100 shows the sound prompt, 21 to 99 shows the logo with a percentage, and 20 or
		// below shows a white splash.
		if (GameImages.loadStep == 100) {

			// The text is centred horizontally as (width - text width) / 2 and sits 10 pixels
			// above the middle.
			drawOutlinedText(tg, GameText.soundLabel,
					(this.getWidth() - tg.getFont().stringWidth(
							GameText.soundLabel)) / 2, this.getHeight() / 2
							- 10, 1, 255, 210, 0,
					102, 33, 3);

			drawSoftKeys(tg, GameText.onOffOptions[0], GameText.onOffOptions[1],
					this.getWidth(), this.getHeight());

		} else if (GameImages.loadStep > 20) {

			tg.drawImage(LogoImages.getInstance().getLogoImage(), this
					.getWidth() / 2, this.getHeight() / 2 - 20,
					Graphics.HCENTER | Graphics.VCENTER);

			// At loadStep 45 this reads the loading label, a space and 45%; the same string is
			// measured so that it stays centred as the number grows.
			drawOutlinedText(tg, GameText.loadingLabel + " "
					+ GameImages.loadStep + "%", (this.getWidth() - tg
					.getFont().stringWidth(
							GameText.loadingLabel + " " + GameImages.loadStep
									+ "%")) / 2,
					this.getHeight() / 2 + 15, 1,
					255, 210, 0, 102, 33, 3);

		} else {
			tg.setColor(255, 255, 255);
			tg.fillRect(0, 0, getWidth(), getHeight());
			tg.drawImage(LogoImages.getInstance().getDllLogoImage(), this
					.getWidth() / 2, this.getHeight() / 2 - 20,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		// Only this copy reaches the screen; everything above drew into the back buffer.
		g.drawImage(bacImg, 0, 0, 0);
	}

	public final void limitFrameRate() {

		// Sleeps for what remains of the 25 ms budget after a synchronous repaint: 10 ms of
		// drawing gives a 15 ms sleep, and 25 ms or more gives none; an interruption just ends the
		// wait early.
		long time1 = System.currentTimeMillis();
		this.repaint(); // 请求重绘
		this.serviceRepaints(); // 执行绘制工作

		long time2 = System.currentTimeMillis();
		long drawTime = time2 - time1; // 程序绘制时间

		try {
			if (drawTime < millis) {
				Thread.sleep(millis - drawTime);
			}
		} catch (InterruptedException e) {
		}
	}

	// 处理键盘指令的方法
	protected final void keyPressed(int keyCode) {
		// 加载完成后按任意键进入游戏,左右软键选择声音开关
		if (GameImages.loadStep == 100) {

			// The left soft key, labelled on, enables sound and the right one disables it; any
			// other key keeps the current setting, and every key starts the game.
			if (keyCode == MatchCanvas.SOFT_LEFT) {
				Settings.getInstance().setSound(1);
			}

			if (keyCode == MatchCanvas.SOFT_RIGHT) {
				Settings.getInstance().setSound(0);
			}
			// 游戏入口
			midlet.startGame();
		}
	}

}
