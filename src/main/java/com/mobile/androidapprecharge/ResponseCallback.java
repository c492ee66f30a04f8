/*
 * Receives the outcome of one HttpTask: either the body or onError.
 */
package com.mobile.androidapprecharge;

public interface ResponseCallback {

    void onResponse(String responseData);

    void onError();
}
