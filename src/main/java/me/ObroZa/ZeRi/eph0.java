package me.ObroZa.ZeRi;

import com.nlf.calendar.util.ShouXingUtil;

/**
 * The ΔT correction used by obb_class; the formula is cn.6tail:lunar's.
 */
class eph0 {
	// 力学时与世界时之差，t为J2000起算的日数，返回日数
	public static double dt_T(double t) {
		// Delegates unchanged; days go in and come out as dtT takes them.
		return ShouXingUtil.dtT(t);
	}
}
