/*
 * Declares a single no-argument notification method, orderChanged, for implementers.
 */
package com.lib.service;

public interface OrderManager {
    void orderChanged();
}
