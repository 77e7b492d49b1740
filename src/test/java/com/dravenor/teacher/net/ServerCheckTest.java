/*
 * Drives the app's own login and marking-list presenters through ContractProxy and waits for their
 * callbacks. A single Screen view records each answer in shared fields, and each request helper
 * clears the fields it waits on before sending, so only the newest answer can end the wait.
 * logInAs must run before requestListsWith, because the list request reads the uid from the stored
 * login bean. The test stores a forged header, then an older one, then the current one under the
 * Authorization key, and asks for the lists with each.
 */
package com.dravenor.teacher.net;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.base.base_interface.BasePresenter;
import com.dravenor.teacher.base.base_interface.ContractProxy;
import com.dravenor.teacher.mvp.model.exam_marking.bean.YJBean;
import com.dravenor.teacher.mvp.model.exam_marking.logic.ExamMarkingListLogic;
import com.dravenor.teacher.mvp.model.login.bean.LoginBean;
import com.dravenor.teacher.mvp.model.login.logic.LoginLogic;
import com.dravenor.teacher.mvp.model.me_setting.bean.UpdateResponse;
import com.dravenor.teacher.mvp.presenter.exam_marking.impl.ExamMarkingListImpl;
import com.dravenor.teacher.mvp.presenter.exam_marking.interfaces.ExamMarkingListContractor;
import com.dravenor.teacher.mvp.presenter.login.impl.LoginImpl;
import com.dravenor.teacher.mvp.presenter.login.interfaces.LoginContractor;
import com.dravenor.teacher.parameter.RequestParameter;
import com.dravenor.teacher.utils.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The server check: the app's own login presenter and model get an answer, so does a later call
 * sent with the header the login gave, and a call signed with a wrong or replaced token gets 1002.
 */
public class ServerCheckTest extends AppTestBase {

    /** Stands for the screens: records what the presenters hand back. */
    private LoginBean login;
    private String header;
    private YJBean lists;
    /**
     * Boxed so that null can mean that no error has been reported since the last reset; any code,
     * 0 included, is non-null.
     */
    private Integer errorCode;

    /**
     * The one view bound to every presenter, so all callbacks land in this test's fields.
     */
    private final Screen screen = new Screen();

    private class Screen implements LoginContractor.View, ExamMarkingListContractor.View {
        @Override
        public void getLoginData(LoginBean info, String signed) {
            login = info;
            // The second argument is the value that requestListsWith later stores as
            // Authorization, and logInAs waits until it is non-null.
            header = signed;
        }

        /**
         * The version-update answer is not checked, so it is dropped.
         */
        @Override
        public void getVersionUpdate(UpdateResponse model) {
        }

        @Override
        public void getExamMarkingList(YJBean bean) {
            lists = bean;
        }

        @Override
        public void showErrorInfo(String error, int code, int type) {
            // Only the code is kept; the message and type are discarded.
            errorCode = code;
        }
    }

    /** Binds a presenter and its model to the screen the way BaseActivity does through ContractProxy. */
    private <P extends BasePresenter> P bind(Class<P> presenter, Class<?> model) {
        P p = ContractProxy.instance().getPresenterInstance(presenter);
        ContractProxy.instance().bindModel(model, p);
        ContractProxy.instance().bindView(screen, p);
        return p;
    }

    private String logInAs(String account, String password) {
        header = null;
        // Both are cleared so the wait below ends only on this login's answer, not on one from an
        // earlier call.
        errorCode = null;
        LoginImpl presenter = bind(LoginImpl.class, LoginLogic.class);
        presenter.requestLoginData(RequestParameter.LoginParams(account, password));
        waitFor("the login answer", () -> header != null || errorCode != null);
        // A failed login stops the test here instead of returning a null header.
        assertNull(errorCode);
        return header;
    }

    /** Saves the header as LoginActivity.getLoginData does, then asks for the marking lists. */
    private void requestListsWith(String authorization) {
        // Written before the presenter is bound and the request sent, as the header this call is
        // checked with.
        SPUtils.saveString(app(), "Authorization", authorization);
        lists = null;
        errorCode = null;
        ExamMarkingListImpl presenter = bind(ExamMarkingListImpl.class, ExamMarkingListLogic.class);
        // Uses the bean from the latest logInAs; with no earlier login, login is null and this
        // throws NullPointerException.
        presenter.requestExamMarkingList(RequestParameter.examMarkingListParams(login.getUid()));
        waitFor("the list answer", () -> lists != null || errorCode != null);
    }

    @Test
    public void wrongOrReplacedTokenGets1002() throws Exception {
        String first = logInAs("teacher1", "123456");
        // Indices 1, 3, 4 and 5 are read, so the header needs at least six slash-separated parts
        // or this throws ArrayIndexOutOfBoundsException.
        String[] p = first.split("/");
        // Rebuilds the signature from the header's own parts, with the key names in alphabetical
        // order, but with a token value that is not the real one.
        String wrongSign = md5("app_typeandroid" + "code" + p[1] + "noncestr" + p[4] + "tid" + p[5]
                + "timestamp" + p[3] + "token" + "not-the-token" + "kzb");
        // Keeps everything up to and including the last '/' and swaps in the forged signature,
        // e.g. "a/b/c/d/e/f/SIG" becomes "a/b/c/d/e/f/" + wrongSign.
        requestListsWith(first.substring(0, first.lastIndexOf('/') + 1) + wrongSign);
        assertNull(lists);
        assertEquals(1002, (int) errorCode);

        String second = logInAs("teacher1", "123456");
        // The first header is sent again after a second login of the same account and is expected
        // to be refused.
        requestListsWith(first);
        assertNull(lists);
        assertEquals(1002, (int) errorCode);

        requestListsWith(second);
        assertNull(errorCode);
        // The newest header must succeed, and the first finished list is expected to carry this
        // name.
        assertEquals("2024春季期中 语文", lists.getFinish1().get(0).getName());
    }
}
