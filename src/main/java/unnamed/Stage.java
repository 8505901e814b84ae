package unnamed;

import java.io.InputStream;

/**
 * A stage of mode 3, read from a text resource: the first line names its object files, the
 * second holds its scene (0 sky, 1 clouds, 2 ground) and its track (2 draws the track).
 */
public final class Stage {
	public String[] fileNames;
	public int[] scene = new int[2];
	public int[] objects = new int[0];

	/**
	 * The resource needs at least two lines and the second needs at least two numbers; fewer
	 * throw, and extra parts are ignored.
	 */
	public void load(String path) {
		String[] lines = readLines(path);
		fileNames = split(lines[0], ' ');
		String[] s = split(lines[1], ' ');
		for (int i = 0; i < 2; i++) {
			scene[i] = Integer.parseInt(s[i]);
		}
	}

	// true sets the scene, false places the objects at the start of the track.
	public void prepare(boolean setScene) {
		if (setScene) {
			GameCanvas.backdrop = scene[0];
			GameCanvas.sceneType = scene[1];
		} else {
			// With no objects the track starts at offset 0.
			GameCanvas.scrollOffset = objects.length > 0 ? objects[0] : 0;
		}
	}

	// The parts of text between the separators.
	static String[] split(String text, char sep) {
		// Parts are one more than separators: "a b" gives 2. Empty text gives one empty part, and
		// a trailing separator gives a trailing empty part.
		int n = 1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == sep) {
				n++;
			}
		}
		String[] out = new String[n];
		int start = 0;
		for (int i = 0; i < n; i++) {
			// The last part runs to the end of the text rather than to a separator.
			int end = i < n - 1 ? text.indexOf(sep, start) : text.length();
			out[i] = text.substring(start, end);
			start = end + 1;
		}
		return out;
	}

	// The lines of a UTF-8 resource, without the line ends.
	static String[] readLines(String path) {
		try {
			InputStream in = Stage.class.getResourceAsStream(path);
			byte[] buf = new byte[4096];
			int len = 0;
			int r;
			while ((r = in.read(buf, len, buf.length - len)) > 0) {
				len += r;
				// The buffer doubles when full, so the next read always has room. A read into zero
				// bytes would return 0 and end the loop early.
				if (len == buf.length) {
					byte[] more = new byte[buf.length * 2];
					System.arraycopy(buf, 0, more, 0, len);
					buf = more;
				}
			}
			in.close();
			String text = new String(buf, 0, len, "UTF-8");
			// every line ends in '\n', the last one too
			return split(text.substring(0, text.length() - 1), '\n');
		} catch (Exception e) {
			// Every failure, including a missing resource or an empty one, ends here and carries
			// only the path.
			throw new RuntimeException(path);
		}
	}
}
