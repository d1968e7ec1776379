/*
 * Gates actions behind a login and keeps the login state in preferences. isLoginAndPopDialog
 * returns true when a uid is stored; otherwise it shows LoginDialog, the chosen platform goes
 * through ShareUtils.authLogin, and the profile it returns feeds requestLogin. Only a server reply
 * with status 0 and a "user" object saves the user, the login request and the platform, then calls
 * back with the caller's flag. The other methods parse JSON data strings, cap input length, show
 * or hide the keyboard, and clear the saved state on exit or logout.
 */
package com.garlabex.sondict.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.entity.LoginRequestEntity;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.activity.login.LoginDialog;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.net.HttpUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录、JSON 解析、输入框等公共方法
 */
public class CommonUtil {

	/**
	 * 是否已登录。未登录时弹出登录框，登录成功后回调 listener(flag)，并返回 false
	 */
	public static boolean isLoginAndPopDialog(final Activity activity, final UMShareAPI shareAPI, final int flag,
			final OnLoginAfterListener listener) {
		if (!PreferencesHelper.isUidEmpty()) {
			return true;
		}
		// The method returns false right after showing the dialog; a later success reaches the
		// caller only through listener, which gets flag unchanged, so one listener can tell which
		// action asked for login.
		LoginDialog loginDialog = new LoginDialog(activity, new LoginDialog.OnLoginListener() {
			@Override
			public void openLogin(final EnumUtil.OpenType type, final Dialog dialog) {
				// 第三方授权并取得用户资料后，再登录服务端
				ShareUtils.authLogin(activity, shareAPI, type.getMedia(), new UMAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
						LoginRequestEntity entity = new LoginRequestEntity();
						// The keys "uid", "name" and "iconurl" are read from the social SDK's auth
						// data; a missing key just leaves that field null.
						entity.setOpenid(data.get("uid"));
						entity.setUsername(data.get("name"));
						entity.setUserphoto(data.get("iconurl"));
						entity.setLogintype(type.getValue());
						entity.setDeviceno(DeviceInfo.getIMEI(activity));
						requestLogin(activity, entity, type, dialog, flag, listener);
					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
						ToastUtil.showMessage(activity, R.string.authorization_failure);
					}

					// Cancelling authorization does nothing, so the dialog stays open for another
					// choice.
					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
					}
				});
			}
		});
		loginDialog.show();
		return false;
	}

	/**
	 * 服务端登录，成功后保存用户信息、登录信息和授权平台
	 */
	private static void requestLogin(final Activity activity, final LoginRequestEntity entity, final EnumUtil.OpenType type,
			final Dialog dialog, final int flag, final OnLoginAfterListener listener) {
		HttpUtils.sendPostRequest(Constant.URL_LOGIN, entity, new HttpUtils.OnHttpListener() {
			@Override
			public void onResponse(ResultInfo info) {
				JSONObject user = null;
				// A null info (an unparsable reply), a non-zero status and data without a "user"
				// object all end in the same login error toast, and the dialog stays open.
				if (info != null && info.getStatus() == 0) {
					user = parseObject(info.getData(), "user", JSONObject.class);
				}
				if (user == null) {
					ToastUtil.showMessage(activity, R.string.login_error);
					return;
				}
				// clearUserinfo later keeps the login entity and platform value saved here, while
				// clearAllUserInfo removes them; PREF_UM_AUTH holds the OpenType value used to
				// find the platform on logout.
				PreferencesHelper.instance().setPref(PrefKey.PREF_USER_INFO, user.toJSONString());
				PreferencesHelper.instance().setPref(PrefKey.PREF_LOGIN_INFO, JSON.toJSONString(entity));
				PreferencesHelper.instance().setIntPref(PrefKey.PREF_UM_AUTH, type.getValue());
				dialog.dismiss();
				if (listener != null) {
					listener.onLoginAfter(flag);
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				// A network failure also leaves the dialog open, so the user can retry.
				ToastUtil.showMessage(activity, R.string.net_except);
			}
		});
	}

	/**
	 * 取 data 中 key 对应的对象，解析失败时返回 null
	 */
	public static <T> T parseObject(String data, String key, Class<T> clazz) {
		try {
			JSONObject obj = JSON.parseObject(data);
			// An unparsable data string is caught and returns null, the same result as a missing
			// object.
			return obj == null ? null : obj.getObject(key, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取 data 中 key 对应的数组，解析失败时返回 null
	 */
	public static <T> List<T> parseObjectArray(String data, String key, Class<T> clazz) {
		try {
			JSONObject obj = JSON.parseObject(data);
			return obj == null ? null : JSON.parseArray(obj.getString(key), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 限制输入字数，超出时提示
	 */
	public static InputFilter[] getFilterByMaxChars(final Context context, int max) {
		return new InputFilter[] { new InputFilter.LengthFilter(max) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// LengthFilter returns null when the edit fits and the shortened text otherwise,
				// so the tip shows only when input was cut: with max 5, "abcd" in the field and
				// "xy" typed, only "x" is kept and the toast appears.
				CharSequence result = super.filter(source, start, end, dest, dstart, dend);
				if (result != null) {
					ToastUtil.showMessage(context, R.string.input_max_tips);
				}
				return result;
			}
		} };
	}

	/**
	 * 打开软键盘
	 */
	public static void openKerborad(Context context, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first because the input method is shown for the focused view.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeKeyborad(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 清除缓存的用户(退出应用时)，保留登录信息用于下次自动登录
	 */
	public static void clearUserinfo() {
		PreferencesHelper.instance().removePref(PrefKey.PREF_USER_INFO);
	}

	/**
	 * 退出登录：清除用户、登录信息和第三方授权
	 */
	public static void clearAllUserInfo(Activity activity, UMShareAPI shareAPI) {
		// authType is read before its key is removed. Only an OpenType whose value matches has its
		// authorization deleted, a value that matches none deletes nothing, and the callbacks only
		// log.
		int authType = PreferencesHelper.instance().getIntPref(PrefKey.PREF_UM_AUTH);
		PreferencesHelper.instance().removePref(PrefKey.PREF_USER_INFO);
		PreferencesHelper.instance().removePref(PrefKey.PREF_LOGIN_INFO);
		PreferencesHelper.instance().removePref(PrefKey.PREF_UM_AUTH);
		for (EnumUtil.OpenType type : EnumUtil.OpenType.values()) {
			if (type.getValue() == authType) {
				shareAPI.deleteOauth(activity, type.getMedia(), new UMAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
						LogUtil.e("delete oauth success");
					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
						LogUtil.e("delete oauth error");
					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						LogUtil.e("delete oauth cancel");
					}
				});
			}
		}
	}

	/**
	 * 登录成功后的回调
	 */
	public interface OnLoginAfterListener {
		public void onLoginAfter(int flag);
	}
}
