// Stand-in for the calendar library (not served here): a month grid; taps select, arrows page months.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    private final TextView title = cell("");
    private final LinearLayout grid = new LinearLayout(getContext());
    private final List<TextView> days = new ArrayList<>();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
    private LocalDate min, max, month = LocalDate.now().withDayOfMonth(1);
    private CalendarDay selectedDate;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid.setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(cell("<"));
        header.addView(title);
        header.addView(cell(">"));
        header.getChildAt(0).setOnClickListener(v -> goToPrevious());
        header.getChildAt(2).setOnClickListener(v -> goToNext());
        addView(header);
        addView(grid);
        render();
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /** Weekday names, then the weeks of the shown month starting on the first day of week. */
    private void render() {
        title.setText(month.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + month.getYear());
        grid.removeAllViews();
        days.clear();
        LinearLayout row = null;
        int offset = (month.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        for (int i = -7 - offset; i < month.lengthOfMonth() || row.getChildCount() < 7; i++) {
            if ((i + offset) % 7 == 0) grid.addView(row = new LinearLayout(getContext()));
            TextView view = cell(i < -offset
                    ? firstDayOfWeek.plus(i + offset).getDisplayName(TextStyle.SHORT, Locale.getDefault()) : "");
            row.addView(view);
            LocalDate date = month.plusDays(i);
            if (i >= 0 && date.getMonth() == month.getMonth()) {
                CalendarDay day = new CalendarDay(date);
                view.setTag(day);
                view.setEnabled((min == null || !date.isBefore(min)) && (max == null || !date.isAfter(max)));
                if (view.isEnabled()) view.setOnClickListener(v -> {
                    selectedDate = day;
                    if (dateListener != null) dateListener.onDateSelected(this, day, true);
                });
                days.add(view);
            }
        }
        invalidateDecorators();
    }

    public void goToPrevious() {
        page(month.minusMonths(1));
    }

    public void goToNext() {
        page(month.plusMonths(1));
    }

    private void page(LocalDate to) {
        if (min != null && to.isBefore(min.withDayOfMonth(1)) || max != null && to.isAfter(max)) return;
        month = to;
        render();
        if (monthListener != null) monthListener.onMonthChanged(this, new CalendarDay(month));
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(CalendarDay day) {
        // This stub only stores the date and does not highlight the cell, while the library shows
        // the day as selected in the grid.
        selectedDate = day;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void addDecorators(List<? extends DayViewDecorator> list) {
        decorators.addAll(list);
        invalidateDecorators();
    }

    /** Asks every decorator again which days it marks, and redraws the day cells. */
    public void invalidateDecorators() {
        for (TextView view : days) {
            CalendarDay day = (CalendarDay) view.getTag();
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) decorator.decorate(facade);
            }
            SpannableString text = new SpannableString("" + day.getDate().getDayOfMonth());
            for (Object span : facade.spans) text.setSpan(span, 0, text.length(), 0);
            view.setText(text);
            view.setBackground(facade.background);
        }
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    /** Settings take effect on commit(); only the month view is offered here. */
    public class StateBuilder {
        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            // This stub writes the field at once, so paging sees the new value even before commit,
            // while the library applies builder settings only on commit.
            firstDayOfWeek = day;
            return this;
        }

        public StateBuilder setMinimumDate(CalendarDay day) {
            min = day.getDate();
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            max = day.getDate();
            return this;
        }

        /**
         * This stub ignores the mode and always shows months, while the library switches to the
         * given mode, such as a week view, on commit.
         */
        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            return this;
        }

        public void commit() {
            if (max != null && month.isAfter(max)) month = max.withDayOfMonth(1);
            if (min != null && month.isBefore(min.withDayOfMonth(1))) month = min.withDayOfMonth(1);
            render();
        }
    }
}
