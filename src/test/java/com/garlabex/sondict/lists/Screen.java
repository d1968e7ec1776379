package com.garlabex.sondict.lists;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

/** What the lists show: a shown row, the icon at its end. */
final class Screen {

	private Screen() {
	}

	/** The shown row of item i (0: the first item), below the list's pull header. */
	static View row(ListView list, int i) {
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The drawable resource a row's end icon shows. */
	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
