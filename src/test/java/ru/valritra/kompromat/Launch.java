package ru.valritra.kompromat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric as the launcher would (README): the manifest's launcher activity,
 * with the system property "url" as a notification's extra, then the activity that it hands on to.
 * Prints the URL that MainActivity loads.
 */
@RunWith(AppTestRunner.class)
public class Launch {

    static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Starts the activity that the intent names and waits until it has started the next one. */
    static ActivityController<? extends Activity> startAndWait(Intent intent) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<? extends Activity> controller = start(intent);
        for (int i = 0; i < 100 && shadowOf(controller.get()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        return controller;
    }

    /** Starts the activity that the intent names. */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    static Activity follow(Intent intent) throws Exception {
        return start(intent).get();
    }

    @Test
    public void launch() throws Exception {
        Intent intent = launcherIntent();
        if (System.getProperty("url") != null) {
            intent.putExtra("url", System.getProperty("url"));
        }
        Intent next = shadowOf(startAndWait(intent).get()).getNextStartedActivity();
        System.out.println("Started " + next.getComponent().getClassName());
        WebView webView = follow(next).findViewById(R.id.webView1);
        System.out.println("Loaded " + shadowOf(webView).getLastLoadedUrl());
    }
}
