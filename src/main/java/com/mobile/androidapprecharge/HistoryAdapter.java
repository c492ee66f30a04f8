/*
 * Feeds a list or grid from a list of RechargeRecord objects. Each row is inflated from the layout
 * passed in, or a recycled row is reused, and every record field goes into the TextView with the
 * matching id. Fields whose view is not in the layout are skipped, so one adapter serves layouts
 * that show different subsets of fields. setItems swaps in a new list and asks the attached view
 * to redraw.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easyonlineservices.app.R;

import java.util.ArrayList;

// shows each request of a request report in its layout, each field that the layout has a view for
public class HistoryAdapter extends BaseAdapter {
    private final Context context;
    private final int layout;
    /**
     * Not final so that setItems can replace it. It must not be null, because getCount calls size
     * on it.
     */
    private ArrayList<RechargeRecord> items;

    public HistoryAdapter(Context context, int layout, ArrayList<RechargeRecord> items) {
        this.context = context;
        this.layout = layout;
        this.items = items;
    }

    public void setItems(ArrayList<RechargeRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever setItems replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled by every call below, so no text from an earlier record stays
        // in any view the layout has. A null field shows as empty text.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        RechargeRecord record = items.get(position);
        show(view, R.id.tvOperatorName, record.getOperatorName());
        show(view, R.id.tvServiceNumber, record.getServiceNumber());
        show(view, R.id.tvId, record.getId());
        show(view, R.id.tvName, record.getName());
        show(view, R.id.tvMobile, record.getMobile());
        show(view, R.id.tvRefId, record.getRefId());
        show(view, R.id.tvMobile2, record.getMobile2());
        show(view, R.id.tvAmount, record.getAmount());
        show(view, R.id.tvMrp, record.getMrp());
        show(view, R.id.tvStatus, record.getStatus());
        show(view, R.id.tvDate, record.getDate());
        show(view, R.id.tvErrorMessage, record.getErrorMessage());
        show(view, R.id.tvAddress, record.getAddress());
        show(view, R.id.tvReason, record.getReason());
        show(view, R.id.tvUpdateTime, record.getUpdateTime());
        show(view, R.id.tvUsername, record.getUsername());
        show(view, R.id.tvMode, record.getMode());
        show(view, R.id.tvMessage, record.getMessage());
        show(view, R.id.tvBtnStatus, record.getBtnStatus());
        return view;
    }

    /**
     * findViewById returns null for an id the layout lacks, and that field is then left out.
     */
    private static void show(View view, int id, String text) {
        TextView field = view.findViewById(id);
        if (field != null) {
            field.setText(text);
        }
    }
}
