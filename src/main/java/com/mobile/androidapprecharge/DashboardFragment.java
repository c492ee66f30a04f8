/*
 * A bottom-tab page that only inflates fragment_dashboard and adds no behaviour.
 */
package com.mobile.androidapprecharge;

import androidx.fragment.app.Fragment;

import com.easyonlineservices.app.R;

public class DashboardFragment extends Fragment {

    public DashboardFragment() {
        super(R.layout.fragment_dashboard);
    }
}
