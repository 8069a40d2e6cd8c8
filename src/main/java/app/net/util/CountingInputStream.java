/*
 * Wraps another input stream and keeps a running total of the bytes returned by single-byte and
 * bulk reads, which getBytesRead reports; close is passed straight through to the wrapped stream.
 */
package app.net.util;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends java.io.InputStream {
	public InputStream wrapped =null;
	public long bytesRead =0;

	public CountingInputStream(final InputStream wrapped) {
		if (wrapped != null) {
			this.wrapped =wrapped;
		} else {
			throw new NullPointerException("input stream cannot be null");
		}
	}

	public long getBytesRead() {
		return bytesRead;
	}

	@Override
	public int read() throws IOException {
		final int result =wrapped.read();
		if (result != -1) {
			bytesRead++;
		}
		return result;
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		final int result =wrapped.read(b, off, len);
		// A bulk read returns -1 at end of stream, so only non-negative counts are added, and a
		// zero-length read adds nothing.
		if (result != -1) {
			bytesRead += result;
		}
		return result;
	}

	@Override
	public void close() throws IOException {
		wrapped.close();
	}
}
