/*
 * Activity that shows a descriptive text picked from a spinner, in one of two modes set by the
 * "selClass" intent extra. At 10 or above, the spinner lists twelve month labels with entry
 * selClass-10 preselected, and the text is taken by position from string-array resource id71.
 * Below 10, it lists eight category labels and the text is read from one of eight raw resources.
 * ShowDecText fills the text view at start, on each selection and from the show button. The copy
 * button puts the shown text on the clipboard. Text size comes from the shared preference
 * "uisize".
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class RiOtherDlg extends Activity implements View.OnClickListener{

	private final String[] Hnum={ "正","二","三","四","五","六","七","八","九","十","十一","十二" };
	private static final String[] Mengstyle={ "天文","地理","人事","珠宝钱财","动物","交通","身体穿着","饮食" };
	private static final int MENG_COUNT = 713;
	private static final short Mengrangle[][] = {{1000,1045},{1060,1239},{1250,1491},{1510,1529},
	                             {1540,1634},{1650,1692},{1710,1761},{1780,1814}};
	/**
	 * A raw file is loaded with one read into this buffer, so at most 6000 bytes of it are shown.
	 */
	private byte[]	m_buf = new byte [6000];
	/**
	 * Mode switch from the intent: 10 or above means month mode with a month offset, e.g. 13
	 * preselects the fourth month; below 10 means category mode.
	 */
	private	int			m_selClass=0;
	private Spinner SpnYuCe;
	private Button BtoShow,BtoCopy,BtoClose;
	private TextView TxtShowDec;
	private ArrayAdapter m_adapter;

	private	int		m_iTextSize=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.riother);
		
		Intent intent = getIntent();  
		m_selClass = intent.getIntExtra("selClass", 0);

		SpnYuCe = (Spinner)findViewById(R.id.SpnOtherView);
		BtoShow = (Button)findViewById(R.id.BtoShowOther);
		BtoClose = (Button)findViewById(R.id.BtoCloseOther);
		BtoCopy = (Button)findViewById(R.id.BtoCopyItem);
		TxtShowDec = (TextView)findViewById(R.id.TxtShowOther);

		BtoShow.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		BtoCopy.setOnClickListener(this);

		// Runs before the spinner adapters are built because it sets m_iTextSize, which they copy.
		UiSetTextSize();
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if( m_selClass>=10 ) 
		{
			String[] items = new String[12];
			for(int i=0;i<12;i++) items[i] = String.format("%s月", Hnum[i]);
			MySpinnerAdapter adapter2	= new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, items);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter2.g_iTextSize = m_iTextSize;
			SpnYuCe.setAdapter(adapter2);
		}
		else
		{
			String[] items = new String[8];
			for(int i=0;i<8;i++) items[i] = String.format("%s篇", Mengstyle[i]);
			MySpinnerAdapter adapter2	= new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, items);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter2.g_iTextSize = m_iTextSize;
			SpnYuCe.setAdapter(adapter2);
		}
		
		// In month mode the offset picks the start month, e.g. selClass 12 selects position 2.
		if( m_selClass>=10 ) SpnYuCe.setSelection(m_selClass-10);
			else SpnYuCe.setSelection(0);

		// Fills the text for the initial selection before the listener is attached.
		onClick(BtoShow);

		SpnYuCe.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A negative position is ignored so no lookup uses an invalid index.
				if (position < 0) return; // 保护性代码  
				ShowDecText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	public void ShowDecText()
	{
		String retstr = "";
		// Position follows item order in both modes: month index or category index 0 to 7.
		int selno = SpnYuCe.getSelectedItemPosition();
		if( m_selClass>=10 )
		{
			m_adapter = ArrayAdapter.createFromResource(this,  
					R.array.id71, android.R.layout.simple_spinner_item);
			// Month mode takes entry selno of array id71, so that array's order must match the
			// twelve month labels.
			retstr = (String)m_adapter.getItem(selno) ;
		}
		else
		{
			int	fno=0;
			switch(selno)
			{
			case 0 : fno = R.raw.tianwen ;break;
			case 1 : fno = R.raw.dili ;break;
			case 2 : fno = R.raw.renshi ;break;
			case 3 : fno = R.raw.zhubao ;break;
			case 4 : fno = R.raw.dongwu ;break;
			case 5 : fno = R.raw.jiaotong ;break;
			case 6 : fno = R.raw.shenti ;break;
			case 7 : fno = R.raw.yinshi ;break;
			// An unexpected position leaves fno at 0, which makes the open fail and keeps the
			// fallback message.
			default : break;
			}
			// Fallback text that stays if opening or reading the resource throws, since the
			// exception is swallowed.
			retstr = "文件丢失，无法读取！" ;
			try (InputStream in = getResources().openRawResource(fno)) {
			    int len = in.read(m_buf);
				// read returns -1 for an empty stream; Math.max turns that into an empty string.
				// The bytes are decoded with the platform default charset.
				retstr = new String (m_buf, 0, Math.max(len, 0)).trim();
				// Carriage returns are stripped so CRLF line ends become single newlines.
				retstr = retstr.replace("\r", "");
			} catch (Exception e) {
			}
		}
		TxtShowDec.setText(retstr);
	}

	@Override
	public void onClick(View v) {
		// Each check is a separate if and finish does not return, so only the matching button's
		// action runs.
		if( v==BtoClose ) finish();
		if( v==BtoShow ) ShowDecText();
		if( v==BtoCopy )
		{
			ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies whatever the view now shows, including the fallback message if the load
			// failed.
			cm.setText(TxtShowDec.getText().toString());
			Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show();
		}
	}
	
	private void	UiSetTextSize()
	{
		SharedPreferences share = getSharedPreferences("xa_zeri", MODE_PRIVATE);
		m_iTextSize	= 0;
		// A missing preference reads as 5, the same as the default.
		int iUiSize = share.getInt("uisize", 5);
		// 5 means the default text size
		if( iUiSize==5 ) return ;
		// Any other value is used directly as the text size, in scaled pixels, for the buttons and
		// the text view.
		m_iTextSize = iUiSize;
		BtoShow.setTextSize(m_iTextSize);
		TxtShowDec.setTextSize(m_iTextSize);
		BtoClose.setTextSize(m_iTextSize);
		BtoCopy.setTextSize(m_iTextSize);
	}

}
