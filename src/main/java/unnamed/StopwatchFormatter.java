package unnamed;

import android.widget.TextView;

import jallenix.fakecallerid.fakecall.prankcall.Stopwatch;

/**
 * Shows the stopwatch as "minutes : seconds" (no padding, e.g. "1 : 5"), appended to the given
 * builder. The call sites use several names for this one operation; each other name calls the first.
 */
public final class StopwatchFormatter {

    public static void append(Stopwatch stopwatch, StringBuilder sb, String separator, TextView view) {
        view.setText(sb.append(stopwatch.getElapsedTimeMin()).append(separator).append(stopwatch.getElapsedTimeSecs()).toString());
    }

    public static void display(Stopwatch stopwatch, StringBuilder sb, String separator, TextView view) {
        append(stopwatch, sb, separator, view);
    }

    public static void format(Stopwatch stopwatch, StringBuilder sb, String separator, TextView view) {
        append(stopwatch, sb, separator, view);
    }

    public static void formatInto(Stopwatch stopwatch, StringBuilder sb, String separator, TextView view) {
        append(stopwatch, sb, separator, view);
    }

    public static void formatTo(Stopwatch stopwatch, StringBuilder sb, String separator, TextView view) {
        append(stopwatch, sb, separator, view);
    }

    public static void showElapsed(Stopwatch stopwatch, StringBuilder sb, String separator, TextView view) {
        append(stopwatch, sb, separator, view);
    }

    public static void showElapsedTime(Stopwatch stopwatch, StringBuilder sb, String separator, TextView view) {
        append(stopwatch, sb, separator, view);
    }

    public static void showTime(Stopwatch stopwatch, StringBuilder sb, String separator, TextView view) {
        append(stopwatch, sb, separator, view);
    }

    public static void update(Stopwatch stopwatch, StringBuilder sb, String separator, TextView view) {
        append(stopwatch, sb, separator, view);
    }
}
