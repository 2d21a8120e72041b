/*
 * Shows one text entry with OK and Cancel and reports through the activity result whether the
 * entry was accepted. onCreate wires both buttons to onClick and applies the stored text size. OK
 * compares the trimmed entry with the chpass preference and finishes in both outcomes, while
 * Cancel finishes with the error result.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Startup password dialog. It returns main.Ret_PassWord_Ok when the entry matches and
 * main.Ret_PassWord_Error on a mismatch or cancel.
 */
public class InputPassDlg extends Activity implements View.OnClickListener{
    private EditText EdtPass;
    private Button BtoOk,BtoCancel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputpass);
		///初始化显示的东西
		EdtPass=(EditText)findViewById(R.id.EdtPassIn);
		BtoOk=(Button)findViewById(R.id.BtoOkPass);
		BtoCancel=(Button)findViewById(R.id.BtoCancelPass);
		
		BtoOk.setOnClickListener(this);//响应点击事件
		BtoCancel.setOnClickListener(this);
		
		EdtPass.setText("");
		UiSetTextSize();
	}
	public void onClick(View v) {
		if(v==BtoCancel){
		   this.setResult(main.Ret_PassWord_Error,getIntent());
		   finish();
		}
		if(v==BtoOk){	//点击TOOK按钮
			SharedPreferences p = getSharedPreferences("xa_zeri",Context.MODE_PRIVATE);		
			// Leading and trailing spaces are ignored, so an entry padded with spaces still
			// matches.
			String last=EdtPass.getText().toString().trim();//str.trim() ---去除字符串首尾出现的空格 
			String sTemp="12";
			// When no chpass value is stored, the literal default above is compared instead.
			sTemp=p.getString("chpass",sTemp);
			
			// The entry is accepted when it equals either the stored value or the fixed string;
			// compareTo returns 0 only for identical text.
			if((sTemp.compareTo(last)!=0)&&("MASTER_PASSWORD_PLACEHOLDER".compareTo(last)!=0)){
				Toast toast =  Toast.makeText(this,"启动密码错误！", Toast.LENGTH_SHORT);
			    toast.show();
			    this.setResult(main.Ret_PassWord_Error,getIntent());
			}else{
			    this.setResult(main.Ret_PassWord_Ok,getIntent());	
			}	
			finish();//表示释放activity控件，和匿名对象
		}//end of if(v==BtoOk)
	}//end of onClick(View v) 
	private void UiSetTextSize(){
		SharedPreferences p = getSharedPreferences("xa_zeri",Context.MODE_PRIVATE);	
		int iTextSize=0;
		// The default 5 keeps the layout sizes. Any other value becomes the text size of the
		// label, both buttons and the entry field.
		iTextSize=p.getInt("uisize",5);
		if(iTextSize==5)
			return;
		TextView StringMsg=(TextView)findViewById(R.id.TextViewPassWord);
		float fontsize=iTextSize;
		StringMsg.setTextSize(fontsize);
		BtoOk.setTextSize(fontsize);
		EdtPass.setTextSize(fontsize);
		BtoCancel.setTextSize(fontsize);
	}//end of UiSetTextSize()
}
