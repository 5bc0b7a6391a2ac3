/*
 * Stacks a centered "year, month" title above a full-width CalendarView. Both are built once in
 * the constructor, so the title shows the month in which the picker was created.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历：上面是"yyyy年M月"的标题，下面是当前月份的CalendarView（签到过的日子标出）
 */
public class DatePicker extends LinearLayout {

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		Calendar calendar = Calendar.getInstance();
		TextView title = new TextView(context);
		// Calendar.MONTH is zero-based, hence the + 1.
		title.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.DKGRAY);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		title.setPadding(0, padding, 0, padding);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// This calendar is not given sign data directly; it draws whatever the static set shared
		// by all CalendarView instances holds.
		addView(new CalendarView(context), new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}
}
