/*
 * Date picker widget made of three ScrollerNumberPicker columns for year, month and day.
 * Construction fills the lists: only the current year, the current month plus the next two months,
 * and the days of the current month. onFinishInflate inflates the time_picker layout, hands the
 * lists to the columns and preselects today's day; choosing a month rebuilds the day column.
 * getTime reads the three selections back as a year-month-day string, moving the year forward when
 * the chosen month has wrapped past December.
 */
package com.example.zaitusiji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.example.zaitusiji.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeScrollerNumberPicker extends LinearLayout {

	/**
	 * Each list holds the display strings for one column; the day list is replaced whenever the
	 * month changes.
	 */
	private ArrayList<String> yearsDataList = new ArrayList<String>();
	private ArrayList<String> monthsDataList = new ArrayList<String>();
	private ArrayList<String> daysDataList = new ArrayList<String>();
	private ScrollerNumberPicker yearsNumberPicker, monthNumberPicker,
			daysNumberPicker;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	private SimpleDateFormat yearsSdf = new SimpleDateFormat("yyyy",
			Locale.CHINA);
	private SimpleDateFormat monthsSdf = new SimpleDateFormat("MM", Locale.CHINA);
	private SimpleDateFormat daysSdf = new SimpleDateFormat("dd", Locale.CHINA);
	/**
	 * Captured once at construction; both the initial lists and the year rollover in getTime
	 * compare against this moment.
	 */
	private Date date = new Date();

	public TimeScrollerNumberPicker(Context context) {
		super(context);
		initDate();// 初始化数据
	}

	public TimeScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDate();
	}

	private void initDate() {
		String nowYear = yearsSdf.format(date);
		yearsDataList.add(nowYear);
		// getMonth is 0-based, so adding 1 gives the calendar month shown first.
		monthsDataList.add((date.getMonth() + 1) + "");
		// Month after the current one, wrapping: in November (index 10) this gives 12, in December
		// (index 11) it gives 1.
		monthsDataList.add((date.getMonth() + 1) % 12 + 1 + "");
		// Two months ahead, wrapping the same way: November (index 10) gives 1 and December (index
		// 11) gives 2.
		monthsDataList.add((date.getMonth() + 2) % 12 + 1 + "");
		int year = Integer.parseInt(nowYear);
		int month = date.getMonth() + 1;
		daysDataList = addDaysList(year, month);
	}

	public ArrayList<String> addDaysList(int year, int month) {
		ArrayList<String> tempDaysList = new ArrayList<String>();
		int days = calDays(year, month);
		// Entries are unpadded strings "1" to "n", so day 7 sits at index 6 as "7".
		for (int i = 0; i < days; i++) {
			tempDaysList.add((i + 1) + "");
		}
		return tempDaysList;
	}

	/**
	 * Maps month 1 to 12 to its day count, February being 29 when the year is divisible by 4 and
	 * not by 100, else 28; a month outside 1 to 12 leaves 0.
	 */
	public int calDays(int year, int month) {
		int day = 0;// 初始化天数
		boolean leayyear;
		if (year % 4 == 0 && year % 100 != 0) {// 判断是否为闰年,赋值给boolean型变量
			leayyear = true;
		} else {
			leayyear = false;
		}
		for (int i = 1; i <= 12; i++) {
			switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 2:
				if (leayyear) {
					day = 29;
				} else {
					day = 28;
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				day = 30;
				break;
			}
		}
		return day;
	}
	public int getDay() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DATE);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 从布局中加载View
		
		LayoutInflater.from(getContext()).inflate(R.layout.time_picker, this);

		yearsNumberPicker = (ScrollerNumberPicker) findViewById(R.id.yearsNumberPicker);
		monthNumberPicker = (ScrollerNumberPicker) findViewById(R.id.monthNumberPicker);
		daysNumberPicker = (ScrollerNumberPicker) findViewById(R.id.daysNumberPicker);
		// 设置要显示的数据
		yearsNumberPicker.setData(yearsDataList);
		monthNumberPicker.setData(monthsDataList);
		daysNumberPicker.setData(daysDataList);
		// 动态显示天数
		yearsNumberPicker.setDefault(0);
		monthNumberPicker.setDefault(0);
		// Looks up today's day as an unpadded string, matching the day list entries.
		int index=daysDataList.indexOf(getDay()+"");
		daysNumberPicker.setDefault(index);
		// Only month changes rebuild the days, because the year column holds a single entry.
		monthNumberPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
				String yearStr = yearsNumberPicker.getSelectedText();
				// Guards the parseInt calls below against an empty selection.
				if (yearStr == null || "".equals(yearStr)) {
					return;
				}
				String monyhStr = monthNumberPicker.getSelectedText();
				if (monyhStr == null || "".equals(monyhStr)) {
					return;
				}
				// Replaces the day column with the chosen month's days and resets it to day 1.
				daysNumberPicker.setData(addDaysList(Integer.parseInt(yearStr),Integer.parseInt(monyhStr)));
				daysNumberPicker.setDefault(0);
			}

			@Override
			public void endSelect(int id, String text) {

			}
		});
	}
	public String getTime(){
		// 选的月份过了年底,是下一年
		String month = monthNumberPicker.getSelectedText();
		// Only a month earlier than the month at construction belongs to next year: in November,
		// choosing 12 keeps the year since 12 < 11 is false, while choosing 1 adds one; month and
		// day stay unpadded, as in year-1-5.
		int year = Integer.parseInt(yearsNumberPicker.getSelectedText()) + (Integer.parseInt(month) < date.getMonth() + 1 ? 1 : 0);
		return year+"-"+month+"-"+daysNumberPicker.getSelectedText();
	}
}
