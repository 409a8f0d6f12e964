package com.renterio.everybody.ui.trainer.trainerhome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renterio.everybody.R;

/**
 * The story tab, an empty page for now. TrainerHome sends the user back to the profile tab when
 * it is reached.
 */
public class TrainerHome_Story extends Fragment {

  private static TrainerHome_Story Instance;

  public static TrainerHome_Story getInstance() {
    if (Instance == null)
      Instance = new TrainerHome_Story();

    return Instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.trainer_activity_home_story, container, false);
  }
}
