// Stand-in for Google Play services (com.google.android.gms.*): not the vendor's code; just enough for this app to run.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** Makes tasks that have already succeeded. */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;

        CompletedTask(TResult result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public TResult getResult() {
            return result;
        }

        @Override
        public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            }
            return this;
        }
    }
}
