/*
 * Screen that shows the text returned by main.m_zeRi.Calc_Age_GanZhi in a single text view with a
 * close button, using the stored interface font size when it is not the default.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ShowTextDlg extends Activity implements View.OnClickListener {

	private Button BtoClose;
	private TextView TxtShow;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.showtext);

		BtoClose = (Button) findViewById(R.id.BtoCloseShowInfo);

		BtoClose.setOnClickListener(this);

		TxtShow = (TextView) findViewById(R.id.TxtShowInfo);

		UiSetTextSize();

		String sText = main.m_zeRi.Calc_Age_GanZhi();

		TxtShow.setText(sText);
	}

	public void onClick(View v) {
		if (v == BtoClose) {
			finish();
		}
	}

	/**
	 * Resizes only the text view and the close button, and only when the stored "uisize" is not
	 * the default value of 5.
	 */
	private void UiSetTextSize() {
		// 界面文本字体设置

		int i;

		SharedPreferences settings = getSharedPreferences("xa_zeri", 0);

		i = settings.getInt("uisize", 5); // 读入字体大小
		if (i == 5) {
			return;
		}

		TxtShow.setTextSize(i);
		BtoClose.setTextSize(i);

	}

}
