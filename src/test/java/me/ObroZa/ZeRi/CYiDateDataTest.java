/*
 * Checks CYiDateData and JD_Calc against fixed dates, times and pillars: Julian days across the
 * reform and BC years, date validity, day stepping, weekdays and pillars, numerals, lunar
 * conversion both ways, solar terms and true solar time. Term times are compared to within two
 * minutes.
 */
package me.ObroZa.ZeRi;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The calendar engine's rules against the reference facts in ../shared/NOTES.md. */
public class CYiDateDataTest {
	private final CYiDateData e = new CYiDateData();

	private static short[] d(int... v) {
		// Seven entries is the length the term methods write into; unset fields stay 0, and arrays
		// built here only equal other seven-entry arrays.
		short[] r = new short[7];
		for (int i = 0; i < v.length; i++)
			r[i] = (short) v[i];
		return r;
	}

	private static short[] ymdhm(short[] a) {
		return new short[] { a[0], a[1], a[2], a[3], a[4] };
	}

	@Test
	public void julianDaysAcrossTheCalendarReformAndBc() {
		JD_Calc jd = new JD_Calc();
		assertEquals(2451545.0, jd.JD(2000, 1, 1.5), 1e-9);
		assertEquals(2299160.5, jd.JD(1582, 10, 15), 1e-9);
		assertEquals(2299159.5, jd.JD(1582, 10, 4), 1e-9);
		// JD(-4712, 1, 1.5) is where the count starts.
		assertEquals(0.0, jd.JD(-4712, 1, 1.5), 1e-9);
		short[] t = new short[6];
		jd.JdToDate_Two(2299160.5, t);
		assertArrayEquals(new short[] { 1582, 10, 15, 0, 0, 0 }, t);
		// Year -100 is 101 BC, a Julian leap year, so February 29 exists.
		jd.JdToDate_Two(jd.JD(-100, 2, 29 + 23 / 24.0 + 59 / 1440.0), t);
		assertArrayEquals(new short[] { -100, 2, 29, 23, 59, 0 }, t);
		short[] m = d(1999, 6, 15, 13, 7);
		e.Julian2Cal(e.Cal2Julian(m), m);
		assertArrayEquals(d(1999, 6, 15, 13, 7), m);
	}

	@Test
	public void chkDateKnowsLeapYearsAndTheMissingDays() {
		assertFalse(e.ChkDate(d(1900, 2, 29)));
		assertTrue(e.ChkDate(d(2000, 2, 29)));
		// 1500 falls under the Julian rule, so its February 29 is valid while 1900's is not.
		assertTrue(e.ChkDate(d(1500, 2, 29)));
		assertFalse(e.ChkDate(d(1582, 10, 10)));
		assertFalse(e.ChkDate(d(1999, 4, 31)));
		assertFalse(e.ChkDate(d(1999, 13, 1)));
	}

	@Test
	public void incAndDecDayCrossMonthYearAndReformEnds() {
		short[] a = d(1999, 12, 31, 8, 30);
		e.IncDay(a);
		assertArrayEquals(d(2000, 1, 1, 8, 30), a);
		a = d(2000, 2, 28, 0, 0);
		e.IncDay(a);
		assertArrayEquals(d(2000, 2, 29), a);
		a = d(1582, 10, 4, 12, 0);
		e.IncDay(a);
		assertArrayEquals(d(1582, 10, 15, 12, 0), a);
		a = d(1900, 3, 1, 23, 59);
		e.DecDay(a);
		assertArrayEquals(d(1900, 2, 28, 23, 59), a);
	}

	@Test
	public void weekDayPillarAndNumerals() {
		// Rows are year, month, day, weekday, day pillar; the pillar is read at 23:00 to show the
		// hour is ignored.
		int[][] ref = { { 1999, 1, 1, 5, 50 }, { 1999, 2, 16, 2, 36 }, { 2000, 1, 1, 6, 55 },
				{ 2024, 2, 10, 6, 41 }, { 2025, 7, 25, 5, 32 } };
		for (int[] r : ref) {
			assertEquals(r[3], e.GetWeek(d(r[0], r[1], r[2])));
			assertEquals(r[4], e.GetRiZhu(d(r[0], r[1], r[2], 23, 0)));
		}
		assertEquals(1, e.EncGanZhi(1, 1));
		assertEquals(0, e.EncGanZhi(0, 0));
		assertEquals(59, e.EncGanZhi((short) 9, (short) 11));
		String[] hz = { "一", "十", "十一", "二十", "廿一", "三十", "一九九九", "二○○○", "前一二○" };
		int[] n = { 1, 10, 11, 20, 21, 30, 1999, 2000, -120 };
		for (int i = 0; i < n.length; i++)
			assertEquals(hz[i], e.NumToHz(n[i]));
	}

	@Test
	public void gongNongOnTheReferenceDatesWithLeapMonths() {
		// Rows are civil date, lunar year, month, day and leap flag; January dates fall in the
		// lunar year before.
		int[][] ref = { { 1999, 1, 1, 1998, 11, 14, 0 }, { 1999, 2, 16, 1999, 1, 1, 0 },
				{ 1999, 6, 15, 1999, 5, 2, 0 }, { 1999, 12, 31, 1999, 11, 24, 0 },
				{ 2024, 1, 1, 2023, 11, 20, 0 }, { 2024, 2, 10, 2024, 1, 1, 0 },
				{ 2023, 3, 22, 2023, 2, 1, 1 }, { 2025, 7, 25, 2025, 6, 1, 1 } };
		for (int[] r : ref) {
			short[] n = new short[5], days = new short[1];
			boolean leap = e.Gong_Nong(d(r[0], r[1], r[2], 10, 20), n, days);
			assertArrayEquals(d(r[3], r[4], r[5], 10, 20), d(n[0], n[1], n[2], n[3], n[4]));
			assertEquals(r[6] == 1, leap);
			assertTrue(days[0] == 29 || days[0] == 30);
		}
	}

	@Test
	public void nongGongGoesBackAndRefusesMissingDates() {
		short[] g = new short[5];
		StringBuffer err = new StringBuffer();
		assertTrue(e.Nong_Gong(d(2023, 2, 1, 9, 5), g, true, err));
		assertArrayEquals(new short[] { 2023, 3, 22, 9, 5 }, g);
		assertTrue(e.Nong_Gong(d(1998, 11, 14, 12, 0), g, false, err));
		assertArrayEquals(new short[] { 1999, 1, 1, 12, 0 }, g);
		assertFalse(e.Nong_Gong(d(1999, 5, 1), g, true, err));
		assertTrue(err.length() > 0);
		short[] days = new short[1];
		e.Gong_Nong(d(2024, 2, 10), new short[5], days);
		// Lunar 2024-1-30 exists only if the month opening on 2024-02-10 has 30 days.
		assertEquals(days[0] == 30, e.Nong_Gong(d(2024, 1, 30), g, false, new StringBuffer()));
	}

	private static int minutes(short[] a) {
		// Months weigh 31 days, good only for differences inside one year.
		return ((a[1] * 31 + a[2]) * 24 + a[3]) * 60 + a[4];
	}

	@Test
	public void termsMatchTheReferenceTimes() {
		// year, number, 节 (1) or 中气 (0), month, day, hour, minute
		int[][] ref = { { 1999, 1, 1, 1, 6, 3, 17 }, { 1999, 2, 1, 2, 4, 14, 57 }, { 1999, 3, 1, 3, 6, 8, 57 },
				{ 1999, 3, 0, 3, 21, 9, 45 }, { 1999, 4, 1, 4, 5, 13, 44 }, { 1999, 6, 0, 6, 22, 3, 49 },
				{ 1999, 8, 1, 8, 8, 7, 14 }, { 1999, 9, 0, 9, 23, 19, 31 }, { 1999, 12, 0, 12, 22, 15, 43 },
				{ 2024, 2, 1, 2, 4, 16, 26 }, { 2024, 12, 0, 12, 21, 17, 20 } };
		short[] t = new short[7];
		for (int[] r : ref) {
			assertEquals(r[1], e.GetJieQiDate((short) r[0], (short) r[1], r[2] == 1, t));
			assertEquals(r[0], t[0]);
			assertEquals(minutes(d(r[0], r[3], r[4], r[5], r[6])), minutes(t), 2);
		}
		short[][] year = new short[30][7];
		e.OneYearJieQi(1999, year);
		// The 24 terms of 1999 fill rows 0 to 23 in order, followed by the end marker.
		assertEquals(-5000, year[24][0]);
		for (int i = 0; i < 24; i++)
			assertEquals(i, year[i][6]);
		assertEquals(minutes(d(1999, 12, 22, 15, 43)), minutes(year[23]), 2);
		short[] m = new short[7];
		// January with offset -1 wraps to month 12 of 1998.
		e.GetJieQi_Index(d(1999, 1, 10), true, -1, m);
		assertEquals(1998, m[0]);
		assertEquals(12, m[6]);
	}

	@Test
	public void solarMonthTurnsAtLiChun() {
		short[][] j = new short[3][5];
		// 1999's 立春 is at 14:57, so 14:50 still gives 2 and 15:00 gives 3.
		assertEquals(2, e.GetYue_SanJieQi(d(1999, 2, 4, 14, 50), j));
		assertEquals(3, e.GetYue_SanJieQi(d(1999, 2, 4, 15, 0), j));
		assertArrayEquals(new short[] { 1999, 2, 4, 14, 57 }, ymdhm(j[0]));
		assertEquals(2, j[1][1]);
		assertEquals(3, j[2][1]);
		assertEquals(3, e.GetJieQi_Gong_Index(d(1999, 3, 21, 10, 0)));
	}

	@Test
	public void trueSolarTimeFollowsLongitude() {
		short[] a = d(1999, 11, 3, 12, 0);
		int at120 = e.DateConvert(120f, a, 1);
		// At 120°E only the equation of time moves the clock, about +16 minutes in early November.
		assertTrue(at120 >= 15 && at120 <= 17);
		assertArrayEquals(d(1999, 11, 3, 12, at120), a);
		short[] b = d(1999, 1, 1, 1, 0);
		int at90 = e.DateConvert(90f, b, 1);
		assertEquals(-123, at90, 2);
		// 90°E is 120 minutes behind plus the early-January equation of time, so 01:00 falls back
		// into 1998-12-31.
		assertArrayEquals(d(1998, 12, 31, (1500 + at90) / 60, (1500 + at90) % 60), b);
	}
}
