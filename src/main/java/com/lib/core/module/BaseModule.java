package com.lib.core.module;

import android.content.Context;
import android.net.Uri;

import app.control.PageManager;
import com.lib.control.page.PageActivity;

/**
 * A module of the program that the router opens pages through (ModuleManager). Each module has an
 * id, a name and an enabled flag; ModuleManager runs onCreate, onStart and onResume before every
 * open and onStop and onDestroy when it drops its modules.
 */
public abstract class BaseModule {

    public abstract int getModuleId();

    public abstract void setModuleId(int moduleId);

    public abstract String getModuleName();

    public abstract void setModuleName(String moduleName);

    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean enabled);

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Keeps what the module needs from the route before its page opens.
     */
    public void cacheData(Uri uri) {
    }

    /**
     * Opens the page class that the route names: 0 when it was started, 2 when the class is not
     * a page of the program.
     */
    public int openScreen(Uri uri, Context context, String className) {
        cacheData(uri);
        try {
            Class<? extends PageActivity> pageClass = Class.forName(className).asSubclass(PageActivity.class);
            PageManager.getInstance().startPage(context, uri, pageClass);
            return 0;
        } catch (ClassNotFoundException | ClassCastException e) {
            return 2;
        }
    }

    /**
     * Whether the route leaves the program for another app, which the module then starts itself;
     * the program's own modules open only its own pages.
     */
    public boolean isRouterToThirdApp(Context context, Uri uri) {
        return false;
    }

    /**
     * The module center's open (see ModuleManager.setRouterModule): modules that serve as the
     * center override it; a plain module opens the page itself.
     */
    public int openScreen(Context context, Uri uri, int moduleId, String moduleName, String className,
                          boolean isPlugin) {
        return openScreen(uri, context, className);
    }
}
