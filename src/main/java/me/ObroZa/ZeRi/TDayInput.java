/*
 * Holds one date-and-place input record. CopyData overwrites every field from another instance,
 * copying array elements one at a time so the two never share arrays.
 */
package me.ObroZa.ZeRi;

//数据内存信息
class TDayInput {
	short[] date = new short[6]; // 年、月、日、时、分、秒
	char[] diname = new char[31];//地名
	boolean nlRun;//农历-闰月的信息
	float jingDu;//经度
	short sheng; //省
	short shi;	 //市
	boolean bSun; //阳光时
	
	public void CopyData( TDayInput tdi )
	{
		for ( int i = 0; i < 31;i++) {
			diname[i] = tdi.diname[i];
			if (i < 6 ) 
				date[i] = tdi.date[i];
		}
		nlRun = tdi.nlRun;
		jingDu = tdi.jingDu;
		sheng = tdi.sheng;
		shi = tdi.shi;
		bSun = tdi.bSun;
	}
}
