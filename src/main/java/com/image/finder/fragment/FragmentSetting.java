/*
 * Settings screen that shows the current plan and has a button leading to the billing screen. The
 * label is set in onResume, so it is current again when the user comes back from billing.
 */
package com.image.finder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.image.finder.R;
import com.image.finder.activity.ActivityBilling;
import com.image.finder.databinding.FragmentSettingBinding;
import com.image.finder.utils.BillingHelper;

public class FragmentSetting extends Fragment {

    private FragmentSettingBinding bind;

    public static FragmentSetting instance() {
        return new FragmentSetting();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bind = FragmentSettingBinding.inflate(inflater, container, false);
        bind.btSubscription.setOnClickListener(v -> ActivityBilling.navigate(getActivity()));
        return bind.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a purchase made on the billing screen shows here on return.
        bind.plan.setText(BillingHelper.checkPurchased() ? R.string.PREMIUM : R.string.FREE);
    }
}
