/*
 * Holds the relative endpoint paths that the Retrofit service interfaces put in their @POST
 * annotations. Retrofit appends each path, which has no leading slash, to the base URL of the
 * Retrofit instance. Because they are compile-time constant strings, annotations can reference
 * them.
 */
package com.dravenor.teacher.api;

public class Api {

    // login-------------------------------------------------------------------------
    public static final String LOGIN = "Login/login"; //登录
    public static final String CHANGE_PASSWORD = "Login/changePwd";  //修改密码
    public static final String AGREEMENT = "Adv/agreement";  //注册协议

    // exam_marking------------------------------------------------------------------
    public static final String EXAM_MARKING_LIST = "Yue/testlist";     //阅卷列表
    public static final String EXAM_TiMU_LIST = "Yue/getque";     //阅卷试题列表
    public static final String EXAM_MARKING_SCORE_UPLOAD = "Yue/getscore";     //阅卷评分上传

    public static final String RETURNS = "Yue/getReturns";      //退回日志
    public static final String EXAM_MARKING_ICON = "Yue/gettu";      //阅卷图标
    public static final String ERRORPAGER = "Yue/errPaper";      //答卷不完整
    public static final String EXAM_ADD_ARBITRATION = "Yue/Arbitration";      //申请仲裁


    //MeSetting---------------------------------------------------------------------
    public static final String USER_ICON_UPLOAD = "My/uploadAvatar";     //头像的二进制上传
    public static final String VERSION_UPDATE = "Version/getVersion";     //版本更新
}
