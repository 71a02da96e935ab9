package com.ta.utdid2.c.a;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a map as XML: {@code <map>} with one element per entry, named by the value's type
 * (string, int, long, float, double, boolean, null), the key in attribute "name".
 */
final class XmlMapWriter {
	private XmlMapWriter() {
	}

	/** name, when not null, becomes the map element's "name" attribute. */
	static void writeMap(Map map, String name, XmlSerializer out) throws XmlPullParserException, IOException {
		out.startTag(null, "map");
		if (name != null) {
			out.attribute(null, "name", name);
		}
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys are cast to String, so a non-String key throws ClassCastException.
			writeValue(entry.getValue(), (String) entry.getKey(), out);
		}
		out.endTag(null, "map");
	}

	private static void writeValue(Object value, String name, XmlSerializer out) throws XmlPullParserException, IOException {
		String tag;
		// A null value is written as an element carrying only its name.
		if (value == null) {
			tag = "null";
		} else if (value instanceof String) {
			tag = "string";
		} else if (value instanceof Integer) {
			tag = "int";
		} else if (value instanceof Long) {
			tag = "long";
		} else if (value instanceof Float) {
			tag = "float";
		} else if (value instanceof Double) {
			tag = "double";
		} else if (value instanceof Boolean) {
			tag = "boolean";
		} else {
			// One unsupported value fails the whole write. writeFile then deletes the partial
			// file.
			throw new XmlPullParserException("cannot write a value of " + value.getClass().getName());
		}
		out.startTag(null, tag);
		if (name != null) {
			out.attribute(null, "name", name);
		}
		// Strings are written as element text. Other values go into a value attribute via
		// toString; for example, a Long 42 gives <long name="k" value="42" />.
		if (value instanceof String) {
			out.text((String) value);
		} else if (value != null) {
			out.attribute(null, "value", value.toString());
		}
		out.endTag(null, tag);
	}
}
