/*
 * Fades pages and shrinks those leaving, then moves them vertically instead of horizontally, for a
 * pager that swipes up and down.
 */
package com.handmark.pulltorefresh.library.extras;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩放转场动画
 */
public class ZoomOutTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        float alpha = 0;
        // Pages in [0, 1] fade out at full size, e.g. position 0.25 gives alpha 0.75. Positions at or beyond -1
        // and above 1 stay at alpha 0.
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (-1 < position && position < 0) {
            // Scale never drops below 0.9: position -0.25 gives max(0.9, 0.75) = 0.9, with alpha
            // 0.75.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            alpha = 1 + position;
        }

        view.setAlpha(alpha);
        // Cancels the pager's horizontal page offset and shifts the page vertically instead;
        // position -0.5 on a 1920 px page gives translation Y of -960.
        view.setTranslationX(view.getWidth() * -position);
        float yPosition = position * view.getHeight();

        view.setTranslationY(yPosition);
    }
}
