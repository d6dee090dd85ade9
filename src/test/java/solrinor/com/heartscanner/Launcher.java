/*
 * Resolves the launcher activity's class from the package manager's launch intent and builds it
 * through its setup lifecycle. It then walks the content view tree depth first, printing one
 * indented line per view. Finally it interrupts CameraView's ticker thread so the run can end.
 */
package solrinor.com.heartscanner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, with Robolectric as the host: asks the package manager for
 * the launch intent, starts that activity and prints what it shows. Run it with
 * {@code mvn -q test -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast to CameraView at the end assumes the launch intent resolves to that class.
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println(app.getString(R.string.app_name) + " shows " + type.getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        ((CameraView) activity).myThread.interrupt();
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // Ids whose top byte is 0x7f belong to the app's own resources, for example 0x7f0a0012 >>>
        // 24 == 0x7f; framework and unset ids are printed without a name.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            line += " " + view.getResources().getResourceEntryName(view.getId());
        }
        line += view.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)";
        if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of depth adds two spaces to the indent.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
