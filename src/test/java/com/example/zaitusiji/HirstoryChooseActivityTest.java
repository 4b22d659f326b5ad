/*
 * Drives the history filter screen. Touching a date field opens ActivityTime for a result, and the
 * picker's buttons answer it. The query button is then expected to return the filter as JSON under
 * result, with dates written as year-month-day without zero padding.
 */
package com.example.zaitusiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.example.zaitusiji.caozuo.HirstoryChooseActivity;
import com.example.zaitusiji.yundan.ActivityTime;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

public class HirstoryChooseActivityTest extends ResultTestBase {

	private static final Calendar NOW = Calendar.getInstance();

	/** Touches a date field, then ends the picker it opens with one of its buttons. */
	private void pickDate(HirstoryChooseActivity screen, int field, int monthsOn, int button) {
		// A touch down, not a click, opens the picker, and request returns the intent that the
		// touch started.
		screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent request = request(screen);
		ActivityTime picker = start(ActivityTime.class, request);
		if (monthsOn > 0) {
			// Dragging the month wheel up 1000 pixels is expected to land two months on with day
			// 1. monthsOn is only checked for being above zero.
			drag(picker, R.id.monthNumberPicker, -1000);
		}
		click(picker, button);
		answer(screen, request, picker);
	}

	private void drag(Activity screen, int wheel, float dy) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			float y = action == MotionEvent.ACTION_DOWN ? 0 : dy;
			screen.findViewById(wheel).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
		}
	}

	private static String date(Calendar c, int day) {
		// Calendar months start at 0, so February is written as 2, e.g. 2015-2-3.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + day;
	}

	@Test
	public void pickedDatesFillTheFieldsAndTheQueryReturnsTheFilter() throws Exception {
		HirstoryChooseActivity screen = start(HirstoryChooseActivity.class);
		type(screen, R.id.fahuorenPhonesEt, "13900000001");
		pickDate(screen, R.id.beginTimeEt, 0, R.id.positiveTxv);
		assertEquals(date(NOW, NOW.get(Calendar.DAY_OF_MONTH)), text(screen, R.id.beginTimeEt));
		pickDate(screen, R.id.endTimeEt, 2, R.id.positiveTxv);
		Calendar later = (Calendar) NOW.clone();
		// Setting day 1 before adding two months keeps the day at 1, e.g. 2015-11-20 gives
		// 2016-1-1.
		later.set(Calendar.DAY_OF_MONTH, 1);
		later.add(Calendar.MONTH, 2);
		assertEquals(date(later, 1), text(screen, R.id.endTimeEt));
		click(screen, R.id.queryTv);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		JSONObject filter = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("result"));
		assertEquals("13900000001", filter.getString("fhr"));
		assertEquals("", filter.getString("shr"));
		assertEquals(date(NOW, NOW.get(Calendar.DAY_OF_MONTH)), filter.getString("cftime"));
		assertEquals(date(later, 1), filter.getString("ddtime"));
	}

	@Test
	public void clearingAPickedDateEmptiesItsField() {
		HirstoryChooseActivity screen = start(HirstoryChooseActivity.class);
		pickDate(screen, R.id.beginTimeEt, 0, R.id.positiveTxv);
		// The negative button is expected to empty the field instead of keeping the date picked
		// before.
		pickDate(screen, R.id.beginTimeEt, 0, R.id.negativeTxv);
		assertEquals("", text(screen, R.id.beginTimeEt));
	}
}
