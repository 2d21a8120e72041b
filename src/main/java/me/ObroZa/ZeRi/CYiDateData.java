/*
 * Converts civil dates to Julian days and lunar dates and back, and finds solar terms, new moons,
 * weekdays, day pillars and true solar time. Term and new-moon instants come from obb_class and
 * are cached by index in m_qi and m_so. Sui builds from them a solstice-to-solstice table of lunar
 * months, cached in m_sui, which Gong_Nong and Nong_Gong both search. The caches belong to the
 * instance and only grow.
 */
package me.ObroZa.ZeRi;

import java.util.HashMap;

/**
 * Calendar engine: civil and lunar dates, day pillars and the 24 solar terms. A date array holds
 * year (1 BC is 0), month, day, hour and minute in d[0..4]; times are Beijing time.
 */
class CYiDateData {
	private static final String[] HzNum = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private final JD_Calc m_jd = new JD_Calc();
	private final obb_class m_obb = new obb_class();
	// 节气、朔按序号缓存（日数，J2000起算，北京时间）
	private final HashMap<Integer, Double> m_qi = new HashMap<Integer, Double>();
	private final HashMap<Integer, Double> m_so = new HashMap<Integer, Double>();
	// 按冬至年缓存的农历月
	private final HashMap<Integer, int[][]> m_sui = new HashMap<Integer, int[][]>();

	public double Cal2Julian(short[] d) {
		return m_jd.JD(d[0], d[1], d[2] + d[3] / 24.0 + d[4] / 1440.0);
	}

	public void Julian2Cal(double jd, short[] d) {
		JD_DateFormat r = m_jd.DD(jd);
		d[0] = (short) r.Y;
		d[1] = (short) r.M;
		d[2] = (short) r.D;
		d[3] = (short) r.h;
		d[4] = (short) r.m;
	}

	/**
	 * Julian leap years hold up to 1582 and Gregorian ones after; floorMod lets years at or below
	 * 0 work, so -100 is leap.
	 */
	public boolean ChkDate(short[] d) {
		int y = d[0], m = d[1], day = d[2];
		if (m < 1 || m > 12 || day < 1)
			return false;
		if (y == 1582 && m == 10 && day >= 5 && day <= 14)
			return false;
		int n = 31;
		if (m == 4 || m == 6 || m == 9 || m == 11)
			n = 30;
		if (m == 2) {
			boolean leap = Math.floorMod(y, 4) == 0;
			if (y > 1582 && y % 100 == 0 && y % 400 != 0)
				leap = false;
			n = leap ? 29 : 28;
		}
		return day <= n;
	}

	public void IncDay(short[] d) {
		Julian2Cal(Cal2Julian(d) + 1, d);
	}

	public void DecDay(short[] d) {
		Julian2Cal(Cal2Julian(d) - 1, d);
	}

	// 日序号，2000-01-01 为 0
	private int DayNo(short[] d) {
		// Adding 0.5 lands on noon, an integral Julian day, so hour and minute never change the
		// result; 2000-01-01 gives 0, so GetWeek yields 6 and GetRiZhu 55 for it.
		return (int) Math.floor(m_jd.JD(d[0], d[1], d[2] + 0.5) - 2451545);
	}

	public int GetWeek(short[] d) {
		return Math.floorMod(DayNo(d) + 6, 7);
	}

	public int GetRiZhu(short[] d) {
		return Math.floorMod(DayNo(d) + 55, 60);
	}

	public short EncGanZhi(int gan, int zhi) {
		// 6g-5z leaves g mod 10 and z mod 12 when g and z share parity; (9, 11) gives -1, wrapped
		// to 59.
		return (short) Math.floorMod(6 * gan - 5 * zhi, 60);
	}

	public String NumToHz(int n) {
		if (n < 0)
			return "前" + NumToHz(-n);
		if (n >= 1 && n <= 10)
			return n == 10 ? "十" : HzNum[n];
		if (n > 10 && n < 20)
			return "十" + HzNum[n % 10];
		if (n == 20 || n == 30)
			return HzNum[n / 10] + "十";
		if (n > 20 && n < 30)
			return "廿" + HzNum[n % 10];
		String s = "";
		for (char c : String.valueOf(n).toCharArray())
			s += c == '0' ? "○" : HzNum[c - '0'];
		return s;
	}

	// 第n个节气（n=19为2000年小寒，每15度一个）的时刻
	private double Qi(int n) {
		Double t = m_qi.get(n);
		if (t == null) {
			t = m_obb.qi_accurate2((n + 0.5) * 365.2422 / 24 - 293);
			m_qi.put(n, t);
		}
		return t;
	}

	// 第n个朔（n=0为2000年1月的朔）的时刻
	private double So(int n) {
		Double t = m_so.get(n);
		if (t == null) {
			t = m_obb.so_accurate2((n + 0.5) * 29.5306 - 8);
			m_so.put(n, t);
		}
		return t;
	}

	private static int Day(double t) {
		// Day counts start at noon, so adding 0.5 and flooring gives the civil day: -0.5 gives 0,
		// -0.6 gives -1.
		return (int) Math.floor(t + 0.5);
	}

	// 日序号为day的那天或之前最近的朔的序号
	private int SoAt(int day) {
		int n = (int) Math.floor((day - 5.6) / 29.5306);
		while (Day(So(n + 1)) <= day)
			n++;
		while (Day(So(n)) > day)
			n--;
		return n;
	}

	/**
	 * Lunar months from the month holding the winter solstice of year y-1 to the one holding that
	 * of year y: rows of {start day, month number, leap flag}, and a last row with the next start.
	 */
	private int[][] Sui(int y) {
		int[][] r = m_sui.get(y);
		if (r != null)
			return r;
		// z0 is the winter solstice of y-1, and z0 plus any even number is another 中气. s0 and s1
		// open the months holding this solstice and the next, so cnt is 12 or, with a leap month,
		// 13.
		int z0 = QiNo(y - 1, 23), s0 = SoAt(Day(Qi(z0))), s1 = SoAt(Day(Qi(z0 + 24)));
		int cnt = s1 - s0, leap = -1;
		r = new int[cnt + 1][3];
		if (cnt == 13) {
			// The first month from row 1 holding none of the three 中气 near it becomes the leap
			// month.
			for (int i = 1; i < 13 && leap < 0; i++) {
				int a = Day(So(s0 + i)), b = Day(So(s0 + i + 1));
				boolean zq = false;
				for (int q = z0 + 2 * i - 2; q <= z0 + 2 * i + 2; q += 2)
					zq |= Day(Qi(q)) >= a && Day(Qi(q)) < b;
				if (!zq)
					leap = i;
			}
		}
		// Row 0 is month 11 and each later row adds one, 12 wrapping to 1, except the leap row,
		// which keeps the number before and sets its flag; 12 months read 11, 12, 1 … 10, 11.
		int num = 11;
		for (int i = 0; i <= cnt; i++) {
			r[i][0] = Day(So(s0 + i));
			if (i == leap) {
				r[i][2] = 1;
			} else if (i > 0) {
				num = num % 12 + 1;
			}
			r[i][1] = num;
		}
		m_sui.put(y, r);
		return r;
	}

	public boolean Gong_Nong(short[] g, short[] n) {
		return Gong_Nong(g, n, new short[1]);
	}

	public boolean Gong_Nong(short[] g, short[] n, short[] monthDays) {
		int day = DayNo(g), y = g[0] + 1;
		int[][] r = Sui(y);
		while (day < r[0][0])
			r = Sui(--y);
		int i = 0;
		while (r[i + 1][0] <= day)
			i++;
		// Months 11 and 12 in the first three rows belong to the lunar year before: 1999-01-01
		// lands in row 0 of Sui(1999), giving 1998-11-14.
		n[0] = (short) (r[i][1] >= 11 && i < 3 ? y - 1 : y);
		n[1] = (short) r[i][1];
		n[2] = (short) (day - r[i][0] + 1);
		n[3] = g[3];
		n[4] = g[4];
		monthDays[0] = (short) (r[i + 1][0] - r[i][0]);
		return r[i][2] == 1;
	}

	public boolean Nong_Gong(short[] n, short[] g, boolean leap, StringBuffer err) {
		int y = n[1] >= 11 ? n[0] + 1 : n[0];
		int[][] r = Sui(y);
		for (int i = 0; i < r.length - 1; i++) {
			// Rows 3 on numbered 11 or 12 belong to the next lunar year, so they are skipped; the
			// leap flag must match exactly.
			if (r[i][1] != n[1] || (r[i][2] == 1) != leap || (n[1] >= 11 && i >= 3))
				continue;
			if (n[2] < 1 || n[2] > r[i + 1][0] - r[i][0]) {
				err.append("不存在这个日期");
				return false;
			}
			Julian2Cal(2451545 + r[i][0] + n[2] - 1, g);
			g[3] = n[3];
			g[4] = n[4];
			return true;
		}
		err.append(leap ? "这一年没有这个闰月" : "不存在这个月份");
		return false;
	}

	// 年份year中第idx个节气（0小寒……23冬至）的序号
	private static int QiNo(int year, int idx) {
		return 19 + idx + 24 * (year - 2000);
	}

	private void QiToDate(int q, short[] d) {
		Julian2Cal(2451545 + Qi(q), d);
	}

	public int GetJieQiDate(short year, short k, boolean jie, short[] d) {
		QiToDate(QiNo(year, jie ? 2 * k - 2 : 2 * k - 1), d);
		return k;
	}

	public void OneYearJieQi(int year, short[][] t) {
		int i = 0;
		// The 30 candidates straddle the year; a term dated outside it is overwritten by the next,
		// and -5000 after the last kept one marks the end.
		for (int q = QiNo(year, 0) - 3; q < QiNo(year, 0) + 27; q++) {
			QiToDate(q, t[i]);
			if (t[i][0] != year)
				continue;
			t[i][6] = (short) Math.floorMod(q - 19, 24);
			i++;
		}
		t[i][0] = -5000;
	}

	public void GetJieQi_Index(short[] d, boolean jie, int off, short[] t) {
		int k = d[1] + off;
		short year = d[0];
		while (k < 1) {
			k += 12;
			year--;
		}
		while (k > 12) {
			k -= 12;
			year++;
		}
		GetJieQiDate(year, (short) k, jie, t);
		t[6] = (short) k;
	}

	// 时刻d或之前最近的节气序号
	private int QiAt(short[] d) {
		double t = Cal2Julian(d) - 2451545;
		int q = (int) Math.floor((t + 293) * 24 / 365.2422);
		while (Qi(q + 1) <= t)
			q++;
		while (Qi(q) > t)
			q--;
		return q;
	}

	public short GetJieQi_Gong_Index(short[] d) {
		return (short) (Math.floorMod(QiAt(d) - 19, 24) / 2 + 1);
	}

	public int GetYue_SanJieQi(short[] d, short[][] j) {
		int q = QiAt(d);
		q -= Math.floorMod(q - 19, 2);
		for (int i = 0; i < 3; i++)
			QiToDate(q + i, j[i]);
		// 小寒 gives 2, 立春 3, and 大雪 (index 22) wraps to 1.
		return (Math.floorMod(q - 19, 24) / 2 + 2) % 12;
	}

	public int DateConvert(float longitude, short[] d, int mode) {
		double jd = Cal2Julian(d);
		double b = 2 * Math.PI * (jd - m_jd.JD(d[0], 1, 1) - 80) / 365.2422;
		double eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
		// Four minutes per degree from 120°E plus eot: 1999-01-01 01:00 at 90°E gives -120 - 3.75,
		// which rounds to -124.
		int diff = (int) Math.round(4 * (longitude - 120) + eot);
		Julian2Cal(jd + diff / 1440.0, d);
		return diff;
	}
}
