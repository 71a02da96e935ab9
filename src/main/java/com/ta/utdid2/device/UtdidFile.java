package com.ta.utdid2.device;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The stored utdid: the text of the file "utdid" in the app's files folder, as written there.
 */
final class UtdidFile {
	private final File file;

	private UtdidFile(Context context) {
		// The file lives directly in the app's files folder.
		file = new File(context.getFilesDir(), "utdid");
	}

	static UtdidFile of(Context context) {
		return new UtdidFile(context);
	}

	/** The stored id, or null when none is stored. */
	final String read() {
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			// Sized from the length at open. If the file shrinks meanwhile, the loop stops at end
			// of file and only n bytes are used.
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			// Decoded as UTF-8, and a trailing newline is kept here. DeviceRecords strips it.
			return new String(data, 0, n, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
