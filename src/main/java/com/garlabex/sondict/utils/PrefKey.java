/*
 * Collects string constants that name stored settings, such as first-launch and first-guide flags,
 * login results, third-party login and authorization data, user info and a user id; the class
 * holds no state or logic.
 */
package com.garlabex.sondict.utils;

/**
 * @ClassName: PrefKey
 */
public class PrefKey {

    /**
     * 首次打开GUIDE界面
     */
    public static final String PREF_FIRST_GUIDE = "pref_first_guide";

    /**
     * 首次启动APP
     */
    public static final String PREF_FIRST_INSTALL = "pref_first_install";

    public static final String VERSION_NAME = "VERSION_NAME";

    /**
     * The stored key text differs from the field name because it carries a TD_ prefix.
     */
    public static final String CHANNEL_ID = "TD_CHANNEL_ID";

    /**
     * 登录返回数据
     */
    public static final String PREF_LOGN_HANDLE_VALUE = "pref_login_handle_value";

    /**
     * 第三方登录信息
     */
    public static final String PREF_LOGIN_INFO = "pref_login_info";

    /**
     * 第三方授权信息
     */
    public static final String PREF_UM_AUTH = "pref_um_auth";

    /**
     * 用户信息
     */
    public static final String PREF_USER_INFO = "pref_user_info";

    public static final String PREF_UID = "pref_uid";

}
