/*
 * Single-method callback that receives a state as an integer.
 */
package com.yunos.tv.player.ad;

public interface INotifyListener {

     public abstract void notifyState(int state);
}
