package com.lanvezo.ott.intf;

import android.content.Context;

/**
 * 基础接口定义: common base of the service interfaces in this package.
 */
public interface IBase {
    void init(Context context);
}
