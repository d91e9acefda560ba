/*
 * Exercises the lexicon facade end to end: each test opens PROIVLexiconImpl through a getInstance
 * variant, builds data with save and its own calls, and checks lookups, width fitting, caching,
 * the worker pool and XML round trips. The open lexicon is kept in one field so the AfterEach hook
 * closes whatever a test leaves open; tests that close it themselves either null the field or
 * replace it with a new instance.
 */
package com.jalleria.product.proiv.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.jalleria.product.lexicon.api.LexiconStringInterface;
import com.jalleria.product.lexicon.api.MeaningInterface;
import com.jalleria.product.lexicon.core.FactoryImpl;
import com.jalleria.product.lexicon.exceptions.LexiconException;
import com.jalleria.product.proiv.api.PROIVLexiconInterface;
import com.jalleria.product.proiv.api.PROIVLexiconStringInterface;
import com.jalleria.product.proiv.config.PROIVLexiconConfigImpl;
import com.jalleria.product.proiv.threadpool.JobBureau;

/** Drives the lexicon through PROIVLexiconImpl as the host runtime does. */
class PROIVLexiconImplTest {
	PROIVLexiconInterface lexicon;

	@AfterEach
	void close() {
		if (lexicon != null) {
			lexicon.close();
		}
	}

	/**
	 * Takes name, value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
	 * BaseLanguage en goes in first so that a pair can override it, as the de case does.
	 */
	static Map<String, Object> settings(String... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("BaseLanguage", "en");
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	static Set<Thread> lexiconWorkers() {
		// Scans every live thread in the JVM and keeps the ProivLexiconWorker ones, including
		// those of other lexicons, so callers subtract an earlier snapshot.
		Set<Thread> workers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		workers.removeIf(thread -> !(thread instanceof ProivLexiconWorker));
		return workers;
	}

	/** "Save" with the meaning "store" and the French translations "Enregistrer" and "Sauver". */
	PROIVLexiconStringInterface save() throws LexiconException {
		PROIVLexiconStringInterface save = lexicon.addLexiconString("Save");
		MeaningInterface store = save.addMeaning("store");
		save.addTranslation("Enregistrer", store, "fr");
		// Enregistrer has 11 characters and Sauver has 6, which lets the fitting tests choose
		// between them by width.
		save.addTranslation("Sauver", store, "fr");
		return save;
	}

	@Test
	void opensFromTheDefaultConfigFileOrAMap() throws Exception {
		Set<Thread> others = lexiconWorkers();
		lexicon = PROIVLexiconImpl.getInstance(true);
		assertEquals(8, lexicon.getConfig().getLexiconWorkersMaxSize());
		assertEquals(5000, lexicon.getConfig().getMaxRequestTimeout());
		// While one lexicon is open, getInstance returns the same object and ignores the file
		// name.
		assertSame(lexicon, PROIVLexiconImpl.getInstance("ignored.xml", true));
		Set<Thread> workers = lexiconWorkers();
		workers.removeAll(others);
		assertEquals(2, workers.size());
		// close must stop the workers: each one is joined for up to 5 s and must then be dead.
		lexicon.close();
		for (Thread worker : workers) {
			worker.join(5000);
			assertFalse(worker.isAlive());
		}

		// After close, a new lexicon is built from the map: 250 is read, the cache size falls back
		// to 1000, and new strings take the language de.
		lexicon = PROIVLexiconImpl.getInstance(settings("BaseLanguage", "de", "MaxRequestTimeout", "250"), false);
		assertEquals(250, lexicon.getConfig().getMaxRequestTimeout());
		assertEquals(1000, lexicon.getConfig().getMaxTranslationsCacheSize());
		assertEquals("de", lexicon.addLexiconString("Speichern").getLanguage());
		lexicon.close();
		lexicon = null;

		// A non-numeric setting and a missing config file both fail as LexiconException; lexicon
		// is null here, so AfterEach closes nothing.
		assertThrows(LexiconException.class, () -> PROIVLexiconImpl.getInstance(settings("LexiconWorkersMaxSize", "many"), true));
		assertThrows(LexiconException.class, () -> PROIVLexiconImpl.getInstance("missing-config.xml", true));
	}

	@Test
	void readsMeaningsTranslationsAndSynonymsByTextIdAndIndex() throws Exception {
		lexicon = PROIVLexiconImpl.getInstance(settings(), true);
		save();
		PROIVLexiconStringInterface added = lexicon.getLexiconString("Save");
		MeaningInterface rescue = added.addMeaning("rescue");
		// Meaning lookup by text ignores case here: STORE finds store, and both synonyms land on
		// it.
		added.addSynonym("Keep", added.getMeaning("STORE"));
		added.addSynonym("Preserve", added.getMeaning("store"));

		assertTrue(lexicon.hasLexiconString("Save"));
		assertFalse(lexicon.hasLexiconString("Load"));
		assertEquals(2, added.getMeaningsCount());
		assertEquals("rescue", added.getMeaningTextByIndex(1));
		assertEquals(rescue.getId(), added.getMeaningIdByIndex(1));
		assertEquals("rescue", added.getMeaningTextById(rescue.getId()));
		MeaningInterface store = added.getMeaningById(added.getMeaningIdByIndex(0));
		// Meanings and translations keep the order they were added in: store at 0 and rescue at 1,
		// Enregistrer at 0 and Sauver at 1.
		assertEquals(2, added.getTranslationsCount(store, "fr"));
		assertEquals("Sauver", added.getTranslationByIndex(store, "fr", 1));
		assertEquals(0, added.getTranslationsCount(rescue, "fr"));
		assertEquals(2, added.getSynonymsCount(store));
		assertEquals("Preserve", added.getSynonymByIndex(store, 1));
		assertEquals("Keep", added.getSynonyms(store).iterator().next().getText());
		// Width 8 with D gives Sauver, by meaning text or by id, because its 6 characters fit in 8
		// while Enregistrer's 11 do not.
		assertEquals("Sauver", added.getTranslation(8, "store", "fr", 'D'));
		assertEquals("Sauver", added.getTranslation(8, store.getId(), "fr", 'D'));

		// A missing string, an unknown meaning text or id, or an index past either end throws
		// LexiconException instead of returning null; adding an existing string throws too.
		assertThrows(LexiconException.class, () -> lexicon.getLexiconString("Load"));
		assertThrows(LexiconException.class, () -> lexicon.addLexiconString("Save"));
		assertThrows(LexiconException.class, () -> added.getMeaning("rest"));
		assertThrows(LexiconException.class, () -> added.getMeaningById(-1));
		assertThrows(LexiconException.class, () -> added.getMeaningTextByIndex(2));
		assertThrows(LexiconException.class, () -> added.getMeaningIdByIndex(-1));
		assertThrows(LexiconException.class, () -> added.getTranslationByIndex(store, "fr", 2));
	}

	@Test
	void fitsTranslationsToTheDisplayLength() throws Exception {
		lexicon = PROIVLexiconImpl.getInstance(settings(), false);
		int store = save().getMeaningIdByIndex(0);
		assertEquals("Sauver", lexicon.getTranslatedString(8, "Save", "fr", store, 'D'));
		assertEquals("Sauver", lexicon.getTranslatedString(8, "Save", "fr", store, 'T'));
		assertEquals("Sauver", lexicon.getTranslatedString(8, "Save", "fr", store, 'B'));
		// At width 4 nothing fits and the methods part ways. The form without a fit letter gives
		// Enregistrer unchanged, T cuts Sauver to its first 4 characters, and B falls back to the
		// source text Save, which is exactly 4 long.
		assertEquals("Enregistrer", lexicon.getTranslatedString(4, "Save", "fr", store));
		assertEquals("Sauv", lexicon.getTranslatedString(4, "Save", "fr", store, 'T'));
		assertEquals("Save", lexicon.getTranslatedString(4, "Save", "fr", store, 'B'));
		// When the language has no translation, or the string does not exist, the source text
		// comes back and nothing throws.
		assertEquals("Save", lexicon.getTranslatedString(8, "Save", "de", store, 'D'));
		assertEquals("Load", lexicon.getTranslatedString(8, "Load", "fr", store, 'D'));
	}

	@Test
	void runtimeModeCachesTranslationsUntilATranslationIsAdded() throws Exception {
		lexicon = PROIVLexiconImpl.getInstance(settings(), true);
		PROIVLexiconStringInterface save = save();
		MeaningInterface store = save.getMeaning("store");
		assertEquals("Sauver", lexicon.getTranslatedString(7, "Save", "fr", store.getId(), 'D'));
		// Added past the PROIV wrapper, so the cache is not cleared and still answers.
		LexiconStringInterface plain = save.getLexicon().getLexiconString("Save");
		plain.addTranslation("Garder", plain.getMeanings().iterator().next(), "fr");
		assertEquals("Sauver", lexicon.getTranslatedString(7, "Save", "fr", store.getId(), 'D'));
		// Adding through the wrapper clears cached answers, so the next call sees Stocker: its 7
		// characters fit width 7 exactly, and it wins over the 6-character Sauver and Garder.
		save.addTranslation("Stocker", store, "fr");
		assertEquals("Stocker", lexicon.getTranslatedString(7, "Save", "fr", store.getId(), 'D'));

		PROIVLexiconImpl impl = (PROIVLexiconImpl) lexicon;
		// Cache keys join width, text, language, meaning id and fit letter with colons, e.g.
		// 7:Save:fr:12:D for meaning id 12.
		assertTrue(impl.getTranslatedStringsCache().get("7:Save:fr:" + store.getId() + ":D") != null);
		lexicon.clearCache();
		assertNull(impl.getTranslatedStringsCache().get("7:Save:fr:" + store.getId() + ":D"));
		save.addSynonym("Persist", store);
		// In the base language en the answer comes from synonyms. Width 20 gives Persist, then the
		// 17-character Write to the disk once it is added, so adding a synonym through the wrapper
		// also clears cached answers.
		assertEquals("Persist", lexicon.getTranslatedString(20, "Save", "en", store.getId(), 'D'));
		save.addSynonym("Write to the disk", store);
		assertEquals("Write to the disk", lexicon.getTranslatedString(20, "Save", "en", store.getId(), 'D'));
	}

	@Test
	void benchmarkWaitsForAtMostItsOwnRuntime() throws Exception {
		lexicon = PROIVLexiconImpl.getInstance(settings("MaxRequestTimeout", "1"), true);
		save();
		PROIVLexiconStringInterface load = lexicon.addLexiconString("Load");
		for (int i = 0; i < 8; i++) {
			load.addMeaning("read " + i);
		}
		long start = System.currentTimeMillis();
		// An argument of 120000 must still finish within 60 s, and an argument of 1 in under half
		// that run's time, so the argument caps how long the benchmark runs.
		lexicon.runBenchmark(120000);
		long whole = System.currentTimeMillis() - start;
		assertTrue(whole < 60000);
		start = System.currentTimeMillis();
		lexicon.runBenchmark(1);
		assertTrue(System.currentTimeMillis() - start < whole / 2);
	}

	@Test
	void aChangedConfigurationReachesTheJobBureau() throws Exception {
		lexicon = PROIVLexiconImpl.getInstance(settings("LexiconWorkersMaxSize", "6"), true);
		PROIVLexiconImpl impl = (PROIVLexiconImpl) lexicon;
		Field field = PROIVLexiconImpl.class.getDeclaredField("jobBureau");
		field.setAccessible(true);
		JobBureau bureau = (JobBureau) field.get(impl);
		assertEquals(6, bureau.getMaxWorkers());

		PROIVLexiconConfigImpl changed = new PROIVLexiconConfigImpl(
				FactoryImpl.getInstance().createConfig(settings("LexiconWorkersMaxSize", "3")));
		// setConfig passes the new maximum to the existing bureau, so 6 becomes 3.
		impl.setConfig(changed);
		assertSame(changed, lexicon.getConfig());
		assertEquals(3, bureau.getMaxWorkers());
		// configurationChanged with a raw config of 2 leaves the maximum at 3; only setConfig
		// reaches the bureau here.
		impl.configurationChanged(FactoryImpl.getInstance().createConfig(settings("LexiconWorkersMaxSize", "2")));
		assertEquals(3, bureau.getMaxWorkers());
	}

	@Test
	void exportsAndImportsAStringAsXml() throws Exception {
		lexicon = PROIVLexiconImpl.getInstance(settings(), true);
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("lexicon");
		Element exported = save().exportXML(root);
		assertSame(root, exported.getParentNode());
		lexicon.close();

		// After close, getInstance gives a new object, and adding Save again does not throw, so
		// the old data is not carried over.
		PROIVLexiconInterface fresh = PROIVLexiconImpl.getInstance(settings(), true);
		assertNotSame(lexicon, fresh);
		lexicon = fresh;
		PROIVLexiconStringInterface imported = lexicon.addLexiconString("Save");
		assertTrue(imported.importXML(exported));
		assertEquals("store", imported.getMeaningTextByIndex(0));
		MeaningInterface store = imported.getMeaning("store");
		assertEquals("Enregistrer", imported.getTranslationByIndex(store, "fr", 0));
		assertEquals("Sauver", lexicon.getTranslatedString(6, "Save", "fr", store.getId(), 'T'));
	}
}
