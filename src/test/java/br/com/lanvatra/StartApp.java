/*
 * A manual smoke run rather than a check: it asserts nothing and fails only on an exception. The
 * activity is built from the launcher intent, its splash state is printed, and native graphics
 * mode lets the decor view really draw into a bitmap; then PageWebView.finish plays the finished
 * home load and the visibility line is printed again.
 */
package br.com.lanvatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import br.com.lanvatra.activitys.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, as the launcher does, prints what the screen shows and writes it to
 * target/start.png; then reports the home page's load, as the WebView would, and prints it again.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("splash:  " + activity.splashTextView.getText());
        System.out.println("quote:   " + activity.phrase.getText());
        System.out.println("loaded:  " + shadowOf(activity.webView).getLastLoadedUrl());
        print(activity);

        View screen = activity.getWindow().getDecorView();
        // The decor view spans the configured screen, 360 by 640 dp at xhdpi's factor of two,
        // about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:  target/start.png");

        PageWebView.finish(activity.webView, "https://web.fitcoach.example/#/");
        System.out.println("page finished: " + activity.webView.getUrl());
        print(activity);
        // No @After runs here, so the test cancels the activity's Timer itself.
        activity.timer.cancel();
    }

    static void print(MainActivity activity) {
        System.out.println("shown:   splash " + shown(activity.splashTextView) + ", quote " + shown(activity.phrase)
                + ", animation " + shown(activity.animationView) + ", WebView " + shown(activity.webView));
    }

    static String shown(View view) {
        // Only VISIBLE prints yes; INVISIBLE and GONE both print no.
        return view.getVisibility() == View.VISIBLE ? "yes" : "no";
    }
}
