/*
 * Shows a preference screen whose entries are inflated from the ack_preference XML resource,
 * rooted at the key the host passes.
 */
package com.selvonia.common;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.selvonia.make3d.R;

public class CommonAcknowledgementsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.ack_preference, rootKey);
    }
}
