/*
 * Shows the device serial, lets the user copy it or paste a registration code, submits that code,
 * and returns the outcome to the calling activity. onCreate reads the "reg" extra to choose
 * between a registered notice and the serial from main.m_chkSoft. It then loads the explanatory
 * raw text, applies the stored font size and checks permissions. Closing returns 0, submitting a
 * valid-looking code returns 104, and a permission grant returns 11666.
 */
package me.ObroZa.ZeRi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

public class SoftRegDlg extends Activity implements View.OnClickListener {

	private Button BtoOk;
	private Button BtoClose;
	private Button BtoCopy;
	private Button BtoPaste;
	
	private EditText EdtSer;	
	private EditText EdtReg;	
	
	private TextView TxtSoftReg;
	
    private boolean m_bFlag;								// 注册码保存标记	
	
	  @Override
      public void onCreate(Bundle savedInstanceState) {
    	super.onCreate( savedInstanceState );
    	
        setContentView(R.layout.softreg);

        // The field is still false here, so a caller that omits the "reg" extra opens the dialog
        // in unregistered mode.
        m_bFlag = this.getIntent().getBooleanExtra( "reg",m_bFlag );
                
        BtoOk =( Button )findViewById( R.id.BtoRegOk );
        BtoClose =( Button )findViewById( R.id.BtoRegClose );
        EdtSer =( EditText )findViewById( R.id.EdtSerNum );
        EdtReg =( EditText )findViewById( R.id.EdtRegNum );
        BtoCopy =( Button )findViewById( R.id.BtoSerCopy );
        BtoPaste =( Button )findViewById( R.id.BtoRegPaste );
        
        BtoOk.setOnClickListener( this );
        BtoClose.setOnClickListener( this );        
        BtoCopy.setOnClickListener( this );        
        BtoPaste.setOnClickListener( this );
        
        if ( m_bFlag ) {
            EdtSer.setText( "已注册" );        
            EdtReg.setText( "已注册" );        
        } else { 
            EdtSer.setText( main.m_chkSoft.Fsoftsn );        
            EdtReg.setText( "" );                	
        }
        
        TxtSoftReg = (TextView)findViewById( R.id.TxtSoftReg );
        
        ShowText( R.raw.softreg, TxtSoftReg );
        
        UiSetTextSize();
        
		// This runs after the serial is filled in. When a permission is missing and a request has
		// just been issued, the prompt replaces the serial text.
		if ( !CheckPhonePremssion() ) {
			EdtSer.setText( "请打开需要的权限！" );  
		}		
      }
	
	/**
	 * Same loader as in SoftHelpDlg: it reads the resource into a buffer of available() plus 10
	 * bytes and strips carriage returns. Any exception shows a file-missing message.
	 */
	private void ShowText( int fileID, TextView view)
	{
		try(InputStream in =getResources().openRawResource(fileID)){
            int length = (int)in.available() + 10;
            byte [] buffer = new byte[length];
            while ( --length >= 0 )
            	buffer[length] = 0;
            in.read(buffer);   
            String textStr = new String(buffer);
            //对换行的处理
            textStr = textStr.replace( "\r", "" );
            view.setText( textStr );
            
          }catch(Exception e){view.setText("文件丢失，无法读取！");}
	}
	
	@Override
	public void onClick(View view) {	
		if ( view == BtoClose ) {		// 关闭
			setResult( 0 );
			finish();
		}
		// Copies whatever the serial field holds, which may be the registered notice or the
		// permission prompt rather than a serial.
		if ( view == BtoCopy ) {		// 复制
			ClipboardManager cm = (ClipboardManager)
			getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText( EdtSer.getText().toString() );
			Toast.makeText(this, "系列号复制完成！", Toast.LENGTH_LONG).show();			
		}	    		
		if ( view == BtoPaste ) {		// 粘贴
			ClipboardManager cm = (ClipboardManager)
			getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence clipText = cm.getText();
			if ( clipText != null )		// 剪贴板为空时不粘贴
				EdtReg.setText( clipText.toString() );
		}	
		if ( view == BtoOk ) {
            if ( this.m_bFlag )	
            {
	    		setResult( 0 );
				finish();	
            	return; // 如果已经注册了 ,就不需要给出提示了,	
            }
	    	
	    	String str = EdtReg.getText().toString().trim();
	    	// Only a trimmed string of exactly 15 ASCII digits goes on. For example,
	    	// "12345678901234A" fails the loop at its last character and shows the digits-only
	    	// toast, while a 14-digit entry shows the enter-code toast.
	    	if ( str.length() == 15 ) {
				for ( int i = 0; i < 15; i++ ) {
					if ( (str.charAt( i ) < '0') || (str.charAt(i) > '9') ) {
						Toast.makeText(this, "请输入数字。", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Fregcode is set before the checks are called. The && chain stops at the first
				// check that returns false, so the code is written and the flag raised only when
				// all three pass.
				main.m_chkSoft.Fregcode = str;
				if ( main.m_chkSoft.ChkNumA() 
						&& main.m_chkSoft.ChkNumB()
						&& main.m_chkSoft.ChkNumC() ) {
					main.m_chkSoft.WriteRegCode( str );
					m_bFlag = true;
				}	
				// Result 104 is returned whether or not the checks passed, and the caller tells
				// the two apart by the "reg" extra.
				Intent intent = this.getIntent(); // 将注册结果返回
				intent.putExtra( "reg",m_bFlag );				
				setResult( 104, intent	);
				finish();
				
	    	} 			
	    	else 
	    		Toast.makeText(this, "请输入注册号。", Toast.LENGTH_LONG).show();				
	    
		}
	
	}
	
	//按设置调整界面字体大小
	private void UiSetTextSize()
	{
	    SharedPreferences XA_ZERI = getSharedPreferences( "xa_zeri", MODE_PRIVATE );	
		int fonsize = XA_ZERI.getInt( "uisize", 5 ); //默认是5    

		if ( fonsize == 5 ) return;
		
		//{控件字体大小加大， 主要是第一层控件加大 本页范围内}
		TextView tv0,tv1;
		
        tv0 = (TextView)findViewById(R.id.TextViewXiLieHao);
        tv1 = (TextView)findViewById(R.id.TextViewZhuCeHao);
        
        tv0.setTextSize( fonsize );
        tv1.setTextSize( fonsize );
        
        
        BtoOk.setTextSize( fonsize );
        
        BtoClose.setTextSize( fonsize );
        
        EdtSer.setTextSize( fonsize );
        
        EdtReg.setTextSize( fonsize );        

		BtoCopy.setTextSize( fonsize );		
		BtoPaste.setTextSize( fonsize );
		
		TxtSoftReg.setTextSize( fonsize );        		
	}

	/*
	 * 检查所需权限，未授予时发起请求
	 */
	private boolean CheckPhonePremssion() {
		
		// Above API 28 it requests storage write access with code 1314, otherwise phone-state
		// access with code 888666. It returns true only when the relevant permission is already
		// granted, and false after issuing a request, whose answer arrives later in
		// onRequestPermissionsResult.
		if ( Build.VERSION.SDK_INT > 28 ) {
			if ( ContextCompat.checkSelfPermission(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE ) 
							!= PackageManager.PERMISSION_GRANTED ) {
				String [] premissions = {
						Manifest.permission.WRITE_EXTERNAL_STORAGE		// 存储
				};
				ActivityCompat.requestPermissions(this,premissions,1314);
			} else {		// == PackageManager.PERMISSION_GRANTED
				return true;
			}
		} else {
			if ( ContextCompat.checkSelfPermission(this,  Manifest.permission.READ_PHONE_STATE) 
							!= PackageManager.PERMISSION_GRANTED ) {
				String [] premissions = {
						Manifest.permission.READ_PHONE_STATE			// 电话
				};
				ActivityCompat.requestPermissions(this,premissions,888666);
			} else {		// == PackageManager.PERMISSION_GRANTED
				return true;
			}				
		}
		
		return false;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) 
	{

		// bOt is declared in case 1314 but is in scope for the whole switch, so case 888666
		// assigns and reuses it. In either case a grant finishes with result 11666 and the
		// original intent, while a denial only shows a warning.
		switch ( requestCode )	{
		case 1314:
			boolean bOt = grantResults[0] == PackageManager.PERMISSION_GRANTED ;			
			if ( bOt ) {
				Toast.makeText(SoftRegDlg.this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
				setResult(11666, getIntent());
				finish();				
			} else 
				Toast.makeText(SoftRegDlg.this, "没有开启存储权限，将影响软件注册！", Toast.LENGTH_LONG).show();
			break;	
	    
		case 888666:
			 bOt = grantResults[0] == PackageManager.PERMISSION_GRANTED ;
	 		
	 		if ( !bOt ) {
				Toast.makeText(SoftRegDlg.this, "没有开启电话-本机识别码权限，将影响软件注册！", Toast.LENGTH_LONG).show();
			} else {				
				Toast.makeText(SoftRegDlg.this, "已经开启电话-本机识别码权限，请重启软件！", Toast.LENGTH_LONG).show();	
				setResult(11666, getIntent());
				finish();				
			}
			break;
		}			
	
	}
 	
}
