/*
 * Keeps the newest push token in the "firebase" preferences, where getCurrentToken reads it back
 * as an empty string until one has arrived. Each push's data map becomes a notification: title and
 * body are its text. Tapping it starts Splash with the push's url and version extras.
 */
package ru.valritra.kompromat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("firebase", MODE_PRIVATE);
    }

    public static String getCurrentToken(Context context) {
        // The empty default is what callers see before onNewToken has run.
        return preferences(context).getString("token", "");
    }

    @Override
    public void onNewToken(String token) {
        // commit writes synchronously, so the token is on disk before this callback returns.
        preferences(this).edit().putString("token", token).commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The cast keeps only the low 32 bits of the clock. The value serves as both request code
        // and notification id, so pushes in different milliseconds get separate notifications and
        // separate PendingIntents. With FLAG_UPDATE_CURRENT, an equal intent under the same
        // request code would have its extras overwritten.
        int id = (int) System.currentTimeMillis();

        // The tap opens the app through the splash, which hands the extras on to MainActivity.
        Intent intent = new Intent(this, Splash.class);
        intent.putExtra("url", data.get("url"));
        intent.putExtra("version", data.get("version"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Posts on the "default" channel; a missing field gives a null title or text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(this).notify(id, builder.build());
    }
}
