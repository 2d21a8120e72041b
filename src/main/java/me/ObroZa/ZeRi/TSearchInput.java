package me.ObroZa.ZeRi;

class TSearchInput {
	byte index;		// 查找类型	0 == 查年地支 ， 1 == 查流月
	short year;		//年份
	String shiXiang; //生肖
	short iAgeYear;		//用于计算年龄，以指定某年记岁
	
	/**
	 * Copies by value; shiXiang gets a new String, so tsi.shiXiang must not be null.
	 */
	public void CopyData( TSearchInput tsi ) {
		index = tsi.index;
		year = tsi.year;
		shiXiang = new String( tsi.shiXiang ); //新建一个字串副本
		iAgeYear = tsi.iAgeYear;
	}	
}
