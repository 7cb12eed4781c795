/*
 * Inflates the home layout and wires its settings button to start the advanced settings activity.
 */
package app.receiver;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velderex.receiver.app.AdvancedSettingActivity;
import com.velderex.receiver.dock.R;

/**
 * The home view: tells the user to connect the dock and opens the settings screen.
 */
public class MobileHomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        view.findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is the context for the intent that opens the settings screen.
                startActivity(new Intent(getActivity(), AdvancedSettingActivity.class));
            }
        });
        return view;
    }
}
