/*
 * Single-method callback whose tasksFinish receives a LoadedFrom value.
 */
package com.nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

public interface ExecutorTaskQueueListener {
    void tasksFinish(LoadedFrom tasksLoadedFrom);
}
