package me.ObroZa.ZeRi;

/**
 * Month layout: y year, m month index, dn day count, Bd0 and Bdn weekdays of first and last day.
 */
class TMyMonthData {
	//dn表示当前月的天数
	//m表示当前月序
	//bd0表示当前月的第一天（星期）。
	//bdn表示当前月最后一天（星期）。
	//y表示年份
	
	int y;
	int m; 
	int dn;
	int Bd0,Bdn;	
	
}
