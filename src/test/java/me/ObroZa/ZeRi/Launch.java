package me.ObroZa.ZeRi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does (README: mvn -q test -Dtest=Launch): answers the startup
 * password with 12, lets the clock tick, draws the window into target/main.png and prints what it
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Launch {
	@Test
	public void start() throws Exception {
		main app = App.start();
		// Read before idling, so later toasts cannot replace the startup one.
		String toast = ShadowToast.getTextOfLatestToast();
		// One second lets the clock tick once before drawing.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// This is the window's content view, the one main set.
		View view = App.content(app);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// target must already exist, because FileOutputStream creates no folders.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("标题: " + app.getTitle());
		System.out.println("提示: " + toast);
		System.out.println("日期: " + java.util.Arrays.toString(main.m_input.date));
		System.out.println("详解:\n" + main.m_txtShow.getText());
	}
}
