/*
 * Robolectric tests that drive the app from Splash through MainActivity and the in-app browsers,
 * checking what each user path loads, starts or shows. The helpers share state: open and start set
 * main and webView, which route, tapping and the WebView checks then read, so a test must call
 * open, start or openHome first. route feeds a URL to MainActivity's WebViewClient and returns the
 * intent it started, or null when it only loaded a page or showed a dialog. The Firebase and
 * analytics classes used here only record topics and reporter sessions, so the tests read those
 * back.
 */
package ru.valritra.kompromat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RatingBar;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

import kotlin.streams.jdk8.ExternalSyntheticApiModelOutline0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import ru.valritra.kompromat.utils.Utils;

/**
 * The custom runner lets the kotlin.* helper class load inside the sandbox, which publicHelpers
 * needs.
 */
@RunWith(AppTestRunner.class)
public class AppTest {

    /**
     * Page MainActivity is expected to load without a usable url extra; it also prefixes the
     * in-app links the tests route.
     */
    private static final String HOME = "http://app.example/android";
    /**
     * Store page expected from the update dialog's button and from ratings of four stars or more.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=ru.valritra.kompromat";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * main and webView are null until start runs, and each start replaces both.
     */
    private MainActivity main;
    private WebView webView;

    /** The app from its start: Splash, then the MainActivity that it opens. */
    private void open(Intent launch) throws Exception {
        // startAndWait polls for up to about ten seconds until Splash has started something; that
        // intent then builds MainActivity.
        Intent next = shadowOf(Launch.startAndWait(launch).get()).getNextStartedActivity();
        start(next);
    }

    /** MainActivity as Splash opens it; the notification permission request that it starts is dropped. */
    private void start(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        webView = main.findViewById(R.id.webView1);
        // Without this, getNextStartedActivity in route would return intents started during setup
        // rather than by the link under test.
        shadowOf(app).clearNextStartedActivities();
    }

    private void openHome() {
        // An intent with no url or version extra: HOME is expected unless the device is offline or
        // an update is remembered.
        start(new Intent());
    }

    private Intent route(String url) {
        // The client must claim every routed link (true), even one that ends in a page load or a
        // dialog; the test then checks the next started intent, or null.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return shadowOf(app).getNextStartedActivity();
    }

    private void tapping(String url) {
        // Fakes a tap on a link to url; the routes for app schemes and share links read this hit
        // test result.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
    }

    /** Installs an app whose activity takes the action: text for ACTION_SEND, https links for ACTION_VIEW. */
    private void installActivity(String packageName, String action) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filters match what the app's intents carry, so resolveActivity and the chooser can
        // find them: text/plain for shares, https for links.
        if (action.equals(Intent.ACTION_SEND)) {
            filter.addDataType("text/plain");
        } else if (action.equals(Intent.ACTION_VIEW)) {
            filter.addDataScheme("https");
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void goOffline() {
        // A null active network makes Shared.isNetworkConnected return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void startActivatesAnalyticsThenOpensMainWithTheLaunchExtras() throws Exception {
        ActivityController<? extends Activity> splash = Launch.startAndWait(Launch.launcherIntent().putExtra("url", HOME + "/news"));
        // After the first start, open_app is stored false and analytics was activated with
        // firstActivationAsUpdate false; the second start below activates it with true.
        assertFalse(app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getBoolean("open_app", true));
        assertFalse(YandexMetrica.getActivatedConfig().firstActivationAsUpdate);
        assertTrue(YandexMetrica.getReporter(app, "YOUR_APPMETRICA_API_KEY").isSessionActive());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HOME + "/news", next.getStringExtra("url"));
        // Splash must have finished itself after handing the extras on.
        assertTrue(splash.get().isFinishing());
        // Pausing Splash pauses the reporter session that its start resumed.
        splash.pause();
        assertFalse(YandexMetrica.getReporter(app, "YOUR_APPMETRICA_API_KEY").isSessionActive());

        Launch.startAndWait(Launch.launcherIntent());
        assertTrue(YandexMetrica.getActivatedConfig().firstActivationAsUpdate);
    }

    @Test
    public void homePageLoadsWithItsSettingsAndTheProgressBarFollows() throws Exception {
        open(Launch.launcherIntent());
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // File-URL access is expected off even though JavaScript is on.
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("/android_app"));
        View progressBar = main.findViewById(R.id.progressBar1);
        // Progress 40 keeps the bar visible; only 100 hides it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void notificationUrlThatIsNoWebLinkFallsBackHome() {
        // tel:123 is no web link, so the notification url is ignored and HOME loads.
        start(new Intent().putExtra("url", "tel:123"));
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void offlineAndErrorPages() {
        openHome();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", HOME);
        assertEquals("file:///android_asset/error.html", shadowOf(webView).getLastLoadedUrl());
        route("back://");
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        // Offline, the same error shows network.html instead, and a fresh start while offline
        // opens network.html rather than HOME.
        goOffline();
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "lookup", HOME);
        assertEquals("file:///android_asset/network.html", shadowOf(webView).getLastLoadedUrl());
        openHome();
        assertEquals("file:///android_asset/network.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backNavigation() {
        openHome();
        // History HOME then /a: back goes one step.
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory(HOME + "/a");
        main.onBackPressed();
        assertEquals(HOME, webView.getUrl());

        shadowOf(webView).pushEntryToHistory(HOME + "/a");
        // Back from the payment page also skips the page before it, landing two steps back on
        // HOME.
        shadowOf(webView).pushEntryToHistory("https://unitpay.ru/pay");
        main.onBackPressed();
        assertEquals(HOME, webView.getUrl());

        // Back from error.html reloads HOME instead of going back or closing.
        webView.loadUrl("file:///android_asset/error.html");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/error.html");
        main.onBackPressed();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertFalse(main.isFinishing());

        // Back from network.html finishes the activity.
        shadowOf(webView).pushEntryToHistory("file:///android_asset/network.html");
        main.onBackPressed();
        assertTrue(main.isFinishing());

        openHome();
        // With no history to go back to, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void higherVersionForcesTheUpdate() {
        // A version extra of 0.5 shows nothing, while 2.0 forces a dialog that can't be cancelled.
        start(new Intent().putExtra("version", "0.5"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        start(new Intent().putExtra("version", "2.0"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's work is posted, so the main looper is idled before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());

        // Remembered as "update": the next start without the extra asks again.
        ShadowAlertDialog.reset();
        openHome();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsUrlAndVersion() throws Exception {
        openHome();
        // After openHome, the tests expect the news topic to be subscribed and the "default"
        // channel, which the service posts on, to exist.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("news"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("default"));

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Новость");
        data.put("body", "Текст");
        data.put("url", HOME + "/news/1");
        data.put("version", "3");
        // The push is handed to the service directly, as the messaging servers would.
        service.onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("default", notification.getChannelId());
        assertEquals("Новость", notification.extras.getString(Notification.EXTRA_TITLE));

        // The tap's saved intent goes through Splash: the url loads, and version 3 brings up the
        // update dialog, so both extras survive the hand-on.
        open(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(HOME + "/news/1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Starting MainActivity clears posted notifications, and a new activity's setup, pause and
        // resume clears them again.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(new RemoteMessage(data));
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void keptTokenReachesThePageAfterEachLoad() {
        // The token is stored before the app opens, so the first page already gets it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-7");
        openHome();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, HOME);
        // When a HOME page finishes, the client loads a JavaScript call with the stored token and
        // MainActivity.android_id.
        assertEquals("javascript:setFirebaseToken('token-7', '" + MainActivity.android_id + "')", shadowOf(webView).getLastLoadedUrl());

        // Another site's page gets no token.
        webView.loadUrl("https://other.example/");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://other.example/");
        assertEquals("https://other.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fileUploadAsksForTheCameraThenReturnsThePickOrThePhoto() throws Exception {
        openHome();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        final Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        // Without camera permission the chooser is refused (false) and CAMERA is requested.
        assertFalse(chrome.onShowFileChooser(webView, callback, null));
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // An activity for ACTION_IMAGE_CAPTURE lets the chooser offer a camera intent beside
        // ACTION_GET_CONTENT.
        installActivity("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE);
        assertTrue(chrome.onShowFileChooser(webView, callback, null));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo target is a content URI under the app's FileProvider authority, not a file
        // path.
        assertEquals("ru.valritra.kompromat.fileprovider", photo.getAuthority());
        // A result carrying data returns the picked URI.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), received[0][0]);

        assertTrue(chrome.onShowFileChooser(webView, callback, null));
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A result without data returns the photo URI the camera intent wrote to.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(photo, received[0][0]);

        assertTrue(chrome.onShowFileChooser(webView, callback, null));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancelling passes null to the callback.
        assertNull(received[0]);
    }

    @Test
    public void linksGoToTheirApps() throws Exception {
        openHome();
        // A share_url link starts a chooser wrapping an ACTION_SEND.
        Intent share = route(HOME + "/a?id=share_url");
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("mailto:a@app.example", route("mailto:a@app.example").getDataString());
        assertEquals("mailto:support@app.example", route("send_email://x").getDataString());
        assertEquals(Intent.ACTION_DIAL, route("tel:+79001234567").getAction());
        // sms: puts the number in the "address" extra.
        assertEquals("+79001234567", route("sms:+79001234567").getStringExtra("address"));
        tapping("whatsapp://send?text=hi");
        assertEquals("whatsapp://send?text=hi", route("whatsapp://send?text=hi").getDataString());
        assertEquals("https://www.youtube.com/watch?v=1", route("https://www.youtube.com/watch?v=1").getDataString());
        assertEquals(STORE, route(STORE).getDataString());
        // ?target=browser is stripped, and the rest is opened with ACTION_VIEW.
        assertEquals("https://x.example/", route("https://x.example/?target=browser").getDataString());
        tapping("https://twitter.com/intent/tweet?url=a");
        assertEquals("https://twitter.com/intent/tweet?url=a", route("https://twitter.com/intent/tweet?url=a").getDataString());

        installActivity("com.android.chrome", Intent.ACTION_VIEW);
        // With Chrome installed, ?target=web is sent to its package.
        assertEquals("com.android.chrome", route("https://x.example/?target=web").getPackage());

        // Links under HOME load in the WebView and start nothing.
        assertNull(route(HOME + "/page"));
        assertEquals(HOME + "/page", shadowOf(webView).getLastLoadedUrl());
        // A link of another scheme is not loaded in the app's WebView.
        assertNull(route("file:///data/data/ru.valritra.kompromat/shared_prefs/MainActivity.xml"));
        assertEquals(HOME + "/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void missingAppsGiveAnErrorDialogAndMissingChromeAnyBrowser() throws Exception {
        openHome();
        // checkActivities makes a start with no matching handler fail, as on a device.
        shadowOf(app).checkActivities(true);
        installActivity("com.example.browser", Intent.ACTION_VIEW);
        // Each app scheme with no handler shows an error dialog instead of starting anything.
        for (String link : new String[]{"viber://chat?number=1", "tinkoffbank://pay", "bank100000000004://pay"}) {
            ShadowAlertDialog.reset();
            tapping(link);
            assertNull(route(link));
            assertTrue(link, ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        // With only another browser installed, ?target=web leaves the package unset so any browser
        // may take it.
        assertNull(route("https://x.example/?target=web").getPackage());
    }

    @Test
    public void socialShareGoesToTheAppOrTheBrowser() throws Exception {
        openHome();
        tapping("https://connect.ok.ru/offer?url=a");
        Intent intent = route("https://connect.ok.ru/offer?url=a");
        // No OK app is installed, so Shared.share's ACTION_SEND does not resolve and the link is
        // opened with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://connect.ok.ru/offer?url=a", intent.getDataString());

        installActivity("com.facebook.katana", Intent.ACTION_SEND);
        tapping("https://www.facebook.com/sharer.php?u=a");
        intent = route("https://www.facebook.com/sharer.php?u=a");
        // With Facebook installed, the tapped link is sent as text to that package.
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals("https://www.facebook.com/sharer.php?u=a", intent.getStringExtra(Intent.EXTRA_TEXT));

        // A share link that a script and not a tap leads to: no link was hit, the loading URL is shared.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertEquals("https://vk.com/share.php?url=a", route("https://vk.com/share.php?url=a").getDataString());
    }

    private Intent rate(float stars) {
        // rating: shows the rating dialog and starts nothing itself.
        assertNull(route("rating:"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted; idle before reading the started intent.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void ratingSendsHighStarsToTheStoreAndLowOnesToFeedback() {
        openHome();
        // Four stars open the store and three open the feedback page in Main4Activity, so the cut
        // lies between 3 and 4.
        assertEquals(STORE, rate(4).getDataString());
        Intent feedback = rate(3);
        assertEquals(Main4Activity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("http://app.example/android/pages/otz2.php", feedback.getStringExtra("url"));
    }

    @Test
    public void blankTargetsOpenTheInAppBrowser() throws Exception {
        openHome();
        Intent intent = route(HOME + "/doc?target=_blank");
        // _blank opens Main2Activity, which loads the URL without its query.
        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        WebView browser = Launch.follow(intent).findViewById(R.id.webView2);
        assertEquals(HOME + "/doc", shadowOf(browser).getLastLoadedUrl());
        // false: the in-app browser keeps its own next link.
        assertFalse(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, HOME + "/next"));

        intent = route(HOME + "/doc?target=_blank2");
        // _blank2 goes to Main4Activity, which reuses Main2Activity's layout and loading.
        assertEquals(Main4Activity.class.getName(), intent.getComponent().getClassName());
        browser = Launch.follow(intent).findViewById(R.id.webView2);
        assertEquals(HOME + "/doc", shadowOf(browser).getLastLoadedUrl());
    }

    @Test
    public void publicHelpers() {
        openHome();
        // The camera permission starts out denied in the sandbox.
        assertFalse(Utils.cameraPermissionIsGranted(main));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(Utils.cameraPermissionIsGranted(main));
        assertTrue(Utils.postNotificationsIsGranted(main));

        ClassValue<String> names = new ClassValue<String>() {
            @Override
            protected String computeValue(Class<?> type) {
                return type.getSimpleName();
            }
        };
        // fetchFromCache is expected to return the ClassValue's computed value for the class.
        assertEquals("String", ExternalSyntheticApiModelOutline0.fetchFromCache(names, String.class));
        assertEquals(main.getSystemService(NotificationManager.class),
                ExternalSyntheticApiModelOutline0.getSystemServiceByClass(main, NotificationManager.class));
        // A class that is not a system service gives null.
        assertNull(ExternalSyntheticApiModelOutline0.getSystemServiceByClass(main, String.class));
        try {
            ExternalSyntheticApiModelOutline0.fetchFromCache(null, String.class);
            // Reached only if the null cache was accepted without an exception.
            throw new AssertionError("null cache accepted");
        } catch (NullPointerException expected) {
        }
    }
}
