/*
 * Supplies a token string through getSToken when asked.
 */
package com.yunos.tv.player.callback;

public interface ITokenCallback {
    public String getSToken();
}
