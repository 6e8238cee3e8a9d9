/*
 * Page-turn view that draws two page bitmaps. The caller supplies them with setBitmaps, picks the
 * direction with calcCornerXY, then feeds touches to doTouchEvent, and onDraw shifts one bitmap by
 * the horizontal drag distance. Releasing always completes the turn, however short the drag was.
 */
package com.solbeno.lovebook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻页控件：上层为当前页，下层为翻到的页。手指拖动时上层随手指移开，松开后下层成为当前页。
 */
public class PageWidget extends View {
	private int width;
	private Bitmap curPageBitmap;
	private Bitmap nextPageBitmap;
	private float cornerX;
	private float downX;
	private float touchX;
	private boolean dragging;

	public PageWidget(Context context, int width, int height) {
		super(context);
		this.width = width;
	}

	public void setBitmaps(Bitmap cur, Bitmap next) {
		curPageBitmap = cur;
		nextPageBitmap = next;
	}

	/** 结束未完成的拖动 */
	public void abortAnimation() {
		dragging = false;
	}

	/** 按下点在左半边时向前翻，否则向后翻 */
	public void calcCornerXY(float x, float y) {
		// Integer halving: width 480 splits at 240, and a touch at x 240 or less counts as the
		// left side.
		cornerX = x <= width / 2 ? 0 : width;
	}

	public boolean DragToRight() {
		return cornerX == 0;
	}

	public boolean doTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = touchX = event.getX();
			dragging = true;
		} else if (!dragging) {
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// 翻页完成：下层的页成为上层
			dragging = false;
			// Drawing into curPageBitmap requires a mutable bitmap. Afterwards both bitmaps show
			// the new page until setBitmaps supplies the next pair.
			new Canvas(curPageBitmap).drawBitmap(nextPageBitmap, 0, 0, null);
		}
		postInvalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (curPageBitmap == null) {
			return;
		}
		if (!dragging) {
			canvas.drawBitmap(curPageBitmap, 0, 0, null);
		} else if (DragToRight()) {
			// 上一页从左边盖上来
			canvas.drawBitmap(curPageBitmap, 0, 0, null);
			// The previous page starts one width to the left and slides in, so width 480 with a
			// 100 pixel drag draws it at -380. A leftward drag is clamped to no movement.
			canvas.drawBitmap(nextPageBitmap, Math.max(0, touchX - downX) - width, 0, null);
		} else {
			// 当前页向左移开，露出下一页
			canvas.drawBitmap(nextPageBitmap, 0, 0, null);
			canvas.drawBitmap(curPageBitmap, Math.min(0, touchX - downX), 0, null);
		}
	}
}
