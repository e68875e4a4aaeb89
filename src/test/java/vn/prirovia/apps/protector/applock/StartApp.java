/*
 * Runs as a JUnit test but serves to start the app as a user would: it launches the activity named
 * by the package's launch intent, with InstallServer listening on the http.proxyPort port. The
 * server starts first so that any request made during launch finds it; its recorded package names
 * are printed once a name has arrived or the wait runs out. The visible texts of the screen and of
 * the latest dialog are then printed, and both views are drawn into one PNG under target/.
 */
package vn.prirovia.apps.protector.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import installserver.InstallServer;
import vn.prirovia.apps.protector.applock.activity.LockActivity;

/**
 * The start, not a test: opens the launcher activity as a user does, with the install-server
 * stand-in running, prints the texts on screen and saves target/start.png.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        InstallServer server = InstallServer.onProxyPort();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, launcher).setup().get();
        // Waits up to 50 × 100 ms = 5 s and stops early once a package has been recorded; the
        // request arrives on the server's own thread, so the test sleeps instead of idling.
        for (int i = 0; i < 50 && server.packages().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Drains the main looper so work posted after the reply runs before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.out.println("install server was told of: " + server.packages());

        View screen = activity.getWindow().getDecorView();
        // Requires that launch showed a dialog; otherwise this is null and the next line throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog.getWindow().getDecorView();
        printTexts(screen);
        printTexts(dialogView);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Centres the dialog over the screen: a 480-pixel screen with a 400-pixel dialog gives a
        // 40-pixel offset.
        canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Depth-first walk that prints only TextViews that are shown and non-empty.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
