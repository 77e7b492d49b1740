/*
 * Runs the marking-list presenter and model against a JDK HttpServer that answers every path with
 * the status and body the test sets, then checks what reaches the view. On success that is the
 * parsed YJBean; on failure it is the message and code passed to showErrorInfo. requestLists
 * clears the captured fields, binds the model and this test's view to the presenter from
 * ContractProxy, sends the request and polls until either side is filled. The codes checked are
 * the server's own err_code, the HTTP status, 1001 for parse errors, 1000 for null data, 1002 for
 * an unknown host and 1006 for a refused or timed-out connection.
 */
package com.dravenor.teacher.net;

import com.dravenor.teacher.api.exam_marking.ExamMarkingListServer;
import com.dravenor.teacher.base.base_interface.ContractProxy;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;
import com.dravenor.teacher.mvp.model.exam_marking.logic.ExamMarkingListLogic;
import com.dravenor.teacher.mvp.presenter.exam_marking.impl.ExamMarkingListImpl;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingListContractor;
import com.dravenor.teacher.net.callback.RxSubscriber;
import com.dravenor.teacher.net.http.HttpUtils;
import com.dravenor.teacher.net.transfromer.DefaultTransformer;
import com.dravenor.teacher.net.transfromer.exception.ExceptionHandler;
import com.dravenor.teacher.net.transfromer.exception.ResponeThrowable;
import com.dravenor.teacher.parameter.RequestParameter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import static com.dravenor.teacher.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The response rules every call rests on: the envelope, CSGsonResponseBodyConverter, ErrorTransformer
 * and ExceptionHandler's codes, as the marking-list presenter and model join them. Instead of the
 * server stand-in, a canned server answers at api.example with the replies each rule is about.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    /**
     * The bind address comes from the stubserver.address system property and defaults to loopback.
     */
    private static final String ADDRESS = System.getProperty("stubserver.address", "127.0.0.1");

    private HttpServer canned;
    /**
     * status and body are volatile because the test thread writes them and the server's handler
     * thread reads them.
     */
    private volatile int status;
    private volatile String body;

    /** What the presenter handed to its view. */
    private YJBean lists;
    private String errorMsg;
    private Integer errorCode;

    /**
     * The view only records the last result; the type argument of showErrorInfo is not kept.
     */
    private final ExamMarkingListContractor.View view = new ExamMarkingListContractor.View() {
        @Override
        public void getExamMarkingList(YJBean bean) {
            lists = bean;
        }

        @Override
        public void showErrorInfo(String error, int code, int type) {
            errorMsg = error;
            errorCode = code;
        }
    };

    @Before
    public void startCannedServer() throws Exception {
        // Port 80 with backlog 0, which lets the system choose the queue length.
        canned = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        canned.createContext("/", ex -> {
            // The length is counted in UTF-8 bytes, not characters, so bodies with Chinese text
            // send a matching Content-Length.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        canned.start();
    }

    @After
    public void stopCannedServer() {
        // stop(0) closes at once without waiting for open exchanges.
        canned.stop(0);
    }

    /** Requests the marking list through the presenter and model, as NewMarkingFragment does. */
    private void requestLists(int replyStatus, String replyBody) {
        status = replyStatus;
        body = replyBody;
        // The fields are cleared so that the wait below cannot pass on the previous call's result.
        lists = null;
        errorMsg = null;
        errorCode = null;
        ExamMarkingListImpl presenter = ContractProxy.instance().getPresenterInstance(ExamMarkingListImpl.class);
        ContractProxy.instance().bindModel(ExamMarkingListLogic.class, presenter);
        ContractProxy.instance().bindView(view, presenter);
        presenter.requestExamMarkingList(RequestParameter.examMarkingListParams("1001"));
        // The wait ends on either outcome; assertFailure then checks that no lists arrived
        // alongside the error.
        waitFor("the presenter's answer", () -> lists != null || errorCode != null);
    }

    private void assertFailure(int code, String msg) {
        assertNull(lists);
        assertEquals(msg, errorMsg);
        assertEquals(code, (int) errorCode);
    }

    @Test
    public void successDataPassesThroughToTheView() {
        // err_code 0 with data that fits YJBean: an empty finish0, one row in finish1 and one in
        // finish2.
        requestLists(200, "{\"err_code\":0,\"msg\":\"success\",\"data\":{"
                + "\"finish0\":[],"
                + "\"finish1\":[{\"name\":\"期中 语文\",\"addtime\":\"1713405600\",\"tt_id\":\"9001\",\"exam_id\":\"501\"}],"
                + "\"finish2\":[{\"name\":\"期中 数学\",\"addtime\":\"1713492000\"}]}}");
        assertNull(errorCode);
        assertEquals(0, lists.getFinish0().size());
        assertEquals("期中 语文", lists.getFinish1().get(0).getName());
        assertEquals("9001", lists.getFinish1().get(0).getTt_id());
        assertEquals("期中 数学", lists.getFinish2().get(0).getName());
    }

    @Test
    public void serverErrorCodeReachesTheViewWithTheServersMessage() {
        // data of another shape than the call's type: the converter parses error replies untyped
        requestLists(200, "{\"err_code\":101,\"msg\":\"已全部批阅完成\",\"data\":\"\"}");
        assertFailure(101, "已全部批阅完成");
        // A non-zero err_code reaches the view unchanged with the server's msg, whatever shape
        // data has.
        requestLists(200, "{\"err_code\":1002,\"msg\":\"登录已失效\",\"data\":[1,2]}");
        assertFailure(1002, "登录已失效");
        // no data at all
        requestLists(200, "{\"err_code\":7,\"msg\":\"参数错误\"}");
        assertFailure(7, "参数错误");
    }

    @Test
    public void httpErrorStatusIsAServerConnectionError() {
        // A non-2xx status gives an error code equal to the status, with a fixed message rather
        // than the body.
        requestLists(500, "<html>Internal Server Error</html>");
        assertFailure(500, "服务器连接异常!");
    }

    @Test
    public void unparsableReplyIsAParseError() {
        // A non-JSON body and a success whose data cannot be read as YJBean both end as 1001.
        requestLists(200, "<html>maintenance</html>");
        assertFailure(1001, "数据解析异常!");
        // a success reply whose data does not fit the call's type
        requestLists(200, "{\"err_code\":0,\"msg\":\"success\",\"data\":\"no lists\"}");
        assertFailure(1001, "数据解析异常!");
    }

    @Test
    public void nullDataOnSuccessIsAnUnknownError() {
        // err_code 0 with null data is treated as failure 1000, not as a success with empty lists.
        requestLists(200, "{\"err_code\":0,\"msg\":\"success\",\"data\":null}");
        assertFailure(1000, "未知错误");
    }

    @Test
    public void unreachableServerCodes() {
        // a host name that does not resolve: the model's own chain with another base URL
        ResponeThrowable[] failed = new ResponeThrowable[1];
        // This uses the model's service and DefaultTransformer, but a host under .invalid never
        // resolves, so the failure arrives in onFailed.
        HttpUtils.getInstance().getRetrofitClient().setBaseUrl("http://nohost.invalid/")
                .service(ExamMarkingListServer.class).examMarkingListApi(RequestParameter.examMarkingListParams("1001"))
                .compose(new DefaultTransformer<YJBean>())
                .subscribe(new RxSubscriber<YJBean>() {
                    @Override
                    protected void onSuccess(YJBean bean) {
                        fail("answered from an unknown host");
                    }

                    @Override
                    protected void onFailed(ResponeThrowable t) {
                        failed[0] = t;
                    }
                });
        waitFor("the unknown host failure", () -> failed[0] != null);
        // An unknown host maps to 1002, the same number as the server's code above but produced by
        // ExceptionHandler.
        assertEquals(1002, failed[0].errorCode);
        assertEquals("无网络连接!请检查网络是否开启.", failed[0].msg);

        // nothing listening: connection refused
        canned.stop(0);
        requestLists(200, "");
        assertFailure(1006, "网络连接超时!");

        // a read timeout (the client waits 10 s for one) takes the same branch
        ResponeThrowable timeout = (ResponeThrowable) ExceptionHandler.handlerException(new SocketTimeoutException("timeout"));
        assertEquals(1006, timeout.errorCode);
        assertEquals("网络连接超时!", timeout.msg);
    }
}
