/*
 * Callback interface that reports a single boolean exposure state to its implementer.
 */
package com.app.basic.detail.utils;

public interface IExposure {

    void onExposed(boolean isExpossure);
}
