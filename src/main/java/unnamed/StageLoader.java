package unnamed;

/** Reads a stage's object file: one line of offsets along the track. */
public final class StageLoader {
	public void load(String path, Stage stage) {
		// Only the first line counts. A doubled space makes an empty part, which parseInt rejects.
		String[] s = Stage.split(Stage.readLines(path)[0], ' ');
		stage.objects = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			stage.objects[i] = Integer.parseInt(s[i]);
		}
	}
}
