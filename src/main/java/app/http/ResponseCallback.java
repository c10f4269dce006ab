/*
 * Receives the final outcome of one request on the main thread. On failure errCode is the HTTP
 * status or -1, and request is null when no server address existed.
 */
package app.http;

import okhttp3.Request;

/**
 * The answer of the game's server to one request, delivered on the main thread.
 */
public interface ResponseCallback {

    void onFailure(Request request, int errCode, String errMessage);

    void onSuccess(String result);
}
