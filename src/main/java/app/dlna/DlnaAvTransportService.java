/*
 * Acts as the AVTransport backend of a DLNA renderer: it keeps the transport state, media and
 * position that controllers query, and forwards each transport command to a player reached through
 * a bound bus service. setRenderService must come first, because binding uses it as the Context,
 * and setLastChange must be called before any state change, because every state change is
 * published through LastChange. Until the bus binder arrives, a requested URI is cached and then
 * replayed by handleConnect; a disconnect clears both the binder and the cache. transportInfo is
 * replaced whole under the setTransportState lock and read without it, which is why it is
 * volatile.
 */
package app.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.websocket.WebSocketManager;

import com.app.projection.dlna.DlnaBusService;
import com.app.projection.dlna.DlnaRenderService;
import com.app.projection.global.PushPlayInfo;
import com.lib.service.IAccountStatusChangedCallback;
import com.lib.service.IDlnaRenderInterface;
import com.lib.service.ITvNameChangedCallback;

import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;
import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PlayMode;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;
import org.fourthline.cling.support.model.TransportState;
import org.json.JSONObject;

public class DlnaAvTransportService {

    /**
     * Shared instance created lazily by getInstance; it holds all transport state for the process.
     */
    public static DlnaAvTransportService instance;
    /**
     * Sink for evented AVTransport variables; null until setLastChange, and setTransportState
     * depends on it.
     */
    public LastChange lastChange;
    /**
     * Position returned to controllers. It is set for each new URI and rebuilt whenever the player
     * gives a non-empty reply. It is null before the first URI.
     */
    public PositionInfo positionInfo;
    public MediaInfo mediaInfo;
    /**
     * Starts as a default TransportInfo and is only ever replaced, never mutated, by
     * setTransportState.
     */
    public volatile TransportInfo transportInfo = new TransportInfo();

    /**
     * Binder proxy to the player in the bus service; null before connection and after
     * disconnection, and every command checks it.
     */
    public IDlnaRenderInterface renderInterface;
    /**
     * Last URI requested while renderInterface was null, kept so handleConnect can replay it;
     * cleared on disconnect.
     */
    public PushPlayInfo cachedPushPlayInfo;

    public final static String TAG = "Dlna--AVTransport";
    /**
     * Context used to bind the bus service, and the receiver of TV name changes.
     */
    public DlnaRenderService renderService;

    public DlnaAvTransportService() {
    }

    /**
     * Only the first call constructs the object; every later call returns the same one.
     */
    public static DlnaAvTransportService getInstance() {
        //双重校验锁单例模式
        if (instance == null) {
            synchronized (DlnaAvTransportService.class) {
                if (instance == null) {
                    instance = new DlnaAvTransportService();
                }
            }
        }
        return instance;
    }

    /**
     * Binds at once so the player connection is usually ready before the first URI arrives.
     */
    public void setRenderService(DlnaRenderService service) {
        this.renderService = service;
        bindDlnaBusService();
    }

    public void setLastChange(LastChange lastChange) {
        this.lastChange = lastChange;
    }

    /**
     * Reports STOPPED first, then records the media and a placeholder position for track 1 of the
     * new URI. With no binder, the request is cached and another bind is attempted. PLAYING is
     * reported only after the player has received the URI, either here or later in handleConnect.
     * If the remote call throws, the state stays STOPPED.
     */
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) {
        try {
            Log.e(TAG, "setAVTransportURI--currentURI:" + currentURI);
            Log.e(TAG, "setAVTransportURI--currentURI:" + currentURIMetaData);
            setTransportState(instanceId, TransportState.STOPPED);
            mediaInfo = new MediaInfo(currentURI, currentURIMetaData);
            positionInfo = new PositionInfo(1, "", currentURI);
            if (renderInterface == null) {
                cachedPushPlayInfo = new PushPlayInfo();
                cachedPushPlayInfo.pushType = -1;
                cachedPushPlayInfo.id = currentURI;
                cachedPushPlayInfo.dlnaInstanceId = instanceId;
                cachedPushPlayInfo.metaData = currentURIMetaData;
                bindDlnaBusService();
            } else {
                renderInterface.setAVTransportURI(currentURI, currentURIMetaData);
                setTransportState(instanceId, TransportState.PLAYING);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setAVTransportURI exception:" + e.getMessage());
        }
    }

    /**
     * Asks the player for a JSON string and rebuilds positionInfo from durationStr and
     * currentPositionStr, using the current position as both relative and absolute time. For
     * example, {"durationStr":"00:10:00","currentPositionStr":"00:01:30"} gives a duration of
     * 00:10:00 and both times 00:01:30, and missing keys give empty strings. With no binder, an
     * empty reply or a parse failure, the previous positionInfo is returned unchanged.
     */
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
        try {
            if (renderInterface != null) {
                String posinfo = renderInterface.getPositionInfo();
                if (!TextUtils.isEmpty(posinfo)) {
                    JSONObject jsonObject = new JSONObject(posinfo);
                    String duration = jsonObject.optString("durationStr");
                    String trackPosition = jsonObject.optString("currentPositionStr");
                    positionInfo = new PositionInfo(1, duration, "", trackPosition, trackPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getPositionInfo exception:" + e.getMessage());
        }
        return positionInfo;
    }

    /**
     * Lock-free read of the volatile field: the TransportInfo written by the last
     * setTransportState.
     */
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
        return transportInfo;
    }

    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
        Log.e(TAG, "getMediaInfo");
        return mediaInfo;
    }

    /**
     * Always reports normal play mode; nothing here changes it.
     */
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
        Log.e(TAG, "getTransportSettings");
        return new TransportSettings(PlayMode.NORMAL);
    }

    /**
     * The remote stop and the state update share one try, so a failing remote call skips the
     * STOPPED update; with no binder, STOPPED is still reported.
     */
    public void stop(UnsignedIntegerFourBytes instanceId) {
        Log.e(TAG, "stop");
        try {
            if (renderInterface != null) {
                renderInterface.stop();
            }
            setTransportState(instanceId, TransportState.STOPPED);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "stop exception:" + e.getMessage());
        }
    }

    /**
     * Speed is passed to the player as given; as in stop, a remote failure skips the PLAYING
     * update.
     */
    public void play(UnsignedIntegerFourBytes instanceId, String speed) {
        Log.e(TAG, "play speed:" + speed);
        try {
            if (renderInterface != null) {
                renderInterface.play(speed);
            }
            setTransportState(instanceId, TransportState.PLAYING);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "play exception:" + e.getMessage());
        }
    }

    public void pause(UnsignedIntegerFourBytes instanceId) {
        Log.e(TAG, "pause");
        try {
            if (renderInterface != null) {
                renderInterface.pause();
            }
            setTransportState(instanceId, TransportState.PAUSED_PLAYBACK);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "pause exception:" + e.getMessage());
        }
    }

    /**
     * The value from NetworkUtils.parseDurationSeconds is multiplied by 1000 and sent as a decimal
     * string, so a parsed 90 becomes "90000". With no binder but a cached URI, the value is stored
     * in seekTime instead; otherwise it is dropped. A seek never changes the transport state.
     */
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
        Log.e(TAG, String.format("seek--unit:%s, target:%s", unit, target));
        try {
            long time = NetworkUtils.parseDurationSeconds(target) * 1000;
            if (renderInterface != null) {
                renderInterface.seek(unit, String.valueOf(time));

            } else if (cachedPushPlayInfo != null) {
                cachedPushPlayInfo.seekTime = (int) time;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "seek exception:" + e.getMessage());
        }
    }

    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
        Log.e(TAG, "getDeviceCapabilities");
        return new DeviceCapabilities(new StorageMedium[]{
                StorageMedium.NETWORK
        });
    }

    /**
     * Maps the current state to the actions a controller may offer: STOPPED allows Play; PLAYING
     * allows Stop, Pause and Seek; PAUSED_PLAYBACK allows those three plus Play. setTransportState
     * calls this right after assigning transportInfo, so it sees the new state.
     */
    public TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
        Log.e(TAG, "getCurrentTransportActions");
        TransportState currentTransportState = transportInfo.getCurrentTransportState();
        switch (currentTransportState) {
            case STOPPED:
                return new TransportAction[]{
                    TransportAction.Play
                };
            case PLAYING:
                return new TransportAction[]{
                    TransportAction.Stop, TransportAction.Pause, TransportAction.Seek
                };
            case PAUSED_PLAYBACK:
                return new TransportAction[]{
                    TransportAction.Stop, TransportAction.Pause, TransportAction.Seek, TransportAction.Play
                };
        }
        return null;
    }

    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        return new UnsignedIntegerFourBytes[]{};
    }

    /**
     * Synchronized so each TransportInfo assignment stays paired with its LastChange event when
     * callers race. The state is assigned before the event is built, so the published actions
     * match it. If lastChange is unset, the event fails and is only logged, yet transportInfo has
     * already changed.
     */
    public synchronized void setTransportState(UnsignedIntegerFourBytes unsignedIntegerFourBytes, TransportState ts) {
        try {
            transportInfo = new TransportInfo(ts);
            lastChange.setEventedValue(unsignedIntegerFourBytes, new EventedValue[]{
                new AVTransportVariable.TransportState(ts),
                new AVTransportVariable.CurrentTransportActions(getCurrentTransportActions(unsignedIntegerFourBytes))
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bindDlnaBusService");
        }
    }

    /**
     * BIND_AUTO_CREATE starts the bus service if it is not running. This needs renderService to be
     * set; otherwise the failure is only logged.
     */
    private void bindDlnaBusService() {
        try {
            Log.e(TAG, "bindDlnaBusService");
            Intent intent = new Intent(renderService, DlnaBusService.class);
            renderService.bindService(intent, busConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bindDlnaBusService exception:" + e.getMessage());
        }
    }

    /**
     * Hands the bus binder to handleConnect; the same connection object is used both to bind and
     * to unbind.
     */
    public ServiceConnection busConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e(TAG, "onServiceConnected");
            handleConnect(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "onServiceDisconnected");
            // Dropping the binder and the cache makes later commands update only local state, and
            // setAVTransportURI binds again on its next call.
            renderInterface = null;
            cachedPushPlayInfo = null;
            renderService.unbindService(busConnection);
        }
    };

    /**
     * Wraps the binder and registers both callbacks before replaying any cached URI, so the player
     * can report back from its first request. The replay sends the cached id and metadata and then
     * reports PLAYING for the cached instance id.
     */
    private void handleConnect(IBinder service) {
        try {
            Log.e(TAG, "handleConnect");
            renderInterface = IDlnaRenderInterface.Stub.asInterface(service);
            Log.e(TAG, "handleConnect cachedPushPlayInfo:" + cachedPushPlayInfo);
            renderInterface.setTvNameChangedCallBack(tvNameCallback);
            renderInterface.setAccountStatusChangedCallback(accountStatusCallback);
            if (cachedPushPlayInfo != null) {
                renderInterface.setAVTransportURI(cachedPushPlayInfo.id, cachedPushPlayInfo.metaData);
                setTransportState(cachedPushPlayInfo.dlnaInstanceId, TransportState.PLAYING);
            }
        } catch (Exception e) {
            Log.e(TAG, "handleConnect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Called by the bus service through the binder; forwards the new TV name to renderService once
     * it is set.
     */
    public ITvNameChangedCallback.Stub tvNameCallback = new ITvNameChangedCallback.Stub() {
        @Override
        public void onTvNameChanged(String tvName) {
            Log.e(TAG, "onTvNameChanged:" + tvName);
            if (renderService != null) {
                renderService.onTvNameChanged(tvName);
            }
        }
    };

    /**
     * Relays account changes to the WebSocketManager singleton; exceptions are swallowed so the
     * binder call returns normally.
     */
    public IAccountStatusChangedCallback.Stub accountStatusCallback = new IAccountStatusChangedCallback.Stub() {
        @Override
        public void onAccountStatusChanged(int status, String accountId) {
            try {
                Log.e(TAG, String.format("onAccountStatusChanged accountId:%s, accountStatus:%s", accountId, status));
                WebSocketManager.getInstance().onAccountStatusChanged(status, accountId);
            } catch (Exception e) {
                Log.e(TAG, "onAccountStatusChanged exception:" + e.getMessage());
            }
        }
    };

}
