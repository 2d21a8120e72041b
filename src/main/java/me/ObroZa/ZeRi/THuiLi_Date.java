package me.ObroZa.ZeRi;

/**
 * Hijri date; the year counts within a 30-year cycle.
 */
class THuiLi_Date {

	  int Hday;			//回历日期
	  int Hmonth;		//回历月份
	  int Hyear;		//回历30年循环年	 
	  
}
