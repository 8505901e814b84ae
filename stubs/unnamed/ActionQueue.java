package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the operator community service client (outside code and its server). It keeps the
 * service's data in memory, on this phone, and answers from what it was sent, on its own thread
 * after the call has returned, through the listener's methods as the service does.
 */
public class ActionQueue implements Runnable {
	// name -> code of every registered player
	static Hashtable players = new Hashtable();
	// board -> Vector of {name, Integer score}
	static Hashtable boards = new Hashtable();
	// option id -> Integer times chosen
	static Hashtable options = new Hashtable();
	static String current = "";
	static String locale;

	Thread worker;
	Runnable answer;
	boolean closed;

	// "UNITYSERVICE: down" in the JAD makes the service unreachable, as without a connection.
	boolean down;

	public ActionQueue(MIDlet midlet, String locale) {
		bind(midlet, locale);
		down = "down".equals(midlet.getAppProperty("UNITYSERVICE"));
	}

	public static void bind(MIDlet midlet, String lang) {
		locale = lang;
	}

	public void close() {
		closed = true;
	}

	public void start(final BattleMenu l) {
		later(new Runnable() {
			public void run() {
				if (down) {
					l.onSoftKey(0);
				} else if (current.length() == 0) {
					l.onSoftKey(-40);
				} else {
					l.showPrompt(current);
				}
			}
		});
	}

	// Registers the name, or signs it in when its code matches; an empty name or a wrong code is
	// refused.
	public void request(final String name, final String code, final BattleMenu l) {
		later(new Runnable() {
			public void run() {
				String key = code == null ? "" : code;
				Object known = players.get(name);
				if (down) {
					l.showResult(null, 0);
					return;
				}
				if (name.trim().length() == 0) {
					l.showResult("Empty name", 1);
					return;
				}
				if (known != null && !known.equals(key)) {
					l.showResult("Wrong code for " + name, 1);
					return;
				}
				players.put(name, key);
				current = name;
				l.showPrompt(name);
			}
		});
	}

	// Adds a score to a board.
	public void open(final int score, final String board, String extra, final BattleMenu l) {
		later(new Runnable() {
			public void run() {
				if (current.length() == 0) {
					l.closeMenu();
					return;
				}
				Vector v = (Vector) boards.get(board);
				if (v == null) {
					v = new Vector();
					boards.put(board, v);
				}
				v.addElement(new Object[] {current, new Integer(score)});
				l.showText(score, "");
			}
		});
	}

	// The board's five best entries and the player's rank.
	public void open(final String board, int page, final BattleMenu l) {
		later(new Runnable() {
			public void run() {
				Vector v = sorted(board);
				if (v.size() == 0) {
					l.closeDetail();
					return;
				}
				Fighter list = new Fighter(false, true);
				list.entryCount = v.size() < 5 ? v.size() : 5;
				list.ranks = new int[list.entryCount];
				list.scores = new int[list.entryCount];
				list.names = new String[list.entryCount];
				for (int i = 0; i < v.size(); i++) {
					Object[] e = (Object[]) v.elementAt(i);
					if (i < list.entryCount) {
						list.ranks[i] = i + 1;
						list.names[i] = (String) e[0];
						list.scores[i] = ((Integer) e[1]).intValue();
					}
					if (list.rank == 0 && e[0].equals(current)) {
						list.rank = i + 1;
					}
				}
				list.stars = v.size();
				l.showEntry(list, board, 0);
			}
		});
	}

	// Counts the option chosen.
	public void open(final int option, String filter, final BattleMenu l) {
		later(new Runnable() {
			public void run() {
				if (current.length() == 0) {
					l.clearState();
					return;
				}
				Integer n = (Integer) options.get(new Integer(option));
				options.put(new Integer(option), new Integer(n == null ? 1 : n.intValue() + 1));
				l.setState(option);
			}
		});
	}

	// The names on a board.
	public void openList(final String board, final BattleMenu l) {
		later(new Runnable() {
			public void run() {
				Vector v = sorted(board);
				if (v.size() == 0) {
					l.closeList();
					return;
				}
				Vector names = new Vector();
				for (int i = 0; i < v.size(); i++) {
					String name = (String) ((Object[]) v.elementAt(i))[0];
					if (!names.contains(name)) {
						names.addElement(name);
					}
				}
				l.showList(names);
			}
		});
	}

	// The player's own figures on the "GLOBAL" board.
	public void openRanking(final BattleMenu l) {
		later(new Runnable() {
			public void run() {
				Hashtable figures = new Hashtable();
				Vector v = sorted("GLOBAL");
				int high = -1, low = 0, sum = 0, count = 0;
				for (int i = 0; i < v.size(); i++) {
					Object[] e = (Object[]) v.elementAt(i);
					if (e[0].equals(current)) {
						int s = ((Integer) e[1]).intValue();
						if (high < 0) {
							high = s;
							figures.put("bestRank", new Integer(i + 1));
						}
						low = s;
						sum += s;
						count++;
					}
				}
				if (count > 0) {
					figures.put("highScore", new Integer(high));
					figures.put("lowScore", new Integer(low));
					figures.put("avgScore", new Integer(sum / count));
					// the score sent last
					Vector sent = (Vector) boards.get("GLOBAL");
					for (int i = 0; i < sent.size(); i++) {
						Object[] e = (Object[]) sent.elementAt(i);
						if (e[0].equals(current)) {
							figures.put("lastPlay", e[1]);
						}
					}
				}
				l.showHighScores(figures, false);
			}
		});
	}

	// The board's entries, best first.
	static Vector sorted(String board) {
		Vector v = (Vector) boards.get(board);
		Vector out = new Vector();
		if (v == null) {
			return out;
		}
		for (int i = 0; i < v.size(); i++) {
			Object[] e = (Object[]) v.elementAt(i);
			int s = ((Integer) e[1]).intValue();
			int j = 0;
			while (j < out.size() && ((Integer) ((Object[]) out.elementAt(j))[1]).intValue() >= s) {
				j++;
			}
			out.insertElementAt(e, j);
		}
		return out;
	}

	// Answers after the call has returned, as the service does over the network.
	void later(Runnable r) {
		answer = r;
		worker = new Thread(this);
		worker.start();
	}

	public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		synchronized (BattleMenu.gameState) {
			if (!closed) {
				answer.run();
			}
		}
	}
}
