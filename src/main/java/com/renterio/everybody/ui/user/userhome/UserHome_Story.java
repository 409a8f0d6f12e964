package com.renterio.everybody.ui.user.userhome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renterio.everybody.R;

/**
 * The story tab, an empty page for now. UserHome sends the user back to the profile tab when it
 * is reached.
 */
public class UserHome_Story extends Fragment {

    private static UserHome_Story Instance;

    public static UserHome_Story getInstance() {
        if (Instance == null) {
            Instance = new UserHome_Story();
        }
        return Instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_activity_home_story, container, false);
    }
}
