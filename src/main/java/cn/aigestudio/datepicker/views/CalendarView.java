/*
 * Draws the current month as a seven-column grid, with a row of weekday titles on top and one cell
 * per day below it; days found in the shared signDates set get a filled circle and white text. The
 * constructor fixes year and month from the clock. onMeasure sizes the height from the number of
 * week rows. onSizeChanged builds dayRegions, one rectangle per day keyed by its yyyy-MM-dd
 * string. onDraw matches those keys against signDates, which setSignData fills.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calrorex.sweetbaby.response.BabySignResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * 画当前月份的日历：一行星期，下面每格一天；签到过的日子画一个实心圆，日期数字为白色。
 */
public class CalendarView extends View {

	/**
	 * Column 0 is Sunday, which matches the DAY_OF_WEEK - 1 offset used below, because
	 * Calendar.SUNDAY is 1.
	 */
	private static final String[] WEEK_TITLES = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int SIGN_COLOR = 0xFFFF9933;

	/**
	 * 签到过的日期（yyyy-MM-dd）。所有实例共用：SelectSignActivity在自己new的实例上设置，
	 * 由DatePicker里的实例画出来。
	 */
	private static HashSet<String> signDates = new HashSet<String>();

	private int year;
	/**
	 * Zero-based Calendar.MONTH value; it is never changed after construction, so the view always
	 * shows the month in which it was created.
	 */
	private int month;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 本月每一天所在的格子 */
	private ArrayList<DateRegionStatus> dayRegions = new ArrayList<DateRegionStatus>();
	/**
	 * Set in onSizeChanged to 0.6 of a column width; it stays 0 until the first layout, so the
	 * titles are drawn at the top edge before then.
	 */
	private float headerHeight;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Converts 15sp to pixels so the day numbers scale with the user's font setting.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		signPaint.setStyle(Paint.Style.FILL);
		signPaint.setColor(SIGN_COLOR);
	}

	/**
	 * 设置宝宝的签到记录（signtime以yyyy-MM-dd开头），签到过的日子在日历上标出
	 */
	public void setSignData(ArrayList<BabySignResponse.BabySignData> signData) {
		// Clearing first makes each call replace the marked days instead of adding to them; a null
		// list leaves no day marked.
		signDates.clear();
		if (signData != null) {
			for (BabySignResponse.BabySignData data : signData) {
				String signtime = data.getSigntime();
				// Only the first ten characters, the yyyy-MM-dd part, are kept so that they match
				// the keys built in onSizeChanged; null or shorter values are skipped.
				if (signtime != null && signtime.length() >= 10) {
					signDates.add(signtime.substring(0, 10));
				}
			}
		}
		// Redraws this instance only; other instances see the new set the next time they draw.
		invalidate();
	}

	private Calendar firstDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		// clear() resets every field, including time of day, so the set() below gives exactly day
		// 1 of the month with nothing left over from "now".
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar;
	}

	private int weekRows() {
		Calendar calendar = firstDayOfMonth();
		// Number of blank cells before day 1: 0 when the month starts on a Sunday, 6 when it
		// starts on a Saturday.
		int offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Ceiling division of the used cells by 7. A month starting on Saturday with 31 days gives
		// (6+31+6)/7 = 6 rows; a 28-day month starting on Sunday gives (0+28+6)/7 = 4.
		return (offset + days + 6) / 7;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width gives a size of 0, so a fallback of 44dp per column is used
		// instead.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7 * 44,
					getResources().getDisplayMetrics());
		}
		float cell = width / 7f;
		// A header of 0.6 cell plus square rows: a width of 700 gives a cell of 100, and with 5
		// rows the height is 60 + 500 = 560.
		int height = (int) (cell * 0.6f + cell * weekRows());
		// resolveSize lets an exact or at-most height from the parent override the computed one.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cellWidth = w / 7f;
		headerHeight = cellWidth * 0.6f;
		// The row height is stretched to fill the real height, so the cells may not be square.
		float cellHeight = (h - headerHeight) / weekRows();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = firstDayOfMonth();
		int offset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayRegions.clear();
		// Cell index is offset + day - 1. With offset 3, day 10 is index 12, which is column 12 %
		// 7 = 5 and row 12 / 7 = 1.
		for (int day = 1; day <= days; day++) {
			calendar.set(Calendar.DAY_OF_MONTH, day);
			int index = offset + day - 1;
			int left = (int) (index % 7 * cellWidth);
			int top = (int) (headerHeight + index / 7 * cellHeight);
			Rect rect = new Rect(left, top, (int) (left + cellWidth), (int) (top + cellHeight));
			// Uses the same yyyy-MM-dd format as signDates, so onDraw can test membership
			// directly.
			dayRegions.add(new DateRegionStatus(format.format(calendar.getTime()), new Region(rect)));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / 7f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Shifts the baseline by half of the text height so the digits and titles are centered
		// vertically on the given point.
		float textOffset = -(fm.ascent + fm.descent) / 2;

		textPaint.setColor(Color.GRAY);
		for (int i = 0; i < WEEK_TITLES.length; i++) {
			canvas.drawText(WEEK_TITLES[i], cellWidth * i + cellWidth / 2,
					headerHeight / 2 + textOffset, textPaint);
		}

		// dayRegions holds the days in order from day 1, so i + 1 is the day number.
		for (int i = 0; i < dayRegions.size(); i++) {
			DateRegionStatus status = dayRegions.get(i);
			Rect rect = status.getmRegion().getBounds();
			if (signDates.contains(status.getDate())) {
				canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(),
						Math.min(rect.width(), rect.height()) * 0.4f, signPaint);
				// The paint is shared between cells, so its color is set again for each cell.
				textPaint.setColor(Color.WHITE);
			} else {
				textPaint.setColor(Color.DKGRAY);
			}
			canvas.drawText(String.valueOf(i + 1), rect.exactCenterX(),
					rect.exactCenterY() + textOffset, textPaint);
		}
	}
}
