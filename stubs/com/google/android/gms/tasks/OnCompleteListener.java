package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnCompleteListener: told when a {@link Task} completes.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
