/*
 * Converts calendar dates to Julian days and back, with Julian rules before 1582-10-15 and
 * Gregorian ones from it.
 */
package me.ObroZa.ZeRi;

/**
 * Julian day conversions. Years count 1 BC as 0; dates before 1582-10-15 are in the Julian
 * calendar.
 */
class JD_Calc {

	// 公历转儒略日，d的小数部分为一天中的时刻
	public double JD(int y, int m, double d) {
		int n = 0;
		// y*372 + m*31 + day orders dates without overlap; it is taken before January and February
		// become months 13 and 14 of the year before.
		boolean greg = y * 372 + m * 31 + (int) Math.floor(d) >= 1582 * 372 + 10 * 31 + 15;
		if (m <= 2) {
			m += 12;
			y--;
		}
		if (greg) {
			n = y / 100;
			n = 2 - n + n / 4;
		}
		return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + n - 1524.5;
	}

	// 儒略日转公历，时刻取到秒
	public JD_DateFormat DD(double jd) {
		JD_DateFormat r = new JD_DateFormat();
		long D = (long) Math.floor(jd + 0.5);
		// Rounding can reach 86400 seconds, which carries into the next day.
		long sec = Math.round((jd + 0.5 - D) * 86400);
		if (sec >= 86400) {
			sec -= 86400;
			D++;
		}
		// 2299161 is the day starting at 1582-10-15 00:00, from which the Gregorian century
		// correction applies.
		if (D >= 2299161) {
			long c = (long) Math.floor((D - 1867216.25) / 36524.25);
			D += 1 + c - c / 4;
		}
		D += 1524;
		long Y = (long) Math.floor((D - 122.1) / 365.25);
		D -= (long) Math.floor(365.25 * Y);
		long M = (long) Math.floor(D / 30.601);
		D -= (long) Math.floor(30.601 * M);
		Y -= 4716;
		M--;
		if (M > 12)
			M -= 12;
		if (M <= 2)
			Y++;
		r.Y = (int) Y;
		r.M = (int) M;
		r.D = (int) D;
		r.h = (int) (sec / 3600);
		r.m = (int) (sec / 60 % 60);
		r.s = (int) (sec % 60);
		return r;
	}

	// 儒略日转公历，写入 年、月、日、时、分、秒
	public void JdToDate_Two(double jd, short[] date) {
		JD_DateFormat r = DD(jd);
		date[0] = (short) r.Y;
		date[1] = (short) r.M;
		date[2] = (short) r.D;
		date[3] = (short) r.h;
		date[4] = (short) r.m;
		date[5] = (short) r.s;
	}
}
