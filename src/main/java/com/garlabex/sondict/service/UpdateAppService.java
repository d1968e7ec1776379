/*
 * Downloads a new APK and offers it for install through a notification. A client binds, calls
 * DownloadBinder.start and can later poll isCanceled; the downloading flag stops a second run from
 * starting. startDownload posts a progress notification and fetches app.getApkUrl() with its own
 * OkHttp client. saveFile streams the body to update.apk on the OkHttp thread while updating the
 * percentage. The result then goes to the main thread, where onDownloadFinish turns the
 * notification into an install shortcut, or onDownloadFail removes it and sets canceled.
 */
package com.garlabex.sondict.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.garlabex.sondict.R;
import com.garlabex.sondict.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本：通知栏显示进度，下载完成后点击通知安装
 */
public class UpdateAppService extends Service {

	private static final int NOTIFY_ID = 1001;
	private static final String CHANNEL_ID = "app_update";
	private static final String APK_NAME = "update.apk";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private MyApplication app;
	private NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private DownloadBinder binder = new DownloadBinder();
	/** 下载是否失败取消 */
	private boolean canceled;
	/** 是否正在下载 */
	private boolean downloading;

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MyApplication) getApplication();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {

		/**
		 * 开始下载，正在下载时不重复开始
		 */
		public void start() {
			if (downloading) {
				return;
			}
			// canceled is reset so that a retry after a failure does not still report the old
			// failure.
			downloading = true;
			canceled = false;
			startDownload();
		}

		public boolean isCanceled() {
			return canceled;
		}
	}

	private void startDownload() {
		setUpNotification();
		Request request;
		try {
			// Building the request throws for a URL OkHttp cannot parse; the 0% notification is
			// already up, so onDownloadFail is what removes it.
			request = new Request.Builder().url(app.getApkUrl()).build();
		} catch (Exception e) {
			// 下载地址无效
			onDownloadFail();
			return;
		}
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onDownloadFail();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				// The file name is fixed, so each download overwrites the previous package.
				final File file = new File(getApkDir(), APK_NAME);
				boolean success = false;
				try {
					saveFile(response, file);
					success = true;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					response.close();
				}
				final boolean finished = success;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (finished) {
							onDownloadFinish(file);
						} else {
							onDownloadFail();
						}
					}
				});
			}
		});
	}

	/**
	 * 保存安装包，同时更新进度
	 */
	private void saveFile(Response response, File file) throws IOException {
		// A non-2xx reply is turned into an IOException so it takes the same failure path as a
		// broken stream.
		if (!response.isSuccessful()) {
			throw new IOException("download failed: " + response.code());
		}
		ResponseBody body = response.body();
		// contentLength is -1 when the server sends no length; the total > 0 check then skips
		// progress, and the notification stays at 0% until the download ends.
		long total = body.contentLength();
		InputStream in = body.byteStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// A notification is sent only when the whole percentage changes: 4,000,000
					// bytes read 8192 at a time takes about 489 reads but at most 100 updates.
					// done * 100 is computed in long, so large files do not overflow.
					int progress = (int) (done * 100 / total);
					if (progress != lastProgress) {
						lastProgress = progress;
						updateProgress(progress);
					}
				}
			}
		} finally {
			out.close();
		}
	}

	/**
	 * 安装包保存目录(应用自己的目录)
	 */
	private File getApkDir() {
		// getExternalFilesDir returns null when external storage is unavailable, and the internal
		// files directory is used instead.
		File dir = getExternalFilesDir(null);
		return dir != null ? dir : getFilesDir();
	}

	private void setUpNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(channel);
			mBuilder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			mBuilder = new Notification.Builder(this);
		}
		// setOnlyAlertOnce keeps the repeated progress notify calls from alerting again, and
		// ongoing stops the user from swiping the notification away mid-download.
		mBuilder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("0%")
				.setProgress(100, 0, false)
				.setOnlyAlertOnce(true)
				.setOngoing(true);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
	}

	private void updateProgress(int progress) {
		mBuilder.setContentText(progress + "%").setProgress(100, progress, false);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
	}

	/**
	 * 下载完成：通知栏提示，点击安装
	 */
	private void onDownloadFinish(File file) {
		// Request code 0 with FLAG_UPDATE_CURRENT replaces any earlier pending intent of this
		// kind; FLAG_IMMUTABLE is added where the platform offers it.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getInstallIntent(file), flags);
		// A progress of (0, 0) removes the bar, and auto-cancel dismisses the notification once it
		// is tapped.
		mBuilder.setContentText(getString(R.string.version_download_finish))
				.setProgress(0, 0, false)
				.setOngoing(false)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
		// Clearing both flags lets a later start run again, and stopSelf ends the service since
		// the notification now stands on its own.
		downloading = false;
		app.setDownload(false);
		stopSelf();
	}

	/**
	 * 下载失败：取消通知，标记为已取消
	 */
	private void onDownloadFail() {
		mNotificationManager.cancel(NOTIFY_ID);
		downloading = false;
		canceled = true;
	}

	private Intent getInstallIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// 7.0 起通过 FileProvider 把文件交给安装程序
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			// The read grant lets the installer open the content URI; the authority above must
			// match a FileProvider declared for this app.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, APK_TYPE);
		return intent;
	}
}
