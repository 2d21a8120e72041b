package me.ObroZa.ZeRi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a person would: starts it, taps the drawn view and answers its screens. */
class App {
	static ActivityController<main> controller;

	/** Starts main from the launcher and answers the startup password with 12. */
	static main start() {
		// Set before the activity is built, so it is in place when main is created.
		ZeRiPic.m_calSize = true;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("me.ObroZa.ZeRi", "me.ObroZa.ZeRi.main");
		controller = Robolectric.buildActivity(main.class, launcher).setup();
		main app = controller.get();
		// Fails unless the first screen main starts is the password dialog.
		InputPassDlg pass = open(app, InputPassDlg.class);
		((EditText) pass.findViewById(R.id.EdtPassIn)).setText("12");
		pass.findViewById(R.id.BtoOkPass).performClick();
		// Main gets the dialog's result only through this.
		answer(app, pass);
		return app;
	}

	/** Starts the app on a saved date (the "上次退出时间" start). */
	static main startOn(int y, int m, int d, int h, int min) {
		// Written and committed before main is built, so its startup reads them.
		android.content.SharedPreferences.Editor ed = org.robolectric.RuntimeEnvironment.getApplication()
				.getSharedPreferences("xa_zeri", 0).edit();
		ed.putInt("iStartDate", 1).putInt("iY", y).putInt("iM", m).putInt("iD", d).putInt("iH", h)
				.putInt("iMin", min).putInt("iSec", 0).commit();
		return start();
	}

	static View content(Activity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Draws the current screen and returns every text drawn on it. */
	static List<String> draw(main app) {
		View v = content(app);
		final List<String> texts = new ArrayList<String>();
		// Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
		// other overloads is missed.
		Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		};
		v.draw(c);
		return texts;
	}

	static void tap(main app, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent; idling then runs whatever the touch posted.
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		content(app).dispatchTouchEvent(e);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps one of the five parts of the top menu row. */
	static void menu(main app, int part) {
		tap(app, content(app).getWidth() / 5f * (part + 0.5f), Global.MyMenuHei / 2f);
	}

	/** Taps one of the five parts of the bottom strip of the day or month view. */
	static void strip(main app, int part) {
		// Drawing first lays out g_rcDate for the screen shown now.
		draw(app);
		android.graphics.Rect r = main.m_zeRi.g_rcDate;
		tap(app, r.width() / 5f * (part + 0.5f), r.centerY());
	}

	/** Builds the screen that main started last. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (!next.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + next.getComponent());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands a finished screen's result back to main. */
	static void answer(main app, Activity child) {
		// The child's own intent goes back as the request, together with its result code and data.
		shadowOf(app).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
