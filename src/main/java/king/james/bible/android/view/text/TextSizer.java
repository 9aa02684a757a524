/*
 * Static helpers for text display. init reads the font-size range and base button size from
 * resources, and adjustButtonSize uses them to pick one of three button scales, so init must run
 * first. animateBackground starts the same day or night color pulse as BackgroundAnimator at once,
 * and applyTextStyle sets typeface, size in sp and line spacing together.
 */
package king.james.bible.android.view.text;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import king.james.bible.android.settings.AppSettings;
import king.james.bible.android.settings.DeviceSettings;

import wiktoria.goroch.die_bibel.AOUOAELSNVFHNOJX.R;

public class TextSizer {
	
	private static int maxFontSize;
	private static int minFontSize;
	private static int buttonSize;
	private static int delta;

	public static void init(Context ctx) {
		maxFontSize = ctx.getResources().getInteger(R.integer.max_font_size);
		minFontSize = ctx.getResources().getInteger(R.integer.min_font_size);
		buttonSize = ctx.getResources().getDimensionPixelSize(R.dimen.button_size);

		// delta splits the font range into three bands; for example, a range of 12 to 30 gives
		// delta 6.
		delta =  (maxFontSize - minFontSize)/3;
	}
	
	public static void animateBackground(View view){
		boolean nightMode = AppSettings.getInstance().isNightMode();

		ObjectAnimator animObj;
		if(nightMode)
			animObj = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
				Color.BLACK,
				0xff263238,
				Color.BLACK);
		else
		   	animObj = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(),
	    		Color.WHITE,
				0xffa0b1b9,
				Color.WHITE);

		animObj.setDuration(2000);
		animObj.start();
	}

	public static void adjustButtonSize(LinearLayout layout, int fontSize) {
		if (!DeviceSettings.getInstance().isButtonScalingEnabled()) return;

		// The larger the font, the larger the button
		double ratio;
		// diff is how far the font is below the maximum. With max 30 and delta 6, size 14 gives
		// diff 16 and ratio 1, size 20 gives 10 and ratio 1.5, and size 26 gives 4 and ratio 2.
		int diff = maxFontSize - fontSize;

		if(diff > delta*2) ratio = 1;
		else if(diff > delta) ratio = 1.5;
		else ratio = 2;
		
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Width and height get the same value, so the button stays square, and the product is
		// truncated to whole pixels.
		lp.width = lp.height = (int)(buttonSize*ratio);
		layout.setLayoutParams(lp);
	}

	public static void applyTextStyle(TextView textView, Typeface typeface, int size, float spacing){
		textView.setTypeface(typeface);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		// Spacing is a multiplier on line height with nothing added, so 1.0 keeps the default
		// spacing.
		textView.setLineSpacing(0.f, spacing);
	}
}
