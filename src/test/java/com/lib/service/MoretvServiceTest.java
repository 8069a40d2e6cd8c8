package com.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lib.nfc.server.server2.NfcServerManager;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * MoretvService hands the control server's actions to the callback that a client set through its
 * binder; without a callback an action gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MoretvServiceTest {

    @Test
    public void actionsReachTheClientsCallback() throws RemoteException {
        ServiceController<MoretvService> controller = Robolectric.buildService(MoretvService.class).create();
        IBinder binder = controller.get().onBind(new Intent());
        IMoretvService service = IMoretvService.Stub.asInterface(binder);

        assertNull(MoretvService.dispatchAction("ping", ""));

        service.setNanoHttpdCallback(new INanoHTTPDCallback.Stub() {
            @Override
            public String onActionMsg(String action, String params) {
                return action + ":" + params;
            }
        });
        assertEquals("ping:1", MoretvService.dispatchAction("ping", "1"));
        assertEquals("getPic:2", NfcServerManager.getInstance().nfcCallback.onActionMsg("getPic", "2"));
        assertEquals("", service.getPinCode());
        controller.destroy();
    }
}
