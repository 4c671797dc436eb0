/*
 * Drives the app end to end on Robolectric and records what ends up in front. It starts
 * StandInServer and sets the private static testing flag of checkData through reflection. It then
 * builds MainActivity and, for about six seconds, idles the main looper, following each activity
 * that the current front activity starts. The text of the last activity is printed, and so is the
 * text of a dialog still showing. The dialog's view, or else the activity's, is drawn at 1080x1920
 * into target/screenshot.png before the server stops.
 */
package encoders.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import encoders.video.downloader.local.checkData;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Starts the app on Robolectric, its host here, as a person would: the stand-in server runs, the
 * backend is fetched from it, MainActivity starts, each activity the app opens is started in turn,
 * and the front screen is printed and saved as target/screenshot.png. Not part of the test suite:
 * run it with mvn -q test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The server is started before MainActivity is built, so the backend fetch made during
        // start-up has something to answer it.
        StandInServer.start();
        // testing is a private static field, so it is set through reflection with a null receiver,
        // before MainActivity is built so the start-up flow sees it.
        Field testing = checkData.class.getDeclaredField("testing");
        testing.setAccessible(true);
        testing.setBoolean(null, true);

        Activity front = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sixty rounds with a 100 ms sleep give background work about six seconds of wall time.
        // Each round runs the pending main-looper tasks, then checks whether the front activity
        // asked to start another.
        for (int round = 0; round < 60; round++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the recorded intent, so each started activity is
            // followed once, and only intents from the current front activity are seen.
            Intent next = shadowOf(front).getNextStartedActivity();
            // An intent without an explicit component names no class to build, so it is skipped.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The activity is built with the intent so it sees its extras; the previous
                // activity is no longer polled.
                front = Robolectric.buildActivity(type, next).setup().get();
            }
        }

        System.out.println("Activity: " + front.getClass().getName());
        View screen = front.getWindow().getDecorView();
        print(screen);
        // getLatestDialog gives the last dialog created; only if it is still showing is it
        // printed, and its window then replaces the activity as what gets drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog in front:");
            screen = dialog.getWindow().getDecorView();
            print(screen);
        }
        File png = new File("target/screenshot.png");
        // Measuring and laying out at a fixed 1080x1920 gives the view a real size to draw into
        // the bitmap; NATIVE graphics mode makes draw produce actual pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        StandInServer.stop();
    }

    /**
     * Walks the tree depth first and prints the non-empty text of each TextView; a view that is
     * not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
