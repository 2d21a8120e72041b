package me.ObroZa.ZeRi;

/**
 * Work values shared by the sidereal time, solar hour angle and solar term calculations.
 */
class THourAngle {
	
	//主要定义了时刻计算需要的 一些变量
	
	String sm;		//输出构成的字串

	double H;		//真恒星时
	
	double H0; //准格林威治恒星时

	double H1; //准本地恒星时

	double H2; //准地方恒星时

	double H3; //恒星时地方时差 

	double H4; //地方时恒星时差
	
	//计算太阳时角用
	
	double s;		//太阳时角
	
	double c,c2,c3;	//太阳时角的接口量
		
	//输入参数
	double x ;			//世界协调时时角方程T
	
	double z ;			//时区
	
	double j ;			//经度 及L

	//计算节气用
	double h,h2,h3;		

}
