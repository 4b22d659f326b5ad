/*
 * Draws a vertical wheel of strings with the selected item centred between two grey lines and its
 * neighbours spaced one row apart above and below. Dragging builds up a pixel offset; each time it
 * passes half a row the selection moves one item and selecting() reports it. On release the offset
 * resets and endSelect reports the final item.
 */
package com.example.zaitusiji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器:选中项在中间,上下拖动换项
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		void selecting(int id, String text);

		void endSelect(int id, String text);
	}

	private static final int SHOW_COUNT = 5;// 显示的行数
	private ArrayList<String> data = new ArrayList<String>();
	private int selected;
	private float offset;// 拖动中的偏移
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	private float rowHeight() {
		// A row is twice the text size: 18sp at scaled density 2 gives 36px text and 72px rows.
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) rowHeight() * SHOW_COUNT, heightMeasureSpec));
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
		// Keeps the current index in range for the new list; an empty list gives 0, which
		// getSelectedText guards.
		selected = Math.max(0, Math.min(selected, data.size() - 1));
		invalidate();
	}

	public void setDefault(int index) {
		if (index >= 0 && index < data.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	public String getSelectedText() {
		return data.isEmpty() ? "" : data.get(selected);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, center - rowHeight() / 2, getWidth(), center - rowHeight() / 2, paint);
		canvas.drawLine(0, center + rowHeight() / 2, getWidth(), center + rowHeight() / 2, paint);
		for (int i = 0; i < data.size(); i++) {
			// Items sit one row height apart around the centre, all shifted by the drag offset;
			// every item is drawn, including those outside the view.
			float y = center + (i - selected) * rowHeight() + offset;
			paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the glyphs vertically on y instead
			// of using y as the baseline.
			canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// With 72px rows, an offset of 50 passes 36, so the previous item is selected and the
			// offset becomes -22, keeping the text under the finger.
			while (offset > rowHeight() / 2 && selected > 0) {// 向下拖,前一项
				selected--;
				offset -= rowHeight();
				selecting();
			}
			while (offset < -rowHeight() / 2 && selected < data.size() - 1) {// 向上拖,后一项
				selected++;
				offset += rowHeight();
				selecting();
			}
			// At the first or last item the loops stop, so this clamp keeps the drag within half a
			// row of the end.
			offset = Math.max(-rowHeight() / 2, Math.min(rowHeight() / 2, offset));
			break;
		// Every action other than down and move, up and cancel included, snaps back and reports
		// the selection.
		default:// 松手停在选中项
			offset = 0;
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
		}
		invalidate();
		return true;
	}

	private void selecting() {
		if (onSelectListener != null) {
			onSelectListener.selecting(selected, getSelectedText());
		}
	}
}
