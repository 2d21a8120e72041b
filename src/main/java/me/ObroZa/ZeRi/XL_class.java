package me.ObroZa.ZeRi;

import com.nlf.calendar.util.ShouXingUtil;

/**
 * Sun and moon longitude solvers used by obb_class; the astronomy is cn.6tail:lunar's.
 */
class XL_class {
	// 已知太阳视黄经W，求时间（儒略世纪数，J2000起算）
	public double S_aLon_t(double W) {
		// Passes W through unchanged, so its unit is the one ShouXingUtil.saLonT takes.
		return ShouXingUtil.saLonT(W);
	}

	// 已知月日视黄经差W，求时间（儒略世纪数，J2000起算）
	public double MS_aLon_t(double W) {
		return ShouXingUtil.msaLonT(W);
	}
}
