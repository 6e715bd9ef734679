/*
 * Static helpers that report whether a context currently holds the notification-posting or the
 * camera runtime permission.
 */
package ru.valritra.kompromat.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Utils {

    public static boolean postNotificationsIsGranted(final Context context) {
        return permissionIsGranted(context, Manifest.permission.POST_NOTIFICATIONS);
    }

    public static boolean cameraPermissionIsGranted(final Context context) {
        return permissionIsGranted(context, Manifest.permission.CAMERA);
    }

    /**
     * Both public checks delegate here; any result other than PERMISSION_GRANTED counts as not
     * granted.
     */
    private static boolean permissionIsGranted(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
