/*
 * Parses the JSON string each RequestParameter builder returns and checks its contents. check
 * asserts the three base fields and that currentTime falls between a time taken before the builder
 * call and now. It also asserts that the remaining keys are exactly the expected set, each holding
 * the given string. Values that are not strings are passed as null, and the caller checks them
 * from the returned object. The last test shows that a null argument drops its key instead of
 * storing a null.
 */
package com.dravenor.teacher.parameter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The "info" JSON the builders produce for the calls the jobs make. */
@RunWith(RobolectricTestRunner.class)
public class RequestParameterTest {

    /** Asserts the base fields and that the other keys are exactly the given names, each holding the string passed (null: not a string, checked by the caller). */
    private static JSONObject check(String info, long before, String... namesAndValues) throws Exception {
        JSONObject o = new JSONObject(info);
        assertEquals("android", o.get("client"));
        assertEquals("1", o.get("versionNum"));
        // currentTime must be a string holding milliseconds; if it were a JSON number, the cast
        // would throw ClassCastException.
        long time = Long.parseLong((String) o.get("currentTime"));
        assertTrue(time >= before && time <= System.currentTimeMillis());

        TreeSet<String> keys = new TreeSet<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // The base fields are removed so that only builder-specific keys are compared.
        keys.removeAll(Arrays.asList("client", "versionNum", "currentTime"));
        TreeSet<String> expected = new TreeSet<>();
        // Arguments are read as name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            expected.add(namesAndValues[i]);
            // A null value skips only the value check; the key is still required in the expected
            // set.
            if (namesAndValues[i + 1] != null) {
                assertEquals(namesAndValues[i], namesAndValues[i + 1], o.get(namesAndValues[i]));
            }
        }
        // Set equality, so key order does not matter, but any missing or extra key fails.
        assertEquals(expected, keys);
        return o;
    }

    @Test
    public void buildersCarryTheBaseFieldsAndTheNamesTheServerReads() throws Exception {
        // One start time serves every builder below, so each currentTime only has to be no earlier
        // than this.
        long before = System.currentTimeMillis();
        check(RequestParameter.LoginParams("teacher1", "123456"), before, "username", "teacher1", "password", "123456");
        // app_type is added by the builder itself; only "2" is passed in.
        check(RequestParameter.checkVersionUpdateParams("2"), before, "type", "2", "app_type", "android");
        check(RequestParameter.examMarkingListParams("1001"), before, "uid", "1001");
        check(RequestParameter.examTiMuListParams("1001", "9001", "501"), before, "uid", "1001", "tt_id", "9001", "exam_id", "501");
        check(RequestParameter.examMarkingIconParams("12", "9001", "501", "1001", "0"), before,
                "order", "12", "tt_id", "9001", "exam_id", "501", "uid", "1001", "is_arbitration", "0");
        // The arguments go in as tt_id, order, suid, pid, e.g. "12" must land under order, not
        // suid.
        check(RequestParameter.examErrorPager("9001", "12", "20240103", "3003"), before,
                "tt_id", "9001", "order", "12", "suid", "20240103", "pid", "3003");
        check(RequestParameter.addArbitrationParams("9001", "20240103", "12", "501"), before,
                "tt_id", "9001", "suid", "20240103", "order", "12", "exam_id", "501");
        check(RequestParameter.ReturnsParams("9001", "12"), before, "tt_id", "9001", "order", "12");
        check(RequestParameter.changePasswordParams("1001", "123456", "abcdef"), before,
                "uid", "1001", "old_pwd", "123456", "new_pwd", "abcdef");
    }

    @Test
    public void scoreUploadNestsTheScoresAsAnArrayAndSignsWithANumber() throws Exception {
        long before = System.currentTimeMillis();
        JSONArray scores = new JSONArray()
                .put(new JSONObject().put("order", "13").put("score", "4"))
                .put(new JSONObject().put("order", "14").put("score", "6.5"));
        // score and is_sign are passed as null to check because they are not strings; they are
        // checked below.
        JSONObject o = check(RequestParameter.examScoreUploadParams("9001", scores, "20240101", "13", "0", "0", "1",
                        "1001", "501", "3011", 1), before,
                "tt_id", "9001", "score", null, "suid", "20240101", "order", "13", "is_arbitration", "0", "is_double", "0",
                "type", "1", "tuid", "1001", "exam_id", "501", "pid", "3011", "is_sign", null);
        // score stays a nested JSONArray rather than being turned into a string.
        JSONArray sent = (JSONArray) o.get("score");
        assertEquals(2, sent.length());
        assertEquals("14", sent.getJSONObject(1).get("order"));
        assertEquals("6.5", sent.getJSONObject(1).get("score"));
        // JSONObject.get must return an Integer 1 here; a string "1" or a Long would not be equal.
        assertEquals(1, o.get("is_sign"));
    }

    @Test
    public void aNullArgumentLeavesItsKeyOut() throws Exception {
        // A null username leaves the key out, while password is still present.
        JSONObject login = new JSONObject(RequestParameter.LoginParams(null, "123456"));
        assertFalse(login.has("username"));
        assertEquals("123456", login.get("password"));
        JSONObject upload = new JSONObject(RequestParameter.examScoreUploadParams("9001", new JSONArray(), "20240101", "12",
                "0", "0", "0", "1001", "501", null, 0));
        assertFalse(upload.has("pid"));
        // A zero is kept as 0 and not treated as missing, unlike the null pid.
        assertEquals(0, upload.get("is_sign"));
    }
}
