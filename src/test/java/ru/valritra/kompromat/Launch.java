package ru.valritra.kompromat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the launcher would (README): the manifest's launcher activity,
 * with the system property "url" as a notification's extra, then the activity that it hands on to.
 * Prints the URL that MainActivity loads.
 */
@RunWith(AppTestRunner.class)
public class Launch {

    /** Starts the launcher activity and returns the intent that it starts once the splash is over. */
    static Intent startLauncher(Intent extras) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtras(extras);
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, intent).setup().pause().get();
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launch() throws Exception {
        Intent extras = new Intent();
        if (System.getProperty("url") != null) {
            extras.putExtra("url", System.getProperty("url"));
        }
        Intent next = startLauncher(extras);
        System.out.println("Started " + next.getComponent().getClassName());
        Class<? extends Activity> main = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, next).setup().get();
        System.out.println("Loaded " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
