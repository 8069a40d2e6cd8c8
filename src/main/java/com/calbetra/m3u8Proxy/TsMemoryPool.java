package com.calbetra.m3u8Proxy;

import java.util.ArrayList;

/**
 * The proxy's memory for TS files: blocks of fileSize() bytes, up to finalCapability() bytes in
 * all. Blocks are made when first needed (or all at once when init is asked to), handed out by
 * allocOne and taken back by markFree; capability() is what is made so far.
 */
public class TsMemoryPool {
    private static final int DEFAULT_FILE_SIZE = 256 * 1024;

    private static final Object LOCK = new Object();
    private static final ArrayList<TsMemoryBlock> BLOCKS = new ArrayList<TsMemoryBlock>();
    private static final ArrayList<TsMemoryBlock> FREE = new ArrayList<TsMemoryBlock>();
    private static int sFileSize = DEFAULT_FILE_SIZE;
    private static int sFinalCapability = 0;

    public static void init(int capability, int fileSize) {
        init(capability, fileSize, false);
    }

    /**
     * Sets the pool to capability bytes in blocks of fileSize. A new block size drops all blocks;
     * ones still in use are not taken back. With allocNow the blocks are made at once, as far as memory allows, so that
     * capability() tells what could really be had.
     */
    public static void init(int capability, int fileSize, boolean allocNow) {
        synchronized (LOCK) {
            if (fileSize > 0 && fileSize != sFileSize) {
                for (TsMemoryBlock block : BLOCKS) {
                    block.mUsed = false;
                }
                BLOCKS.clear();
                FREE.clear();
                sFileSize = fileSize;
            }
            sFinalCapability = capability;
            if (allocNow) {
                try {
                    while ((BLOCKS.size() + 1) * (long) sFileSize <= sFinalCapability) {
                        TsMemoryBlock block = new TsMemoryBlock(sFileSize);
                        BLOCKS.add(block);
                        FREE.add(block);
                    }
                } catch (OutOfMemoryError e) {
                    // keep what could be made
                }
            }
        }
    }

    public static int fileSize() {
        return sFileSize;
    }

    public static int finalCapability() {
        return sFinalCapability;
    }

    public static int capability() {
        synchronized (LOCK) {
            return BLOCKS.size() * sFileSize;
        }
    }

    public static boolean available() {
        synchronized (LOCK) {
            return !FREE.isEmpty() || (BLOCKS.size() + 1) * (long) sFileSize <= sFinalCapability;
        }
    }

    public static int availableSize() {
        synchronized (LOCK) {
            int unmade = sFinalCapability - BLOCKS.size() * sFileSize;
            return FREE.size() * sFileSize + Math.max(unmade, 0);
        }
    }

    /** A block for TS tsIndex of video videoIndex, or null when the pool is used up. */
    public static TsMemoryBlock allocOne(int videoIndex, int tsIndex) {
        synchronized (LOCK) {
            TsMemoryBlock block = null;
            if (!FREE.isEmpty()) {
                block = FREE.remove(FREE.size() - 1);
            } else if ((BLOCKS.size() + 1) * (long) sFileSize <= sFinalCapability) {
                try {
                    block = new TsMemoryBlock(sFileSize);
                } catch (OutOfMemoryError e) {
                    return null;
                }
                BLOCKS.add(block);
            }
            if (block != null) {
                block.mUsed = true;
                block.mVideoIndex = videoIndex;
                block.mTsIndex = tsIndex;
            }
            return block;
        }
    }

    public static void markFree(TsMemoryBlock block, int videoIndex, int tsIndex) {
        if (block == null) {
            return;
        }
        synchronized (LOCK) {
            if (!block.mUsed) {
                return;
            }
            freeLocked(block);
        }
    }

    /** Takes back every block that video videoIndex uses. */
    public static void resetUsed(int videoIndex) {
        synchronized (LOCK) {
            for (TsMemoryBlock block : BLOCKS) {
                if (block.mUsed && block.mVideoIndex == videoIndex) {
                    freeLocked(block);
                }
            }
        }
    }

    /** Takes back every block that a video other than videoIndex uses. */
    public static void resetUsedExclude(int videoIndex) {
        synchronized (LOCK) {
            for (TsMemoryBlock block : BLOCKS) {
                if (block.mUsed && block.mVideoIndex != videoIndex) {
                    freeLocked(block);
                }
            }
        }
    }

    /** Shrinks the pool back to capability bytes, letting go of the free blocks beyond it. */
    public static void clearLargeMemory(int capability) {
        synchronized (LOCK) {
            sFinalCapability = capability;
            while (BLOCKS.size() * sFileSize > sFinalCapability && !FREE.isEmpty()) {
                TsMemoryBlock block = FREE.remove(FREE.size() - 1);
                BLOCKS.remove(block);
            }
        }
    }

    /** Lets go of all blocks. */
    public static void clear() {
        synchronized (LOCK) {
            for (TsMemoryBlock block : BLOCKS) {
                block.mUsed = false;
            }
            BLOCKS.clear();
            FREE.clear();
        }
    }

    private static void freeLocked(TsMemoryBlock block) {
        block.mUsed = false;
        block.mVideoIndex = -1;
        block.mTsIndex = -1;
        FREE.add(block);
    }
}
