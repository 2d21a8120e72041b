/*
 * Displays the bundled help text with a close button. If the stored interface size is not the
 * default 5, it also resizes the page's labels, button and help text. onCreate binds the views
 * before ShowText and UiSetTextSize run, because both of them write to the fields it fills.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;

public class SoftHelpDlg extends Activity implements View.OnClickListener{

	private Button BtoClose;	
	private TextView TxtHelp;
	
	  @Override
      public void onCreate(Bundle savedInstanceState) {
    	super.onCreate( savedInstanceState );
    	
        setContentView(R.layout.softhelp);
        
        BtoClose = (Button)findViewById(R.id.BtoHelpOk);
        TxtHelp =  (TextView)findViewById(R.id.TxtHelp);
        
        BtoClose.setOnClickListener( this );
        
        ShowText( R.raw.help,TxtHelp);
        
        UiSetTextSize();
        
      }
	
	@Override
	public void onClick(View view) {		
		if ( view == BtoClose ) {		// 关闭
			finish();
		}

	}
	
	/**
	 * Reads the raw resource into a buffer of available() plus 10 bytes and decodes it with the
	 * platform default charset. It removes carriage returns so CRLF line ends become single
	 * newlines, then shows the text. Any exception, such as a missing resource, shows the Chinese
	 * file-missing message instead.
	 */
	private void ShowText( int fileID, TextView view)
	{
		try(InputStream in =getResources().openRawResource(fileID)){
            int length = in.available() + 10;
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

	//按设置调整界面字体大小
	private void UiSetTextSize()
	{
	    // SoftRegDlg uses the same preference file and "uisize" key. A stored value such as 18
	    // sets each listed view to 18 sp, while the default 5 returns early and leaves the
	    // layout's own sizes.
	    SharedPreferences XA_ZERI = getSharedPreferences( "xa_zeri", MODE_PRIVATE );	
		int fonsize = XA_ZERI.getInt( "uisize", 5 ); //默认是5    

		if ( fonsize == 5 ) return;
		
		//{控件字体大小加大， 主要是第一层控件加大 本页范围内}
		TextView tv0,tv1,tv2,tv3,tv4;
		
        tv0 = (TextView)findViewById(R.id.TextViewShow0);
        tv1 = (TextView)findViewById(R.id.TextViewShow1);
        tv2 = (TextView)findViewById(R.id.TextViewShow2);
        tv3 = (TextView)findViewById(R.id.TextViewShow3);
        tv4 = (TextView)findViewById(R.id.TextViewShow4);
        
        tv0.setTextSize( fonsize );
        tv1.setTextSize( fonsize );
        tv2.setTextSize( fonsize );
        tv3.setTextSize( fonsize );
        tv4.setTextSize( fonsize );
        
        BtoClose.setTextSize( fonsize );
        
        TxtHelp.setTextSize( fonsize );        		
	}

}
