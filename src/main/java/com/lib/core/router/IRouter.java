/*
 * Declares the routing contract: routerTo opens a target for a Uri and returns SUCCESS or an
 * ERROR_ code, alongside shared key names.
 */
package com.lib.core.router;

import android.content.Context;
import android.net.Uri;

public interface IRouter {

    public static final int SUCCESS = 0;
    /**
     * 路由参数为空
     */
    public static final int ERROR_ROUTER_PARAMS_NULL = 1;

    /**
     * 路由目标Activity不存在
     */
    public static final int ERROR_ROUTER_TARGET_CLASS_NOT_FOUND = 2;

    /**
     * 跳转页面
     */
    public static final String KEY_PAGE = "page";

    /**
     * 跳转参数保持范类型key
     */
    public static final String KEY_SCOPE = "keyScope";

    public int routerTo(Context context, Uri uri);
}
