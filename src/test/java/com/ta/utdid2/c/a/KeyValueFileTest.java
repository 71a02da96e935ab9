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
		d$a store = new d$a(file, null);
		assertFalse(store.a());
		assertTrue(store.c().a("id", "a<b&c").a("ts", 42L).b());
		assertTrue(store.a());
		assertFalse(d.b(file).exists());
		assertTrue(store.e());
		assertEquals(42L, store.a("ts"));
		assertEquals(0L, store.a("none"));
		assertEquals("a<b&c", store.a("id", "def"));
		assertEquals("def", store.a("none", "def"));
		String xml = entries(file);
		assertTrue(xml, xml.contains("string id=a<b&c\n") && xml.contains("long ts=42\n"));

		Map copy = store.b();
		copy.put("id", "changed");
		assertEquals("a<b&c", store.a("id", null));

		assertTrue(store.c().a("id").b());
		assertEquals("long ts=42\n", entries(file));

		Map fresh = new HashMap();
		fresh.put("k", "v");
		store.a(fresh);
		store.a((Map) null);
		assertEquals("v", store.a("k", null));
		assertEquals(0L, store.a("ts"));
	}

	@Test
	public void missingFolderIsMadeOneLevelOnly() throws Exception {
		File oneDown = new File(tmp.getRoot(), "new/store.xml");
		assertTrue(new d$a(oneDown, null).c().a("n", 1L).b());
		assertEquals("long n=1\n", entries(oneDown));

		File twoDown = new File(tmp.getRoot(), "x/y/store.xml");
		d$a store = new d$a(twoDown, null);
		assertFalse(store.c().a("n", 1L).b());
		assertFalse(store.a());
	}

	@Test
	public void valueThatCannotBeWrittenFailsCommitAndKeepsBackup() throws Exception {
		File file = new File(tmp.getRoot(), "store.xml");
		Map map = new HashMap();
		d$a store = new d$a(file, map);
		assertTrue(store.c().a("id", "good").b());

		map.put("bad", new Object());
		assertFalse(store.c().a("id", "next").b());
		assertFalse(file.exists());
		assertEquals("string id=good\n", entries(d.b(file)));

		map.remove("bad");
		assertTrue(store.c().b());
		assertEquals("string id=next\n", entries(file));
		assertFalse(d.b(file).exists());
	}
}
