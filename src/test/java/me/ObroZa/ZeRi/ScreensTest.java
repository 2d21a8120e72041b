/*
 * Drives each dialog main starts, through App, and checks its fields, toasts, result codes and
 * clipboard, and what main holds once the result is handed back. Covered are date input with place
 * and true solar time, registration, the custom menu's items, settings and their persistence
 * across a restart, the analysis items, month and topic texts, the age table and help.
 */
package me.ObroZa.ZeRi;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Date;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that main opens from its top row and its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ScreensTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String clip(Activity a) {
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static String raw(Activity a, int id) {
		InputStream in = a.getResources().openRawResource(id);
		// The \A delimiter makes next() return the whole resource.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private static void select(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
		// Idling lets the spinner's selection callbacks run before the test reads the screen.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void inputDlgSetsDatePlaceAndTrueSolarTime() {
		main app = App.startOn(1999, 6, 15, 10, 7);
		App.draw(app);
		App.menu(app, 1);
		InputDlg in = App.open(app, InputDlg.class);
		// SpnY positions count years from 1900, so 99 is 1999; SpnM and SpnD are zero-based,
		// giving March 21 at 12:00.
		select(in, R.id.SpnY, 99);
		select(in, R.id.SpnM, 2);
		select(in, R.id.SpnD, 20);
		select(in, R.id.SpnH, 12);
		select(in, R.id.SpnMinute, 0);
		select(in, R.id.SpnSheng, 26);
		Spinner shi = in.findViewById(R.id.SpnShi);
		assertEquals("拉萨", shi.getItemAtPosition(0));
		select(in, R.id.SpnShi, 0);
		((CheckBox) in.findViewById(R.id.ChkSun)).setChecked(true);
		in.findViewById(R.id.BtoOkIn).performClick();
		assertEquals(100, shadowOf(in).getResultCode());
		App.answer(app, in);
		assertEquals(91 + 8 / 60f, main.m_input.jingDu, 1e-4);
		java.util.List<String> texts = App.draw(app);
		// 91°08'E is 115 minutes behind Beijing and the sun is about 8 minutes slow on March 21
		assertTrue(texts.contains("(真)1999-3-21 9:57(-2:3)"));
		assertTrue(texts.contains("西藏拉萨(91.1度)"));

		App.menu(app, 1);
		in = App.open(app, InputDlg.class);
		// BtoNow moves the spinners to today: the year position equals Date.getYear(), which
		// counts from 1900, and the month position is zero-based.
		in.findViewById(R.id.BtoNow).performClick();
		Date now = new Date();
		assertEquals(now.getYear(), ((Spinner) in.findViewById(R.id.SpnY)).getSelectedItemPosition());
		assertEquals(now.getMonth(), ((Spinner) in.findViewById(R.id.SpnM)).getSelectedItemPosition());
		EditText year = in.findViewById(R.id.EdtInYear);
		year.setText("-120");
		in.findViewById(R.id.BtoOkIn).performClick();
		// A typed year counts BC as negative with no year 0, so -120 is stored as -119 with 1 BC
		// as 0.
		assertEquals(-119, main.m_input.date[0]);
		assertEquals(100, shadowOf(in).getResultCode());

		App.menu(app, 1);
		in = App.open(app, InputDlg.class);
		assertEquals("-120", ((EditText) in.findViewById(R.id.EdtInYear)).getText().toString());
		// The typed year stays in the field and the year spinner shows its blank entry.
		assertEquals("  ", ((Spinner) in.findViewById(R.id.SpnY)).getSelectedItem());
		// 0 has no year, -5000 is before 4713 BC, and "-" is no number; each brings the toast and
		// the dialog stays open.
		for (String bad : new String[] { "0", "-5000", "-" }) {
			((EditText) in.findViewById(R.id.EdtInYear)).setText(bad);
			in.findViewById(R.id.BtoOkIn).performClick();
			assertTrue(ShadowToast.showedToast("输入年份在公元前4713 到 9999年之间，并且没有公元0年。比如公元前120，就输入 -120 "));
			assertFalse(in.isFinishing());
		}
		short[] before = main.m_input.date.clone();
		in.findViewById(R.id.BtoCancelIn).performClick();
		// Cancel returns 0 and leaves the date as it was.
		assertEquals(0, shadowOf(in).getResultCode());
		App.answer(app, in);
		assertEquals(before[1], main.m_input.date[1]);
	}

	@Test
	public void softRegShowsSerialOrPromptAndRefusesBadCodes() {
		main app = App.start();
		App.draw(app);
		App.menu(app, 3);
		SoftRegDlg reg = App.open(app, SoftRegDlg.class);
		// Without the storage permission the serial field holds a prompt; refusing request 1314
		// toasts a warning.
		assertEquals("请打开需要的权限！", text(reg, R.id.EdtSerNum));
		reg.onRequestPermissionsResult(1314, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("没有开启存储权限，将影响软件注册！", ShadowToast.getTextOfLatestToast());

		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		App.menu(app, 3);
		reg = App.open(app, SoftRegDlg.class);
		// Once granted, the field shows main's serial, which the copy button puts on the
		// clipboard, and the paste button fills the code field from the clipboard.
		assertEquals(main.m_chkSoft.Fsoftsn, text(reg, R.id.EdtSerNum));
		assertTrue(text(reg, R.id.TxtSoftReg).startsWith("【软件注册】"));
		reg.findViewById(R.id.BtoSerCopy).performClick();
		assertEquals(text(reg, R.id.EdtSerNum), clip(reg));
		((ClipboardManager) reg.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("", "123456789012345"));
		reg.findViewById(R.id.BtoRegPaste).performClick();
		assertEquals("123456789012345", text(reg, R.id.EdtRegNum));

		EditText code = reg.findViewById(R.id.EdtRegNum);
		// Five characters bring the register-number prompt and fifteen with a letter the digits
		// prompt, and the dialog stays open.
		code.setText("12345");
		reg.findViewById(R.id.BtoRegOk).performClick();
		assertEquals("请输入注册号。", ShadowToast.getTextOfLatestToast());
		code.setText("12345678901234a");
		reg.findViewById(R.id.BtoRegOk).performClick();
		assertEquals("请输入数字。", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		code.setText("123456789012345");
		reg.findViewById(R.id.BtoRegOk).performClick();
		// Fifteen digits pass the checks and return 104, yet m_regFlag stays false and the title
		// still reads 未注册.
		assertEquals(104, shadowOf(reg).getResultCode());
		App.answer(app, reg);
		assertFalse(main.m_regFlag);
		assertTrue(app.getTitle().toString().contains("未注册"));
	}

	private static Activity menuItem(main app, int id) {
		// Menu part 4 opens CusMenuDlg; its result is handed back so main acts on the clicked
		// item.
		App.menu(app, 4);
		CusMenuDlg menu = App.open(app, CusMenuDlg.class);
		menu.findViewById(id).performClick();
		App.answer(app, menu);
		return menu;
	}

	@Test
	public void menuItemsReachMainAndDoTheirThing() {
		main app = App.startOn(1999, 6, 15, 10, 7);
		App.draw(app);
		// btoM1 toggles the month view on and off through g_selPic.
		menuItem(app, R.id.btoM1);
		assertEquals(1, main.m_zeRi.g_selPic);
		menuItem(app, R.id.btoM1);
		assertEquals(0, main.m_zeRi.g_selPic);
		App.draw(app);
		menuItem(app, R.id.btoM2);
		App.open(app, SetDlg.class);
		menuItem(app, R.id.btoM3);
		// Unregistered, btoM3 only toasts and starts nothing.
		assertEquals("未注册，不能使用这个功能！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		menuItem(app, R.id.btoM4);
		RiOtherDlg month = App.open(app, RiOtherDlg.class);
		// 1999-06-15 is in the fifth lunar month, so the month text opens at 五月.
		assertEquals("五月", ((Spinner) month.findViewById(R.id.SpnOtherView)).getSelectedItem());
		menuItem(app, R.id.btoM5);
		// btoM5 opens the same dialog with selClass 0.
		assertEquals(0, App.open(app, RiOtherDlg.class).getIntent().getIntExtra("selClass", -1));
		menuItem(app, R.id.btoM6);
		App.open(app, ShowTextDlg.class);
		menuItem(app, R.id.btoM7);
		App.open(app, SoftRegDlg.class);
		menuItem(app, R.id.btoM8);
		App.open(app, SoftHelpDlg.class);
		menuItem(app, R.id.btoMenuRet);
		assertFalse(app.isFinishing());
		menuItem(app, R.id.btoMenuExit);
		assertTrue(app.isFinishing());
	}

	@Test
	public void setDlgSavesAndRefusesAndTheLastDateComesBack() {
		main app = App.start();
		App.draw(app);
		menuItem(app, R.id.btoM2);
		SetDlg set = App.open(app, SetDlg.class);
		EditText hei = set.findViewById(R.id.EdtMenuHei);
		// Empty, below 30, above 400 and too long for an int are all refused with the same toast,
		// keeping the dialog open.
		for (String bad : new String[] { "", "29", "401", "99999999999" }) {
			hei.setText(bad);
			set.findViewById(R.id.BtoSet).performClick();
			assertEquals("导航栏高度，数字在 30-400之间！！", ShadowToast.getTextOfLatestToast());
			assertFalse(set.isFinishing());
		}
		select(set, R.id.SpnUiFontSize, 3);
		select(set, R.id.SpnFontSize, 24);
		select(set, R.id.SpnStartDate, 1);
		hei.setText("80");
		set.findViewById(R.id.BtoSet).performClick();
		assertTrue(set.isFinishing());
		SharedPreferences sp = set.getSharedPreferences("xa_zeri", 0);
		// Spinner positions map to stored values: UI size position 3 saves 8 and font position 24
		// saves 30; the menu height takes effect at once in Global.MyMenuHei.
		assertEquals(8, sp.getInt("uisize", 0));
		assertEquals(30, sp.getInt("fontsize", 0));
		assertEquals(1, sp.getInt("iStartDate", 0));
		assertEquals(80, Global.MyMenuHei);

		menuItem(app, R.id.btoM6);
		ShowTextDlg age = App.open(app, ShowTextDlg.class);
		// The saved UI size of 8 reaches other dialogs' text.
		assertEquals(8f, ((TextView) age.findViewById(R.id.TxtShowInfo)).getTextSize(), 0.01);

		// iStartDate is now 1, so the date held at shutdown is restored by the next start.
		main.m_input.date[1] = 3;
		main.m_input.date[2] = 5;
		main.m_input.date[3] = 22;
		App.controller.pause().stop().destroy();
		App.start();
		assertEquals(3, main.m_input.date[1]);
		assertEquals(5, main.m_input.date[2]);
		assertEquals(22, main.m_input.date[3]);
	}

	@Test
	public void showDecShowsEachItemAndCopies() {
		main app = App.startOn(1999, 6, 15, 10, 7);
		App.draw(app);
		App.menu(app, 0);
		app.findViewById(R.id.BtoOtherExplain).performClick();
		ShowDecDlg dec = App.open(app, ShowDecDlg.class);
		String[] starts = { "★值日吉星：", "岁次：己卯(城头土)", "金符经:", "太岁在:己卯", "※1999年己卯", "太岁己卯年",
				"子午流注开穴：戊戌日　丁巳时" };
		// Positions 0 to 6 each fill TxtShowDec with a different text; the last one, left
		// selected, is then checked and copied.
		for (int i = 0; i < starts.length; i++) {
			select(dec, R.id.SpnYuCe, i);
			assertTrue(i + "", text(dec, R.id.TxtShowDec).startsWith(starts[i]));
		}
		assertTrue(text(dec, R.id.TxtShowDec).contains("★纳甲法：丁巳时开血归包络：大陵(心包经输穴)"));
		dec.findViewById(R.id.BtoCopyDec).performClick();
		assertEquals(text(dec, R.id.TxtShowDec), clip(dec));
	}

	@Test
	public void riOtherShowsMonthTextAndEachDreamTopic() {
		main app = App.startOn(1999, 6, 15, 10, 7);
		App.draw(app);
		menuItem(app, R.id.btoM4);
		RiOtherDlg month = App.open(app, RiOtherDlg.class);
		// The month text is entry 4 of id71, zero-based for the fifth month.
		assertEquals(app.getResources().getStringArray(R.array.id71)[4], text(month, R.id.TxtShowOther));
		assertTrue(text(month, R.id.TxtShowOther).startsWith("五月建午"));

		menuItem(app, R.id.btoM5);
		RiOtherDlg dream = App.open(app, RiOtherDlg.class);
		// Raw files in the order of the topic spinner; the shown text equals each file trimmed.
		int[] files = { R.raw.tianwen, R.raw.dili, R.raw.renshi, R.raw.zhubao, R.raw.dongwu, R.raw.jiaotong,
				R.raw.shenti, R.raw.yinshi };
		for (int i = 0; i < files.length; i++) {
			select(dream, R.id.SpnOtherView, i);
			assertEquals(raw(dream, files[i]).trim(), text(dream, R.id.TxtShowOther));
		}
		dream.findViewById(R.id.BtoCopyItem).performClick();
		assertEquals(text(dream, R.id.TxtShowOther), clip(dream));
	}

	@Test
	public void ageTableAndHelpText() {
		main app = App.startOn(1999, 6, 15, 10, 7);
		App.draw(app);
		menuItem(app, R.id.btoM6);
		String ages = text(App.open(app, ShowTextDlg.class), R.id.TxtShowInfo);
		// Ages count back from 1999 at 1 year old, so 99 is 1901, each with its year's pillar.
		assertTrue(ages.startsWith("　01岁　己卯　 1999|02岁　戊寅　 1998|"));
		assertTrue(ages.contains("99岁　辛丑　 1901|"));
		menuItem(app, R.id.btoM8);
		SoftHelpDlg help = App.open(app, SoftHelpDlg.class);
		// The shown help equals the raw file once NUL characters are removed.
		assertEquals(raw(help, R.raw.help), text(help, R.id.TxtHelp).replace("\0", ""));
		assertTrue(text(help, R.id.TxtHelp).contains("未修改时为 12"));
	}
}
