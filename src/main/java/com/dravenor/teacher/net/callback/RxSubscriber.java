/*
 * Adapts an RxJava observer to two callbacks: each emitted item goes to onSuccess, and any error
 * reaches onFailed as a ResponeThrowable. An error that already is one passes straight through;
 * any other is first converted by ExceptionHandler. onComplete does nothing, so subclasses see
 * only these two outcomes.
 */
package com.dravenor.teacher.net.callback;

import com.dravenor.teacher.net.transfromer.exception.ExceptionHandler;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;

import io.reactivex.observers.DisposableObserver;

/**
 * Description:统一的请求回调，成功回调 onSuccess，失败回调 onFailed
 * 未经过 ErrorTransformer 的错误（如头像上传）在这里转换成 ResponeThrowable。
 */
public abstract class RxSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ResponeThrowable) {
            onFailed((ResponeThrowable) e);
        } else {
            onFailed((ResponeThrowable) ExceptionHandler.handlerException(e));
        }
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccess(T t);

    protected abstract void onFailed(ResponeThrowable responeThrowable);
}
