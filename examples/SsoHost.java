/*
 * Runs SSOManager calls typed on standard input until the stream ends: split breaks each line into
 * words, and call maps the first word to one SSOManager method, passing every argument as a
 * String. One SSOManager serves the whole run, so an id printed by create stays usable on later
 * lines until it is released. Any Throwable is printed and reading goes on.
 */
import com.solvelio.proiv.sso.ssomanager.SSOManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host runtime's part for the SSO classes: reads calls from standard input, one a line,
 * makes them through SSOManager with string arguments and prints each result, or the exception's
 * class and message, and goes on.
 *
 *   create CLASS [CLASSPATH]     prints the new instance id
 *   invoke ID METHOD [ARG...]    prints the method's result
 *   set ID FIELD VALUE
 *   get ID FIELD                 prints the field's value
 *   release ID
 *
 * Words are split on spaces; double quotes keep spaces inside one argument.
 */
public class SsoHost {
	public static void main(String[] args) throws Exception {
		SSOManager manager = new SSOManager();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			List<String> words = split(line);
			// A blank line, or one of only spaces, gives no words and is skipped.
			if (words.isEmpty()) {
				continue;
			}
			try {
				System.out.println(call(manager, words));
			} catch (Throwable t) {
				System.out.println(t.getClass().getName() + ": " + t.getMessage());
			}
		}
	}

	static String call(SSOManager manager, List<String> words) throws Throwable {
		String command = words.get(0);
		if (command.equals("create")) {
			return "" + manager.createInstance(words.get(1), words.size() > 2 ? words.get(2) : "");
		}
		// Every other command needs an integer id as its second word; a missing word or a
		// non-number throws, and main prints it.
		int id = Integer.parseInt(words.get(1));
		if (command.equals("invoke")) {
			// Words from the fourth on become the method's arguments; when there are none, an
			// empty array is passed.
			return manager.invokeMethod(id, words.get(2), words.subList(3, words.size()).toArray(new String[0]));
		} else if (command.equals("set")) {
			manager.setFieldValue(id, words.get(2), words.get(3));
			return "ok";
		} else if (command.equals("get")) {
			return manager.getFieldValue(id, words.get(2));
		} else if (command.equals("release")) {
			manager.releaseInstance(id);
			return "ok";
		}
		throw new IllegalArgumentException("Unknown call '" + command + "'");
	}

	static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			// A quote flips quoting and opens a word, so two quotes give an empty argument; quotes
			// themselves are dropped, so a "b c" d gives a, b c and d.
			if (c == '"') {
				quoted = !quoted;
				word = word == null ? new StringBuilder() : word;
			} else if (c == ' ' && !quoted) {
				if (word != null) {
					words.add(word.toString());
					word = null;
				}
			} else {
				word = word == null ? new StringBuilder() : word;
				word.append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}
}
