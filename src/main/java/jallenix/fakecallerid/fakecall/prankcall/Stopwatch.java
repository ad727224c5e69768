/*
 * Keeps two SystemClock.elapsedRealtime stamps and a running flag. The minute and second getters
 * split the same millisecond count, so together they form a minutes:seconds display.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.os.SystemClock;

/**
 * Measures the time since start(). After stop() the elapsed time stays at the moment it stopped;
 * before start() it is 0.
 */
public class Stopwatch {
    /**
     * elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes. Calling
     * start() again replaces this value, which restarts the count from zero.
     */
    public long startTime = 0;
    public long stopTime = 0;
    public boolean running = false;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
        running = false;
    }

    /** Milliseconds from start() to now, or to stop() once stopped. */
    private long getElapsedTime() {
        if (running) {
            return SystemClock.elapsedRealtime() - startTime;
        }
        return stopTime - startTime;
    }

    /** Whole minutes elapsed. */
    public long getElapsedTimeMin() {
        // Example: 125,000 ms gives 2 here, and getElapsedTimeSecs gives 5.
        return getElapsedTime() / 60000;
    }

    /** Seconds within the current minute, 0 to 59. */
    public long getElapsedTimeSecs() {
        return (getElapsedTime() / 1000) % 60;
    }
}
