/*
 * Opens an object stream whose first value is an int version number, read right after the stream
 * header and compared with the caller's expected version; any mismatch throws VersionException
 * holding the version found.
 */
package com.ibm.debug.pdt.internal.core.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

class ModelObjectInputStream extends ObjectInputStream {
	public static class VersionException extends Exception {
		private static final long serialVersionUID = 20090815L;
		public final int actualStreamVersion;

		public VersionException(int streamVersion) {
			actualStreamVersion = streamVersion;
		}
	}

	private int fVersion;

	ModelObjectInputStream(InputStream in, int expectedVersion) throws IOException, VersionException {
		super(in);
		// The int is read before any object, so writers must put it first.
		fVersion = readInt();
		if (fVersion != expectedVersion) {
			throw new VersionException(fVersion);
		}
	}

	int getVersion() {
		return fVersion;
	}

}
