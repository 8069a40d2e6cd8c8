/*
 * Android Handler that keeps its owner only through a weak reference; getOwner returns null once
 * the owner is collected, so subclasses must check it.
 */
package com.belravex.player.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
  public WeakReference<T> mOwner;

  public WeakHandler(T owner, Looper looper) {
    super(looper);
    mOwner = new WeakReference<T>(owner);
  }

  public WeakHandler(T owner) {
    mOwner = new WeakReference<T>(owner);
  }

  public T getOwner() {
    return mOwner.get();
  }
}
