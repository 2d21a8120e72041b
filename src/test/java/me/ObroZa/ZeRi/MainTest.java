/*
 * Runs the whole app under Robolectric through App and checks what the main screen draws and
 * holds. Each test starts from a saved date, reads drawn text, taps menu parts, strip parts or
 * grid cells, and checks main's static state: the shown date, view switches, era names, the chosen
 * analysis item and exit. Dates land in 1999 whatever year was saved.
 */
package me.ObroZa.ZeRi;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs: start, day and month views, 分析, 现时 and the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MainTest {

	private static short[] date() {
		// A copy, so later clock ticks don't change the snapshot.
		return main.m_input.date.clone();
	}

	@Test
	public void startShowsTheUnregisteredDayAndTheClockTicks() {
		main app = App.startOn(1999, 6, 15, 10, 7);
		assertTrue(app.getTitle().toString().contains("未注册"));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.Id_StartInfo)));
		assertFalse(app.isFinishing());
		List<String> texts = App.draw(app);
		assertTrue(texts.contains("1999-6-15　星期二"));
		assertTrue(texts.contains("一九九九年五月初二(小)"));
		assertTrue(texts.contains("己卯年　庚午月　戊戌日　丁巳时"));
		assertTrue(texts.contains("星宿:室"));
		String dec = main.m_txtShow.getText().toString();
		assertTrue(dec.startsWith("★值日吉星："));
		assertTrue(dec.contains("室火猪") && dec.contains("戊戌日出行") && dec.contains("太岁己卯年"));

		// With seconds at 58 one tick gives 59 and the next carries into minute 8 with seconds 0.
		main.m_input.date[5] = 58;
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertArrayEquals(new short[] { 1999, 6, 15, 10, 7, 59 }, date());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertArrayEquals(new short[] { 1999, 6, 15, 10, 8, 0 }, date());
	}

	@Test
	public void startOnAnotherYearIsLockedTo1999WithItsTerms() {
		main app = App.startOn(2024, 2, 10, 9, 0);
		assertEquals(1999, main.m_input.date[0]);
		// Part 2 switches to the month view, whose line shows the 1999 times of February's 节 and
		// 中气.
		App.strip(app, 2);
		List<String> texts = App.draw(app);
		assertTrue(texts.contains("立春:02-04 14:57  雨水:02-19 10:46"));
		assertTrue(texts.contains("立春") && texts.contains("雨水"));
	}

	@Test
	public void aDayBeforeLiChunBelongsToThePreviousYear() {
		main app = App.startOn(1999, 1, 1, 9, 0);
		List<String> texts = App.draw(app);
		// 1999-01-01 is before 立春 and in the eleventh lunar month of 1998, so the year pillar is
		// 戊寅.
		assertTrue(texts.contains("一九九八年十一月十四(小)"));
		// true solar time is on by default: 9:00 at 120°E is 8:56, the 辰 hour
		assertTrue(texts.contains("戊寅年　甲子月　癸丑日　丙辰时"));
		assertTrue(texts.contains("星宿:娄"));
	}

	@Test
	public void dayStripMovesTheDateAndThePictureTogglesYiJi() {
		main app = App.startOn(1999, 3, 1, 10, 30);
		// Parts 0 and 1 move a day back and forward; parts 3 and 4 move two hours each way, so
		// 10:30 becomes 8:30 and then 12:30.
		App.strip(app, 0);
		assertArrayEquals(new short[] { 1999, 2, 28, 10, 30 }, java.util.Arrays.copyOf(date(), 5));
		App.strip(app, 1);
		App.strip(app, 1);
		assertArrayEquals(new short[] { 1999, 3, 2, 10, 30 }, java.util.Arrays.copyOf(date(), 5));
		App.strip(app, 3);
		assertArrayEquals(new short[] { 1999, 3, 2, 8, 30 }, java.util.Arrays.copyOf(date(), 5));
		App.strip(app, 4);
		App.strip(app, 4);
		assertArrayEquals(new short[] { 1999, 3, 2, 12, 30 }, java.util.Arrays.copyOf(date(), 5));

		android.graphics.Rect pic = picture(app);
		// Tapping the picture flips g_iShow, which shows or hides the 今日宜 text.
		App.tap(app, pic.centerX(), pic.centerY());
		assertEquals(1, main.m_zeRi.g_iShow);
		assertTrue(App.draw(app).stream().anyMatch(t -> t.startsWith("今日宜：")));
		App.tap(app, pic.centerX(), pic.centerY());
		assertEquals(0, main.m_zeRi.g_iShow);
		assertFalse(App.draw(app).stream().anyMatch(t -> t.startsWith("今日宜：")));

		App.strip(app, 2);
		assertEquals(1, main.m_zeRi.g_selPic);
		assertTrue(App.draw(app).contains("下一月"));
	}

	/** The animal picture: a square at the left edge under the date line. */
	private static android.graphics.Rect picture(main app) {
		App.draw(app);
		// Scans column 4 down from the menu for where ClickXiao turns true and then false, and
		// takes that height as the side of a square from x = 1.
		int top = Global.MyMenuHei, bottom;
		while (!main.m_zeRi.ClickXiao(4, top))
			top++;
		for (bottom = top; main.m_zeRi.ClickXiao(4, bottom); bottom++)
			;
		return new android.graphics.Rect(1, top, 1 + bottom - top, bottom);
	}

	@Test
	public void monthViewStepsSelectsADayAndShowsTermsAndEras() {
		main app = App.startOn(1999, 12, 20, 10, 0);
		App.strip(app, 2);
		List<String> texts = App.draw(app);
		assertTrue(texts.contains("大雪:12-07 21:47  冬至:12-22 15:43"));
		assertTrue(texts.contains("[中华民国]   民国88年"));
		// Stepping the month past December wraps to January of 1999 and the day becomes 15;
		// stepping back from January gives December. Year steps leave 1999 on screen.
		App.strip(app, 4);
		assertArrayEquals(new short[] { 1999, 1, 15 }, java.util.Arrays.copyOf(date(), 3));
		assertTrue(App.draw(app).contains("小寒:01-06 03:17  大寒:01-20 20:37"));
		App.strip(app, 3);
		assertArrayEquals(new short[] { 1999, 12, 15 }, java.util.Arrays.copyOf(date(), 3));
		App.strip(app, 1);
		assertEquals(1999, main.m_input.date[0]);
		assertTrue(App.draw(app).contains("大雪:12-07 21:47  冬至:12-22 15:43"));
		App.strip(app, 0);
		assertTrue(App.draw(app).contains("[中华民国]   民国88年"));

		// 1999-12-01 is a Wednesday: column 2 of the Monday-first grid, row 1
		float cell = App.content(app).getWidth() / 7f;
		// For day 24, idx is 25: column 25 % 7 = 4 and grid row 25 / 7 = 3, tapped at the cell
		// centre with one cell row above the grid, so y is menu height plus 4.5 cells.
		int day = 24, idx = 2 + day - 1;
		App.tap(app, (idx % 7 + 0.5f) * cell, Global.MyMenuHei + (idx / 7 + 1.5f) * cell);
		assertEquals(24, main.m_input.date[2]);

		// Year 629 carries a trailing *, 947 matches within a longer text, and -139, 140 BC, is
		// the first year of its era.
		main.m_zeRi.UpdateYearJieQi(629);
		assertEquals("[唐] 太宗 李世民 贞观3年*", main.m_zeRi.g_nianHao);
		main.m_zeRi.UpdateYearJieQi(947);
		assertTrue(main.m_zeRi.g_nianHao.contains("[后汉] 高祖 刘知远 天福12年"));
		main.m_zeRi.UpdateYearJieQi(-139);
		assertEquals("[西汉] 武帝 刘彻 建元1年*", main.m_zeRi.g_nianHao);
	}

	@Test
	public void analysisShowsTextCopiesAndRemembersTheChosenItem() {
		main app = App.startOn(1999, 6, 15, 10, 7);
		App.draw(app);
		// Menu part 0 swaps the content to layoutMain, the analysis text.
		App.menu(app, 0);
		assertSame(main.layoutMain, App.content(app));
		TextView txt = app.findViewById(R.id.TxtShowDecText);
		assertTrue(txt.getText().toString().contains("★二十八宿值日"));
		app.findViewById(R.id.BtoCopyText).performClick();
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(txt.getText().toString(), cm.getPrimaryClip().getItemAt(0).getText().toString());

		app.findViewById(R.id.BtoOtherExplain).performClick();
		ShowDecDlg dec = App.open(app, ShowDecDlg.class);
		android.widget.Spinner spn = dec.findViewById(R.id.SpnYuCe);
		assertEquals(0, spn.getSelectedItemPosition());
		spn.setSelection(3);
		dec.findViewById(R.id.BtoCloseDec).performClick();
		// The item chosen in ShowDecDlg comes back into m_selItem and goes out again as the
		// selItem extra on the next opening.
		App.answer(app, dec);
		assertEquals(3, main.m_selItem);
		app.findViewById(R.id.BtoOtherExplain).performClick();
		assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("selItem", -1));

		app.findViewById(R.id.BtoRetTu).performClick();
		assertTrue(App.content(app) instanceof ZeRiPic);
	}

	@Test
	public void nowReturnsToTheClockInTheLockedYear() {
		main app = App.startOn(1999, 6, 15, 10, 7);
		App.draw(app);
		// Part 2 takes today's month and day but keeps the year 1999.
		App.menu(app, 2);
		Date now = new Date();
		assertEquals(1999, main.m_input.date[0]);
		assertEquals(now.getMonth() + 1, main.m_input.date[1]);
		assertEquals(now.getDate(), main.m_input.date[2]);
	}

	@Test
	public void backKeyAsksOnceThenCloses() {
		main app = App.start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed with a toast; only the second finishes.
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(app.isFinishing());
		app.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(app.isFinishing());
	}
}
