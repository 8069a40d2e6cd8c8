package com.dranorix.peertopeer.client;

import java.io.File;

/**
 * Stand-in for the P2P SDK's debug-log uploader, which is not served (no registry holds the P2P
 * SDK). Only the members that P2PClient calls. It dumps and uploads nothing: the thread ends at
 * once.
 */
public class DebugLogUpload extends Thread {
    private final File mFolder;

    public DebugLogUpload(File folder) {
        super("p2p-debug-log");
        mFolder = folder;
    }

    public void stopLogDumper() {
    }

    public void uploadCrashLog() {
    }
}
