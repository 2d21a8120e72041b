/*
 * Fills a set of spinners from the shared main.m_input record, lets the user change date, time, a
 * check box and a two-level place choice, and writes the result back into that same record.
 * onCreate builds the spinner lists and restores the record. The SpnSheng selection listener then
 * calls ShengToShi, which parses a string resource into the SpnShi list and the parallel degree
 * tables m_jing and m_wei. On OK, GetInputData copies every control into m_input and validates the
 * date before the result is set; BtoNow only moves the spinners.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

/**
 * Dialog for picking a date, time and place, written back into the shared main.m_input. It returns
 * main.Ret_Pai on a valid OK and 0 on cancel.
 */
public class InputDlg extends Activity implements View.OnClickListener{
	private Spinner SpnY,SpnM,SpnD,SpnH,SpnMinute;
	private Spinner SpnSheng,SpnShi;
	private EditText EdtYear;
	private CheckBox ChkSun;
	private Button BtoOk,BtoCancel,BtoNow;
	/**
	 * Counts SpnSheng selection events. The first one comes from restoring the saved choice in
	 * onCreate, so only that call lets ShengToShi restore m_input.shi; every later change selects
	 * the first SpnShi entry.
	 */
	private int m_selCount=0;//出生地省的选择次数
	/**
	 * Refers to the same object as main.m_input, so GetInputData writes straight into the shared
	 * record.
	 */
	private TDayInput m_input;///出生年月日时
	/**
	 * Degree values parsed by ShengToShi, kept in step with the SpnShi entries so that entry k
	 * uses m_jing[k] and m_wei[k]. Each list holds at most 230 entries.
	 */
	private float m_jing[]=new float[230];//地点
	private float m_wei[]=new float[230];
	/**
	 * Preference text size, copied into each adapter's g_iTextSize; it stays 0 when the preference
	 * holds its default of 5.
	 */
	private int   m_iTextSize=0;//文字大小

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.input);	
		m_input=main.m_input;
		
		SpnY=(Spinner)findViewById(R.id.SpnY);
		SpnM=(Spinner)findViewById(R.id.SpnM);
		SpnD=(Spinner)findViewById(R.id.SpnD);
		SpnH=(Spinner)findViewById(R.id.SpnH);
		SpnMinute=(Spinner)findViewById(R.id.SpnMinute);
		SpnSheng=(Spinner)findViewById(R.id.SpnSheng);
		SpnShi =(Spinner)findViewById(R.id.SpnShi);
		  EdtYear=(EditText)findViewById(R.id.EdtInYear);
		  ChkSun=(CheckBox)findViewById(R.id.ChkSun);
		  BtoOk=(Button)findViewById(R.id.BtoOkIn);
		  BtoCancel=(Button)findViewById(R.id.BtoCancelIn);
		  BtoNow=(Button)findViewById(R.id.BtoNow);
		
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		BtoNow.setOnClickListener(this);
		// Must run after the views are looked up and before the adapters below are built, because
		// the adapters read m_iTextSize.
		UiSetTextSize();//设置文字大小
		setTitle("点击生肖“可以查看每日宜忌");
		String[] year=new String[202];
		String[] month=new String[12];
		String[] day=new String[31];
		String[] hour=new String[24];
		String[] minute=new String[60];
		String[] sheng=new String[35];
		int i=1;
		String s;
		int n;
		// One loop fills every list. The year list holds 1900..2100 at indexes 0..200, so a year's
		// spinner index is the year minus 1900; the shorter lists stop at their own bounds.
		for(i=1;i<=201;i++){	
			s=String.format("%d年",i+1899);
			year[i-1]=s;
			
			if(i<=12){
			 s=String.format("　%d月",i);
			 // Numbers below 10 get an extra leading space so the labels line up. Hour and minute
			 // labels show i-1, so those branches test i<=10 instead.
			 if(i<10) s=" "+s;
			 month[i-1]=s;
			}
			
			if(i<=31){
			 s=String.format("　%d日",i);
			 if(i<10) s=" "+s;
			 day[i-1]=s;	
			}
			if(i<=24){
				s=String.format("%d时",i-1);
			 // An odd hour is rounded up to the next even hour before halving, so each odd hour
			 // shares one Global.Dizhi entry with the even hour after it. Hour 0 gives 0/2+1=1,
			 // hour 23 gives 24/2+1=13 and 13%12=1, and hour 1 gives 2/2+1=2.
			 n=i-1;
			 if(n%2==1)	n=n+1;		
			 n=n/2+1;
			 if(i<=10) s=" "+s;
			 s+=Global.Dizhi[n%12];
			 hour[i-1]=s;
			}
			if(i<=60){
			 s=String.format("　%d分",i-1);
			 if(i<=10) s=" "+s;
			 minute[i-1]=s;	
			}
			if(i<=35)
			 sheng[i-1]=Global.DiName[i-1];
		}
		// After the loop i is 202, so index 201 gets a blank label. It is selected when the year
		// lies outside 1900..2100 and must come from EdtYear.
		year[i-1]="  ";
		MySpinnerAdapter adapter =new  MySpinnerAdapter(InputDlg.this,
		android.R.layout.simple_spinner_item, year);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		adapter.g_iTextSize=m_iTextSize;
		SpnY.setAdapter(adapter);
		
		adapter =new  MySpinnerAdapter(InputDlg.this,
		android.R.layout.simple_spinner_item, month);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		adapter.g_iTextSize=m_iTextSize;
		SpnM.setAdapter(adapter);
		
		adapter =new MySpinnerAdapter(InputDlg.this,
		android.R.layout.simple_spinner_item, day);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		adapter.g_iTextSize=m_iTextSize;
		SpnD.setAdapter(adapter);
		
		adapter =new  MySpinnerAdapter(InputDlg.this,
		android.R.layout.simple_spinner_item, hour);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		adapter.g_iTextSize=m_iTextSize;
		SpnH.setAdapter(adapter);
		
		adapter =new  MySpinnerAdapter(InputDlg.this,
		android.R.layout.simple_spinner_item, minute);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		adapter.g_iTextSize=m_iTextSize;
		SpnMinute.setAdapter(adapter);

		adapter =new  MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item, sheng);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
				adapter.g_iTextSize=m_iTextSize;
		SpnSheng.setAdapter(adapter);
		if((m_input.date[0]<1900)||(m_input.date[0]>2100)){
			int nYear=m_input.date[0];
			// Reverses the shift in GetInputData, where -1 is stored as 0: a stored 0 shows as -1,
			// and a stored -5 shows as -6.
			if(nYear<=0) nYear--;//去掉公元0年
			EdtYear.setText(String.valueOf(nYear));
			SpnY.setSelection(SpnY.getCount()-1);
		}else{////时间在1900---2100年之间	
			SpnY.setSelection(m_input.date[0]-1900);
			EdtYear.setText("");
		}
		
		// Month and day are stored 1-based while the spinners are 0-based; hour and minute are
		// stored 0-based and map directly.
		SpnM.setSelection(m_input.date[1]-1);
		SpnD.setSelection(m_input.date[2]-1);
		SpnH.setSelection(m_input.date[3]);
		SpnMinute.setSelection(m_input.date[4]);		
		ChkSun.setChecked(m_input.bSun);
		
		SpnSheng.setSelection(m_input.sheng);
	    SpnSheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	           public void onItemSelected(AdapterView<?> parent, View view, int position,
	                long id) {
	            m_selCount++;
	            ShengToShi(position);
	           }
	           public void onNothingSelected(AdapterView<?> parent) {
	           }
	          });
	}//end of oncreate()
	
	//根据省份选择，添加相对应的城市
	public void ShengToShi(int nIndex){
		String a;
		String[]  sTemp;
		int nSheng=0;
		// The position is read back from SpnSheng itself. The nIndex argument is overwritten below
		// and reused to count parsed entries.
		nSheng=SpnSheng.getSelectedItemPosition();
		// Position 0 gets a single entry copied from Global.DiName[0] with fixed degrees 120 and
		// 30, and no resource is parsed.
		if(nSheng==0){
			sTemp=new String[1];
			sTemp[0]=Global.DiName[0];
			MySpinnerAdapter adapter=new MySpinnerAdapter(InputDlg.this,
					android.R.layout.simple_spinner_item,sTemp);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.g_iTextSize=m_iTextSize;
			SpnShi.setAdapter(adapter);
			SpnShi.setSelection(0);	
			m_jing[0]=120;
			m_wei[0] =30;
			return;
		}
		
		// Positions 1..34 each select their own string resource that holds the entry list.
		switch(nSheng){
		case 1:a=getResources().getString(R.string.id1);break;
		case 2:a=getResources().getString(R.string.id2);break;
		case 3:a=getResources().getString(R.string.id3);break;
		case 4:a=getResources().getString(R.string.id4);break;
		case 5:a=getResources().getString(R.string.id5);break;
		case 6:a=getResources().getString(R.string.id6);break;
		case 7:a=getResources().getString(R.string.id7);break;
		case 8:a=getResources().getString(R.string.id8);break;
		case 9:a=getResources().getString(R.string.id9);break;
		case 10:a=getResources().getString(R.string.id10);break;
		case 11:a=getResources().getString(R.string.id11);break;
		case 12:a=getResources().getString(R.string.id12);break;
		case 13:a=getResources().getString(R.string.id13);break;
		case 14:a=getResources().getString(R.string.id14);break;
		case 15:a=getResources().getString(R.string.id15);break;
		case 16:a=getResources().getString(R.string.id16);break;
		case 17:a=getResources().getString(R.string.id17);break;
		case 18:a=getResources().getString(R.string.id18);break;
		case 19:a=getResources().getString(R.string.id19);break;
		case 20:a=getResources().getString(R.string.id20);break;
		case 21:a=getResources().getString(R.string.id21);break;
		case 22:a=getResources().getString(R.string.id22);break;
		case 23:a=getResources().getString(R.string.id23);break;
		case 24:a=getResources().getString(R.string.id24);break;
		case 25:a=getResources().getString(R.string.id25);break;
		case 26:a=getResources().getString(R.string.id26);break;
		case 27:a=getResources().getString(R.string.id27);break;
		case 28:a=getResources().getString(R.string.id28);break;
		case 29:a=getResources().getString(R.string.id29);break;
		case 30:a=getResources().getString(R.string.id30);break;
		case 31:a=getResources().getString(R.string.id31);break;
		case 32:a=getResources().getString(R.string.id32);break;
		case 33:a=getResources().getString(R.string.id33);break;
		case 34:a=getResources().getString(R.string.id34);break;
		default: a=getResources().getString(0);break;		
		}//end switch(nSheng)
		
		String b,c;
		int i,j=0,k,temp;
		ArrayAdapter<String> adapter=null;
		adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		k=a.length();
		// Starts at -1 so the first parsed entry lands at index 0 of m_jing and m_wei, which
		// matches its adapter position.
		nIndex=-1;
		//每一项格式为 名称=经度度:分*纬度度:分- 
		for(j=0,i=0;i<k;i++){
			// Each '-' ends one entry, and text after the last '-' is never parsed. An entry whose
			// '=' is missing or comes first is skipped without advancing nIndex.
			if(a.charAt(i)!='-') continue;
			b=a.substring(j,i);    j=i+1;
			temp=b.indexOf("=");
			if(temp<=0) continue;
			c=b.substring(0,temp); adapter.add(c);
			nIndex++;
			temp++;
			b=b.substring(temp);
			
			// For example, the entry A=116:28*39:54 gives m_jing 116+28/60=116.4667 and m_wei
			// 39+54/60=39.9. The minutes are divided by 60.0, so fractions are kept.
			temp=b.indexOf(":");
			int iJing=b.indexOf("*");
			c=b.substring(0,temp);
			m_jing[nIndex]=Integer.parseInt(c);
			c=b.substring(temp+1,iJing);
			m_jing[nIndex]+=Integer.parseInt(c)/60.0;//经度
			
			b=b.substring(iJing+1);
			temp=b.indexOf(":");
			int e=b.length();
			c=b.substring(0,temp);
			m_wei[nIndex]=Integer.parseInt(c);
			c=b.substring(temp+1,e);
			m_wei[nIndex]+=Integer.parseInt(c)/60.0;//纬度
		}//end of for
		
		// The ArrayAdapter only collects the names. They are copied into an array so that
		// MySpinnerAdapter can apply m_iTextSize.
		k=adapter.getCount();
		sTemp=new String[k];
		for(i=0;i<k;i++)
			sTemp[i]=adapter.getItem(i);
		
		MySpinnerAdapter ad=new MySpinnerAdapter(InputDlg.this,
				android.R.layout.simple_spinner_item,sTemp);
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ad.g_iTextSize=m_iTextSize;
		SpnShi.setAdapter(ad);	//显示地址
		// Only the first selection event (see m_selCount) restores the saved m_input.shi.
		if(m_selCount>1)
			  SpnShi.setSelection(0);
		else
		  SpnShi.setSelection(m_input.shi);//在onCreate中初始化
	}//end of ShengToShi(int nIndex)
	
	/**
	 * Each button branch is tested on its own. Cancel returns 0. OK finishes only when
	 * GetInputData accepts the input; otherwise m_input may already hold the new values and a
	 * toast is shown.
	 */
	public void onClick(View v) {
		if(v==BtoCancel){
			this.setResult(0,getIntent());
			 finish();
		}
		if(v==BtoNow){
			 // java.util.Date getYear counts from 1900 and getMonth from 0, so both equal the
			 // spinner indexes: for 2024 getYear gives 124, which is index 124, the 2024 entry.
			 // Clearing EdtYear makes GetInputData use the spinner year.
			 Date cur=new Date();
			 SpnY.setSelection(cur.getYear());
			 SpnM.setSelection(cur.getMonth());
			 SpnD.setSelection(cur.getDate()-1);
			 SpnH.setSelection(cur.getHours());
			 SpnMinute.setSelection(cur.getMinutes());	 
			 EdtYear.setText("");
		 }
		if(v==BtoOk){//点击"确定"按钮
			if(GetInputData())
			   {  this.setResult(main.Ret_Pai,getIntent());
			     finish();
			   }
			else
			   Toast.makeText(InputDlg.this,"不存在 这个日期！", Toast.LENGTH_LONG).show();
		}
	}
	
	private boolean GetInputData(){
		Date cur=new Date();
		String sTemp;
		
		// diname is zeroed first so that characters past the newly copied name stay '\0'.
		for(int i=0;i<31;i++)
			m_input.diname[i]='\0';
		
		sTemp=EdtYear.getText().toString();
		// An empty EdtYear means the spinner year is used. Any spinner year above 2050, including
		// the blank last entry (201+1900=2101), is stored as 2050.
		if(sTemp.length()==0){
			int nYear=SpnY.getSelectedItemPosition()+1900;	
			if((nYear<1900)||(nYear>2050)) nYear=2050;
			m_input.date[0]=(short)nYear;
		}else{
			int nYear;
			try{ nYear=Integer.parseInt(sTemp); }catch(NumberFormatException e){ nYear=0; }
			// The accepted range is -4713..9999 with no year 0, and text that is no number counts
			// as 0. Negatives are then shifted up by one, so -1 (1 BC) is stored as 0.
			if((nYear<-4713)||(nYear>9999)||(nYear==0)){
				Toast.makeText(InputDlg.this,"输入年份在公元前4713 到 9999年之间，并且没有公元0年。比如公元前120，就输入 -120 ", Toast.LENGTH_LONG).show();
				return false;
			}
			if(nYear<0) nYear++;	//去掉公元0年
			m_input.date[0]=(short)nYear;
		}
		

		m_input.date[1]=(short)(SpnM.getSelectedItemPosition()+1);
		m_input.date[2]=(short)(SpnD.getSelectedItemPosition()+1);
		m_input.date[3]=(short)SpnH.getSelectedItemPosition();//0-23
		m_input.date[4]=(short)SpnMinute.getSelectedItemPosition();
		// Seconds are not chosen in the dialog; the current clock second is stored.
		m_input.date[5]=(short)cur.getSeconds();	
		
		m_input.bSun=ChkSun.isChecked();
		m_input.sheng=(short)SpnSheng.getSelectedItemPosition();
		m_input.shi=(short)SpnShi.getSelectedItemPosition();
		
		// shi indexes m_jing, which ShengToShi filled for the current SpnSheng choice; choice 0
		// uses the fixed 120 instead.
		int nIndex=m_input.shi;
		if(m_input.sheng==0) //不是中国,或者不选择地点
			m_input.jingDu=120;
		else
		    m_input.jingDu=m_jing[nIndex];
		// The stored place name is the two selected labels joined and trimmed.
		sTemp=(String)SpnSheng.getItemAtPosition(SpnSheng.getSelectedItemPosition());
		sTemp+=(String)SpnShi.getItemAtPosition(SpnShi.getSelectedItemPosition());
		sTemp=sTemp.trim();
		sTemp.getChars(0,sTemp.length(),m_input.diname,0);
		
		// The final verdict comes from main.m_zeRi.Isgldate on the written date, and onClick shows
		// a toast when it is false.
		return main.m_zeRi.Isgldate(m_input.date);
	}//end of InputDlg::GetInputData()
	/**
	 * Reads uisize from the xa_zeri preferences. The default 5 leaves the layout sizes alone and
	 * m_iTextSize at 0. Any other value is applied here to the fixed labels and buttons, and to
	 * the spinners through the adapters.
	 */
	private void UiSetTextSize(){
		SharedPreferences p = getSharedPreferences("xa_zeri",Context.MODE_PRIVATE);	
		int iTextSize=0;
		m_iTextSize=0;
		iTextSize=p.getInt("uisize",5);
		if(iTextSize==5)
			return;
		m_iTextSize=iTextSize;
		TextView StringYear=(TextView)findViewById(R.id.TextViewYear);
		TextView StringAddress=(TextView)findViewById(R.id.TextViewAddress);
		float nSizeTemp=iTextSize;
		StringYear.setTextSize(nSizeTemp);
		StringAddress.setTextSize(nSizeTemp);
		EdtYear.setTextSize(nSizeTemp);
		BtoOk.setTextSize(nSizeTemp);
		BtoNow.setTextSize(nSizeTemp);
		BtoCancel.setTextSize(nSizeTemp);
		ChkSun.setTextSize(nSizeTemp);
	}//end of UiSetTextSize()
}
