package me.ObroZa.ZeRi;

/**
 * User settings; iStartDate picks the reckoning method and bSun turns on solar time.
 */
class TSoftSet {
	byte iStartDate=0;			//推算方式
	boolean bSun = false; 			//阳光时
}
