/*
 * Does calendar arithmetic on millisecond ticks in UTC: it adds intervals to ticks, tests ticks
 * against interval boundaries and rounds ticks up to them. Intervals are matched against fixed
 * year, half-year, quarter and month lengths, and any interval matching none of them falls back to
 * plain millisecond arithmetic. Each public method loads the instance's single Calendar from the
 * ticks, works on it, then clears it in a finally block, so no state carries over between calls.
 */
package com.ixvevio.core.utility;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {

	public static final long DATE_MIN_TICKS_VALUE = 0L;
	public static final long DATE_MAX_TICKS_VALUE = 315555177599999L;

	/**
	 * Indexed by Calendar.MONTH, where January is 0; true marks a month that starts a quarter.
	 * Index 12 is true, like January.
	 */
	private static final boolean[] quarterStartMonths = new boolean[] { true, false, false, true, false, false, true, false, false, true, false,
			false, true };
	private static final boolean[] halfYearStartMonths = new boolean[] { true, false, false, false, false, false, true, false, false, false, false, false, true };
	
	private static final long yearTicks = DateIntervalUtil.fromYears(1);
	private static final long halfYearTicks = DateIntervalUtil.fromMonths(6);
	private static final long quarterTicks = DateIntervalUtil.fromMonths(3);
	private static final long monthTicks = DateIntervalUtil.fromMonths(1);

	public static final Date DATE_MIN_VALUE = new Date(DATE_MIN_TICKS_VALUE);
	public static final Date DATE_MAX_VALUE = new Date(DATE_MAX_TICKS_VALUE);

	private final Calendar calendar;

	public DateUtil() {
		// The UTC zone means a boundary such as the first of a month is UTC midnight. clear()
		// drops the fields filled from the current time.
		calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.getDefault());
		calendar.clear();
	}

	/**
	 * Year multiples are tested first, so a delta that is whole years and also whole months is
	 * added as years. calendar.add keeps the day inside the target month, so January 31 plus one
	 * month gives the last day of February.
	 */
	public long addDelta(final long ticks, final long delta) {
		final double dbDelta = delta;
		// handle yearly intervals
		if (DoubleUtil.isDivisibleBy(dbDelta, yearTicks)) {
			try {
				calendar.setTimeInMillis(ticks);
				final int yearTick = (int) (delta / yearTicks);
				calendar.add(Calendar.YEAR, yearTick);

				return calendar.getTimeInMillis();
			} finally {
				calendar.clear();
			}
		}
		// handle monthly intervals
		if (DoubleUtil.isDivisibleBy(dbDelta, monthTicks)) {
			try {
				calendar.setTimeInMillis(ticks);
				final int monthTick = (int) (delta / monthTicks);
				calendar.add(Calendar.MONTH, monthTick);

				return calendar.getTimeInMillis();
			} finally {
				calendar.clear();
			}
		}
		// handle non standard intervals
		return ticks + delta;
	}

	/**
	 * The two early returns look only at day and month, so any instant on the first of a month
	 * passes for a month-multiple interval. Otherwise ticks is rounded up, and an unchanged value
	 * means it was already aligned.
	 */
	public boolean isDivisibleBy(final long ticks, final long interval) {
		try {
			calendar.setTimeInMillis(ticks);
			// if yearly interval then check start at Jan 01
			if (interval % yearTicks == 0 && calendar.get(Calendar.DAY_OF_MONTH) == 1 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
				return true;
			}
			// if monthly interval then check start at beginning of month (Feb 01, Mar 01, etc)
			if (interval % monthTicks == 0 && calendar.get(Calendar.DAY_OF_MONTH) == 1) {
				return true;
			}

			roundCalendarUp(calendar, interval);

			return ticks == calendar.getTimeInMillis();
		} finally {
			calendar.clear();
		}
	}

	public long roundUp(final long ticks, final long interval) {
		try {
			calendar.setTimeInMillis(ticks);
			roundCalendarUp(calendar, interval);

			return calendar.getTimeInMillis();
		} finally {
			calendar.clear();
		}
	}

	/**
	 * Branches go from coarsest to finest, so an interval divisible by several lengths takes the
	 * first match. A calendar branch leaves the Calendar as it is when it already shows the
	 * boundary.
	 */
	private static void roundCalendarUp(final Calendar calendar, final long interval) {
		final double dbInterval = interval;
		// round up to the start of a year divisible by the year interval
		if (DoubleUtil.isDivisibleBy(dbInterval, yearTicks)) {
			final long yearInterval = interval / yearTicks;
			if (calendar.get(Calendar.DAY_OF_MONTH) != 1 || calendar.get(Calendar.MONTH) != Calendar.JANUARY
					|| !DoubleUtil.isDivisibleBy(calendar.get(Calendar.YEAR), yearInterval)) {
				final int year = (int) DoubleUtil.roundUp(calendar.get(Calendar.YEAR) + 1, yearInterval);
				calendar.clear();
				calendar.set(year, Calendar.JANUARY, 1);
			}
		} else
				// round up to the start of the next half year
				if (DoubleUtil.isDivisibleBy(dbInterval, halfYearTicks)) {
					if (calendar.get(Calendar.DAY_OF_MONTH) != 1 || !halfYearStartMonths[calendar.get(Calendar.MONTH)]) {
						// Dates before July move to July 1. Later dates get month 12, which
						// setFirstOfMonth turns into January 1 of the next year; for example,
						// August 10 becomes January 1.
						final int month = calendar.get(Calendar.MONTH) < Calendar.JULY ? Calendar.JULY : Calendar.DECEMBER + 1;
						setFirstOfMonth(calendar, calendar.get(Calendar.YEAR), month);
					}
				} else
					// round up to the start of the next quarter
					if (DoubleUtil.isDivisibleBy(dbInterval, quarterTicks)) {
						if (calendar.get(Calendar.DAY_OF_MONTH) != 1 || !quarterStartMonths[calendar.get(Calendar.MONTH)]) {
							// May 5 (month 4) becomes July 1, and August 20 becomes October 1. Any
							// date from October to December gets month 12, which becomes January 1
							// of the next year.
							final int month = calendar.get(Calendar.MONTH) < Calendar.APRIL ? Calendar.APRIL
									: calendar.get(Calendar.MONTH) < Calendar.JULY ? Calendar.JULY
											: calendar.get(Calendar.MONTH) >= Calendar.OCTOBER ? Calendar.DECEMBER + 1 : Calendar.OCTOBER;
							setFirstOfMonth(calendar, calendar.get(Calendar.YEAR), month);
						}
					} else
						// round up to the start of a month divisible by the month interval
						if (DoubleUtil.isDivisibleBy(dbInterval, monthTicks)) {
							// Only dates past day 1 move, so a first of the month is kept whatever
							// its month. The target comes from DoubleUtil.roundUp of the 1-based
							// month.
							if (calendar.get(Calendar.DAY_OF_MONTH) != 1) {
								final int monthInterval = (int) (interval / monthTicks);
								final int month = (int) DoubleUtil.roundUp(calendar.get(Calendar.MONTH) + 1, monthInterval);
								setFirstOfMonth(calendar, calendar.get(Calendar.YEAR), month);
							}
						} else {
							final long roundedTicks = (long) DoubleUtil.roundUp(calendar.getTimeInMillis(), dbInterval);
							calendar.clear();
							calendar.setTimeInMillis(roundedTicks);
						}
	}

	// month may exceed December; overflow is carried into the year
	private static void setFirstOfMonth(final Calendar calendar, final int year, final int month) {
		int normalizedMonth = month;
		int normalizedYear = year;
		// For example, month 12 of year y becomes month 0 of y+1. Month 25 takes two passes and
		// gives month 1 of y+2.
		while (normalizedMonth > Calendar.DECEMBER) {
			normalizedMonth -= Calendar.DECEMBER + 1;
			normalizedYear++;
		}
		// Clearing first zeroes the time of day, so the result is midnight on day 1.
		calendar.clear();
		calendar.set(normalizedYear, normalizedMonth, 1);
	}

	public boolean isAdditionValid(final long ticks, final long interval) {
		// The test is strict, so a sum exactly equal to DATE_MAX_TICKS_VALUE counts as invalid.
		return ticks + interval < DATE_MAX_TICKS_VALUE;
	}
}
