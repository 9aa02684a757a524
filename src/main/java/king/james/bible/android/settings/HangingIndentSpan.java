/*
 * A paragraph span that indents the first lines of a paragraph by a fixed margin and leaves the
 * rest flush, drawing nothing in the margin.
 */
package king.james.bible.android.settings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class HangingIndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
		private int margin = 0;
		private int lineCount = 0;

		public HangingIndentSpan(int lines, int margin) {
				this.margin = margin;
				this.lineCount = lines;
		}

		/**
		 * Android passes first as true for the lines counted by getLeadingMarginLineCount, so only
		 * those lines get the margin.
		 */
		@Override
		public int getLeadingMargin(boolean first) {
				return (first ? this.margin : 0);
		}

		public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
																	int top, int baseline, int bottom,
																	CharSequence text, int start, int end,
																	boolean first, Layout layout) {
		}

		@Override
		public int getLeadingMarginLineCount() {
				return (this.lineCount);
		}
}
