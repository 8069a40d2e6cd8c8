/*
 * Receiver contract for one message type; onMsg may return any result object.
 */
package com.hm.playsdk.define.msg;

public interface IMsgReceiver<T extends IPlayMsg> {
    Object onMsg(T msg);
}
