package com.ta.utdid2.c.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The editor of {@link d$a}. A key mapped to this editor itself marks a removal. */
final class d$a$a implements b$a {
	private final d$a a;
	private final Map b = new HashMap();

	d$a$a(d$a store) {
		a = store;
	}

	@Override
	public b$a a(String key, String value) {
		synchronized (this) {
			b.put(key, value);
		}
		return this;
	}

	@Override
	public b$a a(String key, long value) {
		synchronized (this) {
			b.put(key, Long.valueOf(value));
		}
		return this;
	}

	@Override
	public b$a a(String key) {
		synchronized (this) {
			b.put(key, this);
		}
		return this;
	}

	@Override
	public boolean b() {
		synchronized (a) {
			boolean changed = false;
			synchronized (this) {
				for (Iterator it = b.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					Object key = entry.getKey();
					Object value = entry.getValue();
					if (value == this) {
						if (a.d_2.containsKey(key)) {
							a.d_2.remove(key);
							changed = true;
						}
					} else if (!a.d_2.containsKey(key) || !value.equals(a.d_2.get(key))) {
						a.d_2.put(key, value);
						changed = true;
					}
				}
				b.clear();
			}
			if (changed) {
				a.d();
			}
			return a.f();
		}
	}
}
