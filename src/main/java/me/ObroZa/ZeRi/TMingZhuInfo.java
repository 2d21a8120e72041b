package me.ObroZa.ZeRi;

/**
 * Year and age values used for the yearly fortune display.
 */
class TMingZhuInfo {
	short iNowYear;		//用于厂运
	short iNianZhu;		//用于当前年、流年
	short iAge;			//用于显示第几天
	short iYear;		//用于计算流年	
}
