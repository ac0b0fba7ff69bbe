/*
 * Lets the base scroll view handle dragging, then takes over on release to snap the row and report
 * the new state to its listener.
 */
package net.torverex.android.library.guide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A favourites row that swipes open to show its pin and delete buttons. On release it snaps open
 * past half of the hidden part, else shut.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	public interface OnOpenInterface {
		void onOpen(CustomHorizontalScrollView csv);

		void onClose(CustomHorizontalScrollView csv);
	}

	private OnOpenInterface onOpenInterface;

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnOpenInterface getOnOpenInterface() {
		return onOpenInterface;
	}

	public void setOnOpenInterface(OnOpenInterface onOpenInterface) {
		this.onOpenInterface = onOpenInterface;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return super.onTouchEvent(ev);
		}
		// The hidden width is what the row can scroll. A 500 px child in a 360 px view hides 140,
		// so a release past 70 opens it fully.
		int hidden = getChildAt(0).getWidth() - getWidth();
		if (getScrollX() > hidden / 2) {
			smoothScrollTo(hidden, 0);
			onOpenInterface.onOpen(this);
		} else {
			smoothScrollTo(0, 0);
			onOpenInterface.onClose(this);
		}
		// Consuming the release without passing it on means the base class never starts a fling.
		return true;
	}
}
