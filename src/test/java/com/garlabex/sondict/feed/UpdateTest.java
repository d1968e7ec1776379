/*
 * Checks the version prompt that MainActivity shows and the download UpdateAppService runs, using
 * a local AppServer whose version answer a test may edit. hostTheService clears FileProvider's
 * cached roots, creates the real service and registers its binder, so that binding from the app
 * reaches it, and keeps the notification shadow. Each test then opens MainActivity and either
 * confirms the dialog, lets upgradetype 1 start the download itself, or sees no prompt.
 * assertDownloaded waits for the final notification and checks the install intent, the file size
 * and the app's download flag.
 */
package com.garlabex.sondict.feed;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.base.MyApplication;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.view.CommonBtnDialog;
import com.garlabex.sondict.server.AppServer;
import com.garlabex.sondict.service.UpdateAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the version check on the main screen and UpdateAppService's download, against the server stand-in (latest version 2, the app 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Started by every test and stopped in stop().
	 */
	private AppServer server;
	/**
	 * The Robolectric application: service starts, binding, the notification service and the
	 * download folder all go through it.
	 */
	private Application app;
	/**
	 * Collects every notification the service posts, so progress and completion can be read back.
	 */
	private ShadowNotificationManager notifications;

	/** The host's part: binding UpdateAppService hands the app the binder of the running service. */
	@Before
	public void hostTheService() throws Exception {
		// 每个测试的应用目录都是新的，FileProvider 却记着第一次算出的目录
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// The static cache is private, so it is reached by reflection and emptied before each
		// test.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		app = RuntimeEnvironment.getApplication();
		UpdateAppService service = Robolectric.buildService(UpdateAppService.class).create().get();
		// Any bindService call for UpdateAppService now connects to this service's own binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateAppService.class), service.onBind(null));
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String text(Notification n) {
		// String.valueOf turns a missing text into "null", so a comparison fails rather than
		// throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** Waits for the end of the download: the notification that offers the install of the file the server sent. */
	private void assertDownloaded() throws Exception {
		String done = app.getString(R.string.version_download_finish);
		// Polls until the single notification shows the finish text; the service reuses one
		// notification for progress and completion.
		assertTrue(Host.waitFor(() -> notifications.size() == 1 && done.equals(text(notifications.getAllNotifications().get(0)))));
		Intent install = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file must be exactly the 256 × 1024 = 262144 bytes the server sends.
		assertEquals(256 * 1024, new File(app.getExternalFilesDir(null), "update.apk").length());
		// The app's download flag is cleared once the download ends.
		assertFalse(((MyApplication) app).isDownload());
	}

	@Test
	public void sureDownloadsTheNewVersionWithProgressAndOffersTheInstall() throws Exception {
		server = ServerRule.serve(data -> { });
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The version check runs after setup, so the test waits for its dialog.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonBtnDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.version_update_msg), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals(UpdateAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// 服务连上后开始下载：通知栏显示进度(结束要回到主线程，这之前看到的一定是进度)
		for (int i = 0; i < 100 && notifications.size() == 0; i++) {
			// Runs main-looper tasks one at a time, at most 100, and stops at the first
			// notification.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		Notification progress = notifications.getAllNotifications().get(0);
		// Progress is posted on a scale of 0 to 100.
		assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertTrue(text(progress).endsWith("%"));
		assertDownloaded();
	}

	@Test
	public void typeOneDownloadsAtOnceAndClosesTheMainScreen() throws Exception {
		// upgradetype 1 makes the app download at once with no dialog.
		server = ServerRule.serve(data -> data.getJSONObject("version").put("upgradetype", 1));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.waitFor(main::isFinishing));
		assertEquals(main.getString(R.string.version_update_ing), ShadowToast.getTextOfLatestToast());
		assertEquals(UpdateAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertDownloaded();
	}

	@Test
	public void noDialogWhenTheAppIsUpToDate() throws Exception {
		// An appversion of 1 matches the app's own version, so no update is offered.
		server = ServerRule.serve(data -> data.getJSONObject("version").put("appversion", 1));
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until the check has been sent, then gives its answer one second to arrive.
		assertTrue(Host.waitFor(() -> !Host.sent(Constant.URL_UPGRADE).isEmpty()));
		Host.pass(Duration.ofSeconds(1));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof CommonBtnDialog);
		}
		// Neither a CommonBtnDialog nor a service start means the up-to-date answer is ignored.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
