package com.calbetra.m3u8Proxy;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Memory of the segments that a high-speed stream downloads: the download adds blocks at their
 * offsets, readers take bytes from an offset and wait (up to a timeout) for bytes not yet there.
 * forceExit ends every wait and drops what is held.
 */
public class TsCacheBufferMgr {
    private static final TsCacheBufferMgr INSTANCE = new TsCacheBufferMgr();

    private static class Buffer {
        byte[] data;
        int filled;
        final TreeMap<Integer, Integer> pending = new TreeMap<>();
    }

    private final Map<TsMemoryFile, Buffer> buffers = new WeakHashMap<>();
    private int exits;

    public static TsCacheBufferMgr getInstance() {
        return INSTANCE;
    }

    /** Stores count bytes at position of the file: 0 when taken, 3 when they do not fit the file's size. */
    public synchronized int addByteBuffer(TsMemoryFile file, ByteBuffer block, int position, int count) {
        Buffer buffer = buffers.get(file);
        if (buffer == null) {
            buffer = new Buffer();
            buffer.data = new byte[Math.max(file.mFileSize, 0)];
            buffers.put(file, buffer);
        }
        if (position < 0 || position + count > buffer.data.length) {
            return 3;
        }
        block.get(buffer.data, position, count);
        if (position <= buffer.filled) {
            buffer.filled = Math.max(buffer.filled, position + count);
        } else {
            buffer.pending.merge(position, position + count, Math::max);
        }
        while (!buffer.pending.isEmpty() && buffer.pending.firstKey() <= buffer.filled) {
            buffer.filled = Math.max(buffer.filled, buffer.pending.pollFirstEntry().getValue());
        }
        notifyAll();
        return 0;
    }

    /** Up to length bytes of the file from position into out; waits at most timeoutMs for them, 0 when none came. */
    public synchronized int getStreamData(TsMemoryFile file, byte[] out, int offset, int length, int position, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        int exitsAtStart = exits;
        while (true) {
            Buffer buffer = buffers.get(file);
            if (buffer != null && buffer.filled > position) {
                int n = Math.min(length, buffer.filled - position);
                System.arraycopy(buffer.data, position, out, offset, n);
                return n;
            }
            if (exits != exitsAtStart) {
                return 0;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return 0;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                return 0;
            }
        }
    }

    public synchronized void forceExit() {
        buffers.clear();
        exits++;
        notifyAll();
    }
}
