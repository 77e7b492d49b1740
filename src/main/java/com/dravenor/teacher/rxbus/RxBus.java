/*
 * A process-wide event bus: post pushes any object into one serialized PublishSubject, and
 * toObserverable hands out a stream filtered to one class. Subscribers only receive events posted
 * after they subscribe.
 */
package com.dravenor.teacher.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private static volatile RxBus mInstance;
    private final Subject bus; //PublishSubject 线程不安全的，需序列化

    public RxBus() {
        bus = PublishSubject.create().toSerialized();
    }

    /**
     * Lazy double-checked creation of the shared instance. The constructor is public, though, so
     * another instance made with new gets its own separate subject.
     */
    public static RxBus getInstance() {
        RxBus rxBus = mInstance;
        if (mInstance == null) {
            synchronized (RxBus.class) {
                rxBus = mInstance;
                if (mInstance == null) {
                    rxBus = new RxBus();
                    mInstance = rxBus;
                }
            }
        }
        return rxBus;
    }

    public void post(Object obj) { //post事件
        bus.onNext(obj);
    }

    public <T> Observable<T> toObserverable(Class<T> tClass) { //返回对应类型的被观察者

        // ofType also passes instances of subclasses of tClass.
        return bus.ofType(tClass);
    }

}
