/*
 * Streams the first count bytes of a caller-owned array, with pos advancing toward count. The
 * array is not copied, so later writes by the owner show through.
 */
package com.baidu.android.collection_common.util;

import java.io.InputStream;

/**
 * Reads the first count bytes of a buffer without copying it.
 */
public class FastByteArrayInputStream extends InputStream {
	protected byte[] buf;
	protected int count;
	protected int pos = 0;

	public FastByteArrayInputStream(byte[] buf, int count) {
		this.buf = buf;
		this.count = count;
	}

	@Override
	public final int available() {
		return count - pos;
	}

	@Override
	public final int read() {
		// Masking maps signed bytes to 0–255, so -1 only ever means the end of the stream.
		return (pos < count) ? (buf[pos++] & 0xff) : -1;
	}

	@Override
	public final int read(byte[] b, int off, int len) {
		if (pos >= count) {
			return -1;
		}
		if ((pos + len) > count) {
			// Clamps the read to what remains: count 10, pos 8 and len 5 copy 2 bytes.
			len = count - pos;
		}
		System.arraycopy(buf, pos, b, off, len);
		pos += len;
		return len;
	}

	@Override
	public final long skip(long n) {
		if ((pos + n) > count) {
			n = count - pos;
		}
		// A negative n stays negative after the clamp, so it is reported as 0 and pos does not
		// move.
		if (n < 0) {
			return 0;
		}
		pos += n;
		return n;
	}
}
