/*
 * Debounces taps by keeping the time of the last accepted click in one static field shared by
 * every caller.
 */
package com.privevik.yaoi.utils;

public class FastClickUtil {
    private final static String TAG = FastClickUtil.class.getSimpleName();
    private static long lastClickTime;

    /**
     * @return true 过滤
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        Logger.debug("PreventFastClickUtil", "time = " + timeD);
        // A call less than 500 ms after the last accepted one is filtered and leaves lastClickTime
        // unchanged: calls at T, T+300 and T+600 pass, filter, pass. A zero or negative gap also
        // passes.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
