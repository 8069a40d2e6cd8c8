/*
 * Callback contract for receiving one parsed WsMsgEntity message.
 */
package com.app.projection.business;

import com.app.projection.global.WsMsgEntity;

public interface IBusMsgListener {
    public void onMessage(WsMsgEntity msg);
}
