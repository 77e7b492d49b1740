/*
 * Unwraps each BaseRespone into its data when err_code is 0. Any other code, and any upstream
 * error, becomes the error returned by ExceptionHandler.handlerException.
 */
package com.dravenor.teacher.net.transfromer;

import com.dravenor.teacher.net.response.BaseRespone;
import com.dravenor.teacher.net.transfromer.exception.ExceptionHandler;
import com.dravenor.teacher.net.transfromer.exception.ServiceThrowable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * Description:错误处理
 *
 */
public class ErrorTransformer<T> implements ObservableTransformer<BaseRespone<T>, T> {


    public static <T> ErrorTransformer<T> create() {
        // One raw-typed instance serves every T, which works because the transformer keeps no
        // state; the price is an unchecked conversion.
        return SingleInstance.INSTANCE;
    }

    static class SingleInstance {
        private static final ErrorTransformer INSTANCE = new ErrorTransformer<>();
    }


    @Override
    public ObservableSource<T> apply(Observable<BaseRespone<T>> upstream) {
        return upstream.map(new Function<BaseRespone<T>, T>() {
            @Override
            public T apply(@NonNull BaseRespone<T> response) throws Exception {

                // Example: a reply with err_code 401 and a msg becomes a ServiceThrowable carrying
                // 401 and that msg, and no data is emitted.
                if (response.getErr_code() != 0) {
                    throw new ServiceThrowable(response.getErr_code(),response.getMsg());
                }

                return response.getData();
            }
        }).onErrorResumeNext(
                new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // This handler also catches network and parsing failures from upstream,
                        // not only the ServiceThrowable above, and replaces each with the handled
                        // error.
                        throwable.printStackTrace();
                        return Observable.error(ExceptionHandler.handlerException(throwable));
                    }
                });
    }


}
