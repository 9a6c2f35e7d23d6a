/*
 * Builds one Dialog in the constructor with five NumberPicker wheels for year, month, day, hour
 * and minute; the year wheel's limits come from the parsed start and end dates. Changing the year
 * or month recomputes how many days the day wheel offers. show opens the dialog at a given time
 * pulled inside the bounds. Confirm builds a Calendar from the wheels, pulls it inside the bounds
 * again, formats it and passes the string to the ResultHandler. showSpecificTime decides both
 * whether the time wheels are visible and whether hour and minute count in the result.
 */
package utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.administrator.twocodedemo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date (and optionally time) picker dialog bounded by a start and an end date. The result goes
 * to the ResultHandler as "yyyy-MM-dd HH:mm" when the time is shown, else as "yyyy-MM-dd".
 */
public class CustomDatePicker {
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";

    public interface ResultHandler {
        void handle(String time);
    }

    private Context context;
    private ResultHandler handler;
    /**
     * Extra pattern that parse tries last; it may be null, and is then skipped.
     */
    private String format;
    private Calendar startCalendar;
    private Calendar endCalendar;
    private boolean showTime;
    /**
     * Kept because updateDayRange has to reapply the wrapping after it changes the day wheel's
     * maximum.
     */
    private boolean isLoop = true;

    private Dialog dialog;
    private NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;

    /**
     * @param startDate the earliest date, "yyyy-MM-dd" or "yyyy-MM-dd HH:mm"
     * @param endDate   the latest date, in either form
     * @param format    the pattern of the bounds when they are in neither form
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate, String format) {
        this.context = context;
        this.handler = resultHandler;
        this.format = format;
        // Bounds that match no pattern fall back to the current moment, so a bad start string
        // gives a range starting now.
        startCalendar = Calendar.getInstance();
        startCalendar.setTime(parse(startDate));
        endCalendar = Calendar.getInstance();
        endCalendar.setTime(parse(endDate));
        // Reversed bounds are swapped rather than rejected, so start ≤ end always holds for the
        // clamping in confirm and show.
        if (endCalendar.before(startCalendar)) {
            Calendar swap = startCalendar;
            startCalendar = endCalendar;
            endCalendar = swap;
        }
        // The dialog and wheels exist once the constructor returns, so the setters and show work
        // on any instance straight away.
        initDialog();
    }

    /**
     * Reads "yyyy-MM-dd HH:mm", then "yyyy-MM-dd", then the caller's pattern; today if none fits.
     */
    private Date parse(String text) {
        // The longer pattern is tried first, then date only, then the caller's pattern.
        String[] patterns = {FORMAT_DATE_TIME, FORMAT_DATE, format};
        if (text != null) {
            for (String pattern : patterns) {
                if (pattern == null) {
                    continue;
                }
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them into the next year.
                sdf.setLenient(false);
                try {
                    Date date = sdf.parse(text.trim());
                    // parse ignores trailing text, so the re-formatted length is compared with the
                    // input. For example, a date-time string read with the date-only pattern
                    // formats back to 10 characters against 16, so the next pattern is tried.
                    // Unpadded input such as 2020-1-5 also fails this check, because 10 characters
                    // ≠ 8.
                    if (sdf.format(date).length() == text.trim().length()) {
                        return date;
                    }
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        // Null text, or text that matches no pattern, yields the current moment.
        return new Date();
    }

    private void initDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_date_picker);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);

        yearPicker = (NumberPicker) dialog.findViewById(R.id.date_picker_year);
        monthPicker = (NumberPicker) dialog.findViewById(R.id.date_picker_month);
        dayPicker = (NumberPicker) dialog.findViewById(R.id.date_picker_day);
        hourPicker = (NumberPicker) dialog.findViewById(R.id.date_picker_hour);
        minutePicker = (NumberPicker) dialog.findViewById(R.id.date_picker_minute);

        // Only the year wheel is limited by the range; month and day span the full calendar, so
        // picks outside the range are pulled back on confirm.
        yearPicker.setMinValue(startCalendar.get(Calendar.YEAR));
        yearPicker.setMaxValue(endCalendar.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        // Pads month, day, hour and minute to two digits, so 5 shows as 05; years keep their
        // default display.
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        monthPicker.setFormatter(twoDigits);
        dayPicker.setFormatter(twoDigits);
        hourPicker.setFormatter(twoDigits);
        minutePicker.setFormatter(twoDigits);

        // One listener serves both the year and month wheels, because either can change the
        // month's length, for example February in a leap year.
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);

        TextView cancel = (TextView) dialog.findViewById(R.id.date_picker_cancel);
        TextView confirm = (TextView) dialog.findViewById(R.id.date_picker_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selected = Calendar.getInstance();
                // clear() zeroes seconds and milliseconds, so comparing with the bounds depends
                // only on the picked fields.
                selected.clear();
                // The month wheel is 1-based while Calendar months are 0-based. In date-only mode
                // hour and minute are forced to 0, giving midnight.
                selected.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                        showTime ? hourPicker.getValue() : 0, showTime ? minutePicker.getValue() : 0);
                // Example: with the start at 09:30 and date-only mode, picking the start day gives
                // 00:00, which is before the start, so the start itself is used. Formatted without
                // time, it still shows the same day.
                if (selected.before(startCalendar)) {
                    selected = (Calendar) startCalendar.clone();
                } else if (selected.after(endCalendar)) {
                    selected = (Calendar) endCalendar.clone();
                }
                String pattern = showTime ? FORMAT_DATE_TIME : FORMAT_DATE;
                String time = new SimpleDateFormat(pattern, Locale.CHINA).format(selected.getTime());
                // Dismisses before the callback, so the handler runs with the dialog already
                // closed.
                dialog.dismiss();
                if (handler != null) {
                    handler.handle(time);
                }
            }
        });
        // Defaults are date only with wrapping wheels; callers change them through the public
        // setters after construction.
        showSpecificTime(false);
        setIsLoop(true);
    }

    private void updateDayRange() {
        Calendar month = Calendar.getInstance();
        month.clear();
        // Day 1 of the chosen month lets getActualMaximum return the month's length: 29 for month
        // 2 in a leap year, 28 otherwise.
        month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The current day is lowered to the month's last day before the maximum shrinks; for
        // example, 31 becomes 30 when month 4 is chosen.
        if (dayPicker.getValue() > days) {
            dayPicker.setValue(days);
        }
        dayPicker.setMaxValue(days);
        // Reapplies isLoop after the range changes, so the day wheel wraps the same way as the
        // other wheels.
        dayPicker.setWrapSelectorWheel(isLoop);
    }

    /**
     * @param show true shows hours and minutes as well
     */
    public void showSpecificTime(boolean show) {
        // Stored because confirm reads it at click time to pick the pattern and to decide whether
        // hour and minute are used.
        showTime = show;
        int visibility = show ? View.VISIBLE : View.GONE;
        hourPicker.setVisibility(visibility);
        minutePicker.setVisibility(visibility);
        // The separator is looked up by id and skipped when the layout does not contain it.
        View separator = dialog.findViewById(R.id.date_picker_time_separator);
        if (separator != null) {
            separator.setVisibility(visibility);
        }
    }

    /**
     * @param loop true lets the wheels run round from the last value to the first
     */
    public void setIsLoop(boolean loop) {
        isLoop = loop;
        yearPicker.setWrapSelectorWheel(loop);
        monthPicker.setWrapSelectorWheel(loop);
        dayPicker.setWrapSelectorWheel(loop);
        hourPicker.setWrapSelectorWheel(loop);
        minutePicker.setWrapSelectorWheel(loop);
    }

    /**
     * Opens the picker at the given time ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"), kept within the
     * bounds.
     */
    public void show(String time) {
        Calendar current = Calendar.getInstance();
        // parse falls back to now for null or unmatched text, so show(null) opens at the current
        // time, pulled inside the range.
        current.setTime(parse(time));
        if (current.before(startCalendar)) {
            current = (Calendar) startCalendar.clone();
        } else if (current.after(endCalendar)) {
            current = (Calendar) endCalendar.clone();
        }
        yearPicker.setValue(current.get(Calendar.YEAR));
        monthPicker.setValue(current.get(Calendar.MONTH) + 1);
        // Runs between month and day so the day wheel's maximum fits the shown month before the
        // day is set. For example, after February left the maximum at 28, day 31 of a 31-day month
        // needs the maximum raised first, or setValue would clamp it.
        updateDayRange();
        dayPicker.setValue(current.get(Calendar.DAY_OF_MONTH));
        // Hour and minute are set even in date-only mode; confirm reads them only when showTime is
        // true.
        hourPicker.setValue(current.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(current.get(Calendar.MINUTE));
        dialog.show();
    }
}
