/*
 * Choices for a date mask setting: off, or a fixed date, period or time.
 */
package be.lorvonor.common.prefs;

public enum DateMask {

    DISABLED, FIXED_DATE, FIXED_PERIOD, FIXED_TIME;

}
