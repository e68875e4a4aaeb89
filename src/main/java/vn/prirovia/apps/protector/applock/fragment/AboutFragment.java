/*
 * Shows the about screen from fragment_info and wires its rate and share buttons to listeners that
 * hold this fragment, which they use to reach the hosting activity on each click.
 */
package vn.prirovia.apps.protector.applock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import vn.prirovia.apps.protector.applock.R;

public class AboutFragment extends Fragment
{
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_info, container, false);
        // One local Button variable serves both lookups; each listener is attached before the
        // variable is reassigned.
        Button button = (Button) rootView.findViewById(R.id.btn_rate);
        button.setOnClickListener(new RateClickListener(AboutFragment.this));

        button = (Button) rootView.findViewById(R.id.btn_share);
        button.setOnClickListener(new ShareClickListener(AboutFragment.this));

        return rootView;
    }
}
