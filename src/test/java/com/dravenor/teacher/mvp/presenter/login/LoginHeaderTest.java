package com.dravenor.teacher.mvp.presenter.login;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.mvp.model.login.bean.LoginBean;
import com.dravenor.teacher.mvp.view.common.MainActivity;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.SpSetting;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The signed Authorization header LoginImpl builds at login and LoginActivity saves for later calls. */
public class LoginHeaderTest extends AppTestBase {

    @Test
    public void savedHeaderIsSignedWithTheIssuedTokenAndTimeAndLaterCallsAreAnswered() throws Exception {
        MainActivity main = logIn("teacher1", "123456");
        // the marking lists come from a later call the server answers only with a valid header
        waitFor("the exam lists", () -> texts(main).contains("2024春季期中 语文"));

        String header = SPUtils.getString(app(), "Authorization", "");
        LoginBean issued = SpSetting.loadLoginInfo();
        String token = server.tokenOf("teacher1");
        assertEquals(token, issued.getToken());

        // kzb-pj-v1/code/android/time/nonce/tid/sign
        String[] p = header.split("/", -1);
        assertEquals(7, p.length);
        assertEquals("kzb-pj-v1", p[0]);
        assertEquals("SCH01", p[1]);
        assertEquals("android", p[2]);
        assertEquals(issued.getTime(), p[3]);
        assertTrue(p[4], p[4].matches("[A-Za-z0-9]{6}"));
        assertEquals("71", p[5]);
        assertEquals(md5("app_typeandroid" + "codeSCH01" + "noncestr" + p[4] + "tid71"
                + "timestamp" + issued.getTime() + "token" + token + "kzb"), p[6]);
    }
}
