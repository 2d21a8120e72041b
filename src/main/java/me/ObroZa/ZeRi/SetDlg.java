/*
 * Settings screen that edits four values in the "xa_zeri" preferences: interface font size, a
 * second font size, a start-date choice and a menu height. onCreate fills the three spinners and
 * selects entries from the stored values. The set button converts spinner positions back to stored
 * values, checks the menu height, then commits and closes. The other screens read "uisize" from
 * these preferences to size their text.
 */
package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SetDlg extends Activity implements View.OnClickListener {
	private EditText EdtPassWord, EdtMenuHei;
	private Button BtoSet, BtoCancel;
	private Spinner SpnStart, SpnFontSize, SpnUiFontSize;
	private TextView TxtMenuHei;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.set);

		BtoSet = (Button) findViewById(R.id.BtoSet);
		BtoCancel = (Button) findViewById(R.id.BtoCancel);

		BtoSet.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);

		SpnStart = (Spinner) findViewById(R.id.SpnStartDate);

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Position 0 or 1 is stored directly as "iStartDate".
		spinnerAdapter.add("当前时间");
		spinnerAdapter.add("上次退出时间");
		SpnStart.setAdapter(spinnerAdapter);

		// FontSize

		SpnFontSize = (Spinner) findViewById(R.id.SpnFontSize);

		spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Positions 0 to 144 stand for sizes 6 to 150, so the stored value is the position plus 6.
		for (int i = 6; i <= 150; i++) {
			spinnerAdapter.add(String.format("%d号", i));
		}

		SpnFontSize.setAdapter(spinnerAdapter);

		SpnUiFontSize = (Spinner) findViewById(R.id.SpnUiFontSize);

		spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The default entry at position 0 shifts the sizes by one, so this spinner stores the
		// position plus 5. Position 0 saves 5, which the other screens treat as default, and
		// position 1 saves 6.
		spinnerAdapter.add("默认");
		for (int i = 6; i <= 150; i++) {
			spinnerAdapter.add(String.format("%d号", i));
		}

		SpnUiFontSize.setAdapter(spinnerAdapter);

		SharedPreferences settings = getSharedPreferences("xa_zeri", 0);

		int i;

		i = settings.getInt("uisize", 5); // 读入字体大小
		// Reverses the save mapping: a stored 5 selects the default entry, and a stored 20 selects
		// position 15.
		SpnUiFontSize.setSelection(i - 5);

		i = settings.getInt("fontsize", Global.G_DefFontSize);
		// Subtracts 6, so a stored 6 selects position 0.
		SpnFontSize.setSelection(i - 6);

		i = settings.getInt("iStartDate", 0);
		SpnStart.setSelection(i);

		EdtMenuHei = (EditText) findViewById(R.id.EdtMenuHei);
		TxtMenuHei = (TextView) findViewById(R.id.TextViewMenuHei);

		i = settings.getInt("menuHei", Global.G_DefMenuHei);

		EdtMenuHei.setText(String.format("%d", i));

	}

	public void onClick(View v) {
		int i;
		SharedPreferences settings;
		SharedPreferences.Editor editor;

		if (v == BtoCancel) {
			finish();
		}
		if (v == BtoSet) {
			settings = getSharedPreferences("xa_zeri", 0);
			// The putInt calls only buffer changes in this editor. If the height check below
			// returns early, commit is never reached and none of the values are saved, spinner
			// values included.
			editor = settings.edit();
			editor.putInt("uisize",
					SpnUiFontSize.getSelectedItemPosition() + 5);
			editor.putInt("fontsize",
					SpnFontSize.getSelectedItemPosition() + 6);
			editor.putInt("iStartDate",
					SpnStart.getSelectedItemPosition());

			// 保存菜单高度
			String sTemp = EdtMenuHei.getText().toString().trim();

			if (sTemp.length() < 1) {
				Toast.makeText(this, "导航栏高度，数字在 30-400之间！！",
						Toast.LENGTH_LONG).show();
				return;
			}

			// Text that is no int counts as 0, which the range check refuses.
			try {
				i = Integer.parseInt(sTemp);
			} catch (NumberFormatException e) {
				i = 0;
			}

			// Accepts 30 through 400 inclusive; for example, "120" is saved, while "500" or "12a"
			// is refused and the screen stays open.
			if (i < 30 || i > 400) {
				Toast.makeText(this, "导航栏高度，数字在 30-400之间！！",
						Toast.LENGTH_LONG).show();
				return;
			}

			editor.putInt("menuHei", i);
			// Also updates Global.MyMenuHei so that code reading it sees the new height without
			// rereading the preferences.
			Global.MyMenuHei = i;

			editor.commit();
			finish();
		}
	}

	/**
	 * Applies a stored "uisize" other than 5 to this screen's labels, fields and buttons; a value
	 * of 5 keeps the layout sizes.
	 */
	private void UiSetTextSize() {
		// 界面文本字体设置

		int i;

		SharedPreferences settings = getSharedPreferences("xa_zeri", 0);

		i = settings.getInt("uisize", 5); // 读入字体大小
		if (i == 5) {
			return;
		}

		TextView TxtPanFont, TxtUiFont;

		TxtPanFont = (TextView) findViewById(R.id.TextViewPanFont);
		TxtUiFont = (TextView) findViewById(R.id.TextViewUiFont);

		TxtPanFont.setTextSize(i);
		TxtUiFont.setTextSize(i);

		EdtPassWord.setTextSize(i);
		BtoSet.setTextSize(i);
		BtoCancel.setTextSize(i);

		EdtMenuHei.setTextSize(i);
		TxtMenuHei.setTextSize(i);
	}

}
