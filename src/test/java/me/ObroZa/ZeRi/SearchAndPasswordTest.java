/*
 * Robolectric tests that drive the day-search dialog and the startup-password dialog through their
 * widgets. search() fills the three search fields, clicks OK and returns the text shown. The first
 * test parses that text and rebuilds each listed day's row in a string-array table with
 * CYiDateData, checking the listed events against that row. The other tests check toast messages,
 * empty output and the password dialog's result code, and that main finishes once that result is
 * handed back.
 */
package me.ObroZa.ZeRi;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day search (started directly: main refuses it while unregistered) and the startup password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SearchAndPasswordTest {

	/**
	 * The same dialog can be searched again and again, since each call only rewrites the three
	 * fields before clicking.
	 */
	private static String search(SearchDayDlg dlg, String year, String age, String events) {
		((EditText) dlg.findViewById(R.id.EdtYearSearch)).setText(year);
		((EditText) dlg.findViewById(R.id.EdtShengNianSearch)).setText(age);
		((EditText) dlg.findViewById(R.id.EdtInSearch)).setText(events);
		dlg.findViewById(R.id.BtoOkSearch).performClick();
		return ((TextView) dlg.findViewById(R.id.TxtShowSearch)).getText().toString();
	}

	@Test
	public void searchListsGoodDaysOfTheYearForThePerson() {
		SearchDayDlg dlg = Robolectric.buildActivity(SearchDayDlg.class).setup().get();
		// Per the toast text, the second field takes an age of 1-100 or a birth year of 1900-2050;
		// here it is a birth year.
		String out = search(dlg, "1999", "1985", "嫁娶 出行");
		assertTrue(out.startsWith("己卯年(1999)，命主:乙丑(1985年、"));
		String[] table = dlg.getResources().getStringArray(R.array.id3000);
		CYiDateData e = new CYiDateData();
		// Each match captures year, month and day, and the '-'-joined events that follow 宜.
		Matcher m = Pattern.compile("\\((\\d+)-(\\d+)-(\\d+)\\)\\(宜([^)]*)\\)").matcher(out);
		int days = 0;
		while (m.find()) {
			short[] d = { Short.parseShort(m.group(1)), Short.parseShort(m.group(2)), Short.parseShort(m.group(3)), 12, 0 };
			// The fresh 3x5 array is scratch space; only the returned month and day values are
			// used.
			int month = e.GetYue_SanJieQi(d, new short[3][5]), day = e.GetRiZhu(d);
			assertTrue(m.group() , month % 12 != 8 && day % 12 != 8);
			// Row index, e.g. month 2 and day 1: floorMod(-1,12)=11, 11*60=660, (1+59)%60=0,
			// giving row 660. Fields are split on '*'.
			String[] f = table[Math.floorMod(month - 3, 12) * 60 + (day + 59) % 60].split("\\*");
			for (String ev : m.group(4).split("-"))
				assertTrue(m.group(), f[2].contains(ev) && !f[4].contains(ev));
			days++;
		}
		assertTrue(days > 10);
		// No 1999 January date and not 2000-2-5 may appear.
		assertFalse(out.contains("(1999-1-") || out.contains("(2000-2-5)"));
		// the lunar year 2050 runs into 2051, past the convertible range: the search ends there
		out = search(dlg, "2050", "30", "嫁娶");
		assertTrue(out.startsWith("庚午年(2050)") && out.contains("(2050-12-"));
	}

	@Test
	public void searchRefusesBadInput() {
		SearchDayDlg dlg = Robolectric.buildActivity(SearchDayDlg.class).setup().get();
		// Year is checked before age, and age before events, so each call triggers only the first
		// failing rule.
		search(dlg, "1899", "30", "嫁娶");
		assertEquals("年份在1900-2050年之间！", ShadowToast.getTextOfLatestToast());
		search(dlg, "", "30", "嫁娶");
		assertEquals("年份在1900-2050年之间！", ShadowToast.getTextOfLatestToast());
		search(dlg, "1999", "0", "嫁娶");
		assertEquals("正确输入格式：年龄在1-100岁，出生年在1900-2050年之间！", ShadowToast.getTextOfLatestToast());
		search(dlg, "1999", "三十", "嫁娶");
		assertEquals("正确输入格式：年龄在1-100岁，出生年在1900-2050年之间！", ShadowToast.getTextOfLatestToast());
		search(dlg, "1999", "30", "");
		assertEquals("事项输入不对！", ShadowToast.getTextOfLatestToast());
		search(dlg, "1999", "30", "嫁娶 飞天");
		assertEquals("择日事项中没有“飞天”这个项目，请修改名称！", ShadowToast.getTextOfLatestToast());
		// None of the refused searches wrote any output.
		assertEquals("", ((TextView) dlg.findViewById(R.id.TxtShowSearch)).getText().toString());
	}

	@Test
	public void passwordLetsTheAppGoOnOrEndsIt() {
		main app = App.start();
		assertFalse(app.isFinishing());
		// The first main is torn down before a fresh one opens the password dialog.
		App.controller.pause().stop().destroy();
		org.robolectric.android.controller.ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
		InputPassDlg pass = App.open(c.get(), InputPassDlg.class);
		((EditText) pass.findViewById(R.id.EdtPassIn)).setText("21");
		pass.findViewById(R.id.BtoOkPass).performClick();
		assertEquals("启动密码错误！", ShadowToast.getTextOfLatestToast());
		// A wrong password sets this result code on the dialog.
		assertEquals(main.Ret_PassWord_Error, shadowOf(pass).getResultCode());
		App.answer(c.get(), pass);
		assertTrue(c.get().isFinishing());
	}
}
