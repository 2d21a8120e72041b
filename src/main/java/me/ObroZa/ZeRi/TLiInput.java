package me.ObroZa.ZeRi;

/**
 * Calendar input; date holds year, month, day, hour, minute in that order.
 */
class TLiInput {
	short[] date = new short[5]; // 年、月、日 、小时、分钟
	boolean nlorgl ; // 公历农历标志
	boolean nlrun ;  // 农历的闰月	
}
