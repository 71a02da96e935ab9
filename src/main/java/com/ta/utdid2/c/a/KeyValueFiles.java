/*
 * Keeps a string-keyed map of strings and longs in memory and saves it as an XML file through
 * XmlMapWriter. Readers take values under the XmlFile's own lock. An editor collects puts and
 * removals, and commit applies them to the shared map and then rewrites the whole file. The
 * previous file is kept as the backup until the new one has been written completely.
 */
package com.ta.utdid2.c.a;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** The key-value files: {@link XmlFile} keeps one as XML, with the backup beside it. */
final class KeyValueFiles {
	private KeyValueFiles() {
	}

	/** The backup beside file: same path plus ".bak". */
	static File backupOf(File file) {
		// For example, data/x.xml gives data/x.xml.bak.
		return new File(file.getPath() + ".bak");
	}

	static final class XmlFile implements KeyValueFile {
		private static final Object f = new Object();

		private final int c;

		private final File backup;

		private final File file;

		Map map;

		WeakHashMap g;

		private boolean modified = false;

		/**
		 * The given map is used as it is, not copied, so later edits change the caller's map; null
		 * starts an empty one.
		 */
		XmlFile(File file, Map map) {
			this.file = file;
			backup = backupOf(file);
			c = 0;
			this.map = map == null ? new HashMap() : map;
			g = new WeakHashMap();
		}

		/**
		 * When the file can't be opened, the parent folder is created, one level only through
		 * mkdir, and the open is tried once more. Null means it still failed, and writeFile then
		 * returns false.
		 */
		private static FileOutputStream openOutput(File file) {
			try {
				return new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				File parent = file.getParentFile();
				if (parent.mkdir()) {
					try {
						return new FileOutputStream(file);
					} catch (FileNotFoundException e2) {
						return null;
					}
				} else {
					return null;
				}
			}
		}

		final boolean writeFile() {
			boolean written = false;
			// An existing file becomes the backup, unless a backup is already there. A leftover
			// backup means an earlier write never reached its delete, so the backup is the last
			// good copy: it is kept and the newer file is dropped instead.
			if (file.exists()) {
				if (!backup.exists()) {
					// If the rename fails, nothing is written and the old file is left as it was.
					if (!file.renameTo(backup)) {
						return written;
					}
				} else {
					file.delete();
				}
			}
			try (FileOutputStream str = openOutput(file)) {
				if (str != null) {
					XmlSerializer serializer = new XmlFileSerializer();
					serializer.setOutput(str, "utf-8");
					serializer.startDocument(null, true);
					serializer.setFeature(
							"http://xmlpull.org/v1/doc/features.html#indent-output",
							true);
					XmlMapWriter.writeMap(map, null, serializer);
					serializer.endDocument();
					// Closed before the backup is deleted, so the new file is complete on disk
					// first; the try block closes it again on exit.
					str.close();
					backup.delete();
					written = true;
				}
			} catch (XmlPullParserException | IOException e2) {
				// A failed write removes the partial file, and the backup, still present, holds
				// the last good data.
				if (file.exists()) {
					file.delete();
				}
			}
			return written;
		}

		@Override
		public final long getLong(String key) {

			synchronized (this) {
				// A value stored under key that isn't a Long throws ClassCastException here;
				// getString casts the same way.
				Long value = (Long) map.get(key);
				if (value == null) {
					return 0;
				} else {
					return value.longValue();
				}
			}
		}

		@Override
		public final String getString(String key, String defValue) {
			String value;
			synchronized (this) {
				value = (String) map.get(key);
				if (value == null) {
					value = defValue;
				}
			}
			return value;

		}

		/**
		 * Null is ignored, and the old map stays.
		 */
		public final void setMap(Map data) {
			if (data != null) {
				synchronized (this) {
					this.map = data;
				}
			}
		}

		@Override
		public final boolean exists() {
			if (file == null
					|| !new File(file.getAbsolutePath()).exists()) {
				return false;
			}
			return true;
		}

		@Override
		public final Map getAll() {
			synchronized (this) {
				return new HashMap(map);
			}
		}

		@Override
		public final Editor edit() {
			return new XmlFileEditor(this);

		}

		public final void markModified() {
			synchronized (this) {
				modified = true;
			}
		}

		public final boolean isModified() {
			synchronized (this) {
				return modified;
			}
		}

		/** The editor of {@link XmlFile}. A key mapped to this editor itself marks a removal. */
		static final class XmlFileEditor implements Editor {
			private final XmlFile file;
			private final Map changes = new HashMap();

			XmlFileEditor(XmlFile file) {
				this.file = file;
			}

			@Override
			public Editor putString(String key, String value) {
				synchronized (this) {
					changes.put(key, value);
				}
				return this;
			}

			@Override
			public Editor putLong(String key, long value) {
				synchronized (this) {
					changes.put(key, Long.valueOf(value));
				}
				return this;
			}

			@Override
			public Editor remove(String key) {
				synchronized (this) {
					// The editor itself marks a removal. putString and putLong can only store a
					// String or a Long, so no real value can ever equal it.
					changes.put(key, this);
				}
				return this;
			}

			@Override
			public boolean commit() {
				// Locks the XmlFile before the editor, so readers wait until the map is changed
				// and the file is written.
				synchronized (file) {
					boolean changed = false;
					synchronized (this) {
						for (Iterator it = changes.entrySet().iterator(); it.hasNext();) {
							Map.Entry entry = (Map.Entry) it.next();
							Object key = entry.getKey();
							Object value = entry.getValue();
							if (value == this) {
								if (file.map.containsKey(key)) {
									file.map.remove(key);
									changed = true;
								}
							} else if (!file.map.containsKey(key) || !value.equals(file.map.get(key))) {
								file.map.put(key, value);
								changed = true;
							}
						}
						changes.clear();
					}
					if (changed) {
						file.markModified();
					}
					// The file is rewritten even when nothing changed, and commit returns whether
					// that write worked.
					return file.writeFile();
				}
			}
		}
	}
}
