/*
 * Shows the splash layout, cancels every notification this app has posted, and sets up AppMetrica
 * analytics with a first-launch flag kept in shared preferences. A background thread then waits
 * three seconds and starts MainActivity, passing on the extras of the intent that launched the
 * splash, and finishes the splash. AppMetrica sessions are resumed and paused in step with the
 * activity's resume and pause.
 */
package ru.valritra.kompromat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class Splash extends Activity{
    
    private boolean isFirstApplicationLaunch = true;
    private SharedPreferences myPrefs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.splash);

        final Bundle extras = getIntent().getExtras();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        
        myPrefs = getSharedPreferences("MainActivity", MODE_PRIVATE);
        // Defaults to true when the key is absent, so the flag reads true until the block below
        // writes false.
        isFirstApplicationLaunch = myPrefs.getBoolean("open_app", true);
        YandexMetricaConfig.Builder builder = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY");
        // On any launch after the flag was cleared, AppMetrica is told to treat its first
        // activation as an app update rather than a new install.
        if (!isFirstApplicationLaunch){
            builder.handleFirstActivationAsUpdate(true);
        }
        YandexMetricaConfig config = builder.build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(getApplication());
        
        // Runs after activation, so this launch is still reported as the first; commit writes the
        // flag synchronously.
        if (isFirstApplicationLaunch){
            SharedPreferences.Editor myPrefsEditor = myPrefs.edit();
            myPrefsEditor.putBoolean("open_app", false);
            myPrefsEditor.commit();
        }
        
        // The sleep runs off the main thread so the splash layout stays responsive; startActivity
        // and finish are called from this worker thread.
        new Thread (new Runnable() {
            public void run () {
                new SplashR (Splash.this, extras).run ();
            }
        })
        .
        start ();
    }
    
    private class SplashR implements Runnable {
        final Splash splash;
        final Bundle extras;
        
        SplashR (Splash activity, Bundle bundle) {
            splash = activity;
            extras = bundle;
        }
        
        @Override
        public void run () {
            // Keep the splash screen visible for three seconds
            try {
                // An interruption is ignored, so the handoff simply happens sooner.
                Thread.sleep (3000);
            }
            
            catch (InterruptedException e) {
            };
            
            Intent mainIntent = new Intent (splash, MainActivity.class);
            
            // Any exception while copying extras is swallowed, so MainActivity still starts, just
            // without them.
            if (extras != null) try {
                mainIntent.putExtras (extras);
            }
            
            catch (Exception e) {
            };
            
            mainIntent.setAction (Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            
            splash.startActivity (mainIntent);
            // Finishing removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            splash.finish ();
        };
    };
    
    @Override
    public void onResume(){
        super.onResume();
        YandexMetrica.getReporter(
            getApplicationContext(),
            "YOUR_APPMETRICA_API_KEY"
                        ).resumeSession();
    }
    
    @Override
    public void onPause(){
        // The session is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        YandexMetrica.getReporter(
            getApplicationContext(),
            "YOUR_APPMETRICA_API_KEY"
        ).pauseSession();
        super.onPause();
    }    
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
}
