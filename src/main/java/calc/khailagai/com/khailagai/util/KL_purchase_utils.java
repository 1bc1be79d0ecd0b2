/*
 * Holds static subscription timing: an end time in epoch milliseconds and a check of the time left
 * against the device clock.
 */
package calc.khailagai.com.khailagai.util;

import calc.khailagai.com.khailagai.Utilities;

public class KL_purchase_utils {
    /**
     * 2592000000 ms is 30 days.
     */
    public static Long TimeLimit = 2592000000L;

    public static Long ValidityTill = 0L;

    public static String userlic = "userlicensedetails";

    public KL_purchase_utils() {
        super();
    }

    /**
     * Returns ValidityTill minus now, in milliseconds. The result is negative once expired,
     * including while ValidityTill is still 0.
     */
    public static Long MonthlySubscriptionLeft() {
        Long tmp = ValidityTill - System.currentTimeMillis();
        Utilities.Logger("KL_purchase", "Seconds Remaining to expire ="+Long.toString(tmp));
        return tmp ;
    }

}
