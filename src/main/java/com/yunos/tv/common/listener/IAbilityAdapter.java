package com.yunos.tv.common.listener;

/** Reads and sets the device's media ability string (codecs and formats the player may use). */
public interface IAbilityAdapter {
    String getAbility();

    void setAbility(String ability);
}
