// Stand-in for mcalendarview's MCalendarView (not served by any registry): a plain view of one month's
// grid (weeks start on Sunday) with the marked dates in their colour. The user moves to the previous or
// next month by tapping the arrows at the header's left or right, or by swiping sideways; each move
// calls OnMonthChangeListener.onMonthChange(year, month 1-12).
package sun.bob.mcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import sun.bob.mcalendarview.listeners.OnMonthChangeListener;
import sun.bob.mcalendarview.vo.DateData;

public class MCalendarView extends View {

    private static final int DEFAULT_MARK_COLOR = Color.rgb(66, 133, 244);

    private final Calendar shownMonth = Calendar.getInstance();
    private final Map<Integer, DateData> marks = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnMonthChangeListener monthChangeListener;
    private float downX, downY;

    public MCalendarView(Context context) {
        this(context, null);
    }

    public MCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        setClickable(true);
    }

    /** Marks the date in its MarkStyle (a background circle in blue when it has none). */
    public MCalendarView markDate(DateData date) {
        DateData mark = date.getMarkStyle() != null ? date
                : new DateData(date.getYear(), date.getMonth(), date.getDay()).setMarkStyle(new MarkStyle(MarkStyle.BACKGROUND, DEFAULT_MARK_COLOR));
        marks.put(key(date.getYear(), date.getMonth(), date.getDay()), mark);
        invalidate();
        return this;
    }

    /** month is 1-12. */
    public MCalendarView markDate(int year, int month, int day) {
        return markDate(new DateData(year, month, day));
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private void moveMonth(int delta) {
        shownMonth.add(Calendar.MONTH, delta);
        invalidate();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1);
        }
    }

    private float headerHeight() {
        return 48 * density;
    }

    private float weekdayHeight() {
        return 28 * density;
    }

    private float cellHeight(int width) {
        return Math.min((width - getPaddingLeft() - getPaddingRight()) / 7f, 48 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int desired = (int) (getPaddingTop() + getPaddingBottom() + headerHeight() + weekdayHeight() + 6 * cellHeight(width));
        setMeasuredDimension(width, resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cellWidth = width / 7f;
        float cellHeight = cellHeight(getWidth());

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * density);
        float headerBaseline = top + headerHeight() / 2 + 6 * density;
        canvas.drawText("<", left + cellWidth / 2, headerBaseline, paint);
        canvas.drawText(">", left + width - cellWidth / 2, headerBaseline, paint);
        canvas.drawText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()),
                left + width / 2, headerBaseline, paint);

        paint.setTextSize(12 * density);
        paint.setColor(Color.GRAY);
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int col = 0; col < 7; col++) {
            canvas.drawText(weekdays[Calendar.SUNDAY + col], left + col * cellWidth + cellWidth / 2,
                    top + headerHeight() + weekdayHeight() / 2 + 4 * density, paint);
        }

        int year = shownMonth.get(Calendar.YEAR);
        int month = shownMonth.get(Calendar.MONTH) + 1;
        int offset = shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
        float gridTop = top + headerHeight() + weekdayHeight();
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        paint.setTextSize(14 * density);
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            float cx = left + (index % 7) * cellWidth + cellWidth / 2;
            float cy = gridTop + (index / 7) * cellHeight + cellHeight / 2;
            DateData mark = marks.get(key(year, month, day));
            int textColor = Color.BLACK;
            if (mark != null && mark.getMarkStyle().getStyle() == MarkStyle.BACKGROUND) {
                paint.setColor(mark.getMarkStyle().getColor());
                canvas.drawCircle(cx, cy, radius, paint);
                textColor = Color.WHITE;
            } else if (mark != null) {
                textColor = mark.getMarkStyle().getColor();
            } else if (thisMonth && today.get(Calendar.DAY_OF_MONTH) == day) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.5f * density);
                paint.setColor(DEFAULT_MARK_COLOR);
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(day), cx, cy + 5 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Sideways swipes are measured here by hand because this stub is a single View;
                // the library's MCalendarView extends ViewPager and moves between months by
                // paging.
                if (Math.abs(dx) > Math.max(48 * density, getWidth() / 6f) && Math.abs(dx) > Math.abs(dy)) {
                    moveMonth(dx < 0 ? 1 : -1);
                } else if (downY < getPaddingTop() + headerHeight()) {
                    performClick();
                    if (downX < getWidth() / 4f) {
                        moveMonth(-1);
                    } else if (downX > getWidth() * 3 / 4f) {
                        moveMonth(1);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
