package org.briviro.core;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the phone package's J2ME runtime (a host, not rebuilt here): its device hands the
 * MIDlet its resources. This one reads them from the class path, each as a stream over the whole
 * file (available() is the full length, reset() rewinds to the start). A missing file gives null.
 */
public class DeviceManager {

	public static final DeviceManager device = new DeviceManager();

	public InputStream getResourceAsStream(String name) throws IOException {
		InputStream in = DeviceManager.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new ByteArrayInputStream(out.toByteArray());
		} finally {
			in.close();
		}
	}
}
