/*
 * A growable in-memory byte sink that exposes its backing array without copying and can hand its
 * contents to a FastByteArrayInputStream. Valid data occupies buf[0, size); reset only rewinds
 * size and keeps the array.
 */
package com.baidu.android.collection_common.util;

import java.io.InputStream;
import java.io.OutputStream;

public class FastByteArrayOutputStream extends OutputStream {
    protected byte[] buf = null;
    protected int size = 0;

    /**
     * Grows to the larger of the needed size and double the current length, copying the existing
     * bytes across. With initSize 0, the first 5-byte write gives length 5; a 1024-byte buffer
     * that needs 1025 becomes 2048.
     */
    private void verifyBufferSize(int sz) {
        if (sz > buf.length) {
            byte[] old = buf;
            buf = new byte[Math.max(sz, 2 * buf.length)];
            System.arraycopy(old, 0, buf, 0, old.length);
        }
    }

    public FastByteArrayOutputStream(int initSize) {
        size = 0;
        buf = new byte[initSize];
    }

    public FastByteArrayOutputStream() {
        this(1024);
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns the live array, which is usually longer than the data, so read only the first
     * getSize() bytes. A later write that grows the buffer replaces this array.
     */
    public byte[] getByteArray() {
        return buf;
    }

    @Override
    public final void write(byte[] b) {
        verifyBufferSize(size + b.length);
        System.arraycopy(b, 0, buf, size, b.length);
        size += b.length;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        verifyBufferSize(size + len);
        System.arraycopy(b, off, buf, size, len);
        size += len;
    }

    @Override
    public final void write(int b) {
        verifyBufferSize(size + 1);
        buf[size++] = (byte) b;
    }

    public void reset() {
        size = 0;
    }

    /**
     * Passes the live array and the current size.
     */
    public InputStream getInputStream() {
        return new FastByteArrayInputStream(buf, size);
    }
}
