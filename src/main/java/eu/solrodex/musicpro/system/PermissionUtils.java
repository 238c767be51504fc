/*
 * Wraps Android runtime permission checks and requests for storage and audio recording. The
 * request methods show the system dialog and return at once; the outcome arrives later in the
 * activity's onRequestPermissionsResult with the given request code, while the has methods report
 * the current grant state.
 */
package eu.solrodex.musicpro.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /**
     * Asks for read storage, write storage and record audio together in one request.
     */
    public static void requestMediaPermissions(Activity activity, int code) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        }, code);
    }

    public static boolean hasRecordAudioPermission(Context owner) {
        return ContextCompat.checkSelfPermission(owner, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestRecordAudioPermission(Activity host, int code) {
        ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.RECORD_AUDIO}, code);
    }

    /**
     * True only when both read and write storage are granted; either one alone gives false.
     */
    public static boolean hasStoragePermissions(Context owner) {
        int readExternalResult = ContextCompat.checkSelfPermission(owner, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalResult = ContextCompat.checkSelfPermission(owner, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readExternalResult == PackageManager.PERMISSION_GRANTED &&
                writeExternalResult == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity, int code) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, code);
    }
}
