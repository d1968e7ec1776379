/*
 * Shows an InputDialog on a bare Activity and checks its window and layout. The 100 ms pass lets
 * posted work finish. The dialog's content holds a row whose first child is an EditText and which
 * shows the submit string. The window attributes ask for bottom gravity and full width.
 */
package com.garlabex.sondict;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.garlabex.sondict.common.view.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 17: InputDialog, which no screen opens yet, shows its layout full width at the bottom of the screen. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

	@Test
	public void opensWithItsLayoutAtTheBottom() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InputDialog dialog = new InputDialog(activity);
		dialog.show();
		Host.pass(Duration.ofMillis(100));
		assertTrue(dialog.isShowing());
		// The content frame's first child is the root of the dialog's inflated layout.
		ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(row.getChildAt(0) instanceof EditText);
		assertTrue(Host.shownTexts(row).contains(activity.getString(R.string.submit)));
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(Gravity.BOTTOM, lp.gravity);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
	}
}
