/*
 * Classifies a touch gesture as a horizontal or vertical swipe once the finger has moved more than
 * 100 pixels from where it went down. The result is kept in direction for isSwiping to report,
 * with horizontal movement checked before vertical.
 */
package king.james.bible.android.view.gesture;

import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {
	public enum SwipeDirection{LR, RL, TB, BT, None} 
	private float startX;
	private float startY;
	private float currentX;
	private float currentY;
	private SwipeDirection direction = SwipeDirection.None;

	public boolean isSwiping() {
		return direction != SwipeDirection.None; 
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			direction = SwipeDirection.None;
			// Returning false on down leaves the event for other handlers such as clicks.
			return false;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX(); 
			currentY = event.getY();
			// Both deltas are start minus current, so a negative dx means the finger moved right
			// (LR); for example, start x 300 and current x 150 give dx 150, which is RL.
			float dx = startX - currentX;
			float dy = startY - currentY;
			if (Math.abs(dx) > 100.0f) {
				if (dx < 0) {
					direction = SwipeDirection.LR;
				} else if (dx > 0) {
					direction = SwipeDirection.RL;
				} else return true;
			} else if (Math.abs(dy) > 100.0f) {
				if (dy < 0) {
					direction = SwipeDirection.TB;
				} else if (dy > 0) {
					direction = SwipeDirection.BT;
				} else return true;
				// Vertical swipes are not consumed
				return false;
			}else return true;

			// Horizontal swipes, and moves under the threshold, consume the event.
			return true;
		// Up and cancel do not reset direction, so isSwiping stays true after the finger lifts
		// until the next down.
		default:
			return false;
		}
	}
}
