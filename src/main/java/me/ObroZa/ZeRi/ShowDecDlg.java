/*
 * Screen that shows one of seven text sections produced by the shared main.m_zeRi object, chosen
 * with a spinner. ShowDecText rebuilds the displayed text whenever the selection changes or the
 * show button is pressed. The copy button puts the shown text on the clipboard, and the close
 * button returns the current index to the caller.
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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one of several detail texts taken from main.m_zeRi. The spinner index passed in as
 * "selItem" is sent back with result code main.Ret_AutoDec when the screen is closed.
 */
public class ShowDecDlg extends Activity implements View.OnClickListener {

	private Button BtoShow, BtoClose, BtoCopy;
	private TextView TxtShowDec;
	private Spinner SpnYuCe;
	
	
	private int m_iTextSize=0;  // 若=0 为默认 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The spinner order must match the cases in ShowDecText, which picks the text by position.
		String[] DecItem = {
				"每日宜忌", 
				"太岁神煞",
				"胎神、彭祖百忌",
				"年神方位",
				"五运六气", 				
				"地母经",
				"子午流注开穴" };
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdec);

		SpnYuCe = (Spinner) findViewById(R.id.SpnYuCe);
		BtoShow = (Button) findViewById(R.id.BtoShowDec);
		BtoClose = (Button) findViewById(R.id.BtoCloseDec);
		BtoCopy = (Button) findViewById(R.id.BtoCopyDec);

		TxtShowDec = (TextView) findViewById(R.id.TxtShowDec);

		BtoShow.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		BtoCopy.setOnClickListener(this);

		// Sets m_iTextSize before the adapter below copies it.
		UiSetTextSize();

		MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter(this,
				android.R.layout.simple_spinner_item, DecItem);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerAdapter.g_iTextSize = m_iTextSize;

		SpnYuCe.setAdapter(spinnerAdapter);

		Intent i = this.getIntent();
		int selItem = i.getIntExtra("selItem", 0);
		// The index from the caller selects the section shown first; a missing extra gives 0.
		SpnYuCe.setSelection(selItem);

		onClick(BtoShow);
		ShowDecText();

		// 注册
		SpnYuCe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {

				if (position >= 0) {
					ShowDecText();
				}
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	public void onClick(View v) {
		Intent i;

		if (v == BtoClose) {
			i = this.getIntent();
			// The launching intent is reused as the result, with "selItem" overwritten by the
			// current position.
			i.putExtra("selItem", SpnYuCe.getSelectedItemPosition());
			setResult(main.Ret_AutoDec, i);

			finish();
		}
		if (v == BtoShow) {
			ShowDecText();
		}
		if (v == BtoCopy) {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			// Copies the text currently displayed rather than computing it again.
			cm.setText(TxtShowDec.getText().toString());
			Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps the selected position to a section: 0 reads the stored g_strMsg field, and 1 to 6 each
	 * call a method of main.m_zeRi. A position outside 0 to 6 leaves strDec null.
	 */
	private void ShowDecText() {
		int i;
		String strDec = null;

		i = SpnYuCe.getSelectedItemPosition();

		switch (i) {
		case 0: // 宜忌
			strDec = main.m_zeRi.g_strMsg;
			break;
		case 1:
			strDec = main.m_zeRi.NianShenSha();
			break;
		case 2:
			strDec = main.m_zeRi.TaiShen_PengZu();
			break;
		case 3:
			strDec = main.m_zeRi.NianShenString();
			break;
		case 4:
			strDec = main.m_zeRi.WuYunLiuQiString();
			break;
		case 5:
			strDec = main.m_zeRi.DiMuJingString();
			break;
		case 6:
			strDec = main.m_zeRi.ZiWuLiuZhu_String();
			break;
		}

		TxtShowDec.setText(strDec);
	}

	/**
	 * A stored "uisize" of 5 keeps the layout sizes and leaves m_iTextSize at 0 for the adapter;
	 * any other value resizes the buttons and text view.
	 */
	private void UiSetTextSize() {
		// 界面文本字体设置
		int i;

		SharedPreferences settings = getSharedPreferences("xa_zeri", 0);
		m_iTextSize = 0;
		i = settings.getInt("uisize", 5); // 读入字体大小
		if (i == 5) {
			return;
		}

		m_iTextSize = i;

		BtoShow.setTextSize(i);
		TxtShowDec.setTextSize(i);
		BtoClose.setTextSize(i);
		BtoCopy.setTextSize(i);

	}

}
