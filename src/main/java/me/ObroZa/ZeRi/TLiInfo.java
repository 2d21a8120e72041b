package me.ObroZa.ZeRi;

/**
 * Calendar result; the four pillars array holds year, month, day and hour in that order.
 */
class TLiInfo {
	short isYue; //是不是大尽
	
	short jYear;			//计年
	
	short[] Gda = new short[5]; //时辰干支
	
	short[] Nda = new short[5]; //建议时辰干支	
	
	short[] Gda2 = new short[5]; //时辰干支2	
	
	short[] Gz = new short[4];	//四柱 年 月 日 时  同样对应的记录节气时间
}
