/*
 * Runs one JUnit test under Robolectric from a plain main method and reports through standard
 * output and the exit status. The test resolves this package's launcher activity the way the home
 * screen would and builds it through its lifecycle. It then prints the application class, the
 * activity class and any attached support fragments. Last it walks the window's view tree
 * depth-first and prints the text of each visible text view.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host here: Robolectric creates the application from the manifest and opens the
 * activity the launcher intent resolves to, as a user's tap would; then the screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static void main(String[] args) {
        // JUnitCore honours the @RunWith runner, so Robolectric supplies the Android environment;
        // failures are collected into the Result instead of being thrown.
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 0 only when every test passed and 1 otherwise, so a calling script can test
        // the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        // resolveActivity returns null when no activity of the package declares MAIN with the
        // LAUNCHER category; reading info.activityInfo then throws NullPointerException and the
        // test fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() drives create, start, postCreate, resume and visible, so views and fragments
        // added in onCreate or onResume exist before anything is printed.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + activityClass.getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("fragment: " + fragment.getClass().getName());
            }
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is invisible or gone hides its whole subtree, so its children are not
        // visited either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
