package com.dortetia.vandvshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app against the stand-ins as a device would, prints the home screen's
 * text and writes target/home.png. Run with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class RunApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		Intent home = nextStarted(landing);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
		waitFor(() -> textOf(main.findViewById(R.id.container)).length() > 0);
		View decor = main.getWindow().getDecorView();
		System.out.println("== Home screen\n" + textOf(decor));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: target/home.png");
	}
}
