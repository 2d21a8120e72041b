/*
 * Screen that takes a year, an age value and a space-separated list of event names, checks them,
 * and passes them to MSearchDay to search for matching days, then shows its output text. onCreate
 * fills the year field with the current year and the age field with 30. It also builds the spinner
 * from ChZeStyle and joins the same names into m_strEvent, which SearchDay uses to check each
 * typed name. Picking a spinner item appends it to the input field, the OK button runs SearchDay,
 * and the return button closes the screen. The interface font size comes from the shared "xa_zeri"
 * preferences that SetDlg writes.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class SearchDayDlg extends Activity implements View.OnClickListener{
	private Button BtoOk,BtoRet;	
	private Spinner SpnStyle;
	private EditText EdtIn,EdtYear,EdtShengNian;	
	private MSearchDay m_day;
	private TextView TxtShow;	
	
	/**
	 * Event names offered in the spinner; onCreate reads the first 202 entries, so the array must
	 * hold at least that many or the copy loop throws ArrayIndexOutOfBoundsException.
	 */
	private final String[] ChZeStyle=
	  {		"\u5ac1\u5a36", "\u5165\u5b66", "\u51fa\u884c", "\u5b89\u846c", "\u4ea4\u6613",
			"\u52a8\u571f", "\u4fee\u7b51", "\u796d\u7940", "\u7ed3\u5a5a", "\u5243\u5934", "\u6c42\u533b",
			"\u7ad6\u9020", "\u5165\u5b85", "\u9020\u95e8", "\u6cbb\u75c5", "\u7948\u798f", "\u88c1\u8863",
			"\u8d74\u4efb", "\u8bcd\u8bbc", "\u6c42\u5e08", "\u6c42\u55e3", "\u8865\u57a3\u585e\u7a74", "\u4fee\u9020",
			"\u4f5c\u9642", "\u5f00\u5e97", "\u6c42\u8d22", "\u5e94\u8bd5", "\u79fb\u5c45", "\u6536\u7eb3\u8d22\u8d27",
			"\u4f5c\u5395", "\u5b89\u5e8a", "\u79fb\u5f99", "\u7940\u7076", "\u4f10\u6728", "\u9020\u755c\u680f",
			"\u653e\u503a", "\u89e3\u9664", "\u5b89\u5b85\u820d", "\u4e0b\u6c34", "\u5929\u4e95", "\u9664\u670d",
			"\u4e0a\u5b98", "\u7a7f\u4e95", "\u7acb\u5951", "\u9020\u680f\u678b", "\u5165\u4ed3", "\u683d\u690d",
			"\u7267\u517b", "\u626b\u820d", "\u89c6\u4e8b", "\u4e58\u8239", "\u51a0\u7b04", "\u754b\u6e14",
			"\u9020\u4ed3\u5e93", "\u5e73\u6cbb\u9053\u6d82", "\u6ce5\u9970\u57a3\u5899", "\u76d6\u5c4b",
			"\u51a0\u5e26", "\u6c90\u6d74", "\u7ad6\u67f1", "\u4e0a\u7cb1", "\u51fa\u5175", "\u6536\u5272",
			"\u517b\u8695", "\u6559\u725b\u9a6c", "\u8bbe\u9f50", "\u65a9\u8349", "\u5f00\u6e20", "\u5b89\u4ea7\u5ba4",
			"\u542f\u6512", "\u6c42\u5a5a", "\u4e0b\u5b9a", "\u8d74\u4e3e", "\u6355\u6349", "\u8d77\u5de5",
			"\u8fdb\u4eba\u53e3", "\u754b\u730e", "\u5b89\u7893", "\u5f00\u5e02", "\u51fa\u8d22", "\u670d\u836f",
			"\u7834\u5c4b\u576f\u57a3", "\u7ed3\u7f51", "\u5f00\u5e93", "\u7ed8\u753b", "\u4f5c\u7076",
			"\u4f1a\u4eb2\u53cb", "\u5206\u5c45", "\u5272\u8702", "\u5b9a\u78c9", "\u4f1a\u5ba2", "\u5bb4\u4f1a",
			"\u51fa\u706b", "\u65ad\u8681", "\u8d77\u8f87", "\u7eb3\u732b\u72ac", "\u4e60\u827a", "\u7ecf\u7edc",
			"\u7acb\u5be8", "\u5408\u5e10", "\u67b6\u5899", "\u5806\u579b", "\u4fee\u5395", "\u7acb\u5238",
			"\u9488\u7078", "\u96d5\u523b", "\u4e0a\u6881", "\u884c\u8239", "\u7834\u571f", "\u7eb3\u755c",
			"\u7597\u75c5", "\u6210\u670d", "\u5f00\u5de5", "\u6574\u5bb9", "\u7b51\u5899", "\u5f00\u4ed3",
			"\u53d7\u5c01", "\u88ad\u7235", "\u52a8\u58eb", "\u79cd\u83b3", "\u7ed8\u5851", "\u62dc\u5c01",
			"\u4fee\u7f6e\u4ea7\u5ba4", "\u7a7f\u725b", "\u5efa\u91ae", "\u9020\u9152\u918b", "\u9488\u7099",
			"\u82eb\u76d6", "\u7eb3\u5974\u5a62", "\u5e73\u6cbb\u9053\u51c3", "\u8d77\u7b51", "\u4fee\u7076",
			"\u8bbe\u5e10", "\u8d77\u67d3", "\u51a0\u9664", "\u6536\u6355", "\u7eb3\u91c7\u95ee\u540d", "\u4fee\u4ed3",
			"\u4fee\u53a8", "\u8fdc\u56de", "\u9a71\u90aa", "\u7ed8\u50cf", "\u9020\u4ed3\u538d", "\u51fa\u732a",
			"\u4fee\u4f5c", "\u7ed3\u59fb", "\u9020\u96f7\u5c3a\u4ee4\u724c", "\u5165\u5e93", "\u4e0a\u8868\u7ae0",
			"\u6cbb\u8def", "\u88c5\u8f7d", "\u5165\u820d", "\u5e73\u57fa", "\u4f1a\u91c7", "\u4fee\u5408",
			"\u7ed9\u7531", "\u8bbe\u91ae", "\u5b89\u9999\u706b", "\u6ce5\u9970\u820d\u5b87", "\u6c42\u795e",
			"\u65bd\u6069", "\u5c01\u62dc", "\u4eb2\u6c11", "\u62ab\u5243", "\u4fee\u820d", "\u666e\u62a4",
			"\u9881\u8bcf", "\u62db\u8d24", "\u4f5c\u53a8", "\u8fdc\u884c", "\u9488\u523a", "\u4e34\u5b98",
			"\u5408\u9171", "\u8bd5\u65b0", "\u4fee\u5b85", "\u4e0a\u518c\u53d7\u5c01", "\u653e\u6c34", "\u836f\u6599",
			"\u5b89\u795e", "\u653e\u5b66", "\u7b51\u5824", "\u6728\u6599", "\u5165\u5ba4", "\u6247\u67b6",
			"\u585e\u9f20\u7a74", "\u4f1a\u5bbe", "\u51e1\u4e8b", "\u9063\u4f7f", "\u5f00\u5e10", "\u796d\u793c",
			"\u8003\u6ee1", "\u52a8\u5de5", "\u5b89\u5e10", "\u8d77\u5c4b", "\u8bbe\u7076", "\u6c42\u7960",
			"\u5f00\u5e2d", "\u9020\u5bff\u6728", "\u5f00\u751f\u575f", "\u7eb3\u8058", "\u754b\u9f20", "\u5f52\u706b"
	  };
	
	/**
	 * Set by UiSetTextSize, which must run before the spinner adapter is built so that the adapter
	 * receives the stored size.
	 */
	private int m_iTextSize=0;  // 若=0 为默认 
	
	/**
	 * Every spinner name followed by a space, built in onCreate; SearchDay checks each typed name
	 * against it with a substring search.
	 */
	private String m_strEvent;
	

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Date.getYear counts from 1900, so the year field gets 1900 plus this value; for example,
    	// a getYear result of 1 gives 1901.
    	Date date=new Date(); //当前日期 
        	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.searchday);
                      
        BtoOk=(Button) findViewById(R.id.BtoOkSearch);
        BtoRet=(Button) findViewById(R.id.BtoRetSearch);
        
        EdtYear=(EditText) findViewById(R.id.EdtYearSearch);
        EdtIn=(EditText) findViewById(R.id.EdtInSearch);
        EdtShengNian=(EditText) findViewById(R.id.EdtShengNianSearch);
        
        SpnStyle=(Spinner) findViewById(R.id.SpnYearSearch);
        
        TxtShow=(TextView) findViewById(R.id.TxtShowSearch);
        
        BtoOk.setOnClickListener(this);
        BtoRet.setOnClickListener(this);
        
        // Runs before the spinner adapter is built because it sets m_iTextSize, which is copied
        // into the adapter below; the views it resizes have already been looked up above.
        UiSetTextSize();
        
        EdtYear.setText(String.valueOf(1900+date.getYear()));
        
        EdtShengNian.setText("30");
        EdtIn.setText("");
        TxtShow.setText("");
        String[] SpnStartData= new String[202];
    	
    	m_strEvent="";
        // Copies 202 names into the spinner data and appends each one with a trailing space to
        // m_strEvent; for example, names A and B give "A B ".
        for(int i=0;i<202;i++) {
        	SpnStartData[i]=ChZeStyle[i] ;
        	m_strEvent+=ChZeStyle[i];
        	m_strEvent+=" ";
        }              
        
        MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter(this, 
        		android.R.layout.simple_spinner_item,SpnStartData);                 
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        // A value of 0 here means the stored size is the default.
        spinnerAdapter.g_iTextSize=m_iTextSize;
        SpnStyle.setAdapter(spinnerAdapter);
        
        SpnStyle.setSelection(0, false);
        
        // One MSearchDay serves every search on this screen; SearchDay reads its m_errMsg and
        // m_strOut after each SearchCommonly call.
        m_day=new MSearchDay(this);
                        
        // Each selection appends the chosen name and a space to EdtIn, so the field builds a
        // space-separated list. setSelection(0, false) takes effect at once, before the listener is
        // set, so the first item is not appended when the screen opens.
        SpnStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
            public void onItemSelected( 
            		AdapterView<?> parent, View view, int position, long id) { 
                // The existing text is kept, so repeated picks accumulate, and only editing the
                // field removes an entry.
                String sTemp= String.valueOf(EdtIn.getText()) + SpnStyle.getItemAtPosition(
                		SpnStyle.getSelectedItemPosition());
                sTemp+=" ";
                    
                EdtIn.setText(sTemp);
            } 
            
            public void onNothingSelected(AdapterView<?> parent) 
            { 
            } 
        });
	}
	   /**
	    * Both checks run on each click, and each button matches only its own branch.
	    */
	   public void onClick(View v) {		
	        if (v==BtoRet) {
				finish();
			}
	        if (v==BtoOk) {
	        	SearchDay();
	        }
            
	   }

    /**
     * Validates the year, the age and the event list in that order, stopping at the first failure
     * with a toast and returning false; only when all three pass does it call SearchCommonly and
     * show its output, returning true.
     */
    private boolean SearchDay() {
    	TSearchInput tParam=new TSearchInput();
    	
    	
    	// An empty or non-numeric field counts as 0, which the range checks refuse; the cast to
    	// short wraps values outside the short range before the range check.
    	try {
    		tParam.year=(short)Integer.parseInt(EdtYear.getText().toString());
    	} catch (NumberFormatException e) {
    		tParam.year=0;
    	}
    	// Accepts 1900 through 2050 inclusive; for example, "2051" fails, and "abc" becomes 0 and
    	// also fails.
    	if (tParam.year<1900 || tParam.year>2050) {
    		Toast.makeText(this,"年份在1900-2050年之间！",Toast.LENGTH_LONG).show();
    		return false;
    	}
    	        	
    	try {
    		tParam.iAgeYear=(short)Integer.parseInt(EdtShengNian.getText().toString());
    	} catch (NumberFormatException e) {
    		tParam.iAgeYear=0;
    	}
    	// Only zero and negative values are refused here; any positive value that fits in a short
    	// goes on.
    	if (tParam.iAgeYear<=0 ) {
    		Toast.makeText(this,"正确输入格式：年龄在1-100岁，出生年在1900-2050年之间！",Toast.LENGTH_LONG).show();
    		return false;
    	}
    	
    	tParam.shiXiang=String.valueOf(EdtIn.getText());
    	// A field with at most one character, such as a single space, is refused before the name
    	// check.
    	if (tParam.shiXiang.length()<=1) {
    		Toast.makeText(this,"事项输入不对！",Toast.LENGTH_LONG).show();
    		return false;
    	}
    	
    	// A space is appended so that every name, including the last, is followed by a space, and
    	// the search also receives this padded string. Example: "A B " becomes "A B  "; the loop
    	// checks "A" and leaves "B  ", which trim turns into "B ". It then checks "B" and leaves "
    	// ", whose length of 1 ends the loop.
    	String sTemp=tParam.shiXiang+" ";
    	tParam.shiXiang=sTemp;
    	while(sTemp.length()>1) {
    		int iPos=sTemp.indexOf(" ");
    		String sTemp2=sTemp.substring(0,iPos);
    		// This is a substring test against m_strEvent, so a typed word passes when it occurs
    		// anywhere in the joined names.
    		if (m_strEvent.indexOf(sTemp2)<0) {
    			Toast.makeText(this,"择日事项中没有“"+sTemp2+"”这个项目，请修改名称！",Toast.LENGTH_LONG).show();
    			return false;
    		}
    		sTemp=sTemp.substring(iPos+1,sTemp.length());
    		sTemp=sTemp.trim()+" ";
    	}
    	
    	TxtShow.setText("查找中，请稍候-----------");    	
    	tParam.index=0;    	

    	// The OK button stays disabled while SearchCommonly runs and is enabled again on both the
    	// failure and success paths.
    	BtoOk.setEnabled(false);
    	if (!m_day.SearchCommonly(tParam)) {    		
    		Toast.makeText(this,m_day.m_errMsg,Toast.LENGTH_LONG).show();
    		BtoOk.setEnabled(true);
    		return false;
    	}
    	
    	TxtShow.setText(m_day.m_strOut);
    	BtoOk.setEnabled(true);
		return true;
		
    }
	

	/**
	 * Reads "uisize" from the "xa_zeri" preferences. A value of 5, also the default when the key
	 * is absent, is what SetDlg stores for its default entry, so the views keep their layout sizes
	 * and m_iTextSize stays 0. Any other value is applied to the labels, fields and buttons and
	 * kept in m_iTextSize for the spinner adapter.
	 */
	private void UiSetTextSize() {
	// 界面文本字体设置
		int i;
		
		SharedPreferences settings=getSharedPreferences("xa_zeri", 0);
		m_iTextSize=0;
		i=settings.getInt("uisize",5);  // 读入字体大小
		if (i==5) {
			return ;
		}
		m_iTextSize=i;
		TextView TxtYear,TxtShengNian;
		
		
		TxtYear=(TextView) findViewById(R.id.TxtYearSearch);
		TxtShengNian=(TextView) findViewById(R.id.TxtShengNianSearch);
		
		
		TxtShengNian.setTextSize(i);
		EdtShengNian.setTextSize(i);
		TxtYear.setTextSize(i);
		TxtShow.setTextSize(i);
		BtoOk.setTextSize(i);
		BtoRet.setTextSize(i);
		EdtYear.setTextSize(i);
		
		EdtIn.setTextSize(i);
	}        
        
}
