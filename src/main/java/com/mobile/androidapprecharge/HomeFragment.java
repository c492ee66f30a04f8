/*
 * Wires four buttons of fragment_home, each to start its own DTH screen. onViewCreated runs after
 * the layout is inflated, so the buttons can be found.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.easyonlineservices.app.R;

// the first screen of Dashboard: one entry for each DTH screen
public class HomeFragment extends Fragment {

    public HomeFragment() {
        super(R.layout.fragment_home);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        open(view, R.id.bttnDthService, DthserviceRequest.class);
        open(view, R.id.bttnDthReport, ActivityRequestDTHReport.class);
        open(view, R.id.bttnDthReport2, ActivityRequestDTHReport2.class);
        open(view, R.id.bttnDthTransactions, DTHTrasactionReport.class);
    }

    /**
     * Each id must exist in the layout, or findViewById returns null and this call throws.
     */
    private void open(View view, int buttonId, Class<?> screen) {
        view.findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
    }
}
