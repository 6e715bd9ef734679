/*
 * Wraps the app's web site in a full-screen WebView and bridges it to the device through push
 * notifications, file upload, sharing, dialers and external apps. onCreate subscribes to push
 * messages, may block use behind an update dialog, and then loads either the page passed in a
 * notification or the home page, or a bundled offline page when there is no network.
 * MyWebViewClient intercepts every navigation and either hands it to an Android intent or loads it
 * in the view. The file chooser and onActivityResult share uploadMessage and cameraPhotoUri: the
 * first stores the page's callback and the camera output URI, and the second answers that callback
 * once.
 */
package ru.valritra.kompromat;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;

import ru.valritra.kompromat.utils.Shared;
import ru.valritra.kompromat.utils.Utils;

public class MainActivity extends AppCompatActivity {

    private WebView webView;
    private final static int FILE_CHOOSER_RESULT_CODE = 1;
    private final static int RESULT_CODE_ICE_CREAM = 2;
    private final static int REQUEST_PERMISSION_CODE__CAMERA_AND_WRITEEXTERNALSTORAGE = 3;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Pending upload callback from the page. At most one is kept: a new chooser request answers
     * the old one with null first. onActivityResult clears it after answering.
     */
    private ValueCallback<Uri[]> uploadMessage;
    /**
     * Equals FILE_CHOOSER_RESULT_CODE (both 1), so the chooser started in onShowFileChooser is
     * answered by the branch that tests this constant in onActivityResult.
     */
    public static final int REQUEST_CODE_LOLLIPOP = 1;
    /**
     * Content URI of the file the camera app was asked to write. It is returned as the upload when
     * the picker result carries no data of its own.
     */
    private Uri cameraPhotoUri;
    private int app_open;
    /**
     * Device ANDROID_ID, read in onCreate and sent to the page together with the push token in
     * onPageFinished.
     */
    public static String android_id = "";
    /**
     * Lowest app version allowed to run. It defaults to 1.0 and can be raised by a notification's
     * version extra.
     */
    private float requiredVersion = 1.0f;
    /**
     * Preferences private to this activity, holding the required version under the key "update".
     */
    private SharedPreferences sPref;
    private int color;
    /**
     * URL passed in the launching intent's "url" extra. It is loaded instead of the home page only
     * if it uses http or https.
     */
    private String url_notification;
    /**
     * Title of the current page, used as the subject when sharing a link.
     */
    private String title_bg = "";
    private int resume = 0;


    /**
     * Delivers the chooser's result to uploadMessage. A camera capture arrives with no data, so
     * the prepared cameraPhotoUri is used. A gallery pick arrives as a data URI or a clip list.
     * Cancel or any other result code passes null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Uri[] results = null;
        // Requests coming from other sources are ignored here, and a result with no pending
        // callback has nothing to answer.
        if (requestCode == REQUEST_CODE_LOLLIPOP) {
            if (uploadMessage == null)
                return;
            if (resultCode == Activity.RESULT_OK) {
                // The && binds before ||, so this reads: no intent, or an intent with neither data
                // nor clip data. That shape is what a camera capture written to EXTRA_OUTPUT
                // returns.
                if (intent == null || intent.getData() == null && intent.getClipData() == null) {
                    if (cameraPhotoUri != null) {
                        results = new Uri[]{cameraPhotoUri};
                    }
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multi-select picks come as ClipData, and each item's URI is copied in order.
                    // For example, three picked images give an array of three.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // Assigned after the clip list, so when both are present the single data URI
                    // replaces the clip results.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // WebView expects each file-chooser callback to be answered exactly once. Clearing it
            // afterwards lets the next request start fresh.
            uploadMessage.onReceiveValue(results);
            uploadMessage = null;
        }
    }

    /**
     * Clears a leftover dim-behind window flag, then walks back through WebView history with
     * special cases for the bundled pages. Only when there is no history does it leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        Window window = getWindow();
        // The flag is removed only if it is set, so the window stays undimmed after a dialog.
        if((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (webView.canGoBack()) {
            // From the bundled error page, back reloads the home page rather than returning to the
            // URL that failed. From the offline page, back leaves the activity.
            String url = webView.getUrl();
            if ("file:///android_asset/error.html".equals(url)) {
                webView.loadUrl("http://app.example/android");
            }
            else if ("file:///android_asset/network.html".equals(url)) {
                super.onBackPressed();
            }
            else if (url.contains("unitpay.ru")) {
                // For URLs containing this host string, two history entries are popped in one
                // press.
                webView.goBack();
                webView.goBack();
            }
            else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Order matters here. The notification setup and the update check run before the layout is
     * set. The WebView is then configured and loaded, and the chrome client is attached after
     * loadUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // POST_NOTIFICATIONS is a runtime permission only from Android 13. Request code 4 is not
        // handled anywhere in this activity, so the answer is not acted on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!Utils.postNotificationsIsGranted(this)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 4);
            }
        }
        // Subscribes the device to the "news" push topic on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);

            String NOTIFICATION_CHANNEL_ID = "default";
            // Channels exist only from Android 8. Creating one with an id that already exists
            // leaves it as it is, so repeating this on each launch is harmless. The channel uses
            // low importance, so its notifications make no sound.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "news", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // getPreferences is scoped to this activity's class, so the "update" value is not shared
        // with other activities.
        sPref = getPreferences(MODE_PRIVATE);
        requiredVersion = sPref.getFloat("update", 1.0f);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url_notification = extras.getString("url");
           try {
               // A notification may carry a higher required version. It is saved so the block
               // survives later launches. A missing or non-numeric extra throws inside the try and
               // leaves the stored value untouched.
               if (!extras.getString("version").equals("")) {
                   SharedPreferences.Editor ed = sPref.edit();
                   ed.putFloat("update", Float.parseFloat(extras.getString("version")));
                   ed.commit();
                   requiredVersion = Float.parseFloat(extras.getString("version"));
               }
           }
           catch (Exception e) {

           }
        }
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // versionName is compared as a float. For example, "1.5" against a required 2.0 shows
            // the dialog, while "2.1" lets the app continue.
            if (Float.parseFloat(packageInfo.versionName) < requiredVersion) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("Обновите приложение")
                        .setMessage("Для дальнейшего использования приложения, его необходимо обновить.\nС уважением, команда ДемоСервис.")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setNegativeButton("ОБНОВИТЬ",
                                new DialogInterface.OnClickListener() {
                                    // The dialog cannot be cancelled, so this button is the only
                                    // way out. It tries to open the store listing and then always
                                    // finishes the activity, whether or not a store app opened.
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=ru.valritra.kompromat")));
                                        } catch (Exception e) {
                                        }
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        }
        catch (PackageManager.NameNotFoundException e) {

        }

        // The layout is set even when the update dialog is showing, and that dialog stays above
        // it.
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView1);
        progressBar = findViewById(R.id.progressBar1);


         // Connectivity is checked once at startup. Without a network, only the offline page and a
         // progress-only chrome client are set up.
         if (Shared.isNetworkConnected(this)) {
             WebSettings webSettings = webView.getSettings();
             webSettings.setSavePassword(true);
             webSettings.setSaveFormData(true);
             webSettings.setJavaScriptEnabled(true);
             webSettings.setDomStorageEnabled(true);
             webSettings.setDatabaseEnabled(true);
             webSettings.setSupportZoom(false);
             // Local file and content URLs may load, but pages loaded from file URLs cannot reach
             // other files or other origins.
             webSettings.setAllowFileAccess(true);
             webSettings.setAllowContentAccess(true);
             webSettings.setAllowFileAccessFromFileURLs(false);
             webSettings.setAllowUniversalAccessFromFileURLs(false);

             File cache = getCacheDir();

             if (!cache.exists())
             cache.mkdirs();
             // Third-party cookies must be enabled per WebView from Lollipop on. Older versions
             // only have the global accept switch.
             CookieManager cookieManager = CookieManager.getInstance();
             if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 cookieManager.setAcceptThirdPartyCookies(webView,true);
             }
             else {
                 cookieManager.setAcceptCookie(true);
             }
             // Appends a marker to the default user agent so the server can tell requests come
             // from the app.
             webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+"/android_app");
             webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
             webView.getSettings().setLoadWithOverviewMode(true);
             webView.getSettings().setUseWideViewPort(true);
             // The client is set before the first load so that the first navigations are already
             // intercepted.
             webView.setWebViewClient(new MyWebViewClient());
             try {
                 // Only http or https URLs from a notification are loaded. Any other scheme, an
                 // empty string, or an exception falls back to the home page.
                 if (url_notification != null && (!url_notification.equals("")) && isWebUrl(url_notification)) {
                     webView.loadUrl(url_notification);
                 }
                 else {
                     webView.loadUrl("http://app.example/android");
                 }
             }
             catch (Exception e) {
                 webView.loadUrl("http://app.example/android");
             }
             webView.setWebChromeClient(new WebChromeClient() {


                 // Shows the bar on every progress step and hides it at 100. A page that stops
                 // short of 100 leaves the bar visible.
                 public void onProgressChanged(WebView view, int progress) {
                     progressBar.setActivated(true);
                     progressBar.setVisibility(View.VISIBLE);
                     progressBar.setProgress(progress);
                     if (progress == 100) {
                         progressBar.setVisibility(View.GONE);
                         progressBar.setActivated(false);
                     }
                 }

                 // An empty title falls back to the app's display name, so shares always have a
                 // subject.
                 @Override
                 public void onReceivedTitle(WebView view, String title) {
                     super.onReceivedTitle(view, title);
                     if (!TextUtils.isEmpty(title)) {
                         title_bg = title;
                     }
                     else {
                         title_bg = "ДемоСервис";
                     }
                 }

                 // Builds a chooser that offers a gallery pick of images plus a camera capture
                 // into a fresh file. Returning true means the callback is kept and will be
                 // answered in onActivityResult.
                 public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {

                     // Without camera permission, it asks for permission and returns false without
                     // keeping the callback, so this upload attempt ends and a later one can
                     // proceed.
                     if (!Utils.cameraPermissionIsGranted(MainActivity.this)) {
                         String[] PERMISSIONS = {Manifest.permission.CAMERA};
                         ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 4);
                         return false;
                     }

                     // Answers any earlier callback with null before replacing it, so WebView is
                     // never left waiting on an old request.
                     if (uploadMessage != null) {
                         uploadMessage.onReceiveValue(null);
                         uploadMessage = null;
                     }

                     uploadMessage = callback;

                     // The camera output is prepared only if some app can handle a capture.
                     Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                     if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                         // Create the File where the photo should go
                         File photoFile = null;
                         // If the image file cannot be created, the request is abandoned before
                         // any URI is set.
                         try {
                             photoFile = Shared.createImageFile(MainActivity.this);
                         } catch (IOException ex) {
                             // Error occurred while creating the File
                             uploadMessage = null;
                             return false;
                         }

                         // Continue only if the File was successfully created
                         cameraPhotoUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", photoFile);
                         // The camera app writes the full image to this URI. Its result then
                         // carries no data, and onActivityResult falls back to cameraPhotoUri.
                         takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
                         takePictureIntent.putExtra("PhotoPath", cameraPhotoUri.toString());

                     }

                     // The gallery picker is limited to openable image content.
                     Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                     contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                     contentSelectionIntent.setType("image/*");

                     // The camera intent is offered as an extra entry next to the picker inside
                     // the system chooser.
                     Intent[] intentArray = new Intent[]{takePictureIntent};

                     Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                     chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                     chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                     chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                     // Started with FILE_CHOOSER_RESULT_CODE, which is 1, the same value
                     // onActivityResult checks as REQUEST_CODE_LOLLIPOP.
                     startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);

                     return true;
                 }
             });
         }
         else {
             webView.setWebViewClient(new MyWebViewClient());
             webView.loadUrl("file:///android_asset/network.html");
             webView.setWebChromeClient(new WebChromeClient() {
                 public void onProgressChanged(WebView view, int progress) {
                     progressBar.setActivated(true);
                     progressBar.setVisibility(View.VISIBLE);
                     progressBar.setProgress(progress);
                     if (progress == 100) {
                         progressBar.setVisibility(View.GONE);
                         progressBar.setActivated(false);
                     }
                 }
             });
         }
    }
    /**
     * Accepts only http and https, in any letter case. A string with no scheme parses to a null
     * scheme and returns false.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Clears all of this app's notifications from the status bar each time the activity comes to
     * the front.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

    }
    /**
     * Routes every navigation and handles load errors for the main WebView, using the activity's
     * fields and dialogs.
     */
    private class MyWebViewClient extends  WebViewClient {

        /**
         * History is cleared on the bundled error and offline pages, so earlier entries are
         * dropped from that point on.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("DEBUG", "MainActivity.onPageFinished(" + url + ")");
            if ((url.equals("file:///android_asset/error.html")) || (url.equals("file:///android_asset/network.html"))) {
                webView.clearHistory();
            }
            // Only on pages from the app's own host, it calls the page's setFirebaseToken function
            // with the push token and device id as two quoted string arguments. Any failure, such
            // as a token lookup error, is ignored.
            if ("app.example".equals(Uri.parse(url).getHost())) try {
                view.loadUrl("javascript:setFirebaseToken('" + MyFirebaseMessagingService.getCurrentToken(MainActivity.this)+"', '"+ android_id+"')");
            }
            catch (Exception e) {

            }
        }

        /**
         * Replaces a failed load with the error page when a network is available, or the offline
         * page when it is not.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Shared.isNetworkConnected(MainActivity.this)) {
                view.loadUrl("file:///android_asset/error.html");
            }
            else {
                view.loadUrl("file:///android_asset/network.html");
            }
            // Replaces the chrome client with one that only tracks progress. From then on, title
            // capture and the file chooser no longer run in this view.
            view.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setActivated(true);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                        progressBar.setActivated(false);
                    }
                }
            });
        }

        /** The tapped link, or the loading URL when a script and not a tap led here. */
        private String linkOf(WebView view, String url) {
            // The hit-test extra holds the URL of the element last tapped. It is null when no link
            // was tapped.
            String extra = view.getHitTestResult().getExtra();
            return extra != null ? extra : url;
        }

        /**
         * Checks the URL against special prefixes and suffixes in a fixed order, and the first
         * match wins. Because it always returns true, WebView never navigates by itself. Only an
         * http or https URL that matches no earlier branch is loaded, and any other unmatched URL
         * is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String str = url;
            // Decodes an escaped equals sign so that suffix checks match encoded links too. For
            // example, "…?id%3Dshare_url" becomes "…?id=share_url".
            str = str.replace("%3D","=");
            // log the url so you know what is happening
            Log.d("TAG",str);
            //do a bit of filtering work and load the url ourselves
            if(str.endsWith("id=share_url")) {
                // Shares the URL as plain text, with the current page title as the subject.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title_bg);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, str);
                startActivity(Intent.createChooser(sharingIntent, "Share URL"));
            }
            else if (str.startsWith("rating:")) {
                // Opens a star-rating dialog. Only pressing "Добавить" acts on the rating.
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(MainActivity.this);
                alertDialog.setIcon(android.R.drawable.btn_star_big_on);
                alertDialog.setTitle("Оставить оценку!");
                View ratingView = getLayoutInflater().inflate(R.layout.rating, null);
                alertDialog.setView(ratingView);
                final RatingBar rating = ratingView.findViewById(R.id.ratingbar);
                alertDialog.setPositiveButton("Добавить",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A rating of 4 or more stars opens the store listing. A lower
                                // rating opens Main4Activity with the feedback page URL in its
                                // "url" extra.
                                if (rating.getRating() >= 4) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=ru.valritra.kompromat")));
                                    } catch (Exception e) {
                                    }
                                } else {
                                    Intent intent = new Intent(MainActivity.this, Main4Activity.class);
                                    intent.putExtra("url", "http://app.example/android/pages/otz2.php");
                                    startActivity(intent);

                                }

                            }
                        });
                alertDialog.show();

            }
            else if (str.startsWith("mailto:")) {
                // Opens an email app for the mailto address with a fixed subject. If no app
                // handles it, the exception is swallowed.
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(str));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "App.example");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(intent);
                }
                catch (Exception e) {

                }
            }

            else if (str.contains("send_email://")) {
                // Any URL containing this marker opens a support email with a fixed address and
                // subject.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:support@app.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Не работает приложение");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    startActivity(intent);
                }
                catch (Exception e) {

                }
            }
            else if (str.startsWith("viber:")) {
                // Uses the tapped link when there is one, otherwise the original unmodified URL.
                // If no app handles it, the user sees an error dialog.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkOf(view, url)));
                    webView.getContext().startActivity(i);
                }
                catch (Exception e) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Ошибка")
                            .setMessage("Приложения Viber не найдено на телефоне.")
                            .setIcon(R.mipmap.ic_launcher)
                            .setCancelable(false)
                            .setNegativeButton("ОК",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            else if (str.startsWith("whatsapp:")) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkOf(view, url)));
                    webView.getContext().startActivity(i);
                }
                catch (Exception e) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Ошибка")
                            .setMessage("Приложения Whatsapp не найдено на телефоне.")
                            .setIcon(R.mipmap.ic_launcher)
                            .setCancelable(false)
                            .setNegativeButton("ОК",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            else if (str.startsWith("tel:")) {
                // Opens the dialer with the number filled in, but does not place the call.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(str));
                    startActivity(intent);
                }
                catch (Exception e) {

                }
            }
            else if (str.startsWith("tinkoffbank:")) {
                // This branch is tested before the broader "bank" prefix below, so these links get
                // their own error message.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                    startActivity(intent);
                } catch (Exception e) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Ошибка")
                            .setMessage("Приложения Tinkoff не найдено на телефоне.")
                            .setIcon(R.mipmap.ic_launcher)
                            .setCancelable(false)
                            .setNegativeButton("ОК",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            else if (str.startsWith("bank")) {
                // Any URL that starts with "bank" and was not matched above is sent to an external
                // app, with an error dialog if none is installed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                    startActivity(intent);
                } catch (Exception e) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Ошибка")
                            .setMessage("Приложения Банка не найдено на телефоне.")
                            .setIcon(R.mipmap.ic_launcher)
                            .setCancelable(false)
                            .setNegativeButton("ОК",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            }
            else if (str.startsWith("sms:")) {
                // Everything after the first colon becomes the address. For example,
                // "sms:+70000000000" gives "+70000000000", with an empty message body.
                int smsBegin = str.indexOf(":");
                int smsEnd = str.length();
                String number = str.substring(smsBegin + 1, smsEnd);

                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", number);
                smsIntent.putExtra("sms_body", "");
                startActivity(smsIntent);
            }
            else if (str.contains("youtube.com")) {
                // Video links open externally. This contains-check runs before the target suffix
                // branches, so such a link ignores any ?target suffix.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(str)));
            }
            else if (str.contains("play.google.com/store/apps")) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(str)));
            }
            else if (str.startsWith("back://")) {
                if (Shared.isNetworkConnected(MainActivity.this)) {
                    view.loadUrl("http://app.example/android");
                }
                else {
                    onBackPressed();
                }
            }

            else if (str.endsWith("?target=_blank")) {
                String[] urlParts =  str.split("\\?target=");
                Intent otherActivity = new Intent(MainActivity.this, Main2Activity.class);
                otherActivity.putExtra("url", urlParts[0]);
                otherActivity.putExtra("activity", 1);
                startActivity(otherActivity);
            }
            else if (str.endsWith("?target=_blank2")) {
                // "_blank2" does not end with "?target=_blank", so the branch above never takes
                // these URLs. Here the page goes to Main4Activity instead.
                String[] urlParts =  str.split("\\?target=");
                Intent otherActivity = new Intent(MainActivity.this, Main4Activity.class);
                otherActivity.putExtra("url", urlParts[0]);
                otherActivity.putExtra("activity", 1);
                startActivity(otherActivity);
            }
            else if (str.endsWith("?target=browser")) {
                // The suffix is removed, and the page is handed to whatever app handles web links.
                String[] urlParts =  str.split("\\?target=");
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(urlParts[0])));
            }
            else if (str.startsWith("https://twitter.com/intent/tweet")) {
                // Share intents are opened externally, using the tapped link if there is one.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkOf(view, url)));
                webView.getContext().startActivity(i);
            }
            else if (str.startsWith("https://plus.google.com/share")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkOf(view, url)));
                webView.getContext().startActivity(i);
            }
            else if (str.startsWith("https://connect.ok.ru/offer")) {
                // Passes a short service key and the link to Shared.share instead of opening the
                // URL directly.
                Shared.share(MainActivity.this, "ok", linkOf(view, url));
            }
            else if (str.startsWith("https://www.facebook.com/sharer.php")) {
                Shared.share(MainActivity.this, "fb", linkOf(view, url));
            }
            else if (str.startsWith("https://vk.com/share.php")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkOf(view, url)));
                webView.getContext().startActivity(i);
            }
            else if (str.startsWith("https://telegram.me/share/url")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkOf(view, url)));
                webView.getContext().startActivity(i);
            }
            else if (str.startsWith("https://web.skype.com/share")) {
                Shared.share(MainActivity.this, "skype", linkOf(view, url));
            }
            else if (str.endsWith("?target=web")) {
                // The URL is opened in a fixed browser package, in a new task, with the suffix
                // still attached.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    intent.setPackage(null);
                    // With the package cleared, any app that handles the URL can open it.
                    startActivity(intent);
                }
            }
                else if (isWebUrl(str)) {
                // Ordinary web links that no earlier branch matched load inside this WebView.
                view.loadUrl(str);
            }

            // Logs the decoded URL after it has been handled.
            Log.d("TAG",str);
            //return false if you want the browser to handle everything
            return true;
        }
    }
}
