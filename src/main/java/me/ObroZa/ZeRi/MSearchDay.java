/*
 * Finds auspicious days in one lunar year for a person and a set of requested events, and builds a
 * text report from them. SearchCommonly first derives the person's year pillar through
 * Calc_MingZhu and splits the event list, then walks the year one solar day at a time. For each
 * day, DateConvert fills the solar and lunar dates in m_info and sets m_dtmpsat, and GetGanZhi
 * reads those to fill the four pillars in m_info.Gz. The pillars index a string-array resource
 * whose suitable and unsuitable lists are matched against the events, and each accepted day is
 * appended to m_strOut; any failure leaves a message in m_errMsg.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.Date;

public class MSearchDay {
	/**
	 * Holds up to ten event names parsed from the search input; unused slots hold the empty
	 * string, which ends the matching loop.
	 */
	private String[] strEvent;
	/**
	 * Index 0 holds the day's suitable list and index 1 its unsuitable list, both cut from the
	 * resource entry.
	 */
	private String[] strXiang;
	private Activity m_activi;
	/**
	 * Month names for the report headings, indexed by month number minus one.
	 */
	private String[] ChYueFeng = { "正", "二", "三", "四", "五", "六", "七", "八",
			"九", "十", "十一", "十二" };
	private CYiDateData m_yiConn = new CYiDateData();
	private TLiInput m_input = new TLiInput();
	private TLiInfo m_info = new TLiInfo();
	private ArrayAdapter m_adapter;// 定义数组适配器
	private TSearchInput m_shInput = new TSearchInput();
	private TMingZhuInfo m_mingZhu = new TMingZhuInfo();
	/**
	 * Julian value of m_info.Gda2, set by DateConvert and compared by GetGanZhi against solar-term
	 * instants, so DateConvert must run first.
	 */
	private double m_dtmpsat;

	public MSearchDay(Activity initActivi) {
		strEvent = new String[10];
		strXiang = new String[2];
		m_activi = initActivi;
	}

	/**
	 * Converts m_input.date into m_info.Gda and Gda2 (solar), m_dtmpsat and m_info.Nda (lunar),
	 * treating the input as lunar when nlorgl is set and storing the resulting leap flag back into
	 * m_input.nlrun; it returns false with m_errMsg set when a conversion fails or a year falls
	 * outside 1900–2050.
	 */
	private boolean DateConvert() {

		StringBuffer ErrMsg = new StringBuffer();
		short[] GDate1 = new short[5];

		m_errMsg = "";

		if (m_input.nlorgl) // 输入为农历
		{
			// 把农历换算成公历储存到gda中
			if (!m_yiConn.Nong_Gong(m_input.date, m_info.Gda, m_input.nlrun,
					ErrMsg)) {
				m_errMsg = ErrMsg.toString();
				return false;
			}
			if (m_info.Gda[0] < 1900 || m_info.Gda[0] > 2050) {
				m_errMsg = "时间越界，年份在1900到2050之间";
				return false;
			}

			for (int i = 0; i < 5; i++) {
				m_info.Gda2[i] = m_info.Gda[i];
			}
			m_dtmpsat = m_yiConn.Cal2Julian(m_info.Gda2);

			// 公历转农历
			for (int i = 0; i < 5; i++) {
				GDate1[i] = m_info.Gda[i];
			}
			// Hour 23 counts as the next day for the lunar date, so only the copy is advanced and
			// Gda keeps the entered day.
			if (m_info.Gda[3] == 23)
				m_yiConn.IncDay(GDate1);

			if (GDate1[0] < 1900 || GDate1[0] > 2050) {
				m_errMsg = "公、农历正常转换年份在1900到2050之间";
				return false;
			}
			m_input.nlrun = m_yiConn.Gong_Nong(GDate1, m_info.Nda);
			return true;
		} else// 输入的为公历
		{

			// 先检测输入的日期是否齐全，包括年、月、日是否存在，但不包括时
			if (!m_yiConn.ChkDate(m_input.date)) {
				m_errMsg = "不存在这个日期";
				return false;
			}

			for (int i = 0; i < 5; i++) {
				m_info.Gda[i] = m_input.date[i];
			}

			// 再将公历转化成儒历再转化成朱利安日
			for (int i = 0; i < 5; i++) {
				m_info.Gda2[i] = m_info.Gda[i];
			}
			m_dtmpsat = m_yiConn.Cal2Julian(m_info.Gda2);

			// 公历转农历
			for (int i = 0; i < 5; i++) {
				GDate1[i] = m_info.Gda[i];
			}
			if (m_info.Gda[3] == 23)
				m_yiConn.IncDay(GDate1);

			if (GDate1[0] < 1900 || GDate1[0] > 2050) {
				m_errMsg = "公、农历正常转换年份在1900到2050之间";
				return false;
			}

			m_input.nlrun = m_yiConn.Gong_Nong(GDate1, m_info.Nda);
			return true;
		}

	}

	/**
	 * Fills m_info.Gz with the year, month, day and hour pillars as sixty-cycle indices; where
	 * they are printed, the stem is value%10 and the branch is value%12.
	 */
	private void GetGanZhi() {
		short[] jqDate = new short[5];

		// 1.GENERATE 年柱
		int i = 0, iYear = 0;
		int j;
		int jqnum;
		double dtjq;
		short sYear;
		iYear = m_info.Gda2[0];
		sYear = m_info.Gda2[0];
		// Tries term numbers 2, 3 and then 1 until a call returns 2; jqDate keeps the last lookup,
		// and a moment before it counts as the previous year.
		jqnum = m_yiConn.GetJieQiDate(sYear, (short) 2, true, jqDate);
		if (jqnum != 2)
			jqnum = m_yiConn.GetJieQiDate(sYear, (short) 3, true, jqDate);
		if (jqnum != 2)
			jqnum = m_yiConn.GetJieQiDate(sYear, (short) 1, true, jqDate);

		dtjq = m_yiConn.Cal2Julian(jqDate);
		if (m_dtmpsat < dtjq)
			iYear--; // 该公历年的节气减1
		iYear = 897 + iYear;

		m_info.Gz[0] = (short) (iYear % 60);
		i = m_info.Gz[0] % 10;
		// 2.GENERATE 月柱
		// 月建
		int iYue;
		j = m_info.Gda2[1];
		iYear = m_info.Gda2[0];
		if (iYear == 1582)
			if (j == 10)
				j = 9;
		jqnum = m_yiConn.GetJieQiDate((short) iYear, (short) j, true, jqDate);
		dtjq = m_yiConn.Cal2Julian(jqDate);
		if (m_dtmpsat < dtjq)
			jqnum--; // 未到本月节气，月建减1
		// Keeps iYue in 2..13, so the branch (iYue+1)%12 runs from 3 for iYue 2 round to 2 for
		// iYue 13.
		if (jqnum <= 1)
			jqnum += 12;
		iYue = jqnum;

		// 月干
		int iYueGan, iYueZhi;
		// For example, year stem 4 and iYue 3 give 9+3-2=10, which is stem 0.
		j = (i * 2 + 1) + iYue - 2;
		iYueGan = j % 10;

		// 月支
		j = iYue + 1;
		iYueZhi = j % 12;

		m_info.Gz[1] = m_yiConn.EncGanZhi(iYueGan, iYueZhi);

		// 3.GENERATE 日柱
		double dt;
		dt = m_yiConn.Cal2Julian(m_info.Gda);
		dt = dt - 1410960.5;
		j = (int) Math.floor(dt);
		j = j + 27;
		j = j + 24;
		m_info.Gz[2] = (short) (j % 60);
		// At hour 23 the day pillar moves to the next one, in line with the advanced lunar day in
		// DateConvert; 59 wraps to 0.
		if (m_info.Gda[3] == 23) {
			m_info.Gz[2]++;
			m_info.Gz[2] = (short) (m_info.Gz[2] % 60);
		}

		// 4.GENERATE 时柱
		int iShi;
		short Gz0;
		Gz0 = (short) (m_info.Gz[2] % 10);
		j = m_info.Gda[3];
		if (Gz0 == 0)
			Gz0 = 5;
		// Odd hours round up to the next even hour, so hours 23 and 0 both give j/2=0 and branch
		// 1, while hours 1 and 2 give branch 2.
		if (j % 2 == 1) {
			j++;
			j = j % 24;
		}
		// For example, day stem 1 at hour 0 gives stem 1 and branch 1.
		i = (Gz0 * 2 - 1) + (j / 2);
		iShi = (j / 2) + 1;
		i = i % 10;
		iShi = iShi % 12;
		m_info.Gz[3] = m_yiConn.EncGanZhi(i, iShi);
	}

	/**
	 * Fills m_mingZhu with birth year, age and year pillar, taking the current year from the
	 * device clock and counting the moment as the previous year when it falls before the
	 * solar-term boundary found below.
	 */
	private boolean Calc_MingZhu() {
		int i;
		double jqJulian, dt;
		short[] jqDate = new short[5];
		short[] GDate = new short[5];

		Date d = new Date();
		GDate[0] = (short) (d.getYear() + 1900);
		GDate[1] = (short) (d.getMonth() + 1);
		GDate[2] = (short) d.getDate();
		GDate[3] = (short) d.getHours();
		GDate[4] = (short) d.getMinutes();
		dt = m_yiConn.Cal2Julian(GDate);
		i = GDate[0];
		int jqnum;
		jqnum = m_yiConn.GetJieQiDate(GDate[0], (short) 2, true, jqDate);
		if (jqnum != 2)
			jqnum = m_yiConn.GetJieQiDate(GDate[0], (short) 3, true, jqDate);
		if (jqnum != 2)
			m_yiConn.GetJieQiDate(GDate[0], (short) 1, true, jqDate);

		jqJulian = m_yiConn.Cal2Julian(jqDate);

		if (dt < jqJulian)
			i--;

		m_mingZhu.iNowYear = (short) i;
		// Values 1–100 are an age counted inclusively and values 1900–2300 are a birth year; if
		// iNowYear is N, age 30 gives birth year N-29.
		if (m_shInput.iAgeYear > 0 && m_shInput.iAgeYear <= 100) {
			m_mingZhu.iAge = m_shInput.iAgeYear;
			m_mingZhu.iYear = (short) (m_mingZhu.iNowYear - m_mingZhu.iAge + 1);
			// Adding 6000, a multiple of 60, leaves the remainder unchanged.
			m_mingZhu.iNianZhu = (short) ((m_mingZhu.iYear + 897 + 6000) % 60);
		} else if (m_shInput.iAgeYear >= 1900 && m_shInput.iAgeYear <= 2300) {
			m_mingZhu.iYear = m_shInput.iAgeYear;
			m_mingZhu.iAge = (short) (m_mingZhu.iNowYear - m_mingZhu.iYear + 1);
			m_mingZhu.iNianZhu = (short) ((m_mingZhu.iYear + 897 + 6000) % 60);
		} else {
			m_errMsg = "正确输入格式：年龄在1-100岁，出生年在1900-2050年之间！";
			return false;
		}
		return true;
	}

	/**
	 * Returns false only when the age input is rejected or the year's first lunar day cannot be
	 * converted; otherwise m_strOut holds the header plus every matching day.
	 */
	public boolean SearchCommonly(TSearchInput pData) {
		boolean bShow, IsCfz, bXing;
		int i, j, k, iDay, iGz0, iYear;
		short[] GDate = new short[5];
		short[] Gda2 = new short[5];
		short didx1, didx2;
		double dt;
		StringBuffer ErrMsg = new StringBuffer();

		String strS;

		m_shInput.CopyData(pData);
		if (Calc_MingZhu() == false)
			return false;

		for (i = 0; i < 10; i++)
			strEvent[i] = "";
		i = 0;
		strS = pData.shiXiang.trim() + " ";
		// The appended space means indexOf always finds a separator, and trimming the rest
		// collapses repeated spaces: "A B" yields "A", then "B", and leaves " ", whose length of 1
		// stops the loop.
		while ((strS.length() > 1) && (i < 10)) {
			j = strS.indexOf(" ");
			strEvent[i] = strS.substring(0, j);
			strS = strS.substring(j + 1, strS.length()).trim() + " ";
			i++;
		}

		GDate[0] = pData.year;
		GDate[1] = 1;
		GDate[2] = 1;
		GDate[3] = 12;
		GDate[4] = 0;

		// Lunar first month, first day, at noon of pData.year, converted to its solar date in
		// Gda2.
		if (!m_yiConn.Nong_Gong(GDate, Gda2, false, ErrMsg)) { // 查找指定的年的年首
			m_errMsg = ErrMsg.toString();
			return false;
		}
		dt = m_yiConn.Cal2Julian(Gda2);
		iGz0 = (pData.year + 897) % 60;

		iYear = pData.year;
		// Only the printed year changes: there is no year zero, so 0 is shown as -1.
		if (iYear <= 0)
			iYear--;
		m_strOut = String.format("%s%s年(%d)，命主:%s%s(%d年、%d岁)，事项：%s，有以下吉日：\n\n",
				Global.Tiangan[iGz0 % 10], Global.Dizhi[iGz0 % 12], iYear,
				Global.Tiangan[m_mingZhu.iNianZhu % 10],
				Global.Dizhi[m_mingZhu.iNianZhu % 12], m_mingZhu.iYear,
				m_mingZhu.iAge, pData.shiXiang.trim());

		m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id3000,
				android.R.layout.simple_spinner_item);

		// Here Gda2 is the first day of current year
		int iLastMonth = 0;

		// Walks one solar day at a time and stops when the lunar year leaves pData.year or the
		// day leaves the convertible range.
		while (true) {
			// 把公历倒化为农历
			m_input.nlorgl = false;
			m_input.nlrun = false;
			for (i = 0; i < 5; i++)
				m_input.date[i] = Gda2[i];
			if (!DateConvert() || m_info.Nda[0] != pData.year)// 用公历日期转成农历如果农历的年份不等于用户要求的年份时，退出
				break;

			for (i = 0; i < 5; i++)
				GDate[i] = m_info.Nda[i];
			GDate[2] = 30; // 检查本月是否有三十日

			// This probe may overwrite the local Gda2, which does no harm because the next day is
			// rebuilt from dt at the end of the loop.
			if (m_yiConn.Nong_Gong(GDate, Gda2, m_input.nlrun, ErrMsg) == false)
				m_info.isYue = 0;
			else
				m_info.isYue = 1;

			GetGanZhi();
			j = m_info.Gda2[0];
			didx1 = m_info.Gz[0];
			// When the year formula disagrees with the year pillar, the date lies before the year
			// boundary, so jYear is one less.
			if (((j + 897) % 60) != didx1)
				j--; // 立春前存在减一现象
			m_info.jYear = (short) j; // 用公式查找年。
			didx2 = (short) (m_info.Gz[1] % 12); // 求月支
			j = didx2;
			j = j - 2;
			if (j < 1)
				j += 12; // 得农历月份
						// {月份从寅月开始}
			didx2 = (short) j; // 月从寅月起始的顺数第几位
			didx1 = (short) ((m_info.Gz[2] - 1 + 60) % 60); // 日柱索引减一
			// The index runs from 0 to 719: month position 1..12 times 60, plus the day pillar
			// minus one, less 60; month 1 with day pillar 1 gives entry 0, and day pillar 0 gives
			// offset 59.
			strS = (String) m_adapter.getItem(didx2 * 60 + didx1 - 60);

			// Fields are separated by '*': the first two are skipped, the third is the suitable
			// list, the fourth is skipped and the rest is the unsuitable list.
			i = strS.indexOf("*");
			strS = strS.substring(i + 1, strS.length());

			// 胎神
			i = strS.indexOf("*");
			strS = strS.substring(i + 1, strS.length());

			// 宜忌

			i = strS.indexOf("*");
			strXiang[0] = strS.substring(0, i);
			strS = strS.substring(i + 1, strS.length());
			i = strS.indexOf("*");
			strS = strS.substring(i + 1, strS.length());
			strXiang[1] = strS;

			String ChooseDay = "";
			IsCfz = false;
			iDay = 0;
			// An event is kept only when it appears as a substring of the suitable list and not of
			// the unsuitable list.
			for (i = 0; (i < 10) && (strEvent[i].length() > 0); i++) {
				bShow = true;
				bXing = strXiang[1].indexOf(strEvent[i]) >= 0;
				if (bXing)
					bShow = false;
				bXing = strXiang[0].indexOf(strEvent[i]) >= 0;

				if (!bXing)
					bShow = false;
				if (bShow) {
					ChooseDay = ChooseDay + strEvent[i] + "-";
					iDay++;
				}
			}
			if (ChooseDay.length() > 0) {
				ChooseDay = ChooseDay.substring(0, ChooseDay.length() - 1);// 去除最后的“-”
			}
			k = 0;
			j = 1;
			// Only the month and day pillars are checked; a branch equal to the person's year
			// branch plus 6 (0 gives 6) rejects the day.
			while (j < 3) {
				if (((m_mingZhu.iNianZhu + 6) % 12) == (m_info.Gz[j] % 12)) {
					k = 1;
					break;
				}
				j++;
			}
			IsCfz = k == 1;

			if ((iDay > 0) && (!IsCfz)) {
				String strRet = "";
				// Branch 3 gives month 1 and branch 2 wraps to 12, matching the order of
				// ChYueFeng.
				int iCurMonth = m_info.Gz[1] % 12 - 2;
				if (iCurMonth <= 0) {
					iCurMonth += 12;
				}

				if (iCurMonth != iLastMonth) {
					// 月份变化时输出月标题
					if (iLastMonth > 0)
						strRet += "\n";
					strRet += String.format("★%s月%s%s \n",
							ChYueFeng[iCurMonth - 1],
							Global.Tiangan[m_info.Gz[1] % 10],
							Global.Dizhi[m_info.Gz[1] % 12]);
				}

				String strDay = String.format("%s月",
						m_yiConn.NumToHz(m_info.Nda[1]));
				if (m_info.Nda[1] == 1)
					strDay = "正月";
				if (m_input.nlrun)
					strDay = "闰" + strDay;
				strRet += strDay;

				strDay = String.format("%s",
						m_yiConn.NumToHz(m_info.Nda[2]));
				// Days 1 to 10 get the 初 prefix.
				if (m_info.Nda[2] <= 10)
					strDay = "初" + strDay;

				strRet += strDay;

				strRet += String.format(" %s%s ",
						Global.Tiangan[m_info.Gz[2] % 10],
						Global.Dizhi[m_info.Gz[2] % 12]);

				strRet += String.format("(%d-%d-%d)(宜%s)\n", m_info.Gda[0],
						m_info.Gda[1], m_info.Gda[2], ChooseDay);

				m_strOut = m_strOut + strRet;
				iLastMonth = iCurMonth;

			}

			// Steps one day forward by Julian number and rebuilds Gda2 from it.
			dt++;
			m_yiConn.Julian2Cal(dt, Gda2);
		}

		return true;
	}

	/**
	 * The report, which each SearchCommonly call starts afresh with its header.
	 */
	public String m_strOut;
	public String m_errMsg;
}
