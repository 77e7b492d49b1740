/*
 * Subscribes to a BaseRespone request stream off the main thread, unwraps it through
 * ErrorTransformer and delivers the data or the error on the Android main thread.
 */
package com.dravenor.teacher.net.transfromer;

import com.dravenor.teacher.net.response.BaseRespone;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Description:默认线程转换，ErrorTransform错误异常处理
 *
 */
public class DefaultTransformer<T> implements ObservableTransformer<BaseRespone<T>, T> {
    @Override
    public ObservableSource<T> apply(Observable<BaseRespone<T>> upstream) {
        // compose places the error mapping before observeOn, so both data and mapped errors reach
        // subscribers on the main thread.
        return upstream.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .compose(ErrorTransformer.<T>create())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
