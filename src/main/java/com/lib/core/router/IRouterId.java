/*
 * Holds the shared constant UN_INVALIDATE_ID, set to -1.
 */
package com.lib.core.router;

public interface IRouterId {

    public static final int UN_INVALIDATE_ID = -1;

}
