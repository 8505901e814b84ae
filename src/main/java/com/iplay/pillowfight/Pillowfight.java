package com.iplay.pillowfight;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/** The MIDlet: starts the game canvas and its loop once, resumes it after a pause. */
public class Pillowfight extends MIDlet {
	private GameCanvas canvas;

	protected void startApp() {
		// The canvas and its loop thread are made only on the first start; later starts just show
		// the canvas again and unpause it, so only one loop ever runs.
		if (canvas == null) {
			canvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		} else {
			Display.getDisplay(this).setCurrent(canvas);
			canvas.paused = false;
		}
	}

	protected void pauseApp() {
		// The loop thread keeps running but skips its ticks while paused.
		canvas.paused = true;
	}

	protected void destroyApp(boolean unconditional) {
		canvas.running = false;
	}

	public void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}
}
