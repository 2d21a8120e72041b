package me.ObroZa.ZeRi;

/**
 * One row of the reign-year table linking a Gregorian year to an emperor and era.
 */
class TJiNianBiao {
	//这个是记年表
	short y;		//公历年份
	short iY;		//农历年
	String huangDi;	//皇帝
	String nianHao;	//年号
	String chaoDai;	//朝代
	String chaoHao;	//朝号
	short iCount;	//皇帝在位第几年
}
