/*
 * Turns any error from a network call into a ResponeThrowable that keeps the original error as its
 * cause and adds a numeric code and a Chinese message for display. handlerException tests the
 * error against known types in a fixed order. Retrofit HTTP failures keep their HTTP status as the
 * code, and a ServiceThrowable keeps its own code and message. JSON and parse failures get 1001,
 * CompositeException and unknown host get 1002, connect failures and socket timeouts get 1006, and
 * anything else gets 1000.
 */
package com.dravenor.teacher.net.transfromer.exception;

import com.google.gson.JsonParseException;

import io.reactivex.exceptions.CompositeException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandler {

    //错误类型
    class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;
        /*证书出错*/
        public static final int SSL_ERROR = 1005;
        /* 连接超时 */
        public static final int TIMEOUT_ERROR = 1006;

    }

    /**
     * 未认证错误码
     */
    private static final int UNAUTHORIZED = 401;
    /**
     * 管制错误码
     */
    private static final int FORBIDDEN = 403;
    /**
     * 未找到错误码
     */
    private static final int NOT_FOUND = 404;
    /**
     * 请求超时错误码
     */
    private static final int REQUEST_TIMEOUT = 408;
    /**
     * 服务器内部错误嘛
     */
    private static final int INTERNAL_SERVER_ERROR = 500;
    /**
     * 错误网关
     */
    private static final int BAD_GATEWAY = 502;
    /**
     * 服务不可用
     */
    private static final int SERVICE_UNAVAILABLE = 503;
    /**
     * 网关超时
     */
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Never returns null. The declared type is Throwable, but every branch returns a
     * ResponeThrowable, so callers can cast the result. A null input fails every instanceof test
     * and ends in the last branch with code 1000.
     */
    public static Throwable handlerException(Throwable e) {
        ResponeThrowable ex;

        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            ex = new ResponeThrowable(e, httpException.code());
            // Every status, listed or not, falls through to default, so all HTTP failures get the
            // same message and only errorCode differs; for example, a 404 gives code 404 with the
            // server-connection message.
            switch (httpException.code()) {

                case UNAUTHORIZED:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.msg = "服务器连接异常!";  //均视为网络错误
                    break;
            }
            return ex;
        } else if (e instanceof ServiceThrowable) {
            ServiceThrowable resultException = (ServiceThrowable) e;
            // Here the cause is the ServiceThrowable itself, and its code and message pass through
            // unchanged.
            ex = new ResponeThrowable(resultException, resultException.errorCode);
            ex.msg = resultException.msg;
            return ex;
        } else if (e instanceof JSONException
                || e instanceof JsonParseException
                || e instanceof ParseException) {
            ex = new ResponeThrowable(e, ERROR.PARSE_ERROR);
            ex.msg = "数据解析异常!";
            return ex;
        } else if (e instanceof CompositeException
                || e instanceof UnknownHostException) {
            // A CompositeException, which bundles several errors, is reported as no network
            // without looking at the errors inside it.
            ex = new ResponeThrowable(e, ERROR.NETWORD_ERROR);
            ex.msg = "无网络连接!请检查网络是否开启.";
            return ex;
        } else if (e instanceof ConnectException
                || e instanceof SocketTimeoutException) {
            ex = new ResponeThrowable(e, ERROR.TIMEOUT_ERROR);
            ex.msg = "网络连接超时!";
            return ex;
        } else {
            ex = new ResponeThrowable(e, ERROR.UNKNOWN);
            ex.msg= "未知错误";
            return ex;
        }
    }
}
