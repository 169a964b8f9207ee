/*
 * Scales and fades ViewPager pages by their offset from the centre: full size and opacity at 0,
 * and 0.95 scale and 0.65 alpha at ±1 or beyond.
 */
package com.valmetor.im.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.95f;
	private static final float MIN_ALPHA = 0.65f;
	private static final float MAX_SCALE = 1f;


	@Override
	public void transformPage(View page, float position) {

		if (position < -1) {
			page.setScaleX(MIN_SCALE);
			page.setScaleY(MIN_SCALE);
		} else if (position <= 1) {
			// At position 0.5, scale is 0.95 + 0.05 × 0.5 = 0.975 and alpha is 0.65 + 0.35 × 0.5 =
			// 0.825.
			float scale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math
					.abs(position));
			if (position > 0) {
				page.setTranslationX(-scale);
				
			} else if (position < 0) {
				page.setTranslationX(scale);
			}
			
			page.setScaleY(scale);
			page.setScaleX(scale);
			page.setAlpha(MIN_ALPHA + (MAX_SCALE - MIN_ALPHA) * (1 - Math
					.abs(position)));
		} else {
			page.setScaleX(MIN_SCALE);
			page.setScaleY(MIN_SCALE);
			page.setAlpha(MIN_ALPHA);
		}
	}
}
