/*
 * A HistoryAdapter that adds setData. setData replaces the list and redraws exactly as setItems
 * does.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

// the grid adapter of ActivityRequestDTHReport2
public class RequestHistoryAdapter extends HistoryAdapter {

    public RequestHistoryAdapter(Context context, int layout, ArrayList<RechargeRecord> items, Activity activity) {
        super(context, layout, items);
    }

    public void setData(ArrayList<RechargeRecord> items) {
        setItems(items);
    }
}
