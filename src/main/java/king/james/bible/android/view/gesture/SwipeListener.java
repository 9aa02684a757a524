package king.james.bible.android.view.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Direction stays set until the next press, so isSwiping reflects the last gesture.
 */
public class SwipeListener implements View.OnTouchListener {
	public enum SwipeDirection{LR, RL, TB, BT, None} 
	private float start_x;
	private float start_y;
	private float current_x;
	private float current_y;
	private SwipeDirection direction = SwipeDirection.None;

	public boolean isSwiping() {
		return direction != SwipeDirection.None; 
	}

	public boolean onTouch(View v, MotionEvent et) {
		switch (et.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start_x = et.getX();
			start_y = et.getY();
			// Not consumed, so the view's own handling still receives the press.
			direction = SwipeDirection.None;
			return false;
		case MotionEvent.ACTION_MOVE:
			current_x = et.getX(); 
			current_y = et.getY();
			float x_e = start_x - current_x;
			float y_e = start_y - current_y;
			// The 100 px threshold is tested on the horizontal axis first, so a diagonal move
			// counts as horizontal.
			if (Math.abs(x_e) > 100.0f) {
				// A negative difference means the finger moved right.
				if (x_e < 0) {
					direction = SwipeDirection.LR;
				} else if (x_e > 0) {
					direction = SwipeDirection.RL;
				} else return true;
			} else if (Math.abs(y_e) > 100.0f) {
				if (y_e < 0) {
					direction = SwipeDirection.TB;
				} else if (y_e > 0) {
					direction = SwipeDirection.BT;
				} else return true;
				// Vertical swipes are not consumed
				return false;
			}else return true;

			return true;
		default:
			return false;
		}
	}
}
