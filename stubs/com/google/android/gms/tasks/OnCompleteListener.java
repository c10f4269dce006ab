// Stand-in for Google Play services (com.google.android.gms.*): not the vendor's code; just enough for this app to run.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
