/*
 * Static start-up helpers that an activity calls: a connectivity check, a no-connection alert that
 * closes the activity, a Google Play services check and a fetch of the FCM token that only logs.
 * None of them keeps state between calls.
 */
package com.quavoto.apps;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can give null here; counting that as offline spares callers their own
        // check.
        if (connectivityManager == null) {
            return false;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, and a network that is only connecting is not yet
        // connected, so both count as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The activity has no page while offline, so the alert can't be cancelled: its one button
     * closes the activity.
     */
    public static void showInternetConnectionAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.no_internet_connection)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing before finish keeps the dialog's window from outliving the
                        // activity it belongs to.
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

    public static boolean checkPlayServices(Activity activity) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        // Any result but SUCCESS gives false, even one the user could fix by updating; the reason
        // only goes to the log, and no resolution dialog is shown.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.w(TAG, "Google Play services are not available: " + apiAvailability.getErrorString(resultCode));
            return false;
        }
        return true;
    }

    /**
     * Logs this device's FCM registration token, or why it could not be had. Like onNewToken, it
     * neither stores nor sends the token.
     */
    public static void checkFcmToken(Context context) {
        // Initialized first so that FirebaseMessaging.getInstance finds a default FirebaseApp.
        FirebaseApp.initializeApp(context);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            // Runs later, on the main thread, once the token task ends; the caller gets nothing
            // back.
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }
                Log.i(TAG, "FCM Registration Token: " + task.getResult());
            }
        });
    }
}
