/*
 * Builds the app's launcher activity under Robolectric with native graphics, while the StubServer
 * is running, and reports what appears. It finds the launcher through the package manager's launch
 * intent and stops early if there is none. Otherwise it sets up the activity, prints the visible
 * view tree with ids and texts, and draws the decor view to a PNG.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Starts the app the way the host does here (README: mvn -q test -Dtest=StartApp): Robolectric
 * creates the application and the manifest's launcher activity, with the stand-in web server
 * (stubs/server) running; the screen's view tree is printed and target/screen.png saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started but not logged in, so the launcher sees the app as on a fresh
        // start.
        StubServer.start();
        System.out.println("stand-in server: http://" + StubServer.HOST + "/Service.asmx");
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and then there is nothing to build.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("no launcher activity in the manifest yet");
            return;
        }
        // The class named in the launch intent is loaded and checked as an Activity subclass
        // before it is built.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Running posted main-thread work first lets layout and any posted updates finish before
        // the tree is printed and drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("launcher: " + cls.getName());
        print(root, "");
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap rejects a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory, and its target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View v, String indent) {
        // Views without an id print no id, and ids are shown by their resource entry name.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        // Only visible views are printed, but the children of a hidden group are still visited, at
        // a deeper indent.
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
