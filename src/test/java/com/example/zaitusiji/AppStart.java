package com.example.zaitusiji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Pstart): the platform stand-in comes up, then the app
 * as a phone launches it; the launcher screen's picture goes to target/start.png and its texts
 * are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

	/**
	 * NATIVE graphics mode makes draw() produce real pixels. The qualifiers give a 720x1280 px
	 * screen.
	 */
	@Test
	public void start() throws Exception {
		Activity screen = launch();
		View root = screen.getWindow().getDecorView();
		// Sized from the decor view, which launch has laid out by the time this runs.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/start.png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + screen.getClass().getName() + ", picture in " + file);
		print(root);
	}

	private void print(View view) {
		// Hidden views are skipped with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty TextView prints its hint in brackets.
			System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
