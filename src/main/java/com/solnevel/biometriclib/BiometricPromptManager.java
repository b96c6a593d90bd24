/*
 * Runs a fingerprint check through the platform FingerprintManager while a non-cancelable dialog
 * is shown, and reports the outcome through Callback. Callers create an instance with from, check
 * isAvailable, then call authenticate. The dialog's button and the sensor session share one
 * CancellationSignal, so whichever side ends first stops the other.
 */
package com.solnevel.biometriclib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.torrelix.lib_common.R;

/**
 * 指纹验证：设备的指纹传感器（FingerprintManager），验证时显示一个可取消的提示框
 */
public class BiometricPromptManager {
    /** Failed matches after which the prompt gives up, as the sensor's own lockout does. */
    private static final int MAX_FAILED_ATTEMPTS = 5;

    /**
     * onFailedTooMany covers both the local count of failed matches and the sensor's own lockout
     * errors.
     */
    public interface Callback {
        void onSuccess();

        void onCancel();

        void onError();

        void onFailedTooMany();
    }

    private final Activity activity;

    private BiometricPromptManager(Activity activity) {
        this.activity = activity;
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    /**
     * 设备有指纹硬件且已录入指纹
     */
    public boolean isAvailable() {
        // FingerprintManager exists only from API 23 (M), so older devices report unavailable
        // without touching the service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        FingerprintManager manager = fingerprintManager();
        // getSystemService can give null on devices without the fingerprint feature, so that is
        // checked before asking about hardware and enrolled prints.
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Precondition: isAvailable should be true, because this calls fingerprintManager() directly
     * without the version or null checks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(final Callback callback) {
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.lc_fingerprint_title)
                .setMessage(R.string.lc_fingerprint_hint)
                .setCancelable(false)
                .setNegativeButton(R.string.lc_cancel, (d, which) -> {
                    // The AlertDialog button closes the dialog itself; cancelling the signal first
                    // makes the later sensor error be ignored in onAuthenticationError, so
                    // onCancel is not reported twice.
                    cancellationSignal.cancel();
                    callback.onCancel();
                })
                .create();
        // A null crypto object means a plain match with no key unlocked; no Handler is passed, so
        // the framework's default is used for callbacks.
        fingerprintManager().authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            // Counts non-matching touches for this one session; each authenticate call makes a new
            // anonymous callback, so the count starts at zero.
            private int failedAttempts = 0;

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                // Pre-increment: the fifth failure makes failedAttempts 5, which meets
                // MAX_FAILED_ATTEMPTS, so the session is cancelled and the caller told; failures
                // one to four leave the dialog up for another try.
                if (++failedAttempts >= MAX_FAILED_ATTEMPTS) {
                    cancellationSignal.cancel();
                    dialog.dismiss();
                    callback.onFailedTooMany();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The signal is cancelled when the user pressed cancel or after too many failures;
                // the error the sensor sends for that cancel is dropped because the outcome was
                // already reported.
                if (cancellationSignal.isCanceled()) return;
                dialog.dismiss();
                // Sensor lockout, temporary or permanent, is reported the same way as reaching the
                // local failure limit.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    callback.onFailedTooMany();
                } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError();
                }
            }
        }, null);
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private FingerprintManager fingerprintManager() {
        // Returns null where the system has no fingerprint service; only isAvailable checks for
        // that.
        return (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
    }
}
