package com.dalvanix.hywl.hqxb;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Engine;
import unnamed.GameScreen;
import unnamed.MatchCanvas;
import unnamed.Settings;

/**
 * Entry point. One background thread drives the match canvas once it exists, and otherwise keeps
 * the menu screen's frame rate in check.
 */
public class HQXBmainMIDP extends MIDlet implements Runnable {
    private Display display = Display.getDisplay(this);
    private MatchCanvas gameScreen; // 游戏主画面
    private GameScreen menuScreen = new GameScreen(this); // 进入游戏前显示的画面

    public HQXBmainMIDP() {
        // Started in the constructor, so the loop is already running before startApp shows the
        // menu. It drives the menu until startGame assigns gameScreen.
        new Thread(this).start();  // 开始画面刷新进程
    }

    public void destroyApp(boolean unconditional) {
        this.display.setCurrent(null);
        // 释放音乐资源
        Engine.getInstance().getSoundPlayer().release();
        super.notifyDestroyed();
    }

    // 创建并显示游戏画面
    public final void startGame() {
        this.gameScreen = new MatchCanvas(this);
        this.display.setCurrent(this.gameScreen);
        // Music track 0 plays only when the sound setting is exactly 1.
        if (Settings.getInstance().getSoundState() == 1) {
            Engine.getInstance().getSoundPlayer().play(0);
        }
    }


    public void pauseApp() {
        // Before a game has started there is no canvas, so pausing does nothing.
        if (this.gameScreen != null) {
            this.gameScreen.openMenu();
        }
    }

    public void startApp() {
        // Resumed after a pause in a match: the game canvas shows again, on its pause menu.
        this.display.setCurrent(this.gameScreen != null ? this.gameScreen : this.menuScreen);
    }

    public void run() {
        while (true) {
            if (this.gameScreen != null) {
                this.gameScreen.tick();
            } else {
                this.menuScreen.limitFrameRate();
            }
        }
    }
}
