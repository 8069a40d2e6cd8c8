/*
 * Single-method callback that receives a definition code as a plain int.
 */
package com.yunos.tv.player.accs;

public interface AccsChangeDefinitionCallback {
    public void accsChangeDefinition(int definition);
}
