package me.ObroZa.ZeRi;

/**
 * Coordinate values of the occulting star used in the two-point calculation.
 */
class TEarTwoPoint {
	//真赤经是相对于掩星地心的，所以xyz是指掩星的赤道坐标转为地心赤道坐标的处理结果
	double J;	//掩星真赤经
	double D;	//掩星真赤纬
	double R1; //掩星真地心矢径
	
	double W;	//掩星的恒星时角
	double x;	//掩星地心赤道坐标
	double y;	//掩星地心赤道坐标
	double z;	//掩星地心赤道坐标

	double R2; //掩星实际地心矢径	
}
