package unnamed;

import javax.microedition.lcdui.Graphics;

/** The hint box shown over a round: wrapped text that opens, scrolls and closes. */
public final class TextBox {
	public static final class Scroller {
		public int step;
		public int limit;
	}

	public Scroller scroller = new Scroller();
	public int textStyle;
	public int textOffset;
	public int textScroll;
	public int baseMode;
	public int cngMode;
	// 0 is closed; any other mode shows the box.
	public int mode;
	public char[][] lines = new char[0][];

	public void setText(char[] text, int width) {
		lines = GameCanvas.wrap(text, width, null);
		// New text starts unscrolled and leaves the mode as it was.
		textScroll = 0;
	}

	public void setMode(int m) {
		mode = m;
	}

	// Scrolls the text up by step hundredths of a line a tick until limit hundredths a line have
	// passed for every line, then closes the box.
	public void tick() {
		if (mode != 0) {
			textScroll += scroller.step;
			// With step 5, limit 100 and 3 lines, 60 ticks reach 300, which is not over; the 61st
			// tick reaches 305 and closes the box. With no lines, any positive step closes it at
			// once.
			if (textScroll > scroller.limit * lines.length) {
				mode = 0;
			}
		}
	}

	public void paint(Graphics g) {
		if (mode == 0) {
			return;
		}
		// The box is three lines high and sits 24 pixels above the bottom of the screen.
		int h = 3 * GameCanvas.lineHeight;
		int y = GameCanvas.screenHeight - h - 24;
		g.setColor(0xFFFFFF);
		g.fillRect(4, y, GameCanvas.screenWidth - 8, h);
		g.setColor(0);
		// drawRect covers one pixel more than its width and height, so these sizes keep the
		// outline inside the filled area.
		g.drawRect(4, y, GameCanvas.screenWidth - 9, h - 1);
		g.setClip(4, y, GameCanvas.screenWidth - 8, h);
		GameCanvas.setFont(1, 2);
		// textScroll counts hundredths of a line, so 150 moves the text up one and a half lines.
		int top = y + 2 - textScroll * GameCanvas.lineHeight / 100;
		for (int i = 0; i < lines.length; i++) {
			GameCanvas.drawTextChars(g, lines[i], GameCanvas.halfWidth, top + i * GameCanvas.lineHeight, 17);
		}
		// Restores the whole screen after the box clip.
		GameCanvas.clipScreen(g);
	}
}
