/*
 * Launch screen that reports the device to the server, logs in again from cached credentials, and
 * opens the main screen three seconds after creation. Both POST requests pass this activity as the
 * listener, and onResponse tells their replies apart by URL. From the replies it stores the
 * server's first-use value, the image domain and the user profile. A separate update path starts
 * and binds the download service, and the application-wide download flag makes onResume bind it
 * again. onDestroy cancels pending navigation, unbinds, and stops the service once its binder
 * reports cancellation.
 */
package com.garlabex.sondict.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.biz.PageEnter;
import com.garlabex.sondict.activity.entity.LoginHandler;
import com.garlabex.sondict.activity.entity.LoginRequestEntity;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.base.MyApplication;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.NoClearPreferences;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.net.HttpUtils;
import com.garlabex.sondict.service.UpdateAppService;
import com.garlabex.sondict.utils.DeviceInfo;
import com.garlabex.sondict.utils.LogUtil;
import com.garlabex.sondict.utils.PrefKey;
import com.garlabex.sondict.utils.StringUtils;

import okhttp3.Call;

public class LauncherActivity extends Activity implements HttpUtils.OnHttpListener{

	/**上下文*/
	private Context mContext;
	/**
	 * Set only in onServiceConnected, so it stays null until the update service is bound;
	 * onDestroy checks for null before asking it whether the download was cancelled.
	 */
	private UpdateAppService.DownloadBinder binder;
	/**当前的版本号*/
	private int currentVersionCode;
	/**
	 * True between onServiceConnected and onServiceDisconnected; onDestroy unbinds only while it
	 * is true.
	 */
	private boolean isBinded;

	private MyApplication app;
	private boolean isFirstInstall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		mContext = LauncherActivity.this;
		app = (MyApplication) getApplication();
		checkUpdateApp();
		init();
	}

	/**
	 * Reads the installed version code into currentVersionCode; if the package lookup fails, the
	 * field keeps its default of 0.
	 */
	private void checkUpdateApp() {
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String appVersion = info.versionName; // 版本名
			currentVersionCode = info.versionCode; // 版本号
			LogUtil.i("checkUpdateApp", currentVersionCode + " " + appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The positive button starts the update service and then binds it; the negative button just
	 * closes the dialog.
	 */
	private void showUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivity.this);
		builder.setTitle("检测到新版本");
		builder.setMessage("是否下载更新?");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag lives on the Application object, so onResume also starts and binds the
				// service each time it runs while the flag is set.
				app.setDownload(true);
				if(app.isDownload()){
					Intent it = new Intent(LauncherActivity.this, UpdateAppService.class);
					startService(it);
					bindService(it, conn, BIND_AUTO_CREATE);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starting the service before binding keeps it alive after unbindService, so the download
		// can outlive this activity.
		if(app.isDownload()){
			Intent it = new Intent(LauncherActivity.this, UpdateAppService.class);
			startService(it);
			bindService(it, conn, BIND_AUTO_CREATE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed navigation so a destroyed activity never opens the main screen
		// or calls finish.
		mHandler.removeMessages(0);
		if(isBinded){
			System.out.println(" onDestroy unbindservice");
			unbindService(conn);
		}
		// The started service is stopped here only when the download was cancelled; otherwise it
		// keeps running after this screen is gone.
		if(binder!=null && binder.isCanceled()){
			System.out.println(" onDestroy stopservice");
			Intent it = new Intent(LauncherActivity.this, UpdateAppService.class);
			stopService(it);
		}
	}
	
	/**
	 * 初始化设置 
	 */
	private void init(){
		// The device report goes out first; the cached login follows, and navigation is scheduled
		// last without waiting for either response.
		initHandler();
		isFirstInstall = NoClearPreferences.instance().getBooleanPref(PrefKey.PREF_FIRST_INSTALL,true);
		initLogin();
		//3秒后跳转到主页
		doSkipActivity();
	}
	
	/**
	 * Sends channel 2, device type 2, app version, device number, model and OS version; the reply
	 * is handled in onResponse under URL_LOGIN_HANDLE.
	 */
	private void initHandler(){
		LoginHandler entity = new LoginHandler();
		entity.setChannel(2);
		entity.setAppversion(DeviceInfo.getVersionCode(this));
		entity.setDevicetype(2);
		entity.setDeviceno(DeviceInfo.getIMEI(this));
		entity.setDeviceclass(DeviceInfo.getModel());
		entity.setDeviceos(DeviceInfo.getSystemVersion());
		HttpUtils.sendPostRequest(Constant.URL_LOGIN_HANDLE, entity, this);
	}
	
	//如果SharedPreferences缓存的UID为空，则对缓存的用户信息进行解析，如果存在用户信息，则自动登录
	private void initLogin(){		
		if(PreferencesHelper.isUidEmpty()){
			LoginRequestEntity entity = PreferencesHelper.getLoginInfo();
			// No request is sent when no login info is cached, so the user simply stays logged
			// out.
			if(entity!=null){
				HttpUtils.sendPostRequest(Constant.URL_LOGIN, entity, this);
			}
		}
	}
	
	ServiceConnection conn = new ServiceConnection(){

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	// The cast assumes the bound service returns UpdateAppService.DownloadBinder; the
        	// download begins as soon as the connection is made.
        	binder = (UpdateAppService.DownloadBinder) service;
            System.out.println("服务启动!!!");
            isBinded = true;
            binder.start();
        }
    };
	
	private void doSkipActivity() {
		mHandler.sendEmptyMessageDelayed(0, 3000);
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 is the only one handled; any other message is ignored.
				PageEnter.gotoMainActivity(LauncherActivity.this);
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onResponse(ResultInfo resultInfo) {
		// A null result means the request failed, and only a toast is shown; onError does nothing.
		if(resultInfo == null){
			ToastUtil.showMessage(mContext, R.string.net_request_fail);
		}else{
			// Only status 0 is processed; any other status leaves the preferences and domain
			// unchanged.
			if(resultInfo.getStatus() == 0){
				if(resultInfo.getUrl().equals(Constant.URL_LOGIN_HANDLE)){
					if(!StringUtils.isEmpty(resultInfo.getData())){
						try {
							JSONObject obj = JSON.parseObject(resultInfo.getData());
							// fastjson's getIntValue yields 0 when "isfirst" is absent, and that 0
							// is stored as the handle value.
							int isfirst = obj.getIntValue("isfirst");
							String imgdomain = obj.getString("domain");
							Constant.updateDomain(imgdomain);
							PreferencesHelper.instance().setIntPref(PrefKey.PREF_LOGN_HANDLE_VALUE, isfirst);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if(resultInfo.getUrl().equals(Constant.URL_LOGIN)){
					if(!StringUtils.isEmpty(resultInfo.getData())){
						LogUtil.i("===login user info===", resultInfo.getData());
						try {
							JSONObject obj = JSON.parseObject(resultInfo.getData());
							// If the reply has no "user" object, the call on the null result
							// throws and the catch absorbs it, leaving the stored user info as it
							// was.
							obj = obj.getJSONObject("user");
							String user_str = obj.toJSONString();
							if(!StringUtils.isEmpty(user_str)){
								PreferencesHelper.instance().setPref(PrefKey.PREF_USER_INFO, user_str);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void onError(Call call, Exception e) {
		
	}
}
