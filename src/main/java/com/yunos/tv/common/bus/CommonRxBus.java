/*
 * A process-wide event bus held by one enum singleton: send pushes any object to every current
 * subscriber of one PublishSubject, and toObserverable hands out that same subject to subscribe
 * to. Objects sent while nobody is subscribed are dropped and never replayed.
 */
package com.yunos.tv.common.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 模仿eventBus的方式进行处理
 */

public enum CommonRxBus{
    INSTANCE;

    public Subject<Object> mRxBusObserverable;

    CommonRxBus() {
        // Serializing the subject lets send be called from several threads at once without
        // breaking the subject's one-at-a-time onNext rule.
        mRxBusObserverable = PublishSubject.create().toSerialized();
    }

    /**
     * 发送消息
     *
     * @param object 要发送的消息
     */
    public static void send(Object object) {
        if (INSTANCE.mRxBusObserverable.hasObservers()) {
            try {
                INSTANCE.mRxBusObserverable.onNext(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将 mRxBusObserverable 作为可被注册的 Observable 返回
     *
     * @return 可被注册的 Observable
     */
    public static Observable<Object> toObserverable() {
        return INSTANCE.mRxBusObserverable;
    }
}
