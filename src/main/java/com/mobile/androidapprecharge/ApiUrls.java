package com.mobile.androidapprecharge;

import android.content.Context;

import com.easyonlineservices.app.R;

public class ApiUrls {

    // the server's base URL, ending in "/", set by the string resource base_url
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.base_url);
    }
}
