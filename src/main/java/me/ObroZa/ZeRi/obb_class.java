/*
 * Looks up era names for a year in the string array id4000, and gives solar-term and new-moon
 * times for an angle or a day number. getNH splits each '*'-separated entry into a start year, a
 * year count, a first year and four text fields, and joins every entry whose range holds the year.
 * The solar-term and new-moon methods pass an angle to XL and then correct the time with
 * eph0.dt_T.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.widget.ArrayAdapter;

class obb_class {
	private static final int Jnb_len = 529;
	// 只算节气和朔时用，不读年号表
	public obb_class(){
	}
	public obb_class(Activity act){
		m_adapter = ArrayAdapter.createFromResource(act, R.array.id4000, android.R.layout.simple_spinner_item);
	}
	
	public  XL_class  XL = new XL_class();
	/**
	 * Static, so the no-argument constructor leaves it as set by an earlier Activity constructor
	 * call, and getNH needs that call to have happened at least once.
	 */
	private static ArrayAdapter m_adapter;
	public String getNH(int year)     //按年份查找年号，多个结果以*分隔
	 {  
		int eraYear,startYear,firstYear,pos,yearCount;
		String yearPrefix,dynasty,ruler,eraName,result="",str,str2;
		// Jnb_len must not exceed the number of entries in R.array.id4000.
		for (int idx=0; idx< Jnb_len; idx++)
	    {	
	    	// Each entry's fields are, in order: start year, year count, first year, then four
	    	// text fields, each ended by '*'.
	    	str = (String)m_adapter.getItem(idx);		
	    	pos = str.indexOf("*");
	    	startYear = Integer.parseInt(str.substring(0, pos));
	    	str = str.substring(pos+1 , str.length());
	  
	    	pos = str.indexOf("*");
	    	yearCount = Integer.parseInt(str.substring(0, pos));
	    	str = str.substring(pos+1, str.length());
	    	
	    	pos = str.indexOf("*");
	    	firstYear = Integer.parseInt(str.substring(0, pos));
	    	str = str.substring(pos+1, str.length());
	       
	    	pos = str.indexOf("*");
	    	str2 = str.substring(0, pos);
	    	// A field holding a single space is treated as empty.
	    	if (str2.compareTo(" ") == 0 ) str2="";
	    	dynasty = str2;
	    	
	    	pos = str.indexOf("*") + 1;
	    	str = str.substring(pos, str.length());
	    	pos = str.indexOf("*");
	    	str2 = str.substring(0, pos);
	    	if (str2.compareTo(" ") == 0 )  str2="";
	    	ruler = str2;
	   
	    	pos = str.indexOf("*") + 1;
	    	str = str.substring(pos, str.length());
	    	pos = str.indexOf("*");
	    	str2 = str.substring(0, pos);
	    	if (str2.compareTo(" ") == 0 )  str2="";
	    	eraName = str2;
	    
	    	pos = str.indexOf("*") + 1;
	    	str = str.substring(pos, str.length());
	    	pos = str.indexOf("*");
	    	str2 = str.substring(0, pos);
	    	if (str2.compareTo(" ") == 0 )  str2="";
	    	yearPrefix = str2;
	    
	    	if (year >= startYear && year < startYear + yearCount)
	    	{
	    		// Example: start 100, count 10, first 0 and year 105 give 105 - 100 + 1 + 0 = 6.
	    		eraYear = year - startYear + 1 + firstYear;
	    		if (result.length() > 0)  
	    			str2 = result + String.format("*[%s] %s %s ", dynasty, ruler, eraName)  + String.format("%s%d年", yearPrefix, eraYear);
	    			else
	    			str2 = result + String.format("[%s] %s %s ", dynasty, ruler, eraName)  + String.format("%s%d年", yearPrefix, eraYear);  
	    			
	    		result = str2;
	    	}
	    }
	   // A '*' is always appended, so a year with no match returns "*".
	   result = result+ "*";
	   return result;
	 }
	
	 public double qi_accurate( double W)                  //节气时刻
     {
     	// The centuries from XL are turned into days (36525 per century), dt_T is subtracted and
     	// one third of a day is added.
     	W = XL.S_aLon_t( W ) * 36525;                          
	    W = W- eph0.dt_T(W) + 1.0 / 3.0 ;
		return W;
	}
	
	public double so_accurate( double W )                  //朔时刻
	{
		W = XL.MS_aLon_t( W ) * 36525;
		W = W- eph0.dt_T(W) + 1.0 / 3.0;
		return W;
	}
	 
	public double qi_accurate2(double j)
	{
		// Each year is split into 24 steps of π/12. For j = 0, 293 / 365.2422 × 24 ≈ 19.25, which
		// floors to 19, giving 19π/12.
		double W = Math.floor( (j+293)/ 365.2422 * 24 ) * 3.14159265 / 12; 
		return qi_accurate( W );
	}
	
	
	public double so_accurate2(double j)                // 朔
	{
		// A full 2π step is counted per 29.5306 days. j = 0 gives 0, and j = 30 gives floor(38 /
		// 29.5306) = 1, so 2π.
		double W = Math.floor( (j + 8.0 ) / 29.5306 ) * 3.14159265 * 2 ;
		return so_accurate( W );
	}
}
