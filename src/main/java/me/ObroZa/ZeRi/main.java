/*
 * Runs the main screen: it loads the saved or current date into the shared input, checks
 * registration, and draws the chart view, with a one-second timer advancing the seconds field and
 * redrawing each tick. Other screens are opened for results, and onActivityResult handles their
 * return codes. Codes from 20001 to 20009 are passed on to MyOptionsMenu as menu ids 1 to 9. On
 * destroy the location, sun flag and date are saved back to the same preferences that MyInit
 * reads.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class main extends Activity implements View.OnClickListener
{
	
	public final static int Ret_Pai				= 100;
	public final static int Ret_PaiData			= 101;
	public final static int Ret_RegOk				= 104;
	public final static int Ret_AutoDec			= 105;
	
	/**
	 * The password screen is opened with Ret_PassWord_Ok as its request code, and a
	 * Ret_PassWord_Error result closes the app.
	 */
	public final static int Ret_PassWord_Ok			=801;
	public final static int Ret_PassWord_Error		=802;
	public final static int Ret_ClearFile			=810;
	public final static int Ret_ExitApp				=11666;
	public final static int Ret_Cus_Menu_One    	=20000;
	
	public static boolean m_regFlag;
	public static TextView m_txtShow;
	private Button m_btoPan,m_btoExplain,m_btoCopy;
	private ZeRiPic m_view;
	public static CSoftReg m_chkSoft;
	
	public static View layoutMain;

	public static boolean		m_panFlag;           //排出的盘是否在有效范围内
	private Handler    		m_handler = null;
	private Runnable   		m_runnable = null;
	
	/**
	 * Static fields, shared by the other screens that read or change the input date and location.
	 */
	public static TDayInput m_input = new TDayInput();
	public static CZeRi  	m_zeRi   = null;
	private double			m_dNow;
	private JD_Calc    		m_jd = new JD_Calc();
	public static int  		m_iClass   = 0;
	public static int		m_selMingId			=-1;
	public static int		m_selItem   = 0;   //自动显示当前详解的项目
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// The buttons and text view are looked up while this layout is the content view, so these
		// lookups must come before the switch to m_view below.
		main.layoutMain =  getLayoutInflater().inflate(R.layout.main, null);
		setContentView(main.layoutMain);

		m_btoPan = (Button) findViewById(R.id.BtoRetTu);
		m_btoPan.setText("盘式 ");
		m_btoPan.setOnClickListener(this);
		
		m_btoExplain = (Button) findViewById(R.id.BtoOtherExplain);
	    m_btoExplain.setText("更多分析 ");
	    m_btoExplain.setOnClickListener(this);
		
		m_btoCopy = (Button) findViewById(R.id.BtoCopyText);
		m_btoCopy.setOnClickListener(this);
		
		m_txtShow = (TextView) findViewById(R.id.TxtShowDecText);
	    m_txtShow.setText("");
	    this.UiSetTextSize();
			  
	    // The chart view then replaces the inflated layout as the content view, and a click on
	    // m_btoPan sets it again.
	    m_view = new ZeRiPic(this);
		setContentView(m_view);
		MyInit();
				
		//定义时间处理方法
		m_handler = new Handler();
		m_runnable = new Runnable(){
			public void run() {
				// Re-posting first keeps the one-second tick going even if the rest of run fails.
				m_handler.postDelayed(this, 1000);
	    		m_input.date[5]++;

	    		//秒就加一秒
        		if (m_input.date[5] >= 60){
        			m_input.date[5]=0;
        			
        			//秒大于60时，分加1或以上
        			m_dNow = m_jd.JD(m_input.date[0],m_input.date[1],m_input.date[2]+m_input.date[3]/24.0+(m_input.date[4]+1.1)/1440.0);
        			m_jd.JdToDate_Two(m_dNow, m_input.date);
        			m_input.date[5]=0;   //设置秒为0;
        		}
        		DrawWnl();
	    	}
		};
	    m_handler.postDelayed(m_runnable, 1000);//每1秒执行一次runnable.
	    // This starts as soon as the activity is created, and the result comes back through
	    // onActivityResult.
	    startActivityForResult(new Intent(main.this, InputPassDlg.class), Ret_PassWord_Ok);
	}
	//end oncreat
	
	
	//主程序初始化
	private void MyInit(){
		Date now = new Date();
		SharedPreferences sp = getSharedPreferences("xa_zeri", Activity.MODE_PRIVATE);
		
		m_zeRi = new CZeRi(this);

		// The saved date is used only when iStartDate is 1, and onDestroy does not write that key;
		// otherwise the date comes from the clock.
		if (sp.getInt("iStartDate", 0)==1){
			m_input.date[0] = (short)sp.getInt("iY", 1999);
			m_input.date[1] = (short)sp.getInt("iM", 6);
			m_input.date[2] = (short)sp.getInt("iD", 1);
			m_input.date[3] = (short)sp.getInt("iH", 12);
			m_input.date[4] = (short)sp.getInt("iMin", 30);
			m_input.date[5] = (short)sp.getInt("iSec", 0);
		}
		else {
			// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1.
			m_input.date[0] = (short) (now.getYear()+1900);
			m_input.date[1] = (short) (now.getMonth()+1);
			m_input.date[2] = (short) (now.getDate());
			m_input.date[3] = (short) (now.getHours());
			m_input.date[4] = (short) (now.getMinutes());
			m_input.date[5] = (short) (now.getSeconds());	
		}
		
		m_input.sheng    = (short)sp.getInt("sheng", 0);
		m_input.shi      = (short)sp.getInt("shi", 0);
		m_input.jingDu   = sp.getFloat("fJingDu", 120);

		String  tt = sp.getString("sDiName", "未知地");
		// The chars are copied into diname from index 0, so the stored name must not be longer
		// than that array.
		tt.getChars(0, tt.length(), m_input.diname, 0);
		m_input.bSun = sp.getBoolean("bSun", true);

		m_regFlag = false;
		m_chkSoft = new CSoftReg(this);
		String cachePath = this.getFilesDir().getAbsolutePath() + "/";
		String m_regfName = cachePath +"reg.dat";
		m_chkSoft.Create(m_regfName);
     	  
 		//获取不到软件序列号，软件已经无法使用了
	  	if (m_chkSoft.Fsoftsn.length() == 0){
      	  Toast.makeText(this, "无法取得软件系列号,软件无法使用!", Toast.LENGTH_LONG).show();
    	}
	  	
	  	// Registration holds only if all three checks pass, and the same three-part test is
	  	// repeated in onActivityResult and MyOptionsMenu.
	  	if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC()){
	  		this.setTitle("专业择日3.8");
	  		m_regFlag = true;
	  	}
	  	else
	  	{
	  		this.setTitle("专业择日3.8未注册！");
	  		Toast.makeText(this, this.getResources().getString(R.string.Id_StartInfo), Toast.LENGTH_LONG).show();
		}
	  	// The chart is drawn first, and the solar-term data is then updated for the year that
	  	// DrawWnl may have reset.
	  	DrawWnl();
		m_zeRi.UpdateYearJieQi(m_input.date[0]);
	}
	
	//重新显示年份信息
	public void DrawWnl(){
		
		//如果未注册，就设定一个不可能的年份
		if (!m_regFlag) m_input.date[0] = 1999;   
		m_panFlag = false;
		// m_panFlag stays false for a date that Isgldate rejects, and menu items 4 and 5 and the
		// explain button read it to refuse those dates.
		if (m_zeRi.Isgldate(m_input.date)==false) return ;
		
		m_panFlag = true;
		m_view.invalidate();
	}
	
	//事件分为几部份，-->非按键引发：重新回到主界面时，重新判断是否注册过
	//                       按键引发：反要判断是不是排盘信息发生了变化来决定是否重新排盘。

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Ret_Pai){

			// The registration checks are run again on every return with Ret_Pai, and the year is
			// reset when they fail.
			if (!(m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC())) m_input.date[0] = 1999;
			m_zeRi.UpdateYearJieQi(m_input.date[0]);
			DrawWnl();
		}
		else if (resultCode == Ret_RegOk){

			m_regFlag = data.getBooleanExtra("reg", false);
			if (m_regFlag) this.setTitle("专业择日3.8");
		}
		else if (resultCode == Ret_ExitApp || resultCode == Ret_PassWord_Error){
			this.finish();
		}
		else if (resultCode == Ret_AutoDec){
			m_selItem = data.getIntExtra("selItem", 0);
		}
		
		// Result codes below 20001, such as Ret_Pai, become negative here and do not reach the
		// menu. For example, 20003 becomes 3 and opens the day search.
		resultCode =resultCode - Ret_Cus_Menu_One;
		if (resultCode >= 1 && resultCode <= 9)  MyOptionsMenu(resultCode);
	}
	
	//自定义的菜单项目的判断系统。
	public void MyOptionsMenu(int iID) {
		
		switch(iID){
			case 1:
				// g_selPic flips between 0 and 1. onClick opens the explanation screen only while
				// it is 0.
				m_zeRi.g_selPic = 1 - m_zeRi.g_selPic;
				m_view.invalidate();
				break;
			case 2:
				Intent inputIntent = new Intent(main.this, SetDlg.class);
				startActivity(inputIntent); 
				m_view.invalidate();
				break;
			case 3:
				if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC()){
					inputIntent = new Intent(main.this, SearchDayDlg.class);
					startActivity(inputIntent);
				}
				else{
					Toast.makeText(main.this, "未注册，不能使用这个功能！", Toast.LENGTH_LONG).show();
				}
				break;
			case 4:
				if (m_panFlag == false)
				{
					Toast.makeText(this, "不存在这个日期，请先调整时间", Toast.LENGTH_LONG).show();
					break;
				}
				inputIntent = new Intent(main.this, RiOtherDlg.class);   //RiOtherDlg
				// The value passed is 9 plus GetNongMonth, and item 5 passes 0 instead.
				inputIntent.putExtra("selClass", m_zeRi.GetNongMonth()+9);
				startActivity(inputIntent);
				break;
			case 5:	
				if (m_panFlag == false)
				{
					Toast.makeText(this, "不存在这个日期，请先调整时间", Toast.LENGTH_LONG).show();
					break;
				}
				inputIntent = new Intent(main.this, RiOtherDlg.class);   //RiOtherDlg
				inputIntent.putExtra("selClass", 0);
				startActivity(inputIntent);
				break;
			case 6:
				inputIntent = new Intent(main.this, ShowTextDlg.class);
				startActivity(inputIntent);
				break;
			case 7:
				inputIntent = new Intent(main.this, SoftRegDlg.class);
				inputIntent.putExtra("reg", m_regFlag);
				// The registration screen returns Ret_RegOk, and onActivityResult then reads the
				// "reg" extra into m_regFlag.
				startActivityForResult(inputIntent, Ret_RegOk);
				break;
			case 8:
				inputIntent = new Intent(main.this, SoftHelpDlg.class);
				startActivity(inputIntent);
				break;	
			case 9:
				this.finish();
				break;	
		}
	}


	protected void onDestroy() {
		  super.onDestroy();
		  
		  SharedPreferences sp = getSharedPreferences("xa_zeri", Activity.MODE_PRIVATE); 
		  SharedPreferences.Editor ed = sp.edit(); //获取编辑器 
		  ed.putInt("sheng",  m_input.sheng);
		  ed.putInt("shi",  m_input.shi);
		  ed.putFloat("fJingDu", m_input.jingDu);
		  // String.valueOf covers the whole diname array, and trim removes the unused trailing
		  // zero chars before saving.
		  ed.putString("sDiName", String.valueOf(m_input.diname).trim());
		  ed.putBoolean("bSun", m_input.bSun);
		  ed.putInt("iY", m_input.date[0]);
		  ed.putInt("iM", m_input.date[1]);
		  ed.putInt("iD", m_input.date[2]);
		  ed.putInt("iH", m_input.date[3]);
		  ed.putInt("iMin", m_input.date[4]);
		  ed.putInt("iSec", m_input.date[5]);		  
		  ed.commit(); //提交修改  
		  
		  // Removing the callback stops the one-second runnable from running after the activity is
		  // gone.
		  m_handler.removeCallbacks(m_runnable);	
	}
	
	private void UiSetTextSize(){
	    SharedPreferences sp = getSharedPreferences("xa_zeri", Activity.MODE_PRIVATE);
	    int uiTextSize = sp.getInt("uisize", 5);
	    // 5 is the default and means the layout sizes are kept as they are.
	    if (uiTextSize == 5) return;
	    
		m_btoPan.setTextSize(uiTextSize);
	    m_btoExplain.setTextSize(uiTextSize);
	    m_btoCopy.setTextSize(uiTextSize);
	    m_txtShow.setTextSize(uiTextSize);
	}
	
	public void onClick(View v) {
		//显示旋盘
		if (v == m_btoPan)  this.setContentView(m_view);
		
		//其它详解
		if (v == m_btoExplain && m_zeRi.g_selPic == 0){
			
			if (m_panFlag == false)
			{
				Toast.makeText(this, "不存在这个日期，请先调整时间", Toast.LENGTH_LONG).show();
				return;
			}
			
			Intent inputIntent = new Intent(main.this, ShowDecDlg.class);
		    inputIntent.putExtra("selItem", m_selItem);
		    startActivityForResult(inputIntent, Ret_AutoDec);
		}
		
		
		//拷贝当前的详解
		if (v == m_btoCopy){
			//获得剪贴板管理器 
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
			//添加内容到剪贴板 
			cmb.setText(m_txtShow.getText().toString()); 
			Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show();
		}
	}//end OnClick
	
	//结束程序
	private long mExitTime =0;
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		//正常退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second Back press within 3000 ms closes the screen. Otherwise the press only shows
            // a hint and starts a new window.
            if ((System.currentTimeMillis() - mExitTime) > 3000) {
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
               this.finish();
            }
            return true;
    }
    return super.onKeyDown(keyCode, event);
    }

}//end class
