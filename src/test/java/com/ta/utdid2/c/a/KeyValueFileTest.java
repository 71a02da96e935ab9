/*
 * Checks a key-value store that keeps its map in an XML file on disk. Edits are put into an editor
 * and written by commit, and a backup file protects the previous content while a commit runs. The
 * entries helper reads the written file with Android's pull parser, so each test checks the bytes
 * on disk and not only the store's map. The tests cover escaping, removal, replacing the map,
 * making a missing folder and a commit that fails partway.
 */
package com.ta.utdid2.c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

@RunWith(RobolectricTestRunner.class)
public class KeyValueFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The file's entries as "tag name=value" lines, in file order. */
	private static String entries(File file) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (FileInputStream in = new FileInputStream(file)) {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(in, "utf-8");
			for (int t = p.next(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
				if (t == XmlPullParser.START_TAG && !p.getName().equals("map")) {
					String tag = p.getName();
					String name = p.getAttributeValue(null, "name");
					String value = tag.equals("string") ? p.nextText() : p.getAttributeValue(null, "value");
					sb.append(tag).append(' ').append(name).append('=').append(value).append('\n');
				}
			}
		}
		return sb.toString();
	}

	@Test
	public void readsEditsAndCommitsToXmlFile() throws Exception {
		File file = new File(tmp.getRoot(), "store.xml");
		// A null map means the store starts with no entries.
		KeyValueFiles.XmlFile store = new KeyValueFiles.XmlFile(file, null);
		assertFalse(store.exists());
		assertTrue(store.edit().putString("id", "a<b&c").putLong("ts", 42L).commit());
		assertTrue(store.exists());
		// After a successful commit no backup file is left behind.
		assertFalse(KeyValueFiles.backupOf(file).exists());
		assertTrue(store.isModified());
		assertEquals(42L, store.getLong("ts"));
		// A missing long reads as 0, while getString returns the default given.
		assertEquals(0L, store.getLong("none"));
		assertEquals("a<b&c", store.getString("id", "def"));
		assertEquals("def", store.getString("none", "def"));
		String xml = entries(file);
		assertTrue(xml, xml.contains("string id=a<b&c\n") && xml.contains("long ts=42\n"));

		Map copy = store.getAll();
		// getAll returns a copy, so changing it leaves the store as it was.
		copy.put("id", "changed");
		assertEquals("a<b&c", store.getString("id", null));

		assertTrue(store.edit().remove("id").commit());
		assertEquals("long ts=42\n", entries(file));

		Map fresh = new HashMap();
		fresh.put("k", "v");
		store.setMap(fresh);
		// A null map is ignored; the store keeps the map set just before.
		store.setMap((Map) null);
		assertEquals("v", store.getString("k", null));
		// The new map replaced the old one, so "ts" is gone and reads as 0.
		assertEquals(0L, store.getLong("ts"));
	}

	@Test
	public void missingFolderIsMadeOneLevelOnly() throws Exception {
		File oneDown = new File(tmp.getRoot(), "new/store.xml");
		// A missing parent folder one level deep is made during the commit.
		assertTrue(new KeyValueFiles.XmlFile(oneDown, null).edit().putLong("n", 1L).commit());
		assertEquals("long n=1\n", entries(oneDown));

		File twoDown = new File(tmp.getRoot(), "x/y/store.xml");
		KeyValueFiles.XmlFile store = new KeyValueFiles.XmlFile(twoDown, null);
		// Two missing levels are not made, so the commit fails and no file is written.
		assertFalse(store.edit().putLong("n", 1L).commit());
		assertFalse(store.exists());
	}

	@Test
	public void valueThatCannotBeWrittenFailsCommitAndKeepsBackup() throws Exception {
		File file = new File(tmp.getRoot(), "store.xml");
		Map map = new HashMap();
		// The store uses the given map, so the test can add a value to it later that the writer
		// cannot handle.
		KeyValueFiles.XmlFile store = new KeyValueFiles.XmlFile(file, map);
		assertTrue(store.edit().putString("id", "good").commit());

		map.put("bad", new Object());
		// The object cannot be written, so the commit fails: the new file is removed and the
		// backup keeps the last good content.
		assertFalse(store.edit().putString("id", "next").commit());
		assertFalse(file.exists());
		assertEquals("string id=good\n", entries(KeyValueFiles.backupOf(file)));

		map.remove("bad");
		// The earlier edit of "id" to "next" is still in the map after the failed commit, so an
		// empty commit writes it once the bad value is gone.
		assertTrue(store.edit().commit());
		assertEquals("string id=next\n", entries(file));
		assertFalse(KeyValueFiles.backupOf(file).exists());
	}
}
