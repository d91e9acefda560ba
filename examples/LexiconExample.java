/*
 * Drives the lexicon from the command line: opens it from the config file with the flag set to
 * true, adds one string with one meaning, and files every trailing argument as a translation of
 * that meaning in the given language. It then prints the translation picked for the display length
 * and fit letter, and closes the lexicon.
 */
import com.jalleria.product.lexicon.api.MeaningInterface;
import com.jalleria.product.proiv.api.PROIVLexiconInterface;
import com.jalleria.product.proiv.api.PROIVLexiconStringInterface;
import com.jalleria.product.proiv.core.PROIVLexiconImpl;

/**
 * Plays the host runtime's part for the lexicon: opens it with a config file, adds a string with a
 * meaning and its translations, and prints the translation fitted to the display length.
 *
 * Arguments: configFile text meaning language displayLength fitMethod(D|T|B) translation...
 */
public class LexiconExample {
	public static void main(String[] args) throws Exception {
		if (args.length < 7) {
			System.out.println("usage: LexiconExample configFile text meaning language displayLength D|T|B translation...");
			return;
		}
		PROIVLexiconInterface lexicon = PROIVLexiconImpl.getInstance(args[0], true);
		PROIVLexiconStringInterface string = lexicon.addLexiconString(args[1]);
		MeaningInterface meaning = string.addMeaning(args[2]);
		// Every argument from index 6 on goes under the one meaning, so the fit letter chooses
		// among all of them.
		for (int i = 6; i < args.length; i++) {
			string.addTranslation(args[i], meaning, args[3]);
		}
		System.out.println(lexicon.getTranslatedString(Integer.parseInt(args[4]), args[1], args[3], meaning.getId(),
				args[5].charAt(0)));
		lexicon.close();
	}
}
