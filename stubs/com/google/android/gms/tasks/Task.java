// Stand-in for Google Play services (com.google.android.gms.*): not the vendor's code; just enough for this app to run.
package com.google.android.gms.tasks;

/** The outcome of an asynchronous call. Made through Tasks.forResult. */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    /** The listener is called on the main looper once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
