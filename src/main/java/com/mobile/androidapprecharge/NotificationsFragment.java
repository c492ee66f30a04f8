/*
 * A bottom-tab page that only inflates fragment_notifications and adds no behaviour.
 */
package com.mobile.androidapprecharge;

import androidx.fragment.app.Fragment;

import com.easyonlineservices.app.R;

public class NotificationsFragment extends Fragment {

    public NotificationsFragment() {
        super(R.layout.fragment_notifications);
    }
}
