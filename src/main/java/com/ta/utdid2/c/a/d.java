package com.ta.utdid2.c.a;

import java.io.File;

/** The key-value files' helpers (holds no nested types: {@link d$a} is a class of its own). */
final class d {
	private d() {
	}

	/** The backup beside file: same path plus ".bak". */
	static File b(File file) {
		return new File(file.getPath() + ".bak");
	}
}
