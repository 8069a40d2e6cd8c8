/*
 * Exposes one process-wide peer-to-peer facade whose IP2p methods forward to a peer manager
 * created asynchronously by RemoteP2pClient. Loading the nested Single class, on the first
 * getInstance or other access, queues creation of that manager through runOrQueue with whatever
 * ProxyConfig.sContext holds at that moment. Until the manager exists, each forwarding method does
 * nothing or returns 0 or null, and available reports whether it is ready. Configuration,
 * key-value and start calls go straight to RemoteP2pClient without waiting, and TS data results
 * come back wrapped in TsData.
 */
package com.calbetra.m3u8Proxy;

import android.content.Context;

import p2p.client.RemoteP2pClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class P2pManager implements IP2p {

    /**
     * The private constructor leaves Single.sManager as the instance handed out by getInstance.
     */
    private P2pManager() {
    }

    public static class Single {
        public static P2pManager sManager = new P2pManager();
        /**
         * Static initialisers run in text order, so this null is assigned before the static block;
         * a runnable that runOrQueue executes at once is therefore not overwritten.
         */
        public static IP2p sImpl = null;

        static {
            // Any failure while queueing is swallowed, leaving sImpl null, so available stays
            // false and the forwarding methods stay inert.
            try {
                RemoteP2pClient.getInstance().runOrQueue(ProxyConfig.sContext, new Runnable() {
                    @Override
                    public void run() {
                        // The re-check inside the lock keeps createPeerMgr from being called twice
                        // if the runnable is executed more than once or on several threads.
                        if (sImpl == null) {
                            synchronized (Single.class) {
                                if (sImpl == null) {
                                    sImpl = RemoteP2pClient.getInstance().createPeerMgr();
                                }
                            }
                        }
                    }
                });
            } catch (Throwable e) {

            }
        }
    }

    public static P2pManager getInstance() {
        return Single.sManager;
    }

    public boolean available() {
        return Single.sImpl != null;
    }

    @Override
    public void broadcastFinishedTs(ArrayList<Integer> tsIndexList) {
        if (Single.sImpl != null) {
            Single.sImpl.broadcastFinishedTs(tsIndexList);
        }
    }

    @Override
    public long getNextLookupTime() {
        if (Single.sImpl != null) {
            return Single.sImpl.getNextLookupTime();
        }
        return 0;
    }

    @Override
    public ITsData getTsData(int mode, String key) {
        if (Single.sImpl != null) {
            ITsData data = Single.sImpl.getTsData(mode, key);

            // A non-null result is wrapped in a fresh TsData on each call; a null from the
            // manager, or no manager at all, yields null.
            if (data != null) {
                return new TsData(data);
            }
        }
        return null;
    }

    /**
     * Unlike the IP2p methods, this and the other RemoteP2pClient calls below do not depend on
     * sImpl, so they work before the peer manager is created.
     */
    public String getValue(String key) {
        return RemoteP2pClient.getInstance().getValue(key);
    }

    @Override
    public void publish() {
        if (Single.sImpl != null) {
            Single.sImpl.publish();
        }
    }

    @Override
    public void publish(List<HashMap<String, String>> pathList, HashMap<String, String> tsList) {
        if (Single.sImpl != null) {
            Single.sImpl.publish(pathList, tsList);
        }
    }

    @Override
    public void seekTo(int playInterval, int playDecodeTime) {
        if (Single.sImpl != null) {
            Single.sImpl.seekTo(playInterval, playDecodeTime);
        }
    }

    public void setAppInfoCallback(IAppInfoCallback callback) {
        RemoteP2pClient.getInstance().setAppInfoCallback(callback);
    }

    public void setConfigs(HashMap<String, String> configs) {
        RemoteP2pClient.getInstance().setConfigs(configs);
    }

    public void setMonitorCallback(IMonitorCallback callback) {
        RemoteP2pClient.getInstance().setMonitorCallback(callback);
    }

    @Override
    public void setUploadCallback(IUploadCallback callback) {
        if (Single.sImpl != null) {
            Single.sImpl.setUploadCallback(callback);
        }
    }

    public void setValue(String key, String value) {
        RemoteP2pClient.getInstance().setValue(key, value);
    }

    public int start(Context context, String uuid) {
        return RemoteP2pClient.getInstance().start(context, uuid);
    }

    @Override
    public void startLoad(String tsPath, ArrayList<String> udpAddress, int httpPort, int udpPort, boolean priv, boolean manual) {
        if (Single.sImpl != null) {
            Single.sImpl.startLoad(tsPath, udpAddress, httpPort, udpPort, priv, manual);
        }
    }

    @Override
    public void startLoad(String ip, ArrayList<String> tsList, int offset, int httpPort, boolean priv, boolean useP2P, boolean isLiving, boolean defineListen) {
        if (Single.sImpl != null) {
            Single.sImpl.startLoad(ip, tsList, offset, httpPort, priv, useP2P, isLiving, defineListen);
        }
    }

    @Override
    public void startTest(String url) {
        if (Single.sImpl != null) {
            Single.sImpl.startTest(url);
        }
    }

    @Override
    public void stopLoad() {
        if (Single.sImpl != null) {
            Single.sImpl.stopLoad();
        }
    }

    @Override
    public void stopRemoteCopy() {
        if (Single.sImpl != null) {
            Single.sImpl.stopRemoteCopy();
        }
    }

    @Override
    public void unpublish() {
        if (Single.sImpl != null) {
            Single.sImpl.unpublish();
        }
    }

    @Override
    public void updateCacheTsList(ArrayList<String> udpAddress) {
        if (Single.sImpl != null) {
            Single.sImpl.updateCacheTsList(udpAddress);
        }
    }

    @Override
    public void updateLiveTsList(ArrayList<String> tsList, int strLength) {
        if (Single.sImpl != null) {
            Single.sImpl.updateLiveTsList(tsList, strLength);
        }
    }

    @Override
    public ITsData getTsData(int mode, String key, int tsStartIndex) {
        if (Single.sImpl != null) {
            ITsData data = Single.sImpl.getTsData(mode, key, tsStartIndex);

            if (data != null) {
                return new TsData(data);
            }
        }
        return null;
    }

    /**
     * Forwarding wrapper over an ITsData; because mTsData is public and may be null, each method
     * falls back to a fixed value: 0 from getData, -1 for index and size, null for strings, and no
     * action for predicateLowSpeed.
     */
    public static class TsData implements ITsData {

        public ITsData mTsData;

        /**
         * Private, so instances come from the enclosing P2pManager, whose getTsData passes only
         * non-null data.
         */
        private TsData(ITsData data) {

            mTsData = data;
        }

        @Override
        public int getData(byte[] data, int offset, int length, int ms, int errorCode) {
            if (mTsData != null) {
                return mTsData.getData(data, offset, length, ms, errorCode);
            }
            return 0;
        }

        @Override
        public String getDeviceId() {
            if (mTsData != null) {
                return mTsData.getDeviceId();
            }
            return null;
        }

        @Override
        public int getTsIndex() {
            if (mTsData != null) {
                return mTsData.getTsIndex();
            }
            return -1;
        }

        @Override
        public int getTsSize(int index) {
            if (mTsData != null) {
                return mTsData.getTsSize(index);
            }
            return -1;
        }

        @Override
        public String getTsUrl() {
            if (mTsData != null) {
                return mTsData.getTsUrl();
            }
            return null;
        }

        @Override
        public String getValue(String key) {
            if (mTsData != null) {
                return mTsData.getValue(key);
            }
            return null;
        }

        @Override
        public void predicateLowSpeed(boolean lowSpeed) {
            if (mTsData != null) {
                mTsData.predicateLowSpeed(lowSpeed);
            }
        }
    }
}
