package me.ObroZa.ZeRi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does (README: mvn -q test -Dtest=Launch): answers the startup
 * password, lets the clock tick, draws the window into target/main.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Launch {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("me.ObroZa.ZeRi", "me.ObroZa.ZeRi.main");
		main app = Robolectric.buildActivity(main.class, launcher).setup().get();
		String toast = ShadowToast.getTextOfLatestToast();

		Intent ask = shadowOf(app).getNextStartedActivityForResult().intent;
		InputPassDlg pass = Robolectric.buildActivity(InputPassDlg.class, ask).setup().get();
		((EditText) pass.findViewById(R.id.EdtPassIn)).setText("12");
		((Button) pass.findViewById(R.id.BtoOkPass)).performClick();
		shadowOf(app).receiveResult(ask, shadowOf(pass).getResultCode(), shadowOf(pass).getResultIntent());

		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		View view = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("标题: " + app.getTitle());
		System.out.println("提示: " + toast);
		System.out.println("日期: " + java.util.Arrays.toString(main.m_input.date));
		System.out.println("详解:\n" + main.m_txtShow.getText());
	}
}
