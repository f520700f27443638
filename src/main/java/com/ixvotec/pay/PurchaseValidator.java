/*
 * Base for checking a completed purchase. A subclass supplies GetValidationResult.
 * ValidatePurchase runs it on a new background thread and posts the result, with the PurchaseDesc,
 * to the callback on the activity's UI thread. Optional log output and a parameter lookup are set
 * through chaining setters, and TryGetParam falls back to a default value.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.util.Log;

import androidx.core.util.Consumer;

import java.lang.ref.WeakReference;
import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class PurchaseValidator {

    protected static final String TAG = "PurchaseValidator";


    public enum Result {
        Success,
        Success_Recovery,
        Fail_Unknown,
        Fail_Duplicate_Order,
        Fail_Data_Error,
        Fail_Server_Error,
        Fail_Net_Error
    }

    private Function<String, String> parameterSupplier;

    private Consumer<String> logConsumer;

    protected final WeakReference<Activity> myActivity;

    /**
     * Read by subclasses; set through IsSandbox.
     */
    protected Boolean isSandbox = false;

    public PurchaseValidator(Activity activity) {

        myActivity = new WeakReference<Activity>(activity);
    }

    protected abstract Result GetValidationResult(
            PurchaseDesc purchaseDesc);

    ////////////////////////////////
    //
    // PUBLIC SETTERS
    //
    ////////////////////////////////

    public PurchaseValidator IsSandbox(Boolean sandbox) {

        isSandbox = sandbox;
        return this;
    }

    ////////////////////////////////
    //
    // PROTECTED HELPERS
    //
    ////////////////////////////////

    protected void Log(String txt) {

        // Goes to the consumer on the UI thread only while the activity is alive; otherwise it
        // goes to logcat.
        if (logConsumer != null && myActivity.get() != null) {

            myActivity.get().runOnUiThread(() ->
                    logConsumer.accept( TAG + " " + txt));
        } else {

            Log.d(TAG, txt);
        }
    }

    protected void LogError(String txt) {

        Log("ERROR: " + txt);
    }

    protected String TryGetParam(
            String param,
            String defaultValue) {

        if (parameterSupplier == null) return defaultValue;

        String value = parameterSupplier.apply(param);

        // An empty value counts as missing, so the default is returned.
        if (value.isEmpty()) return defaultValue;

        return value;
    }

    ////////////////////////////////
    //
    // PUBLIC HELPERS
    //
    ////////////////////////////////

    public void ValidatePurchase(
            PurchaseDesc purchaseDesc,
            BiConsumer<PurchaseDesc, Result> validationResultsCb){

        // GetValidationResult runs on the new thread, so it can block without stalling the UI.
        Runnable getValidationTask = () -> {

            Result validationResult =
                    GetValidationResult(purchaseDesc);

            // If the activity is collected before the result is ready, the callback is never
            // invoked.
            if (myActivity.get() != null) {

                myActivity.get().runOnUiThread(() ->
                        validationResultsCb.accept(
                                purchaseDesc,
                                validationResult));

            }
        };

        new Thread(getValidationTask).start();
    }

    ////////////////////////////////
    //
    // PUBLIC SETTERS
    //
    ////////////////////////////////

    public PurchaseValidator WithLogConsumer(Consumer<String> logConsumer) {
        this.logConsumer = logConsumer;

        return this;
    }

    /**
     * The supplier maps a parameter name to its value for TryGetParam.
     */
    public PurchaseValidator WithParamSupplier(Function<String, String> parameterSupplier) {
        this.parameterSupplier = parameterSupplier;

        return this;
    }

}
