/*
 * Builds a traditional Chinese almanac for one moment and draws it with Android Canvas: a
 * Gregorian date and time are turned into a lunar date and five sexagenary indices, and many
 * almanac items are derived from those. DrawWnl runs the steps in a fixed order. It copies the
 * input, reads the preferences, then DateConvert fills Gda, Gda2 and Nda. GetGz then fills Gz,
 * after which GetJiXiong, GetRiJian and the drawing code read those arrays. The public text
 * builders called by GetDecStr read the same fields, so they only reflect the moment last drawn.
 * DrawWnl12 reads iJieQi, so UpdateYearJieQi must run for that year first. ClickSelDay and
 * ClickXiao hit-test against layout values left by the last DrawWnl12 or DrawWnl.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ArrayAdapter;

public class CZeRi { // 择日类
	/**
	 * g_strMsg is set at the end of DrawWnl and read by GetDecStr; g_nianHao is filled by
	 * UpdateYearJieQi as '*'-terminated era titles; g_errMsg is set only by DateConvert.
	 */
	public String g_strMsg, g_nianHao, g_errMsg;
	private Activity m_activi;
	private int m_fontSize, m_wid, m_hei;
	/**
	 * Four display lines filled by GetJiXiong: lucky stars, things suitable, unlucky stars with
	 * the si-li/si-jue mark, and things to avoid.
	 */
	private String strjx[] = { "", "", "", "" };
	/**
	 * Indexed by m_riJian, which GetRiJian always reduces into 0..11.
	 */
	private static final String[] Rijian = { "闭", "建", "除", "满", "平", "定",
			"执", "破", "危", "成", "收", "开" };
	/**
	 * Every star index in this class is taken mod 9, so a result of 0 lands on the first entry
	 * here.
	 */
	private static final String[] Jiuxing = { "九紫", "一白", "二黑", "三碧", "四绿",
			"五黄", "六白", "七赤", "八白" };
	/**
	 * Index 0 is the zero character; GetJiuJiu results are printed with +1 so counts start from
	 * one.
	 */
	private static final String[] WordNumber = { "○", "一", "二", "三", "四", "五", "六",
			"七", "八", "九" };
	/**
	 * Sixty entries indexed directly by the year sexagenary index Gz[0].
	 */
	private static final String[] TaiSuiName = { "虞程", "金辨", "陈材", "耿章", "沈兴",
			"赵达", "郭灿", "王济", "李素", "刘旺", "康志", "施广", "任保", "郭嘉", "汪文", "鲁先",
			"龙仲", "董德", "郑但", "陆明", "魏仁", "方杰", "蒋崇", "白敏", "封济", "邹铛", "傅佑",
			"邬桓", "范宁", "彭泰", "徐单", "章词", "杨仙", "管仲", "康杰", "姜武", "谢太", "卢秘",
			"杨信", "贺谔", "皮时", "李城", "吴遂", "文哲", "缪丙", "徐浩", "程宝", "倪秘", "叶坚",
			"丘德", "朱得", "张朝", "万清", "辛亚", "杨彦", "黎卿", "傅党", "毛梓", "石政", "洪充" };
	/**
	 * Indexed by the day index Gz[2]; NianShenSha treats a value above 100 as two indices packed
	 * as hundreds and remainder, e.g. 1131 yields 11 and 31.
	 */
	private static final short[] Difuindex = { 3, 38, 18, 43, 1131, 1020, 4156,
			59, 36, 54, 38, 25, 32, 14, 20, 4143, 2456, 535, 56, 39, 21, 29, 13,
			1, 2454, 16, 44, 33, 8, 9, 31, 3437, 1333, 2, 34, 0, 8, 32, 49, 41,
			5354, 17, 13, 5444, 56, 47, 57, 38, 48, 12, 2451, 3020, 2513, 4121,
			37, 8, 23, 1858, 17, 5838 };
	/**
	 * Calendar engine shared by every calculation here (Julian conversion, solar terms, lunar
	 * conversion, ganzhi encoding).
	 */
	public MYiDateEx m_yiConn = new MYiDateEx();
	/**
	 * m_iShiCha holds the minutes returned by the true-solar-time correction; m_iYueTotal is the
	 * lunar month length checked against 29; m_satDate and m_endDate are the first-day column and
	 * day count of the month grid.
	 */
	private short m_iShiCha, m_iYueTotal, m_satDate, m_endDate;
	/**
	 * m_dtmpsat is the Julian value of the uncorrected input moment; m_zhongQi is the Julian value
	 * of the middle term of the current month, set in GetGz and compared in the star-sign step.
	 */
	private double m_dtmpsat, m_zhongQi;
	/**
	 * Sexagenary indices for year, month, day, hour and quarter; every use takes %10 for the stem
	 * and %12 for the branch.
	 */
	private short Gz[] = new short[5];
	/**
	 * Nda is the lunar date; Gda is the working solar date, which may be shifted by the true-solar
	 * correction; Gda2 keeps the input as entered.
	 */
	private short Nda[] = new short[6], Gda[] = new short[6],
			Gda2[] = new short[6];
	/**
	 * Up to 30 solar-term rows of 7 values for one year; a row whose first value is -5000 ends the
	 * list, and column 6 is the term number used with JieQiName.
	 */
	private short iJieQi[][];
	private ArrayAdapter m_adapter;
	private TSoftSet m_set;
	private TDayInput m_input;
	private boolean m_run; // 闰
	public Rect g_rcDate; // 底部切换栏
	private Rect g_rcXiao; // 左上生肖图
	/**
	 * g_iShow picks which detail block DrawWnl paints; when g_selPic is 1, GetDecStr refuses to
	 * build the detail text.
	 */
	public int g_iShow, g_selPic; // g_iShow:0显示日神方位等，1显示宜忌
	/**
	 * Day-officer index set by GetRiJian; TaiShen_PengZu reads it, so it is only valid after a
	 * DrawWnl.
	 */
	private short m_riJian;
	private obb_class m_obb;

	/**
	 * Only allocates buffers and helpers; nothing is computed until UpdateYearJieQi or a draw
	 * call.
	 */
	public CZeRi(Activity activity) {
		iJieQi = new short[30][7];
		g_rcXiao = new Rect();
		g_rcDate = new Rect();
		m_set = new TSoftSet();
		m_input = new TDayInput();
		m_activi = activity;
		g_selPic = g_iShow = 0;
		m_obb = new obb_class(activity);
	}

	/**
	 * Must run for the displayed year before DrawWnl12, which reads both the term table and
	 * g_nianHao.
	 */
	public void UpdateYearJieQi(int nian) {
		m_yiConn.OneYearJieQi(nian, iJieQi);
		g_nianHao = m_obb.getNH(nian);
	}

	/**
	 * Month length comes from the Julian difference between the 1st of this month and the 1st of
	 * the next, both at 12:01, so a date past that count is rejected with 0.
	 */
	private short ChkDate(short gregdate[]) { // 返回该公历月的天数，日期非法时返回0
		short iNum;
		short iNongda[] = new short[5];
		double dtmp1;

		// Days 5 to 14 of October 1582 do not exist in the calendar the engine uses, so they are
		// rejected outright.
		if (gregdate[0] == 1582 && gregdate[1] == 10 && gregdate[2] >= 5
				&& gregdate[2] <= 14)
			return 0;

		// Later October 1582 days are moved down by 10 so they compare against the shortened month
		// count; day 31 becomes 21.
		iNum = gregdate[2];
		if (gregdate[0] == 1582 && gregdate[1] == 10 && gregdate[2] >= 5)
			iNum = (short) (iNum - 10);

		iNongda[0] = gregdate[0];
		iNongda[1] = gregdate[1];
		iNongda[2] = 1;
		iNongda[3] = 12;
		iNongda[4] = 1;

		dtmp1 = m_yiConn.Cal2Julian(iNongda);
		// Step to the next month, carrying December over into January of the following year.
		iNongda[1]++;

		if (iNongda[1] > 12) {
			iNongda[1] = 1;
			iNongda[0]++;
		}

		int nextd = (int) Math.floor(m_yiConn.Cal2Julian(iNongda) - dtmp1);
		if (iNum > nextd)
			return 0;

		return (short) nextd;
	}

	/**
	 * Fills Gda, Gda2, Nda, m_iYueTotal and the leap flag from m_input; returns false with
	 * g_errMsg set on an impossible date or a year out of range.
	 */
	private boolean DateConvert() {
		StringBuffer strYun;
		short[] NongDa = new short[5], iYueTotal = new short[1];
		boolean bRv;
		strYun = new StringBuffer();

		g_errMsg = "";
		if (!m_yiConn.ChkDate(m_input.date)) {
			g_errMsg = "不存在这个日期"; // 非法公历日期
			return false;
		}

		for (int tt = 0; tt < 6; tt++)
			Gda[tt] = m_input.date[tt];
		for (int tt = 0; tt < 6; tt++)
			Gda2[tt] = Gda[tt];
		// Gda2 keeps the input as entered, before any correction, and m_dtmpsat records its Julian
		// value for the star-sign test in DrawWnl.
		m_dtmpsat = m_yiConn.Cal2Julian(Gda2);

		// With true solar time on, Gda is shifted in place using the longitude, and the returned
		// minute offset is kept for display.
		if (m_set.bSun) // 真太阳时校正
			m_iShiCha = (short) m_yiConn.DateConvert(m_input.jingDu, Gda, 1);

		for (int tt = 0; tt < 5; tt++)
			NongDa[tt] = Gda[tt];
		// 23:00 starts the next day's first double hour, so the lunar date is taken from the
		// following day.
		if (Gda[3] == 23)
			m_yiConn.IncDay(NongDa); // 23时算第2天的

		if (NongDa[0] > 9999 || NongDa[0] < -4712) {
			g_errMsg = "时间越界，年份在 -4713 到 9999年之间!"; // 年份越界
			return false;
		}
		// Gong_Nong reports the leap flag as its result and passes the month length back through a
		// one-element array.
		bRv = m_yiConn.Gong_Nong(NongDa, Nda, iYueTotal);
		m_iYueTotal = iYueTotal[0];
		m_input.nlRun = bRv; // 闰标志

		return true;
	}

	/**
	 * Fills Gz[0..4] from Gda2 and Gda, and leaves m_zhongQi set; this must follow DateConvert.
	 */
	private void GetGz() { // 取得年月日时刻干支
		int iNum, iPos, iMo;
		short iNongda[] = new short[5];
		double dtmp1;
		short j2[][] = new short[3][5];

		dtmp1 = m_yiConn.Cal2Julian(Gda2);

		// The year pillar turns at solar term 2 of the Gregorian year: a moment before it counts
		// as the previous year. For 2024, (2024+897+6000)%60 gives 41, and an earlier moment gives
		// 40.
		m_yiConn.GetJieQiDate(Gda2[0], (short) 2, true, iNongda);
		double dtmp = m_yiConn.Cal2Julian(iNongda);
		iNum = iNongda[0]; // 年份
		if (dtmp1 < dtmp)
			iNum--;
		Gz[0] = (short) ((iNum + 897 + 6000) % 60);

		iMo = m_yiConn.GetYue_SanJieQi(Gda2, j2);
		// The year stem is folded into 1..5 (0 counts as 10) and mapped to the first month's stem
		// by *2+1 mod 10; stem 1 gives 3.
		iPos = Gz[0] % 10;

		if (iPos == 0)
			iPos = 10;
		if (iPos > 5)
			iPos = iPos - 5;
		iPos = (iPos * 2 + 1) % 10; // 月干起始
		m_zhongQi = m_yiConn.Cal2Julian(j2[1]);
		// The engine's month number is moved back 3 and wrapped, so it counts months from the
		// start of the cycle; the branch is then (count+3)%12.
		iMo = iMo - 3;
		if (iMo < 0)
			iMo += 12;
		int iGan = (iPos + iMo) % 10; // 月干
		iPos = (iMo + 3) % 12; // 月支，从寅起
		Gz[1] = m_yiConn.EncGanZhi(iGan, iPos); // 月干支

		// The day index comes from Gda, the possibly corrected date, and is advanced one step at
		// 23:00 to match the lunar day.
		Gz[2] = (short) m_yiConn.GetRiZhu(Gda);
		if (Gda[3] == 23) {
			Gz[2] += 1;
			Gz[2] %= 60; // 23时算第2天的
		}

		// Hour stem: the day stem is folded (0 becomes 5), and an odd hour is rounded up to the
		// next even one mod 24, so 23 becomes 0 and 13 becomes 14. 14/2+1 gives branch 8, and the
		// stem is 2*fold-1 plus 7, mod 10.
		iPos = Gz[2] % 10;
		iMo = Gda[3];
		if (iPos == 0)
			iPos = 5;
		if (iMo % 2 == 1) {
			iMo = iMo + 1;
			iMo = iMo % 24;
		}
		iPos = iPos * 2 - 1;
		Gz[3] = m_yiConn.EncGanZhi((iPos + iMo / 2) % 10,
				(iMo / 2 + 1) % 12); // 时干支
		// Quarter: minutes since 01:00 wrapped into a day, taken in ten-minute steps mod 12. 14:35
		// gives 815 minutes, then 81%12+1 = 10.
		iPos = Gda[3] * 60 + Gda[4] - 60; // 因为是按两小时对应子，所以须减一小时
		if (iPos < 0)
			iPos = iPos + 1440; // 跨日补一天
		iPos = iPos / 10 % 12 + 1;
		iMo = Gz[3] % 10;
		if (iMo == 0)
			iMo = 5;
		iGan = (iMo * 2 - 1 + iPos - 1) % 10;
		Gz[4] = m_yiConn.EncGanZhi(iGan, iPos % 12); // 刻干支
	}

	/**
	 * Counts the twelve day officers from the section term that opens the current month. The start
	 * offset comes from the month branch, it is aligned so that it matches the branch of the term
	 * day, and one step is added per day elapsed since then.
	 */
	private String GetRiJian() { // 求日建十二神
		short Jia[] = new short[7], iM[] = new short[7];
		int iStartMonth;

		Jia[0] = Gda[0];
		Jia[1] = Gda[1];
		Jia[2] = Gda[2];
		// The day is tested at 23:59 so a term falling any time that day counts as already
		// reached.
		Jia[3] = 23;
		Jia[4] = 59;

		double dJieQi, dStart;
		double dtmp1 = m_yiConn.Cal2Julian(Jia);
		iStartMonth = Gz[1] % 12 - 1;

		m_yiConn.GetJieQi_Index(Jia, true, 0, iM);
		dJieQi = m_yiConn.Cal2Julian(iM);
		// If the day is still before this term, the month is the previous one, so both the offset
		// and the anchor term step back.
		if (dtmp1 < dJieQi) {
			iStartMonth--;
			m_yiConn.GetJieQi_Index(Jia, true, -1, iM);
			dJieQi = m_yiConn.Cal2Julian(iM);
		}

		// Maps the wrapped month number to the officer offset for that month; values below 0 wrap
		// into 0..11.
		if (iStartMonth <= 1)
			iStartMonth += 12;
		iStartMonth = 5 - ((iStartMonth + 1) % 12);
		if (iStartMonth < 0)
			iStartMonth += 12;

		m_yiConn.Julian2Cal(dJieQi, Jia);
		Jia[3] = 12;
		Jia[4] = 1;
		dStart = m_yiConn.Cal2Julian(Jia);
		// Shifts the offset by how far the term day's branch is from index 4, wrapped to 0..11, so
		// that the count starts on the term day.
		int iDiff = 4 - m_yiConn.GetRiZhu(Jia) % 12;
		if (iDiff < 0)
			iDiff += 12;
		iStartMonth = iStartMonth - iDiff;
		if (iStartMonth < 0)
			iStartMonth += 12;

		Jia[0] = Gda[0];
		Jia[1] = Gda[1];
		Jia[2] = Gda[2];
		Jia[3] = 12;
		Jia[4] = 1;
		dJieQi = m_yiConn.Cal2Julian(Jia);
		// Whole days from the term day to the target day, both at 12:01, added to the offset mod
		// 12; the result is stored in m_riJian before the name is returned.
		iDiff = (int) Math.floor(dJieQi - dStart);
		iDiff = (iStartMonth + iDiff) % 12;
		m_riJian = (short) iDiff;
		return Rijian[iDiff];
	}

	/**
	 * Returns festival names, each followed by '*', first the fixed Gregorian ones for mo/day,
	 * then the lunar ones for nlmo/nlday; DrawWnl cuts the result at each '*'. An empty string
	 * means no festival.
	 */
	private String GetJieRi(int mo, int day, int nlmo, int nlday) {
		String sRv = "";
		short Jia[] = new short[5];

		switch (mo) {
		case 1:
			if (day == 1)
				sRv = "元旦";
			break;
		case 2:
			if (day == 14)
				sRv = "情人节";
			break;
		case 3:
			if (day == 8)
				sRv = "妇女节";
			if (day == 12)
				sRv = "植树节";
			if (day == 15)
				sRv = "消费者日";
			if (day == 23)
				sRv = "国际气象日";
			if (day == 31)
				sRv = "安全教肓日";
			break;
		case 4:
			if (day == 1)
				sRv = "愚人节";
			if (day == 7)
				sRv = "世界卫生日";
			if (day == 22)
				sRv = "世界地球日";
			break;
		case 5:
			if (day == 1)
				sRv = "劳动节";
			if (day == 4)
				sRv = "青年节";
			if (day == 8)
				sRv = "红十字日";
			if (day == 12)
				sRv = "国际护士节";
			if (day == 16)
				sRv = "全国助残日";
			if (day == 17)
				sRv = "国际电信日";
			if (day == 31)
				sRv = "世界无烟日";

			Jia[0] = Gda[0];
			Jia[1] = 5;
			Jia[2] = 1; // 求该月起始
			Jia[3] = 12;
			Jia[4] = 10;
			// Day of the month of the second Sunday, taken from May 1's weekday. If GetWeek
			// returns 3, the count is -3+7=4, plus 7 gives 11, so day 12 matches.
			int iWeek = -m_yiConn.GetWeek(Jia);
			if (iWeek < 0)
				iWeek += 7; // 星期几
			iWeek += 7; // 该月第2个星期天
			if (day == iWeek + 1) {
				if (sRv.length() > 0)
					sRv += "*";
				sRv += "母亲节";
			}
			break;
		case 6:
			if (day == 1)
				sRv = "儿童节";
			if (day == 5)
				sRv = "环境保护日";
			if (day == 16)
				sRv = "国际禁毒日";
			if (day == 25)
				sRv = "全国土地日";
			Jia[0] = Gda[0];
			Jia[1] = 6;
			Jia[2] = 1; // 求该月起始
			Jia[3] = 12;
			Jia[4] = 10;
			iWeek = -m_yiConn.GetWeek(Jia); // 星期几
			if (iWeek < 0)
				iWeek += 7;
			// Same rule, with 14 added, for the third Sunday in June.
			iWeek += 14; // 该月第3个星期天
			if (day == iWeek + 1) {
				if (sRv.length() > 0)
					sRv += "*";
				sRv += "父亲节";
			}
			break;
		case 7:
			if (day == 11)
				sRv = "世界人口日";
			break;
		case 8:
			if (day == 1)
				sRv = "建军节";
			break;
		case 9:
			if (day == 8)
				sRv = "国际扫肓日";
			if (day == 10)
				sRv = "中国教师节";
			if (day == 27)
				sRv = "世界旅游日";
			break;
		case 10:
			if (day == 1)
				sRv = "国庆节";
			if (day == 4)
				sRv = "世界动物日";
			if (day == 9)
				sRv = "世界邮政日";
			if (day == 14)
				sRv = "世界标准日";
			if (day == 16)
				sRv = "世界粮食日";
			if (day == 24)
				sRv = "联合国日";
			if (day == 31)
				sRv = "万圣节";
			break;
		case 11:
			if (day == 17)
				sRv = "国际学生日";
			break;
		case 12:
			if (day == 25)
				sRv = "圣诞节";
			break;
		default:
			break;
		}

		// Adds the separator for the last solar name before any lunar name; when no solar name
		// matched, nothing is added.
		if (sRv.length() > 0)
			sRv += "*";
		if (nlmo == 1 && nlday == 1)
			sRv += "春节*";
		if (nlmo == 1 && nlday == 9)
			sRv += "天公生*";
		if (nlmo == 1 && nlday == 15)
			sRv += "元宵节*";
		if (nlmo == 2 && nlday == 2)
			sRv += "龙抬头*";
		if (nlmo == 5 && nlday == 5)
			sRv += "端午节*";
		if (nlmo == 7 && nlday == 7)
			sRv += "七夕日*";
		if (nlmo == 7 && nlday == 15)
			sRv += "中元节*";
		if (nlmo == 8 && nlday == 15)
			sRv += "中秋节*";
		if (nlmo == 9 && nlday == 9)
			sRv += "重阳节*";
		if (nlmo == 10 && nlday == 1)
			sRv += "寒衣节*";
		if (nlmo == 12 && nlday == 8)
			sRv += "腊八节*";
		return sRv;
	}

	/**
	 * Builds the label header followed by five space-separated directions chosen by the day stem
	 * (and, for the last one, the whole day index). DrawWnl prints the first and second halves of
	 * this string on two lines.
	 */
	private String GetRiShen() {
		String sRv = null;
		String sSfg[] = { "正南", "东北", "西南", "正北", "正东" };

		switch (Gz[2] % 10) {
		case 0:
		case 5:
			sRv = "东南";
			break;
		case 1:
		case 6:
			sRv = "东北";
			break;
		case 2:
		case 7:
			sRv = "西北";
			break;
		case 3:
		case 8:
			sRv = "西南";
			break;
		case 4:
		case 9:
			sRv = "正南";
			break;
		default:
			break;
		}
		// 喜神 福神 财神 五鬼 鹤神
		String sTmp = "喜神 福神 财神 五鬼 鹤神" + sRv + " ";
		switch (Gz[2] % 10) {
		case 0:
			sRv = "正西";
			break;
		case 1:
		case 2:
			sRv = "东南";
			break;
		case 3:
		case 4:
			sRv = "正东";
			break;
		case 5:
			sRv = "正北";
			break;
		case 6:
			sRv = "正南";
			break;
		case 7:
		case 8:
			sRv = "西南";
			break;
		case 9:
			sRv = "西北";
			break;
		default:
			break;
		}
		sTmp += sRv + " ";

		// Rounds the stem up to even and halves it mod 5, so stems 1 and 2 share index 1 and stem
		// 9 wraps to 0.
		short iPos = (short) (Gz[2] % 10);
		if (iPos % 2 == 1)
			iPos = (short) (iPos + 1);
		iPos = (short) ((iPos / 2) % 5);
		sTmp += sSfg[iPos] + " ";

		switch (Gz[2] % 10) {
		case 0:
		case 5:
			sRv = "西南";
			break;
		case 1:
		case 6:
			sRv = "东南";
			break;
		case 2:
		case 7:
			sRv = "正西";
			break;
		case 3:
		case 8:
			sRv = "正北";
			break;
		case 4:
		case 9:
			sRv = "西北";
			break;
		default:
			break;
		}
		sTmp += sRv + " ";

		String strT[] = { "东北", "正东", "东南", "正南", "西南", "正西", "西北", "正北" };
		// Day indices 30..45 give the fixed answer. Otherwise eight ranges of alternately 6 and 5
		// days start at 46 and wrap at 60, covering 46..29. Indices below 3 are lifted by 60, so
		// day 1 becomes 61 and falls in the third range, 57..62.
		if (Gz[2] >= 30 && Gz[2] <= 45)
			sRv = "天宫";
		else {
			iPos = Gz[2];
			if (iPos < 3)
				iPos += 60;
			short idx1 = 46, idx2;
			for (int k = 0; k < 8; k++) {
				idx2 = 6;
				if (k % 2 == 1)
					idx2 = 5;
				if (iPos >= idx1 && iPos < idx1 + idx2) {
					sRv = strT[k];
					break;
				}
				idx1 = (short) ((idx1 + idx2) % 60);
			}
		}
		sTmp += sRv;
		return sTmp;
	}

	/**
	 * Looks up a row of the id3000 resource by month and day, then splits its '*'-separated fields
	 * into strjx; the first field is skipped.
	 */
	private void GetJiXiong() {
		short iPos;

		// Month row from the branch: subtract 2, wrap values below 1 by 12, then subtract 1.
		// Branch 3 gives row 0 and branch 2 gives row 11.
		iPos = (short) (Gz[1] % 12 - 2);
		if (iPos < 1)
			iPos += 12;
		iPos = (short) (iPos - 1);
		// The resource holds 60 entries per month row; day index 0 maps to slot 59.
		int idx = Gz[2] - 1;
		if (idx < 0)
			idx += 60;
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id3000,
				android.R.layout.simple_spinner_item);
		String strtmp = (String) m_adapter.getItem(iPos * 60 + idx);

		// Each entry must contain at least four '*' separators, because each field is cut with
		// indexOf and substring.
		idx = strtmp.indexOf("*");
		strtmp = strtmp.substring(idx + 1, strtmp.length());
		idx = strtmp.indexOf("*");

		strjx[0] = "★值日吉星：";
		strjx[0] += strtmp.substring(0, idx); // 值日吉星

		strjx[1] = "今日宜：";
		strtmp = strtmp.substring(idx + 1, strtmp.length()); // 今日宜
		idx = strtmp.indexOf("*");
		strjx[1] += strtmp.substring(0, idx);

		strtmp = strtmp.substring(idx + 1, strtmp.length());
		iPos = (short) Calc_SiLiJue(); // 四离四绝标志

		idx = strtmp.indexOf("*");
		strjx[2] = "●值日凶星：";
		strjx[2] += strtmp.substring(0, idx); // 值日凶星
		if (iPos != 0) {
			if (iPos == 1)
				strjx[2] += "―四离";
			if (iPos == 2)
				strjx[2] += "―四绝";
		}

		strjx[3] = "今日忌：";
		strtmp = strtmp.substring(idx + 1, strtmp.length()); // 今日忌
		strjx[3] += strtmp;
	}

	/**
	 * Checks the Gregorian year's terms only. It returns 1 when Gda2 is the day before a term
	 * whose number %6 is 5, and 2 when it is the day before a term whose number %6 is 2.
	 */
	private int Calc_SiLiJue() { // 四离返回1，四绝返回2，否则0
		short NewY[][] = new short[30][7], iM[] = new short[5];
		double dJieQi;
		int k, year, cb;

		year = Gda2[0]; // 当前公历年
		m_yiConn.OneYearJieQi(year, NewY);
		for (int idx = 0; idx < 30; idx++) {
			if (NewY[idx][0] == -5000)
				break;
			cb = NewY[idx][6] % 6;
			if (cb == 5) { // 二分二至
				for (k = 0; k < 5; k++)
					iM[k] = NewY[idx][k];
				iM[3] = 12;
				iM[4] = 1;
				// The term day is moved to 12:01 and one day is subtracted, so the comparison is
				// by calendar date, not by the term's exact moment.
				dJieQi = m_yiConn.Cal2Julian(iM) - 1; // 前一天
				m_yiConn.Julian2Cal(dJieQi, iM);
				if (Gda2[0] == iM[0] && Gda2[1] == iM[1] && Gda2[2] == iM[2])
					return 1; // 四离
			}
			if (cb == 2) { // 四立
				for (k = 0; k < 5; k++)
					iM[k] = NewY[idx][k];
				iM[3] = 12;
				iM[4] = 1;
				dJieQi = m_yiConn.Cal2Julian(iM) - 1; // 前一天
				m_yiConn.Julian2Cal(dJieQi, iM);
				if (Gda2[0] == iM[0] && Gda2[1] == iM[1] && Gda2[2] == iM[2])
					return 2; // 四绝
			}
		}
		return 0;
	}

	/**
	 * Builds the year, month, day and hour flying-star text. Each star is an offset from a
	 * starting star, taken mod 9 after adding 81 or 18, so negative steps stay positive.
	 */
	private String GetJiuXing() { // 年月日时紫白九星
		short iM[] = new short[7], jj[] = new short[7];
		int imo, iday, ii, iStar, iDir;
		short iJie;
		double dt, dd9, dtmp1;

		ii = Gda2[0]; // 公历年
		if ((ii + 897 + 6000) % 60 != Gz[0])
			ii--; // 立春前属上一年
		// The era is chosen by 60-year blocks counted from 1864. For 2024: 18160/60 = 302, 302%3 =
		// 2, so the start is 7, and with Gz[0]=41 the year star is (7-40+81)%9 = 3.
		switch ((ii - 1864 + 18000) / 60 % 3) { // 上中下三元
		case 0:
			imo = 1;
			break;
		case 1:
			imo = 4;
			break;
		case 2:
			imo = 7;
			break;
		default:
			imo = ii;
			break;
		}
		iday = Gz[0];
		if (iday == 0)
			iday = 60;
		ii = (imo - (iday - 1) + 81) % 9;
		String sRv = "" + Jiuxing[ii];

		// The month star start depends on which branch group the year falls in, then steps back
		// one star per month counted from the cycle start.
		switch (Gz[0] % 12) { // 年支定月星起点
		case 0:
		case 3:
		case 6:
		case 9:
			ii = 2;
			break;
		case 1:
		case 4:
		case 7:
		case 10:
			ii = 8;
			break;
		default:
			ii = 5;
			break;
		}
		imo = Gz[1] % 12 - 3; // 寅月起算的月序
		if (imo < 0)
			imo += 12;
		ii = (ii - imo + 18) % 9;
		sRv += "年　" + Jiuxing[ii];

		// The month number 1..12 picks the term that anchors the day star: odd months use the
		// previous term, and even months use the current one, or the one before it if the day has
		// not reached it yet.
		imo = Gz[1] % 12 - 1;
		if (imo < 1)
			imo += 12;

		if (imo % 2 == 1) {
			m_yiConn.GetJieQi_Index(Gda2, false, -1, iM);
			m_yiConn.Cal2Julian(iM);
			iJie = iM[6];
		} else {
			m_yiConn.GetJieQi_Index(Gda2, false, 0, iM);
			double dJieQi = m_yiConn.Cal2Julian(iM);
			iJie = iM[6];
			// 当天未到该节气则取再前一个
			jj[0] = Gda2[0];
			jj[1] = Gda2[1];
			jj[2] = Gda2[2];
			jj[3] = 23;
			jj[4] = 59;
			if (m_yiConn.Cal2Julian(jj) < dJieQi) {
				m_yiConn.GetJieQi_Index(Gda2, false, -2, iM);
				m_yiConn.Cal2Julian(iM);
				iJie = iM[6];
			}
		}

		// Terms 6, 8 and 10 make the day star count backwards; each anchor term sets the starting
		// star, and every day after day index 1 moves the star one step.
		iDir = (iJie != 6 && iJie != 8 && iJie != 10) ? 1 : -1; // 逆排的节气
		switch (iJie) { // 日星起点
		case 2:
			imo = 7;
			break;
		case 4:
			imo = 4;
			break;
		case 6:
			imo = 9;
			break;
		case 8:
			imo = 3;
			break;
		case 10:
			imo = 6;
			break;
		case 12:
			imo = 1;
			break;
		default:
			break;
		}
		iday = Gz[2];
		if (iday == 0)
			iday = 60;
		iday--;
		ii = (imo + iday * iDir + 81) % 9;
		sRv += "月　" + Jiuxing[ii];

		jj[0] = Gda2[0];
		jj[1] = Gda2[1];
		jj[2] = Gda2[2];
		jj[3] = 23;
		jj[4] = 59;
		dtmp1 = m_yiConn.Cal2Julian(jj);
		m_yiConn.GetJieQiDate(Gda2[0], (short) 6, false, jj); // 夏至
		dt = m_yiConn.Cal2Julian(jj);
		m_yiConn.GetJieQiDate(Gda2[0], (short) 12, false, jj); // 冬至
		dd9 = m_yiConn.Cal2Julian(jj);

		iDir = 1; // 顺排
		// Between term 6 and term 12 of the Gregorian year, tested at 23:59 of the day, the hour
		// stars run backwards and the start is mirrored as 10 minus the start.
		if (dtmp1 >= dt && dtmp1 < dd9)
			iDir = -1; // 夏至后冬至前逆排

		switch (Gz[2] % 12) { // 日支定时星起点
		case 1:
		case 4:
		case 7:
		case 10:
			iStar = 1;
			break;
		case 2:
		case 5:
		case 8:
		case 11:
			iStar = 4;
			break;
		default:
			iStar = 7;
			break;
		}
		if (iDir == -1)
			iStar = 10 - iStar;

		ii = Gz[3] % 12;
		// Hour branch 0 counts as 12, so the first double hour is the 12th step from the start.
		ii = (iStar + ((ii == 0 ? 12 : ii) - 1) * iDir + 81) % 9;
		sRv += "日　" + Jiuxing[ii] + "时";
		return sRv;
	}

	/**
	 * Converts lunar month 1, day 1 of the lunar year in Nda to a solar date and returns its day
	 * index.
	 */
	private int Nong11GanZhi() { // 求农历正月初一的日干支
		short Ga[] = new short[5], JiaX[] = new short[5];
		StringBuffer sRv = new StringBuffer();

		Ga[0] = Nda[0];
		Ga[1] = 1;
		Ga[2] = 1;
		Ga[3] = 12;
		Ga[4] = 1;

		m_yiConn.Nong_Gong(Ga, JiaX, false, sRv);
		return m_yiConn.GetRiZhu(JiaX);
	}

	/**
	 * Returns the 0-based day count since the winter-solstice term (term 12), or -1 outside the
	 * 81-day span. A count of 19 is printed as period WordNumber[3], day WordNumber[2].
	 */
	private int GetJiuJiu() { // 数九
		short iJ[] = new short[5];
		double d9, dStart;

		iJ[0] = Gda2[0];
		iJ[1] = Gda2[1];
		iJ[2] = Gda2[2];
		iJ[3] = 12;
		iJ[4] = 1;
		d9 = m_yiConn.Cal2Julian(iJ);
		m_yiConn.GetJieQiDate(Gda2[0], (short) 12, false, iJ);
		iJ[3] = 12;
		iJ[4] = 1;
		dStart = m_yiConn.Cal2Julian(iJ);
		int iRv = (int) Math.floor(d9 - dStart); // 今日对应冬至的第几天

		// Days early in the year belong to the previous year's solstice, so that one is tried when
		// the current year's gives a negative or too-large count.
		if (iRv >= 0 && iRv < 9 * 9) // 判同一冬至
			return iRv;

		m_yiConn.GetJieQiDate((short) (Gda2[0] - 1), (short) 12, false, iJ);
		iJ[3] = 12;
		iJ[4] = 1;
		dStart = m_yiConn.Cal2Julian(iJ); // 去年冬至
		iRv = (int) Math.floor(d9 - dStart); // 今日对应冬至的第几天

		if (iRv >= 0 && iRv < 9 * 9) // 判同一冬至
			return iRv;
		return -1;
	}

	/**
	 * Returns 0..19 for the first two periods, counted from the third day with stem index 7 on or
	 * after term 6. It returns 20..29 for the ten days from the first such day on or after term 8,
	 * and -1 otherwise.
	 */
	private int GetSanFu() { // 三伏,初伏从夏至的第3个庚日入,中伏从夏至的第4个庚日入或后10天,末伏从立秋的第1个庚日入
		short iJ[] = new short[5];
		double d9, dStart;

		iJ[0] = Gda2[0];
		iJ[1] = Gda2[1];
		iJ[2] = Gda2[2];
		iJ[3] = 12;
		iJ[4] = 1;
		d9 = m_yiConn.Cal2Julian(iJ);
		m_yiConn.GetJieQiDate(Gda2[0], (short) 6, false, iJ); // 本年夏至
		iJ[3] = 12;
		iJ[4] = 1;
		dStart = m_yiConn.Cal2Julian(iJ);

		// Days needed to reach stem index 7, wrapped to 0..9; adding 20 more reaches the third
		// such day, since stems repeat every 10 days.
		int iRv = 7 - m_yiConn.GetRiZhu(iJ) % 10;
		// 从1开始加起是第3个庚日入,假设庚在1号,那么21号为第3个庚日
		if (iRv < 0)
			iRv += 10;
		dStart += (iRv + 20);

		m_yiConn.GetJieQiDate(Gda2[0], (short) 8, true, iJ); // 本年立秋
		iJ[3] = 12;
		iJ[4] = 1;
		double dJieQi = m_yiConn.Cal2Julian(iJ);

		iRv = 7 - m_yiConn.GetRiZhu(iJ) % 10;
		if (iRv < 0)
			iRv += 10;
		dJieQi += iRv; // 到立秋后的第1个庚日

		// The later period is tested first, so a day that fits both is reported as the last
		// period.
		iRv = (int) Math.floor(d9 - dJieQi); // 今日对应立秋的第几天
		if (iRv >= 0 && iRv < 10)
			return iRv + 20;
		iRv = (int) Math.floor(d9 - dStart);
		if (iRv >= 0 && iRv < 20)
			return iRv;
		return -1;
	}

	/**
	 * Looks up feast days by lunar month and day; nothing is returned in a leap month, and an
	 * unmatched day gives an empty string.
	 */
	private String ShenXianShengDan() {
		String strMsg = "";
		if (m_run)
			return ""; // 闰月不列神仙圣诞
		switch (Nda[1]) {
		case 1:
			switch (Nda[2]) {
			case 1:
				strMsg = "弥勒佛圣诞。元始天尊圣诞。";
				break;
			case 3:
				strMsg = "孙真人圣诞。郝真人圣诞。";
				break;
			case 6:
				strMsg = "走光佛圣诞。";
				break;
			case 8:
				strMsg = "江东神圣诞。五殿阎君天子圣诞。";
				break;
			case 9:
				strMsg = "玉皇上帝圣诞。";
				break;
			case 13:
				strMsg = "刘猛将军圣诞。";
				break;
			case 15:
				strMsg = "上元天官圣诞。门神户尉圣诞。佑圣真君圣诞。正一靖应真君圣诞。混元皇帝、西子帝君圣诞。";
				break;
			case 19:
				strMsg = "长春邱真人圣诞。";
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (Nda[2]) {
			case 1:
				strMsg = "勾陈圣诞。刘真人圣诞。一殿秦广王圣诞。";
				break;
			case 2:
				strMsg = "土地正神圣诞。";
				break;
			case 3:
				strMsg = "文昌梓潼帝君圣诞。";
				break;
			case 4:
				strMsg = "曹大将军圣诞。";
				break;
			case 5:
				strMsg = "东华帝君圣诞。";
				break;
			case 8:
				strMsg = "张大帝圣诞。昌福真君圣诞。三殿宋帝王圣诞。";
				break;
			case 13:
				strMsg = "葛真君圣诞。";
				break;
			case 15:
				strMsg = "太上老君圣诞。精忠岳元帅圣诞。";
				break;
			case 17:
				strMsg = "东方杜将军圣诞。";
				break;
			case 18:
				strMsg = "四殿五官王圣诞。";
				break;
			case 19:
				strMsg = "观音菩萨圣诞。";
				break;
			case 21:
				strMsg = "普贤菩萨圣诞。水母圣诞。";
				break;
			case 25:
				strMsg = "玄天圣父明真帝圣诞。";
				break;
			default:
			}
			break;
		case 3:
			switch (Nda[2]) {
			case 1:
				strMsg = "二殿楚江王圣诞。";
				break;
			case 3:
				strMsg = "北极真武玄天上帝圣诞。";
				break;
			case 6:
				strMsg = "眼光娘娘圣诞。张老相公圣诞。";
				break;
			case 8:
				strMsg = "六殿卞城王圣诞。";
				break;
			case 12:
				strMsg = "中央五道圣诞。";
				break;
			case 15:
				strMsg = "昊天大帝圣诞。玄坛赵元帅圣诞。雷霆驱魔大将军圣诞。祖天师圣诞。";
				break;
			case 16:
				strMsg = "准提菩萨圣诞。山神圣诞。";
				break;
			case 18:
				strMsg = "后土娘娘圣诞。三茅真君圣得道。中岳大帝圣诞。玉阳真人圣诞。";
				break;
			case 20:
				strMsg = "子孙娘娘圣诞。";
				break;
			case 23:
				strMsg = "天妃娘娘圣诞。";
				break;
			case 27:
				strMsg = "七殿泰山王圣诞。";
				break;
			case 28:
				strMsg = "东岳大帝圣诞。苍颉至圣先师圣诞。";
				break;
			default:
			}
			break;
		case 4:
			switch (Nda[2]) {
			case 1:
				strMsg = "萧公圣诞。八殿都市王圣诞。";
				break;
			case 4:
				strMsg = "文殊菩萨圣诞。狄梁公圣诞。";
				break;
			case 8:
				strMsg = "释迦文佛圣诞。九殿平等王圣诞。";
				break;
			case 13:
				strMsg = "天尹真人圣诞。葛孝先真人圣诞。";
				break;
			case 14:
				strMsg = "吕纯阳祖师圣诞。";
				break;
			case 15:
				strMsg = "钟离祖师圣诞。释迦如来成佛。";
				break;
			case 17:
				strMsg = "十殿转轮王圣诞。";
				break;
			case 18:
				strMsg = "紫微大帝圣诞，泰山顶上娘娘圣诞。";
				break;
			case 20:
				strMsg = "眼光圣母娘娘圣诞。";
				break;
			case 26:
				strMsg = "钟山蒋公圣诞。";
				break;
			case 28:
				strMsg = "药王圣诞。";
				break;
			default:
			}
			break;
		case 5:
			switch (Nda[2]) {
			case 1:
				strMsg = "南极长生大帝圣诞。";
				break;
			case 5:
				strMsg = "地腊之辰。地祗温元帅圣诞。雷霆邓天君圣诞。";
				break;
			case 7:
				strMsg = "朱太尉圣诞。";
				break;
			case 8:
				strMsg = "南方五道圣诞。";
				break;
			case 11:
				strMsg = "都城隍圣诞。";
				break;
			case 12:
				strMsg = "炳灵公圣诞。";
				break;
			case 13:
				strMsg = "关圣帝君降生。";
				break;
			case 18:
				strMsg = "张天师圣诞。";
				break;
			case 20:
				strMsg = "丹阳马真人圣诞。";
				break;
			case 29:
				strMsg = "许威显王圣诞。";
				break;
			default:
			}
			break;
		case 6:
			switch (Nda[2]) {
			case 6:
				strMsg = "崔府君圣诞。杨四将军圣诞。";
				break;
			case 10:
				strMsg = "刘海蟾帝君圣诞。";
				break;
			case 11:
				strMsg = "井泉龙王圣诞。";
				break;
			case 19:
				strMsg = "观音菩萨成道。";
				break;
			case 23:
				strMsg = "火神圣诞。关圣帝君圣诞。王灵官圣诞。马神圣诞。";
				break;
			case 24:
				strMsg = "雷祖圣诞。";
				break;
			case 26:
				strMsg = "二郎真君圣诞。";
				break;
			case 29:
				strMsg = "天枢左相莫君圣诞。";
				break;
			default:
			}
			break;
		case 7:
			switch (Nda[2]) {
			case 7:
				strMsg = "道德腊之辰。";
				break;
			case 12:
				strMsg = "长真谭真人圣诞。";
				break;
			case 13:
				strMsg = "大势至菩萨圣诞。";
				break;
			case 15:
				strMsg = "中元地官圣诞。灵济真君圣诞。";
				break;
			case 18:
				strMsg = "王母娘娘圣诞。";
				break;
			case 19:
				strMsg = "值年太岁圣诞。";
				break;
			case 21:
				strMsg = "普庵祖师圣诞。上元道化其君圣诞。";
				break;
			case 22:
				strMsg = "增福财神圣诞。";
				break;
			case 23:
				strMsg = "天枢上相真君圣诞（即汉诸葛丞相）。";
				break;
			case 24:
				strMsg = "龙树王菩萨圣诞。";
				break;
			case 30:
				strMsg = "地藏王菩萨圣诞。";
				break;
			default:
			}
			break;
		case 8:
			switch (Nda[2]) {
			case 1:
				strMsg = "神功妙济真君圣诞（即许真君）。";
				break;
			case 3:
				strMsg = "灶君圣诞。";
				break;
			case 5:
				strMsg = "雷声大帝圣诞。";
				break;
			case 10:
				strMsg = "北岳大帝圣诞。";
				break;
			case 12:
				strMsg = "西方五道圣诞。";
				break;
			case 15:
				strMsg = "太阴朝元之辰。宜守夜焚香。";
				break;
			case 18:
				strMsg = "酒仙圣诞。";
				break;
			case 22:
				strMsg = "燃灯沸圣诞。";
				break;
			case 23:
				strMsg = "伏魔副将张显王圣诞即(汉桓侯翼德)。";
				break;
			default:
			}
			break;
		case 9:
			switch (Nda[2]) {
			case 3:
				strMsg = "五瘟圣诞。";
				break;
			case 9:
				strMsg = "斗母元君圣诞，玄天上帝飞升。重阳帝君圣诞。酆都大帝圣诞。蒿里圣诞。梅葛二仙翁圣诞。";
				break;
			case 16:
				strMsg = "机神圣诞。";
				break;
			case 17:
				strMsg = "金龙四大王圣诞。洪恩真君圣诞。";
				break;
			case 23:
				strMsg = "萨真人圣诞。";
				break;
			case 28:
				strMsg = "五显灵宫圣诞。马元帅圣诞。";
				break;
			case 30:
				strMsg = "药师琉璃光王佛圣诞。";
				break;
			default:
			}
			break;
		case 10:
			switch (Nda[2]) {
			case 1:
				strMsg = "民岁腊之辰。东皇大帝圣诞。下元定志周真君圣诞。";
				break;
			case 3:
				strMsg = "三茅应化真君圣诞。";
				break;
			case 5:
				strMsg = "达摩祖师圣诞。";
				break;
			case 6:
				strMsg = "天曹诸司五岳五帝圣诞。";
				break;
			case 15:
				strMsg = "下元水官圣诞。痘神刘使者圣诞。";
				break;
			case 20:
				strMsg = "虚靖天师圣诞。";
				break;
			case 27:
				strMsg = "北极紫微大帝圣诞。";
				break;
			default:
			}
			break;
		case 11:
			switch (Nda[2]) {
			case 4:
				strMsg = "大成至圣先师文宣王孔子圣诞。";
				break;
			case 6:
				strMsg = "太乙救苦天尊圣诞。";
				break;
			case 11:
				strMsg = "西岳大帝圣诞。";
				break;
			case 17:
				strMsg = "阿弥陀佛圣诞。";
				break;
			case 19:
				strMsg = "日光天子圣诞。大慈至圣九莲菩萨圣诞。";
				break;
			case 23:
				strMsg = "南斗下降。张仙圣诞。";
				break;
			case 26:
				strMsg = "北方五道圣诞。";
				break;
			default:
			}
			break;
		case 12:
			switch (Nda[2]) {
			case 8:
				strMsg = "王侯腊之辰。张英济王圣诞。释达如来成佛。";
				break;
			case 16:
				strMsg = "南岳大帝圣诞。";
				break;
			case 20:
				strMsg = "鲁班圣诞。";
				break;
			case 21:
				strMsg = "天猷上帝圣诞。";
				break;
			case 29:
				strMsg = "华严菩萨圣诞。";
				break;
			default:
			}
			break;
		default:
		}
		return strMsg;
	}

	/**
	 * Builds nine numbered lines of yearly and monthly directions from the year and month indices
	 * and the adjusted Gregorian year.
	 */
	private String GetShenSha() { // 年月神煞方位
		String sRv = "";
		String strG[] = { "中", "乾", "兑", "艮", "离", "坎", "坤", "震", "巽" }, sAr[] = {
				"", "巽", "丁", "庚", "乾" };
		String str94[] = { "九紫", "一白", "二黑", "三碧", "四绿", "五黄", "六白", "七赤",
				"八白" };
		int itT, itB, iA, iYear, iMo;

		itT = Gz[0] % 10; // 年干
		itB = Gz[0] % 12; // 年支
		iYear = Gda2[0];
		if ((iYear + 897 + 6000) % 60 != Gz[0])
			iYear--; // 立春前属上一年
		sRv += String.format("1:太岁-%s，岁破-%s。\n", Global.Dizhi[itB],
				Global.Dizhi[(itB + 6) % 12]);

		sRv += String.format("2:月破-%s。\n", Global.Dizhi[(Gz[1] % 12 + 6) % 12]);
		// Three-sha start is 9 - (branch%4)*3; year branch 5 gives 6, so branches 6, 7 and 8 are
		// listed.
		iA = 9 - itB % 4 * 3;
		sRv += String.format("3:年三煞-%s、%s、%s方。\n", Global.Dizhi[iA],
				Global.Dizhi[(iA + 1) % 12], Global.Dizhi[(iA + 2) % 12]);

		iA = 9 - Gz[1] % 12 % 4 * 3;
		sRv += String.format("4:月三煞-%s、%s、%s方。\n", Global.Dizhi[iA],
				Global.Dizhi[(iA + 1) % 12], Global.Dizhi[(iA + 2) % 12]);

		// Year-based palace index: ((year-64+18000)*11 + 2 + month count)%9 into the strG palaces.
		iYear -= 64;
		iMo = (Gz[1] % 12 - 3 + 12) % 12; // 寅月起算的月序
		sRv += String.format("5:当月真太岁临-%s。\n",
				strG[((iYear + 18000) * 11 + 2 + iMo) % 9]);

		// The stem is folded (0 stays 0) into 1..5, then *2+1 mod 10, which is always odd. So iA
		// ends as 5, 3, 11, 9 or 7. iA 3 has its own fixed text, and the others give sAr index
		// 1..4. Stem 1 gives 3, then 2, then 5.
		iA = 5 - ((itT > 5 ? itT - 5 : itT) * 2 + 1) % 10;
		iA = ((iA < 0 ? iA + 10 : iA) + 3) % 12;
		if (iA != 3) {
			sRv += String.format("6:戊都天-%s，己都天-%s，", Global.Dizhi[iA],
					Global.Dizhi[(iA + 1) % 12]);
			sRv += String.format("夹都天-%s。\n", sAr[(iA - 3) / 2]);
		} else
			sRv += "6:戊都天-子寅，己都天-丑卯，夹都天-癸甲。\n";

		iYear += 9000;
		// Year star is (1 - year%9 + 9)%9 on the shifted year, and the five-yellow palace is 5
		// minus that star, wrapped into 0..8.
		int iStar = (1 - iYear % 9 + 9) % 9; // 年九星
		iA = 5 - iStar;
		sRv += String.format("7:年五黄-%s方，年九星-%s。\n", strG[iA < 0 ? iA + 9 : iA],
				str94[iStar]);

		switch (itB / 3) {
		case 0:
			sRv += "8:力士-艮方。\n";
			break;
		case 1:
			sRv += "8:力士-巽方。\n";
			break;
		case 2:
			sRv += "8:力士-坤方。\n";
			break;
		case 3:
			sRv += "8:力士-乾方。\n";
			break;
		default:
			break;
		}
		// Odd year branches start at palace 0 and even ones at palace 4, and the month count is
		// added to the start.
		sRv += String.format("9:小儿煞-%s方。\n",
				strG[((itB % 2 == 1 ? 0 : 4) + iMo) % 9]);
		return sRv;
	}

	/**
	 * Lists the year gods sitting on one of the 24 mountain characters. Branch characters get the
	 * branch-based checks, stems only the stem check, and trigram characters only the table check.
	 * The result is comma-joined, with no trailing comma.
	 */
	private String GetNianShen(String str) { // 某一方位的年神
		String strtmp, strG[] = { "坎", "坤", "震", "巽", "中", "乾", "兑", "艮",
				"离" }; // 九宫方位
		int itB, idz, igz, iA, skj;

		itB = Gz[0] % 12; // 年支

		igz = -1;
		// igz stays -1 when str is not a branch name, which skips every branch-based rule below.
		for (int k = 0; k < 12; k++) {
			if (str.compareTo(Global.Dizhi[k]) == 0) {
				igz = k;
				break;
			}
		}

		switch (itB) {
		case 1: // 丑年
		case 5: // 巳年
		case 9: // 酉年
			idz = 9;
			break;
		case 2: // 寅年
		case 6: // 午年
		case 10: // 戌年
			idz = 6;
			break;
		case 3: // 卯年
		case 7: // 未年
		case 11: // 亥年
			idz = 3;
			break;
		default:
			idz = 0;
			break;
		}

		String Killji[] = { "", "", "豹尾", "岁德", "金匮", "", "驿马", "皇天",
				"黄幡", "劫煞", "灾煞", "岁煞" };
		short iWuGui[] = { 6, 5, 4, 3, 2, 1, 0, 11, 10, 9, 8, 7 };
		short iCanGuan[] = { 8, 11, 2, 5 };
		short iSuiXing[] = { 0, 4, 11, 6, 1, 5, 9, 7, 2, 3, 10, 8 };

		String sRv = "";
		if (igz > -1) {
			// Killji offset is the mountain branch minus a base set by the year branch group. Year
			// branch 2 gives base 6, so mountain branch 8 lands on slot 2.
			iA = igz - idz;
			strtmp = Killji[iA < 0 ? iA + 12 : iA];
			if (strtmp.length() > 0)
				strtmp += ",";
			sRv += strtmp;
			if (igz == iWuGui[itB])
				sRv += "五鬼,";
			switch ((Gz[0] % 10)) {
			case 0:
			case 5:
				if (igz == 1 || igz == 2 || igz == 9 || igz == 10)
					sRv += "金神,";
				break;
			case 1:
			case 6:
				if (igz >= 7 && igz <= 10)
					sRv += "金神,";
				break;
			case 2:
			case 7:
				if (igz == 5 || igz == 6)
					sRv += "金神,";
				break;
			case 3:
			case 8:
				if (igz >= 1 && igz <= 4)
					sRv += "金神,";
				break;
			case 4:
			case 9:
				if (igz == 3 || igz == 4 || igz == 0 || igz == 11)
					sRv += "金神,";
				break;
			default:
				break;
			}
			idz = itB / 3;
			if (igz == iCanGuan[idz])
				sRv += "蚕官,";
			if (igz == (iCanGuan[idz] + 1) % 12)
				sRv += "蚕命,";
			if ((idz * 3 + 10) % 12 == igz)
				sRv += "将军,";
			if (igz == itB)
				sRv += "太岁,";
			if (igz == (itB + 6) % 12)
				sRv += "岁破,";
			if (igz == (itB + 2) % 12)
				sRv += "丧门,";
			if (igz == (itB + 10) % 12)
				sRv += "太阴,";
			if (igz == (itB + 4) % 12)
				sRv += "官符,";
			if (igz == (itB + 8) % 12)
				sRv += "白虎,";
			if (igz == (itB + 11) % 12)
				sRv += "病符,";
			if (igz == (itB + 5) % 12)
				sRv += "死符,";
			if (igz == iSuiXing[itB])
				sRv += "岁刑,";
		}
		short iFuBing[] = { 7, 3, 1, 9 };
		// The year branch mod 4 picks one stem name to compare against the mountain.
		if (Global.Tiangan[iFuBing[itB % 4]].compareTo(str) == 0)
			sRv += "伏兵,";
		// Rows are chosen by year-branch group, and their values are 1-based positions in strG,
		// which is ordered differently from GetShenSha's palace list.
		short Shi[][] = { { 2, 4, 8, 6 }, { 6, 2, 4, 8 }, { 8, 6, 2, 4 },
				{ 4, 8, 6, 2 } };

		switch (itB) {
		case 0:
		case 1:
		case 2:
			skj = 2;
			break;
		case 3:
		case 4:
		case 5:
			skj = 3;
			break;
		case 9:
		case 10:
		case 11:
			skj = 1;
			break;
		default:
			skj = 0;
			break;
		}
		iA = -1;
		for (int jj = 0; jj < 4; jj++) {
			if (strG[Shi[skj][jj] - 1].compareTo(str) == 0) {
				iA = jj;
				break;
			}
		}
		String strSk[] = { "力士", "奏书", "蚕室", "博士" };
		if (iA > -1)
			sRv += strSk[iA] + ",";

		iA = sRv.length();
		if (iA > 0)
			if (sRv.charAt(iA - 1) == ',')
				sRv = sRv.substring(0, iA - 1);
		return sRv;
	}

	/**
	 * Builds the long year section: year name and sound element, year-god name, new-year day
	 * counts, the direction table, heat and cold period day counts, feast days, and the people
	 * clashed by the day and hour.
	 */
	public String NianShenSha() {
		int iOld, iNong, itB, skj, hs;
		short iChong;
		String sRv = "";

		// Sound-element index: odd indices round up to the next even one before halving, so pairs
		// (1,2), (3,4) … (59,0) share an entry.
		iOld = Gz[0];
		if (iOld % 2 == 1) {
			iOld += 1;
			iOld %= 60;
		}
		sRv += String.format("岁次：%s%s(%s)\n生肖：%s\n", Global.Tiangan[Gz[0] % 10],
				Global.Dizhi[Gz[0] % 12], Global.NaYin[iOld / 2], Global.Sx[Gz[0] % 12]);
		sRv += String.format("姓名：%s\n", TaiSuiName[Gz[0]]);
		// Counts from the lunar new year's day index. With index 13: 8-3+1 = 6, 5-1+1 = 5, 2-1+1 =
		// 2, 0-1+1 = 0 which wraps to 12, and 3-3+1 = 1.
		iOld = Nong11GanZhi(); // 正月初一日干支
		iNong = 8 - iOld % 10 + 1;
		sRv += String.format("%d日得辛，", iNong < 1 ? iNong + 10 : iNong);
		iNong = 5 - iOld % 12 + 1;
		sRv += String.format("%d龙治水，", iNong < 1 ? iNong + 12 : iNong);
		iNong = 2 - iOld % 12 + 1;
		sRv += String.format("%d牛耕地，", iNong < 1 ? iNong + 12 : iNong);
		iNong = 0 - iOld % 12 + 1;
		sRv += String.format("%d屠共猪，", iNong < 1 ? iNong + 12 : iNong);
		iNong = 3 - iOld % 10 + 1;
		sRv += String.format("%d人分饼。\n\n", iNong < 1 ? iNong + 10 : iNong);
		sRv += GetShenSha() + "\n";
		iNong = GetSanFu();
		if (iNong > -1) {
			// GetSanFu's result divided by 10 selects the period name, and the remainder plus one
			// is the day in it; 14 prints the middle period, day 5.
			switch (iNong / 10) {
			case 0:
				sRv += "初伏";
				break;
			case 1:
				sRv += "中伏";
				break;
			case 2:
				sRv += "末伏";
			case 3:
			default:
				break;
			}
			sRv += String.format("第%d天\n\n", iNong % 10 + 1);
		}
		iNong = GetJiuJiu();
		if (iNong > -1) {
			sRv += String.format("%s九第%s天\n\n", WordNumber[iNong / 9 + 1],
					WordNumber[iNong % 9 + 1]);
		}

		// 神仙圣诞
		String shen = ShenXianShengDan();
		if (shen.length() > 0)
			sRv += "★" + shen + "\n\n";

		// The clashing index shifts the day stem by 4 and the branch by 6. The age is year index
		// minus clash index plus one, wrapped to 1..60; Gz[0]=41 with clash 20 gives 22, and
		// because it is under 40, 82 is also listed.
		iNong = Gz[2];
		itB = (iNong % 10 + 4) % 10;
		skj = (iNong % 12 + 6) % 12;
		iChong = m_yiConn.EncGanZhi(itB, skj); // 日冲
		hs = (Gz[0] - iChong + 1);
		if (hs <= 0)
			hs += 60;
		sRv += String.format("★今日正冲:%s%s(%d", Global.Tiangan[iChong % 10],
				Global.Dizhi[iChong % 12], hs);
		if (hs < 40)
			sRv += String.format("、%d", hs + 60);
		sRv += "岁)，的呼:";

		// Packed table values above 100 name two indices, each printed with its own age; smaller
		// values name one.
		iNong = Difuindex[Gz[2]];
		if (iNong > 100) {
			itB = iNong / 100;
			hs = (Gz[0] - itB + 1);
			if (hs <= 0)
				hs += 60;
			sRv += String.format("%s%s(%d", Global.Tiangan[itB % 10],
					Global.Dizhi[itB % 12], hs);
			if (hs < 40)
				sRv += String.format("、%d", hs + 60);
			sRv += "岁)、";
			iNong = iNong % 100;
			hs = (Gz[0] - iNong + 1);
			if (hs <= 0)
				hs += 60;
			sRv += String.format("%s%s(%d", Global.Tiangan[iNong % 10],
					Global.Dizhi[iNong % 12], hs);
			if (hs < 40)
				sRv += String.format("、%d", hs + 60);
			sRv += "岁)";
		} else {
			hs = (Gz[0] - iNong + 1);
			if (hs <= 0)
				hs += 60;
			sRv += String.format("%s%s(%d", Global.Tiangan[iNong % 10],
					Global.Dizhi[iNong % 12], hs);
			if (hs < 40)
				sRv += String.format("、%d", hs + 60);
			sRv += "岁)";
		}
		sRv += "\n";

		itB = (Gz[3] % 10 + 4) % 10;
		skj = (Gz[3] % 12 + 6) % 12;
		iChong = m_yiConn.EncGanZhi(itB, skj); // 时冲
		hs = (Gz[0] - iChong + 1);
		if (hs <= 0)
			hs += 60;
		sRv += String.format("★时正冲:%s%s(%d", Global.Tiangan[iChong % 10],
				Global.Dizhi[iChong % 12], hs);
		if (hs < 40)
			sRv += String.format("、%d", hs + 60);
		sRv += "岁)";
		return sRv;
	}

	/**
	 * Walks the 24 mountain characters in the fixed order of the string and prints each one's
	 * gods, or the empty-mountain label when none match.
	 */
	public String NianShenString() {
		String sRv = String.format("太岁在:%s%s\n", Global.Tiangan[Gz[0] % 10],
				Global.Dizhi[Gz[0] % 12]);
		for (int k = 0; k < 24; k++) {
			String str = "酉庚申坤未丁午丙巳巽辰乙卯甲寅艮丑癸子壬亥乾戌辛"
					.substring(k, k + 1); // 二十四山
			String sShen = GetNianShen(str);
			if (sShen.length() == 0)
				sShen = "年空";
			String str1 = "酉庚申坤未丁午丙巳巽辰乙卯甲寅艮丑癸子壬亥乾戌辛".substring(k,
					k + 1) + "方:" + sShen;
			sRv += str1 + "\n";
		}
		return sRv;
	}

	/**
	 * Picks the year's element and ruling qi from the folded stem and branch, then prints six
	 * steps. Each step runs from one solar term to the day before the term two numbers later; the
	 * sixth runs from term 12 into term 2 of the next year.
	 */
	public String WuYunLiuQiString() { // 五运六气
		String sTian[] = { "少阴君火", "太阴湿土", "少阳相火", "阳明燥金", "太阳寒水",
				"厥阴风木" };
		String sZhu[] = { "少阴君火", "少阳相火", "太阴湿土", "阳明燥金", "太阳寒水",
				"厥阴风木" };
		String sYun[] = { "土", "金", "水", "木", "火" };
		short iJia[] = new short[5], iJib[] = new short[5];
		int iYear, iPos, iSi, iQuan, iKe, iJie, iZhu;
		String sRv;

		iYear = Gda2[0];
		if ((iYear + 897 + 6000) % 60 != Gz[0])
			iYear--; // 立春前属上一年
		iPos = Gz[0] % 10;
		if (iPos == 0)
			iPos = 10;
		iPos = iPos > 5 ? iPos - 5 : iPos;
		// There is no year zero in the printed form, so year 0 is shown as -1.
		sRv = String.format("※%d年%s%s,行%s运,", iYear <= 0 ? iYear - 1 : iYear,
				Global.Tiangan[Gz[0] % 10], Global.Dizhi[Gz[0] % 12], sYun[iPos - 1]);
		iPos = Gz[0] % 12;
		if (iPos == 0)
			iPos = 12;
		// The branch is folded into 1..6 (0 counts as 12); the opposite qi sits 3 places on, and
		// the guest sequence starts one place after that.
		iSi = (iPos > 6 ? iPos - 6 : iPos) - 1; // 司天
		iQuan = (iSi + 3) % 6; // 在泉
		sRv += String.format("%s司天,%s在泉。\n\n", sTian[iSi], sTian[iQuan]);
		iKe = (iQuan + 1) % 6; // 客气起点
		iJie = 2;
		iZhu = 5;
		for (int n = 1; n <= 6; n++) { // 六步
			m_yiConn.GetJieQiDate((short) iYear, (short) iJie, true, iJia);
			if (iJie == 12) {
				iYear++;
				iJie = 0;
			}
			iJie += 2;
			m_yiConn.GetJieQiDate((short) iYear, (short) iJie, true, iJib);
			double dEnd = m_yiConn.Cal2Julian(iJib) - 1.0; // 下一步前一天
			m_yiConn.Julian2Cal(dEnd, iJib);
			sRv += String.format("%d:(%d月%d日-", n, iJia[1], iJia[2]);
			sRv += String.format("%d月%d日):", iJib[1], iJib[2]);
			sRv += String.format("主时之气%s,加临之气%s。\n\n", sZhu[iZhu], sTian[iKe]);
			iKe = (iKe + 1) % 6;
			iZhu = (iZhu + 1) % 6;
		}
		return sRv;
	}

	/**
	 * Takes the id1 resource entry for the year index (0 counts as 60) and breaks it into
	 * paragraphs at each '。'; text after the last '。' is not returned.
	 */
	public String DiMuJingString() { // 地母经
		String sRv, ii;
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id1,
				android.R.layout.simple_spinner_item);
		sRv = "";

		int k = Gz[0];
		if (k == 0)
			k = 60;
		ii = (String) m_adapter.getItem(k - 1);
		k = 0;
		for (int jj = 0; jj < ii.length(); jj++) {
			if (ii.substring(jj, jj + 1).compareTo("。") == 0) {
				sRv += ii.substring(k, jj) + "\n\n";
				k = jj + 1;
			}
		}
		return sRv;
	}

	/**
	 * Builds the stars, travel advice, daily fetus-spirit location and taboo lines. It reads
	 * m_riJian, so it needs GetRiJian to have run in the last DrawWnl.
	 */
	public String TaiShen_PengZu() { // 金符经、诸葛、胎神、彭祖百忌
		String sRv, str, jj;
		int mo, day;

		String sJinFu[] = { "妖星", "惑星", "禾刀", "煞贡", "直星", "卜木", "角己", "人专",
				"立早" };
		switch (Gz[1] % 12) {
		case 0:
		case 3:
		case 6:
		case 9:
			mo = 0;
			break;
		case 1:
		case 4:
		case 7:
		case 10:
			mo = 1;
			break;
		default:
			mo = 2;
			break;
		}
		// Month branch group 0, 1 or 2 plus the day index (0 counts as 60) minus 1, mod 9.
		day = (mo + (Gz[2] == 0 ? 60 : Gz[2]) - 1) % 9;
		sRv = String.format("金符经:%s", sJinFu[day]);
		if (day == 3 || day == 4 || day == 7)
			sRv += "(吉)";
		else
			sRv += "(凶)";
		String fzkxh[] = { "堂房", "金库", "金堂", "顺阳", "贼盗", "宝仓" };
		String tygxh[] = { "天盗", "天门", "天堂", "天财", "天贼", "天阳", "天侯",
				"天仓" };
		String dgxh[] = { "朱雀", "白虎头", "白虎肋", "白虎足", "玄武", "青龙头", "青龙肋",
				"青龙足" };
		switch (Gz[1] % 12) {
		case 0:
		case 3:
		case 6:
		case 9:
			// The lunar day runs through a 6-day cycle for one month group and an 8-day cycle for
			// the others; with an 8-day cycle, day 15 gives 15 - 8 - 1 = 6.
			day = (Nda[2] - 1) / 6;
			day = (Nda[2] - day * 6 - 1);
			str = fzkxh[day];
			if (day == 0 || day == 3 || day == 2 || day == 5)
				jj = "利于出行";
			else
				jj = "不利出行";
			break;
		case 1:
		case 4:
		case 7:
		case 10:
			day = (Nda[2] - 1) / 8;
			day = (Nda[2] - day * 8 - 1);
			str = tygxh[day];
			if (day == 1 || day == 2 || day == 3 || day == 5 || day == 7)
				jj = "利于出行";
			else
				jj = "不利出行";
			break;
		default:
			day = (Nda[2] - 1) / 8;
			day = (Nda[2] - day * 8 - 1);
			str = dgxh[day];
			if (day == 1 || day == 2 || day == 5 || day == 6)
				jj = "利于出行";
			else
				jj = "不利出行";
			break;
		}
		sRv += "　诸葛:" + str;
		sRv += "(" + jj + ")";
		sRv += "\n\n";
		sRv += "每日胎神：";
		day = Gz[2] - 1;
		if (day < 0)
			day += 60;
		sRv += Global.ChRiTaiShen[day] + "\n\n彭祖百忌：\n";

		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id2000,
				android.R.layout.simple_spinner_item);
		// The three taboo lists are indexed by day stem, day branch and day officer in turn.
		sRv += (String) m_adapter.getItem(Gz[2] % 10) + "\n";
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id2010,
				android.R.layout.simple_spinner_item);
		sRv += (String) m_adapter.getItem(Gz[2] % 12) + "\n";
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id2030,
				android.R.layout.simple_spinner_item);
		sRv += (String) m_adapter.getItem(m_riJian);
		return sRv;
	}

	/**
	 * Builds the acupuncture-timing text from the day and hour indices, then a fixed meridian
	 * reference list.
	 */
	public String ZiWuLiuZhu_String() { // 子午流注、灵龟八法、飞腾八法
		String s[] = {
				"　肺-金、本穴-经渠、原穴-太渊",
				"大肠-金、本穴-商阳、原穴-合谷",
				"　胃-土、本穴-足三里、原穴-冲阳",
				"　脾-土、本穴-太白、原穴-太白",
				"　心-火、本穴-少府、原穴-神门",
				"小肠-火、本穴-阳谷、原穴-腕骨",
				"膀胱-水、本穴-通谷、原穴-京骨",
				"　肾-水、本穴-阴谷、原穴-太溪",
				"心胞-相火、本穴-劳宫、原穴-太陵",
				"三焦-相火、本穴-支沟、原穴-阳池",
				"　胆-木、本穴-临泣、原穴-丘墟",
				"　肝-木、本穴-大敦、原穴-太冲" };
		String ljl[] = { "中冲", "中渚", "侠溪", "曲泉", "太渊", "曲池", "解溪",
				"大都", "少冲", "后溪", "至阴", "复溜" };
		String yjl[] = { "天井", "阳辅", "行间", "尺泽", "二间", "厉兑", "商丘",
				"神门", "小海", "束骨", "涌泉", "大陵" };
		String ss[] = { "  ", "申脉(膀胱-阳跷脉、足外侧后跟、坎一)",
				"照海(肾-阴跷脉、足内侧后跟、坤二)",
				"外关(三焦-阳维脉、手外侧、震三)", "临泣(胆-带脉、足前脚外侧、巽四)",
				"照海(肾-阴跷脉、足内侧后跟、中五)", "公孙(脾-冲脉、足前脚内侧、乾六)",
				"后溪(小肠-督脉、手掌外侧、兑七)", "内关(心包-阴维脉、手内侧、艮八)",
				"列缺(肺-任脉、前臂内侧、离九)" };
		byte mdgm[] = { 7, 10, 9, 7, 8, 7, 10, 9, 7, 8 };
		byte jzgm[] = { 7, 7, 10, 8, 8, 10, 7, 7, 10, 9, 9, 10 };
		byte bmgm[] = { 5, 9, 8, 7, 6, 5, 9, 8, 7, 6 };
		byte dzgm[] = { 4, 9, 8, 7, 6, 5, 4, 9, 8, 7, 6, 5 };

		String fxjm[] = { "申脉(坤)", "公孙(乾)", "申脉(坤)", "内关(艮)", "照海(兑)",
				"临泣(坎)", "列缺(离)", "外关(震)", "后溪(巽)", "公孙(乾)" };
		int imdd, imo, iday, iShi;
		String sRv;

		sRv = String.format("子午流注开穴：%s%s日　%s%s时\n\n", Global.Tiangan[Gz[2] % 10],
				Global.Dizhi[Gz[2] % 12], Global.Tiangan[Gz[3] % 10],
				Global.Dizhi[Gz[3] % 12]);
		imo = Gz[2] % 10;
		if (imo == 0)
			imo = 10; // 日干
		iday = Gz[3] % 12;

		// Row into id4005: (day stem 1..10 minus 1)*12 plus the hour branch 1..12 minus 1, giving
		// 0..119.
		int ig24 = (imo - 1) * 12 + (iday == 0 ? 12 : iday) - 1;
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id4005,
				android.R.layout.simple_spinner_item);
		sRv += String.format("★纳甲法：%s\n\n", (String) m_adapter.getItem(ig24)); // 纳甲法

		iShi = Gz[3] % 12;
		sRv += "★纳子法：\n";
		sRv += String.format("　　虚证用补法：%s\n", ljl[iShi]);
		sRv += String.format("　　实证用泻法：%s\n", yjl[iShi]);

		sRv += "　　不虚不实或者时辰不合适，取本经原穴或本穴。\n\n";

		// Four table values summed. A day with an odd index divides by 9 and an even one by 6,
		// with a remainder of 0 replaced by the divisor, so ss[0] is never chosen; a sum of 29 on
		// an odd day gives 2.
		imdd = mdgm[Gz[2] % 10] + jzgm[Gz[2] % 12] + bmgm[Gz[3] % 10] + dzgm[Gz[3] % 12];
		if (Gz[2] % 2 == 1) { // 阳日除九，阴日除六
			iday = imdd % 9;
			if (iday == 0)
				iday = 9;
		} else {
			iday = imdd % 6;
			if (iday == 0)
				iday = 6;
		}
		sRv += String.format("★灵龟八法：%s\n\n", ss[iday]);
		sRv += String.format("★飞腾八法：%s\n======================\n", fxjm[Gz[3] % 10]);
		sRv += "【经脉对应本穴、原穴】\n";
		for (iday = 0; iday < 12; iday++) {
			sRv += String.format("%s", s[iday]);
			if (iday < 11)
				sRv += "\n\n";
		}
		return sRv;
	}

	public boolean Isgldate(short da[]) { // 检测公历有效性
		return m_yiConn.ChkDate(da);
	}

	/**
	 * Reads the week-start setting and font size; the font size falls back to
	 * Global.G_DefFontSize.
	 */
	private void ReadSet() {
		SharedPreferences pref;
		pref = m_activi.getSharedPreferences("xa_zeri", Context.MODE_PRIVATE);
		m_set.iStartDate = (byte) pref.getInt("iStartDate", 0); // 公历开始星期几
		m_fontSize = pref.getInt("fontsize", Global.G_DefFontSize);
	}

	/**
	 * Lays out the bottom bar as two character heights tall, half a character above the bottom
	 * edge, with five equal cells and an oval round the middle one. g_rcDate is left set for touch
	 * handling, and iType 0 draws day labels while 1 draws month labels.
	 */
	private void Draw_DateRect(Canvas dc, Paint pDC, int iType) { // 画底部切换栏
		String str[] = { "上一日", "下一日", "日历", "上一时", "下一时" };
		String str2[] = { "上一年", "下一年", "月历", "上一月", "下一月" };
		String sTmp;
		int iY;
		Rect rect = new Rect();
		RectF rec0 = new RectF();

		pDC.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		pDC.setTextSize(m_fontSize + 2);

		pDC.setColor(Color.BLACK);
		pDC.getTextBounds("国", 0, 1, rect);
		iY = rect.height();
		g_rcDate.bottom = m_hei - iY / 2;
		g_rcDate.top = g_rcDate.bottom - iY * 2;
		g_rcDate.left = 0;
		g_rcDate.right = m_wid;
		pDC.setStyle(Paint.Style.STROKE);
		dc.drawRect(g_rcDate, pDC);
		pDC.setStyle(Paint.Style.FILL);
		float fx = (float) (g_rcDate.width() / 5.0);
		pDC.setStyle(Paint.Style.STROKE);
		rec0.left = 2 * fx;
		rec0.right = rec0.left + fx;
		rec0.top = g_rcDate.top;
		rec0.bottom = g_rcDate.bottom;
		dc.drawOval(rec0, pDC); // 椭圆
		pDC.setStyle(Paint.Style.FILL);

		sTmp = "";
		for (int i = 0; i < 5; i++) { // 五个按钮
			if (iType == 0)
				sTmp = str[i];
			if (iType == 1)
				sTmp = str2[i];
			pDC.getTextBounds(sTmp, 0, sTmp.length(), rect);
			float fLeft = (float) ((fx - rect.width()) / 2.0 + i * fx + g_rcDate.left);
			float fTop = (float) ((g_rcDate.height() - rect.height()) / 2.0 + g_rcDate.top) + iY;
			dc.drawText(sTmp, fLeft, fTop, pDC);
			if (i < 4)
				dc.drawLine(g_rcDate.left + fx * (i + 1), g_rcDate.top,
						g_rcDate.left + fx * (i + 1), g_rcDate.bottom, pDC);
		}
	}

	/**
	 * Draws the whole day view for in1 and leaves g_strMsg, g_rcXiao and g_rcDate set; the order
	 * of the calculation steps below is what makes each later step valid.
	 */
	public boolean DrawWnl(Canvas dc, Paint pDC, int wid, int hei,
			TDayInput in1) { // 画日历
		StringBuffer sTmp;
		short iM[] = new short[7], iJie[] = new short[7], iJia[] = new short[7];
		int iSpace, iHei, iPos, iY, ii, j, k;
		double dd9, dTmp, dJ1, dJ2;
		int fourjq[] = { 0, 0, 0 }; // 清明、冬至、除夕标志
		sTmp = new StringBuffer();
		Rect rect = new Rect();
		Rect rect1 = new Rect();
		short JiaX[] = new short[5];
		m_input.CopyData(in1);
		ReadSet();
		m_set.bSun = m_input.bSun;
		DateConvert();
		JiaX[0] = Gda2[0];
		JiaX[1] = Gda2[1];
		JiaX[2] = Gda2[2];
		JiaX[3] = 23;
		JiaX[4] = 59;

		String sG, sJR, sAC;
		m_wid = wid;
		m_hei = hei;
		Resources res = m_activi.getResources();
		pDC.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		pDC.setTextSize(m_fontSize);
		pDC.getTextBounds("国", 0, 1, rect);
		iSpace = rect.width();
		iHei = rect.height();
		iY = iHei / 3;

		dTmp = m_yiConn.Cal2Julian(Gda2);
		int iRiZhu = m_yiConn.GetWeek(Gda) % 7;
		pDC.setColor(Color.BLACK);
		// The display year drops by one at or below zero, so year 0 is shown as -1.
		k = Gda[0]; // 公历负年份需减一年
		if (k <= 0)
			k--;

		dc.drawText(String.format("%d-%d-%d　星期%s", k, Gda[1], Gda[2],
				Global.Myweek[iRiZhu]), 3, Global.MyMenuHei + 1 + iHei, pDC);

		m_run = m_input.nlRun; // 由外面给的闰信息
		GetGz(); // 算干支
		BitmapDrawable bmd = null;
		// The picture is chosen by day branch, and its drawn size is three character widths
		// square.
		switch (Gz[2] % 12) { // 日支对应的动物
		case 0:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x0);
			break;
		case 1:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x1);
			break;
		case 2:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x2);
			break;
		case 3:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x3);
			break;
		case 4:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x4);
			break;
		case 5:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x5);
			break;
		case 6:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x6);
			break;
		case 7:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x7);
			break;
		case 8:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x8);
			break;
		case 9:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x9);
			break;
		case 10:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x10);
			break;
		case 11:
			bmd = (BitmapDrawable) res.getDrawable(R.drawable.x11);
			break;
		default:
			bmd = null;
			break;
		}

		Bitmap bm = bmd.getBitmap();
		rect.left = 0;
		rect.right = bm.getWidth();
		rect.top = 0;
		rect.bottom = bm.getHeight(); // 画属相

		int bmwid = iSpace * 3;
		g_rcXiao.left = 0 + 1;
		g_rcXiao.right = g_rcXiao.left + bmwid;
		g_rcXiao.top = Global.MyMenuHei + 6 + iHei;
		g_rcXiao.bottom = g_rcXiao.top + bmwid;
		dc.drawBitmap(bm, rect, g_rcXiao, pDC);

		// Same era rule as GetJiuXing. The period is the 20-year block mod 9; for 2024, 18160/20 =
		// 908, so the period is 908%9 = 8, the last character of sG.
		k = Gda[0];
		if ((k + 897 + 6000) % 60 != Gz[0])
			k--; // 立春前属上一年
		k -= 1864;
		int sg = 18000;
		String sGuiFen;
		switch ((k + sg) / 60 % 3) { // 三元
		case 0:
			sGuiFen = "上元";
			break;
		case 1:
			sGuiFen = "中元";
			break;
		case 2:
			sGuiFen = "下元";
			break;
		default:
			sGuiFen = "";
			break;
		}
		sG = "坎坤震巽中乾兑艮离";
		ii = ((k + sg) / 20) % 9;
		dc.drawText(sGuiFen, g_rcXiao.right + 10, Global.MyMenuHei + 3 + iHei
				+ iHei, pDC);
		sTmp.setLength(0); // 九运
		sTmp.append(String.format("%s运", sG.substring(ii, ii + 1)));
		dc.drawText(sTmp.toString(), g_rcXiao.right + 10, Global.MyMenuHei + 5
				+ iHei * 2 + iHei, pDC);

		GetJiXiong(); // 值日凶吉星

		sJR = String.format("%s月", m_yiConn.NumToHz(Nda[1]));
		if (Nda[1] == 1)
			sJR = "正月";
		sTmp.setLength(0);
		if (m_run)
			sTmp.append("闰" + sJR);
		else
			sTmp.append(sJR);

		sAC = String.format("%s", m_yiConn.NumToHz(Nda[2]));
		if (Nda[2] <= 10)
			sAC = "初" + sAC;
		sTmp.append(sAC);

		k = Nda[0];
		if (k <= 0)
			k--;

		sJR = String.format("%s年", m_yiConn.NumToHz(k));

		sJR += sTmp;
		// A 29-day lunar month is marked small and any other length large.
		if (m_iYueTotal == 29)
			sJR += "(小)";
		else
			sJR += "(大)";

		dc.drawText(sJR, this.m_wid / 2 - iSpace - 6, Global.MyMenuHei + 1
				+ iHei, pDC);

		iPos = Global.MyMenuHei + iHei * 2;

		// 星宿
		iM[0] = Gda[0];
		iM[1] = Gda[1];
		iM[2] = Gda[2];
		iM[3] = 12;
		iM[4] = 1;
		dd9 = m_yiConn.Cal2Julian(iM);
		// The lunar mansion is the whole Julian day of the date at 12:01, plus 12, mod 28.
		int iXiu = ((int) Math.floor(dd9) + 12) % 28; // 二十八宿序号
		float fx = (int) (this.m_wid * 0.65) - 3;
		dc.drawText("星宿:" + Global.Xiu28[iXiu], fx, iPos + iHei, pDC);

		// 日建
		dc.drawText("日建:" + GetRiJian(), fx, iPos + iHei + iHei + iY, pDC);

		ii = Gz[2];
		if (ii % 2 == 1)
			ii = (ii + 1) % 60;
		dc.drawText("纳音:" + Global.NaYin[ii / 2], fx,
				iPos + iHei * 2 + iHei + iY * 2, pDC);

		// The section and middle terms found for the date, both at 12:01, give dJ1 and dJ2; the
		// most recent one on or before the date anchors the count of days since the last term.
		m_yiConn.GetJieQi_Index(JiaX, true, 0, iJie);
		iJie[3] = 12;
		iJie[4] = 1;
		dJ1 = m_yiConn.Cal2Julian(iJie);
		m_yiConn.GetJieQi_Index(JiaX, false, 0, iJia);
		iJia[3] = 12;
		iJia[4] = 1;
		dJ2 = m_yiConn.Cal2Julian(iJia);

		// 看当前日期
		iM[0] = Gda2[0];
		iM[1] = Gda2[1];
		iM[2] = Gda2[2];
		iM[3] = 12;
		iM[4] = 1;
		dd9 = m_yiConn.Cal2Julian(iM);
		double dRiTo;
		if (dd9 < dJ1) {
			m_yiConn.GetJieQi_Index(JiaX, false, -1, iM);
			iM[3] = 12;
			iM[4] = 1;
			dTmp = m_yiConn.Cal2Julian(iM);
			dRiTo = dTmp;
		} else if (dd9 >= dJ1 && dd9 < dJ2)
			dRiTo = dJ1;
		else if (dd9 >= dJ2)
			dRiTo = dJ2;
		else
			dRiTo = dTmp;
		int nri_id = (int) Math.floor(dd9 - dRiTo); // 距上一节气的天数
		m_yiConn.Julian2Cal(dRiTo, iM);
		m_yiConn.Julian2Cal(dRiTo + 1, iJia);
		short sjieqi_id = m_yiConn.GetJieQi_Gong_Index(iJia);
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id111,
				android.R.layout.simple_spinner_item);
		// The resource entry lists six '-'-terminated phrases. Terms after day 12 start at the
		// fourth and others at the first, one phrase per 5 days, capped at 3 or 6. Seven days
		// after a term on day 6 gives phrase 2.
		int root0 = iM[2] > 12 ? 4 : 1; // 下半月从第4候起
		String strtmp = (String) m_adapter.getItem(sjieqi_id - 1);
		int root1 = nri_id / 5 + root0; // 五日一候
		if (root0 == 4 && root1 > 6)
			root1 = 6;
		if (root0 == 1 && root1 > 3)
			root1 = 3;
		int inx = 0;
		int ii2 = 0;
		String stX = "";
		for (int k1 = 0; k1 < strtmp.length(); k1++) {
			if (strtmp.charAt(k1) == '-') {
				inx++;
				if (inx == root1) {
					stX = "物侯:" + strtmp.substring(ii2, k1);
					break;
				}
				ii2 = k1 + 1;
			}
		}
		dc.drawText(stX, (float) (this.m_wid * 0.65) - 3, Global.MyMenuHei
				+ iHei * 7, pDC);

		double[] zhongqi = new double[2];
		m_yiConn.GetJieQi_Index(JiaX, true, 0, iJie);
		zhongqi[0] = m_yiConn.Cal2Julian(iJie);
		m_yiConn.GetJieQi_Index(JiaX, false, 0, iJia);
		zhongqi[1] = m_yiConn.Cal2Julian(iJia);

		// Decides which term name to show and whether it falls today; the name index is twice the
		// term's position minus 2, plus 1 for a middle term.
		int iLi = 0; // 0节1气
		double dLi;
		String sToday = "";
		if (dd9 < dJ1) {
			dLi = zhongqi[0];
		} else if (dd9 > dJ1 && dd9 < dJ2 && Gda2[2] != iJie[2]
				&& Gda2[2] != iJia[2]) {
			dLi = zhongqi[1];
			iLi = 1;
		} else if (Gda2[2] == iJie[2] && Math.abs(dd9 - dJ1) < 0.1) { // 今日交节
			dLi = zhongqi[0];
			fourjq[0] = 1;
			sToday = "今日";
		} else if (Gda2[2] == iJia[2] && Math.abs(dd9 - dJ2) < 0.1) { // 今日交气
			dLi = zhongqi[1];
			fourjq[1] = 1;
			iLi = 1;
			sToday = "今日";
		} else {
			m_yiConn.GetJieQi_Index(JiaX, true, 1, iM);
			dLi = m_yiConn.Cal2Julian(iM);
		}
		m_yiConn.Julian2Cal(dLi, iM);
		m_yiConn.Julian2Cal(dLi + 1, iJia);
		int parir = (m_yiConn.GetJieQi_Gong_Index(iJia) - 1) * 2 + iLi;
		stX = sToday + Global.JieQiName[parir]; // 节气名

		stX += String.format(":%d-%d %d:%d", iM[1], iM[2], iM[3], iM[4]);
		iPos = Global.MyMenuHei + iHei * 6;
		pDC.setColor(Color.BLUE);
		dc.drawText(stX, 2, iPos + iHei, pDC);

		iPos += iHei + iHei / 2;

		// Name index 6 as today's section term marks the spring festival, and index 23 as today's
		// middle term marks the winter festival.
		if (parir == 6 && fourjq[0] == 1)
			fourjq[0] = 2;
		if (parir == 23 && fourjq[1] == 1)
			fourjq[1] = 2;

		// The last day of lunar month 12, using the month length from DateConvert, marks the
		// year-end eve.
		if (Nda[1] == 12 && Nda[2] == m_iYueTotal)
			fourjq[2] = 2; // 最后一天显除夕

		// Star sign from the month branch wrapped to 1..12, plus one once the uncorrected input
		// moment has reached the month's middle term, then shifted by 8 mod 12.
		inx = Gz[1] % 12 - 1;
		if (inx < 1)
			inx += 12;

		if (m_dtmpsat >= m_zhongQi)
			inx += 1;

		inx = (inx + 8) % 12;
		stX = String.format("星座:%s座", Global.XingZuo[inx]);
		pDC.setColor(Color.BLACK);
		dc.drawText(stX, 2, iPos + iHei, pDC);
		sJR = GetJieRi(Gda[1], Gda[2], Nda[1], Nda[2]);

		if (fourjq[0] == 2)
			sJR += "清明节*";
		if (fourjq[1] == 2)
			sJR += "冬至节*";
		if (fourjq[2] == 2)
			sJR += "除夕*";
		if (sJR.length() > 0) {
			ii = this.m_wid / 2 - bmwid; // 画节日
			iPos = Global.MyMenuHei + iHei * 5;
			// Each '*'-terminated name is drawn on its own line; a piece with no '*' after it is
			// not drawn.
			while (sJR.length() > 1) {
				iLi = sJR.indexOf("*");
				if (iLi > 0) {
					pDC.setColor(Color.rgb(176, 64, 255)); // 紫
					dc.drawText(sJR.substring(0, iLi), ii, iPos + iHei, pDC);
					iPos += iHei + iY;
					iLi++;
					if (iLi < sJR.length())
						sJR = sJR.substring(iLi, sJR.length());
					else
						sJR = "";
				} else
					break;
			}
		}

		iPos = Global.MyMenuHei + iHei * 6;
		if (m_set.bSun) { // 画真太阳时
			k = Gda[0];
			if (k <= 0)
				k--;
			// 时差
			ii = m_iShiCha;
			j = ii / 60;
			ii = ii - j * 60;
			if (ii < 0)
				ii = -ii;
			sJR = String.format("(真)%d-%d-%d %d:%d(%d:%d)", k, Gda[1], Gda[2],
					Gda[3], Gda[4], j, ii);
			pDC.setColor(Color.BLACK);
			pDC.getTextBounds(sJR, 0, sJR.length(), rect1);
			ii = m_wid - rect1.width() - iSpace;
			iPos += iHei + iY;
			dc.drawText(sJR, ii, iPos + iHei, pDC);
			sAC = String.format("%s(%1.1f度)",
					String.valueOf(m_input.diname).trim(), m_input.jingDu);
			pDC.getTextBounds(sAC, 0, sAC.length(), rect1);
			ii = m_wid - rect1.width() - iSpace;
			iPos += iHei + iY;
			dc.drawText(sAC, ii, iPos + iHei, pDC);
		} else
			iPos += (iHei + iY) * 2;

		sJR = String.format("%s%s年　%s%s月　", Global.Tiangan[Gz[0] % 10],
				Global.Dizhi[Gz[0] % 12], Global.Tiangan[Gz[1] % 10],
				Global.Dizhi[Gz[1] % 12]);
		sJR += String.format("%s%s日　%s%s时", Global.Tiangan[Gz[2] % 10],
				Global.Dizhi[Gz[2] % 12], Global.Tiangan[Gz[3] % 10],
				Global.Dizhi[Gz[3] % 12]);
		iPos += iHei + iY * 2;
		pDC.setColor(Color.RED);
		dc.drawText(sJR, 1, iPos + iHei, pDC);
		// 纳音
		sJR = "";
		pDC.setColor(Color.BLUE);
		// Prints the sound element of the year, month, day and hour indices, using the same
		// pairing as NianShenSha.
		for (int ff = 0; ff < 4; ff++) {
			ii = Gz[ff];
			if (ii % 2 == 1) {
				ii += 1;
				ii %= 60;
			}
			sJR += String.format("%s", Global.NaYin[ii / 2]);
			if (ff < 3)
				sJR += "　";
		}
		iPos += iHei + iY;
		dc.drawText(sJR, 1, iPos + iHei, pDC);
		sJR = GetJiuXing(); // 九星
		iPos += iHei + iY;
		dc.drawText(sJR, 1, iPos + iHei, pDC);
		if (g_iShow == 0) {
			sJR = GetRiShen();
			// Splits GetRiShen's string at half its length into two drawn lines.
			ii = sJR.length() / 2;
			sAC = sJR.substring(0, ii);
			iPos += iHei + iY;
			pDC.setColor(Color.rgb(201, 96, 0)); // 橙色
			dc.drawText(sAC, 1, iPos + iHei, pDC);
			sAC = sJR.substring(ii, sJR.length());
			iPos += iHei + iY;
			dc.drawText(sAC, 1, iPos + iHei, pDC);
			// 人神所在，按农历日
			sJR = "足大指-外踝-股内-腰-口-手-外踝-腕-尻-腰背-鼻柱-发际-牙齿-胃腕-遍身-胸-气冲-股内-足-内踝-手小指-外踝-肝及足-手阳明-足阳明-胃-膝-阴-膝胫-足踝-";

			int iCount = 0;
			ii = 0;
			for (k = 0; k < sJR.length(); k++) {
				if (sJR.charAt(k) == '-') {
					iCount++;
					if (iCount == Nda[2]) {
						sAC = "人神:" + sJR.substring(ii, k) + "-";
						break;
					}
					ii = k + 1;
				}
			}
			// Two-character slots in fixed strings, picked by day stem and by day branch and
			// trimmed; the hour branch then indexes sShi.
			k = Gz[2] % 10 * 2;
			sAC += "足 头 项 肩背胸肋腹 背 膝 睥 肾 ".substring(k, k + 2).trim() + "-"; // 日干
			k = Gz[2] % 12 * 2;
			String sShi[] = { "股", "踝", "头", "耳", "面", "项", "乳", "胸肋", "腹",
					"心", "膝", "腰阴" };
			sAC += "项 目 耳 胸 足 腰 手 心腹足 头 背 喉 ".substring(k, k + 2).trim()
					+ "-" + sShi[Gz[3] % 12]; // 日支、时支
			sAC += "(所在应避针灸)";
			pDC.setColor(Color.rgb(0, 128, 0)); // 深绿
			iPos += iHei + iY;
			dc.drawText(sAC, 1, iPos + iHei, pDC);

			// 金符经
			String strT[] = { "妖星", "惑星", "禾刀", "煞贡", "直星", "卜木", "角己", "人专",
					"立早" };
			int imo;
			switch (Gz[1] % 12) {
			case 0:
			case 3:
			case 6:
			case 9:
				imo = 0;
				break;
			case 1:
			case 4:
			case 7:
			case 10:
				imo = 1;
				break;
			default:
				imo = 2;
				break;
			}
			int iFu = (imo + (Gz[2] == 0 ? 60 : Gz[2]) - 1) % 9;
			sAC = String.format("金符经:%s", strT[iFu]);
			if (iFu == 3 || iFu == 4 || iFu == 7)
				sAC += "(吉)";
			else
				sAC += "(凶)";

			String strAr[] = { "堂房", "金库", "金堂", "顺阳", "贼盗", "宝仓" }, strSe[] = {
					"天盗", "天门", "天堂", "天财", "天贼", "天阳", "天侯", "天仓" }, str24[] = {
					"朱雀", "白虎头", "白虎肋", "白虎足", "玄武", "青龙头", "青龙肋", "青龙足" };
			int skj;
			String str, jj;
			switch (Gz[1] % 12) { // 月支
			case 0:
			case 3:
			case 6:
			case 9:
				skj = (Nda[2] - 1) / 6;
				skj = Nda[2] - skj * 6 - 1;
				str = strAr[skj];
				if (skj == 0 || skj == 3 || skj == 2 || skj == 5)
					jj = "利于出行";
				else
					jj = "不利出行";
				break;
			case 1:
			case 4:
			case 7:
			case 10:
				skj = (Nda[2] - 1) / 8;
				skj = Nda[2] - skj * 8 - 1;
				str = strSe[skj];
				if (skj == 1 || skj == 2 || skj == 3 || skj == 5 || skj == 7)
					jj = "利于出行";
				else
					jj = "不利出行";
				break;
			default:
				skj = (Nda[2] - 1) / 8;
				skj = Nda[2] - skj * 8 - 1;
				str = str24[skj];
				if (skj == 1 || skj == 2 || skj == 5 || skj == 6)
					jj = "利于出行";
				else
					jj = "不利出行";
				break;
			}
			sAC += "　诸葛:" + str;
			sAC += "(" + jj + ")";
			pDC.setColor(Color.rgb(0, 128, 0)); // 深绿
			iPos += iHei + iY;
			dc.drawText(sAC, 1, iPos + iHei, pDC);

			ii = Gz[2] - 1;
			if (ii < 0)
				ii += 60;
			sAC = "胎神:" + Global.ChRiTaiShen[ii];
			iPos += iHei + iY;
			dc.drawText(sAC, 1, iPos + iHei, pDC);

			// Same clash rule as NianShenSha, but only one age is shown, lifted by 60 when it is
			// 10 or under.
			short iChong = m_yiConn.EncGanZhi((Gz[2] % 10 + 4) % 10,
					(Gz[2] % 12 + 6) % 12); // 日冲
			int hs = (Gz[0] - iChong + 1);
			if (hs <= 0)
				hs += 60;
			if (hs <= 10)
				hs += 60;
			skj = (Gz[2] % 12 + 6) % 12;

			String szg[] = { "东", "西", "南", "北" };
			// The direction comes from the day branch mod 4.
			switch (Gz[2] % 12) {
			case 0:
			case 4:
			case 8:
				ii = 1;
				break;
			case 1:
			case 5:
			case 9:
				ii = 2;
				break;
			case 2:
			case 6:
			case 10:
				ii = 0;
				break;
			default:
				ii = 3;
				break;
			}
			sJR = String.format("%s日冲%s煞%s", Global.Sx[Gz[2] % 12], Global.Sx[skj],
					szg[ii]);

			pDC.setColor(Color.RED);
			sJR += String.format("　正冲肖%s%d岁", Global.Sx[skj], hs);
			iPos += iHei + iY;
			dc.drawText(sJR, 1, iPos + iHei, pDC);

			int ikz = Gz[2] % 10;
			ikz = ((ikz == 0 ? 5 : ikz) * 2 - 1) % 10;
			m_yiConn.EncGanZhi(ikz, 1);
			// Sets the branch where the first hour god sits for this day branch. Day branch 0
			// gives 7, so the start is 1-7+12 = 6; hour branch 7 then gives (6+6)%12 = 0, the
			// first god.
			switch (Gz[2] % 12) { // 青龙所在时支
			case 0:
			case 6:
				ikz = 7;
				break;
			case 1:
			case 7:
				ikz = 9;
				break;
			case 2:
			case 8:
				ikz = 11;
				break;
			case 3:
			case 9:
				ikz = 1;
				break;
			case 4:
			case 10:
				ikz = 3;
				break;
			case 5:
			case 11:
				ikz = 5;
				break;
			default:
				break;
			}

			String s9[] = { "青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂",
					"天牢", "玄武", "司命", "勾陈" };
			byte jx9[] = { 1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1, 0 };
			String y9[] = { "西南", "西北", "四正", "正南", "正北", "西南", "正北", "西北",
					"非北", "四正", "西北", "四正" };
			int iStart = 1 - ikz;
			int ig24 = Gz[3] % 12 - 1;
			if (ig24 < 0)
				ig24 += 12;
			int iShen = ((iStart < 0 ? iStart + 12 : iStart) + ig24) % 12;

			String sRv = String.format("时辰:%s", s9[iShen]);
			if (jx9[iShen] == 1)
				sRv += "(吉)";
			else
				sRv += "(凶)";
			sRv += String.format("　时辰吉方:%s", y9[ig24]);
			iPos += iHei + iY;
			dc.drawText(sRv, 1, iPos + iHei, pDC);

			pDC.setColor(Color.BLACK);
			ikz = Gz[2] % 10;
			if (ikz == 0)
				ikz = 10;
			// Lists all twelve double hours, three per row, starting from branch 1. The first slot
			// shows its stem and branch, and later slots show their starting clock hour, 23, 1, 3
			// and so on.
			iM[1] = (short) ((ikz > 5 ? ikz - 5 : ikz) * 2 - 1); // 子时天干
			iM[0] = 1;
			int tm = 23;
			for (j = 0; j < 4; j++) { // 每行3个时辰
				sJR = "";
				for (k = 0; k < 3; k++) {
					ig24 = iM[0] % 12 - 1;
					if (ig24 < 0)
						ig24 += 12;
					iShen = ((iStart < 0 ? iStart + 12 : iStart) + ig24) % 12;
					if (tm == 23)
						sJR += String.format("%s-%s", Global.Tiangan[iM[1]],
								Global.Dizhi[iM[0] % 12]);
					else
						sJR += String.format("%02d-%s", tm, Global.Dizhi[iM[0] % 12]);
					sJR += String.format(":%s", y9[ig24]);
					if (jx9[iShen] == 1)
						sJR += "吉　";
					else
						sJR += "凶　";
					iM[0] = (short) ((iM[0] + 1) % 12);
					tm = (tm + 2) % 24;
				}
				iPos += iHei + iY;
				dc.drawText(sJR, 1, iPos + iHei, pDC);
			}
		}
		// Clock time and date printed here come from Gda2, the uncorrected input.
		sG = String.format("%02d:%02d:%02d", Gda2[3], Gda2[4], Gda2[5]);
		pDC.setColor(Color.RED);
		dc.drawText(sG, (float) (this.m_wid / 2 - iSpace * 3.5), Global.MyMenuHei
				+ iHei * 3 + 3, pDC); // 公历时间

		if (m_set.bSun) {
			k = Gda2[0];
			if (k <= 0)
				k--;
			sG = String.format("%d-%d-%d", k, Gda2[1], Gda2[2]);
			pDC.setColor(Color.BLACK);
			dc.drawText(sG, (float) (this.m_wid / 2 - iSpace * 3.5), Global.MyMenuHei
					+ iHei * 3 + 3 + iHei + iY, pDC);
		}
		// 宜忌
		if (g_iShow == 1) {
			// Wraps each advice line at the number of characters that fit in the width left after
			// the picture.
			j = (this.m_wid - bmwid) / iSpace;
			pDC.setColor(Color.RED);
			sG = strjx[0];
			iPos += iHei / 2;
			iLi = 0;
			k = 0;
			while (iLi < sG.length()) {
				k = j + iLi;
				if (k >= sG.length())
					k = sG.length();
				iPos += iHei + iY;
				dc.drawText(sG.substring(iLi, k), 1, iPos + iHei, pDC);
				iLi = k;
			}
			sG = strjx[1];
			iLi = 0;
			k = 0;
			while (iLi < sG.length()) {
				k = iLi + j;
				if (k >= sG.length())
					k = sG.length();
				iPos += iHei + iY;
				dc.drawText(sG.substring(iLi, k), 1, iPos + iHei, pDC);
				iLi = k;
			}
			iPos += iHei / 2;
			pDC.setColor(Color.BLUE);
			sG = strjx[2];
			iLi = 0;
			k = 0;
			while (iLi < sG.length()) {
				k = iLi + j;
				if (k >= sG.length())
					k = sG.length();
				iPos += iHei + iY;
				dc.drawText(sG.substring(iLi, k), 1, iPos + iHei, pDC);
				iLi = k;
			}
			sG = strjx[3];
			iLi = 0;
			k = 0;
			while (iLi < sG.length()) {
				k = iLi + j;
				if (k >= sG.length())
					k = sG.length();
				iPos += iHei + iY;
				dc.drawText(sG.substring(iLi, k), 1, iPos + iHei, pDC);
				iLi = k;
			}
		}

		// Adds the mansion, day-indexed and adept texts from resources to the strjx lines;
		// GetDecStr reuses the result stored in g_strMsg.
		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id400,
				android.R.layout.simple_spinner_item);
		strtmp = "★二十八宿值日:\n" + (String) m_adapter.getItem(iXiu) + "\n\n";

		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id300,
				android.R.layout.simple_spinner_item);
		strtmp += "◆许真君《玉匣记》:\n";
		strtmp += (String) m_adapter.getItem(Gz[2]) + "\n\n";

		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id500,
				android.R.layout.simple_spinner_item);
		strtmp += "●法师选择:\n";
		strtmp += (String) m_adapter.getItem(Gz[2]);

		sG = strjx[0] + "\n\n" + strjx[1] + "\n\n"; // 值日吉星、今日宜
		sG += strjx[2] + "\n\n" + strjx[3] + "\n\n"; // 值日凶星、今日忌
		g_strMsg = sG + strtmp;
		Draw_DateRect(dc, pDC, 0); // 画底部切换栏
		return true;
	}

	/**
	 * Returns whatever lunar month Nda holds now, which after DrawWnl12 belongs to the last day of
	 * that month.
	 */
	public int GetNongMonth() {
		return Nda[1];
	}

	/**
	 * Draws a 7-column month grid for newda and returns false if the date is impossible. It
	 * overwrites Gda, Gda2 and Nda, and leaves m_satDate and m_endDate for ClickSelDay.
	 */
	public boolean DrawWnl12(Canvas dc, Paint pDC, int wid, int hei, short newda[]) {
		String strT[] = { "", "", "" };
		short Ga[] = new short[5];
		short iOld[][] = new short[3][7];
		int ii, iPos, k;
		Rect rect = new Rect();
		ReadSet();
		for (int i = 0; i < 5; i++) {
			Gda2[i] = newda[i];
			Gda[i] = newda[i];
		}
		m_endDate = ChkDate(Gda2);
		if (m_endDate == 0)
			return false;
		GetGz();

		m_wid = wid;
		m_hei = hei;

		pDC.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		pDC.setTextSize(m_fontSize);
		pDC.getTextBounds("国", 0, 1, rect);
		int iSpace = rect.width();
		int iHei = rect.height();
		int iY = iHei / 4;

		int left = m_wid;
		int top = Global.MyMenuHei;
		int iRowHei;
		int iWeekDays = 7; // 一周七天

		// Cells are square, a seventh of the width each, so the grid height also follows the
		// width.
		iRowHei = m_wid / iWeekDays;
		int iColWid = m_wid / iWeekDays;

		pDC.setColor(Color.BLACK);

		// The header uses Myweek[1..6] for the first six columns and Myweek[0] in red for the
		// last, so weeks run from index 1 round to index 0.
		for (int i = 1; i <= iWeekDays - 1; i++) { // 画表格
			dc.drawLine(0, iRowHei * i + top, left, iRowHei * i + top, pDC);
			dc.drawLine(iColWid * i, top, iColWid * i, left + top - 4,
					pDC);
			String str1 = Global.Myweek[i];
			ii = (iColWid - iSpace) / 2;
			ii = ii + (i - 1) * iColWid;
			int iTxt = (iRowHei - iHei) / 2;
			iTxt += top;
			if (i == 6)
				pDC.setColor(Color.RED);
			dc.drawText(str1, ii, iTxt + iHei, pDC);
		}
		pDC.setColor(Color.BLACK);
		dc.drawLine(0, iRowHei * iWeekDays + top, m_wid, iRowHei * iWeekDays + top,
				pDC);
		pDC.setColor(Color.RED);
		dc.drawText(Global.Myweek[0],
				6 * iColWid + (iColWid - iSpace) / 2,
				(iRowHei - iHei) / 2 + top + iHei, pDC);
		int i = 0;
		// Collects up to three terms falling in this Gregorian month from iJieQi; unused slots get
		// day -100, so they never match a date.
		for (int j = 0; j < 30; j++) // 获取本月节气
			if (iJieQi[j][0] == -5000)
				break;
			else {
				if (iJieQi[j][1] == Gda[1]) {
					for (k = 0; k < 7; k++)
						iOld[i][k] = iJieQi[j][k];
					strT[i] = Global.JieQiName[iOld[i][6]]; // 得节气名
					i++;
				}
			}
		for (int j = i; j < 3; j++)
			iOld[j][2] = -100;

		iPos = Gda[0]; // 公历
		if (iPos <= 0)
			iPos--;
		String s2 = String.format("%d年 %s%s年 %s%s月 %s%s日 %s%s时 ", iPos,
				Global.Tiangan[Gz[0] % 10],
				Global.Dizhi[Gz[0] % 12], Global.Tiangan[Gz[1] % 10],
				Global.Dizhi[Gz[1] % 12], Global.Tiangan[Gz[2] % 10],
				Global.Dizhi[Gz[2] % 12], Global.Tiangan[Gz[3] % 10],
				Global.Dizhi[Gz[3] % 12]);
		s2 += String.format("%s%s刻", Global.Tiangan[Gz[4] % 10],
				Global.Dizhi[Gz[4] % 12]);

		iPos = left + 1 + top;
		pDC.setColor(Color.RED);
		dc.drawText(s2, 1, iPos + iHei, pDC); // 干支
		s2 = String.format("%s:%02d-%02d %02d:%02d", strT[0], iOld[0][1],
				iOld[0][2], iOld[0][3], iOld[0][4]);
		if (iOld[1][2] != -100)
			s2 += String.format("  %s:%02d-%02d %02d:%02d", strT[1], iOld[1][1],
					iOld[1][2], iOld[1][3], iOld[1][4]);
		iPos += iHei + iY; // 节气
		pDC.setColor(Color.BLUE);
		dc.drawText(s2, 1, iPos + iHei, pDC);
		if (iOld[2][2] != -100) {
			s2 = String.format("%s:%02d-%02d %02d:%02d", strT[2], iOld[2][1],
					iOld[2][2], iOld[2][3], iOld[2][4]);
			iPos += iHei + iY;
			pDC.setColor(Color.BLUE);
			dc.drawText(s2, 1, iPos + iHei, pDC);
		}

		// Era titles are drawn one per line up to each '*'; a piece starting with '*' or without
		// one stops the loop.
		s2 = g_nianHao; // 年号
		if (s2.length() > 1) {
			pDC.setColor(Color.BLACK);
			int iStar;
			while (true) {
				iStar = s2.indexOf("*");
				if (iStar < 1)
					break;
				iPos += iHei + iY;
				dc.drawText(s2.substring(0, iStar), 1, iPos + iHei, pDC);
				s2 = s2.substring(iStar + 1, s2.length());
			}
		}
		Ga[0] = Gda[0];
		Ga[1] = Gda[1];
		Ga[2] = 1;
		Ga[3] = 12;
		Ga[4] = 1;

		// The column of the 1st, (weekday + 6) % 7, lines up with the header order.
		m_satDate = (short) (m_yiConn.GetWeek(Ga) + 6); // 公历月第一天是星期几
		m_satDate %= 7;
		Ga[3] = Gda[3];
		Ga[4] = Gda[4];
		int skj = m_satDate; // 该月从第1天开始
		int iLeft = skj * iColWid;
		int iRight = iColWid;
		int iTop = iRowHei + top;

		for (int iDay = 1; iDay <= m_endDate; iDay++) {
			k = iDay;
			// In October 1582, days from the 5th on are labelled 10 higher, so the drawn numbers
			// skip the missing days.
			if (Gda[0] == 1582 && Gda[1] == 10 && iDay >= 5)
				k = k + 10; // 此年此月日子少10天

			String s3;
			if (k == 1) // 1号显示月份
				s3 = String.format("%d月", Gda[1]);
			else
				s3 = String.format("%d", k);

			if (k == iOld[0][2] || k == iOld[1][2] || k == iOld[2][2]) { // 节气日
				pDC.setColor(Color.RED); // 红色
				if (k == iOld[0][2])
					s3 = strT[0];
				else if (k == iOld[1][2])
					s3 = strT[1];
				else if (k == iOld[2][2])
					s3 = strT[2];
				iY = 2;
			} else {
				pDC.setColor(Color.BLUE);
				iY = 1;
				if (k == 1)
					iY = 2;
			}
			ii = (iRight - iY * iSpace) / 2;
			ii = ii + iLeft;
			iY = (iRowHei / 2 - iHei) / 2;
			dc.drawText(s3, ii, iY + iHei + iTop, pDC); // 画公历
			Ga[0] = Gda[0];
			Ga[1] = Gda[1];
			Ga[2] = (short) k;
			// Converts each cell's date to lunar and reuses Nda for it.
			boolean bRv = m_yiConn.Gong_Nong(Ga, Nda);
			String LZ;
			if (bRv)
				LZ = "闰";
			else
				LZ = "";
			String s1;
			// The month label is shown only on a lunar first day (in green); on other days it is
			// replaced by the day number.
			if (Nda[1] > 1) {
				s1 = m_yiConn.NumToHz(Nda[1]);
				if (Nda[1] <= 10 && !bRv)
					s1 += "月";
				s1 = LZ + s1;
			} else
				s1 = LZ + "正月";
			String sDay = m_yiConn.NumToHz(Nda[2]);
			if (Nda[2] > 1) {
				if (Nda[2] <= 10)
					s1 = "初" + sDay;
				else
					s1 = sDay;
			} else {
				pDC.setColor(Color.rgb(0, 128, 0)); // 初一显示月名，绿色
			}
			ii = (iRight - s1.length() * iSpace) / 2;
			ii = ii + iLeft;
			iY = (iRowHei / 2 - iHei) / 2;
			dc.drawText(s1, ii, iTop + iRowHei / 2 + iY + iHei, pDC);// 画农历
			// The selected day gets a thick red box, and the stroke width is put back afterwards.
			if (k == Gda[2]) { // 当天日期的框框
				float fLine = pDC.getStrokeWidth();
				pDC.setStrokeWidth(3.5f);
				pDC.setColor(Color.RED);
				dc.drawLine(iLeft, iTop, iLeft + iRight, iTop, pDC);
				dc.drawLine(iLeft, iTop + iRowHei, iLeft + iRight, iTop + iRowHei, pDC);
				dc.drawLine(iLeft, iTop, iLeft, iTop + iRowHei, pDC);
				dc.drawLine(iRight + iLeft, iTop, iRight + iLeft, iTop + iRowHei, pDC);
				pDC.setStrokeWidth(fLine);
			}
			iLeft += iRight;
			skj++;
			skj %= 7;
			if (skj == 0) {
				iTop += iRowHei;
				iLeft = 0;
			}
		}
		Draw_DateRect(dc, pDC, 1); // 画底部切换栏
		return true;
	}

	/**
	 * Turns a touch point into a day of the month, or 0 when it misses. The header row counts as
	 * row 0, hence the -7. With width 700, a touch at x=250 and 150 below the menu gives 0+2 = 2,
	 * which is day 1 if m_satDate is 2.
	 */
	public int ClickSelDay(int x, int y) {
		int imo;
		imo = y - Global.MyMenuHei; // 减去顶部菜单高度
		imo = imo / (m_wid / 7); // 取行数(顶端为0
		imo = imo * 7 - 7 + x / (m_wid / 7);
		if (imo >= m_satDate && imo < m_endDate + m_satDate)
			return (imo - m_satDate + 1); // 点中的日期，从1起
		return 0; // 未点中日期
	}

	/**
	 * Tests the point, edges included, against the picture rectangle from the last DrawWnl.
	 */
	public boolean ClickXiao(float x, float y) {
		if ((x >= g_rcXiao.left && x <= g_rcXiao.right)
				&& (y >= g_rcXiao.top && y <= g_rcXiao.bottom))
			return true;
		else
			return false;
	}

	/**
	 * Joins the detail sections in fixed order. All of them read state from the last DrawWnl, and
	 * the first part is taken from main.m_zeRi rather than from this object.
	 */
	public String GetDecStr() {
		String sTmp;
		if (g_selPic == 1)
			return "月历模式下没有详解！";
		sTmp = main.m_zeRi.g_strMsg + "\n---------------------------------------------------------\n";
		sTmp += NianShenSha(); // 神煞
		sTmp += "\n---------------------------------------------------------\n";
		sTmp += TaiShen_PengZu(); // 胎神、彭祖百忌
		sTmp += "\n---------------------------------------------------------\n";
		sTmp += ZiWuLiuZhu_String(); // 子午，灵龟，飞腾
		sTmp += "\n---------------------------------------------------------\n";
		sTmp += NianShenString(); // 二十四山年神
		sTmp += "\n---------------------------------------------------------\n";
		sTmp += WuYunLiuQiString(); // 五运六气
		sTmp += "\n---------------------------------------------------------\n";
		sTmp += DiMuJingString(); // 地母经
		sTmp += "\n\n";

		return sTmp;
	}

	/**
	 * Lists ages 1 to 99 two per line, each with its year index and birth year. Age 1 is the
	 * current almanac year, since ages are counted with the birth year as 1.
	 */
	public String Calc_Age_GanZhi() { // 百岁年龄干支对照
		int iNong;
		String strT = "";

		iNong = Gda2[0];
		if ((iNong + 897 + 6000) % 60 != Gz[0])
			iNong--; // 立春前属上一年
		int aa = iNong + 1;
		for (int o = 1; o < 100; o += 2) { // 每行两个年龄
			int i = o;
			String sTmp = "　";
			for (int k = 0; k < 2; k++) {
				int i1 = aa - i;
				int ii = (i1 + 897 + 6000) % 60; // 干支
				// Birth years at or below zero are printed one lower, and each year is left-padded
				// to five characters.
				if (i1 <= 0)
					i1--;
				if (i == 100)
					break;
				sTmp += String.format("%02d岁　", i);
				sTmp += String.format("%s%s　", Global.Tiangan[ii % 10], Global.Dizhi[ii % 12]);
				String sYear = String.format("%d", i1);
				while (sYear.length() < 5)
					sYear = " " + sYear;
				sYear += "|";
				sTmp += sYear;
				i++;
			}
			strT += sTmp + "\n";
		}
		strT += "-----------------------------------------------------------\n注：以上年龄为虚岁。";
		return strT;
	}
}
