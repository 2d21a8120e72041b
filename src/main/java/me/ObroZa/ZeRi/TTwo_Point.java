package me.ObroZa.ZeRi;

/**
 * Two-point parameters; A and B are the right ascensions of the rising and setting points.
 */
class TTwo_Point {
	//双点的基本参数
	int n ; // 列表中总点总数目 
	double A; // 需要计算的升点的赤经
	double B; // 需要计算的降点的赤经
	
	double R1; // 中升点的赤经
	double R2; // 中降点的赤经
}
