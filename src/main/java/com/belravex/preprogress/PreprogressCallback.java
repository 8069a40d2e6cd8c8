package com.belravex.preprogress;

import android.os.Bundle;

/** Told of the stages of a preload task: the event code and its details (PreLoadStatus). */
public interface PreprogressCallback {
    void onPreprogressEvent(int event, Bundle info);
}
