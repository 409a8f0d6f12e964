/*
 * Shows the profile tab of the trainer home: a location line and a row of hashtags, each opening
 * SearchActivity with that tag. One shared instance comes from getInstance; its views are filled
 * from stored preferences when created and later replaced by onTrainerHomeUpdated with another
 * trainer's data or onProfileUpdated with the user's own edited data. isFragmentCreated and the
 * nulled view fields mark whether the view currently exists.
 */
package com.renterio.everybody.ui.trainer.trainerhome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.model.Trainer;
import com.renterio.everybody.ui.common.menu.toolbar.search.SearchActivity;
import com.renterio.everybody.ui.myinterface.OnTrainerHomeUpdated;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TrainerHome_Profile extends Fragment implements OnTrainerHomeUpdated {

  /**
   * Created lazily by getInstance and shared by TrainerHome for its pager and updates; never
   * cleared here.
   */
  private static TrainerHome_Profile Instance;
  private TextView trainerTagView;
  private TextView trainerLocationView;
  private boolean isFragmentCreated;
  /**
   * Entry i is the i-th displayed tag; each click span captures its index into this list.
   */
  private ArrayList<String> tagList = new ArrayList<>();

  public static TrainerHome_Profile getInstance() {
    if (Instance == null)
      Instance = new TrainerHome_Profile();

    return Instance;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Keeps this fragment object across configuration changes.
    setRetainInstance(true);
    return inflater.inflate(R.layout.trainer_activity_home_profile, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    trainerTagView = (TextView) getView().findViewById(R.id.trainer_home_profile_tag);
    trainerLocationView = (TextView) getView().findViewById(R.id.trainer_home_profile_location);

    // Null or blank city gives the not-updated message; for that one city the detail field follows
    // the city, otherwise the area does, e.g. city "A" and area "B" give "A B".
    if (PreferenceManager.getInstance().getAddrCity() == null) {
      trainerLocationView.setText("프로필이 업데이트 되지 않았습니다");
    } else if (PreferenceManager.getInstance().getAddrCity().trim().length() == 0) {
      trainerLocationView.setText("프로필이 업데이트 되지 않았습니다");
    } else if (PreferenceManager.getInstance().getAddrCity().equals("세종특별자치시")) {
      trainerLocationView.setText(PreferenceManager.getInstance().getAddrCity() + " " + PreferenceManager.getInstance().getAddrDetail());
    } else {
      trainerLocationView.setText(PreferenceManager.getInstance().getAddrCity() + " " + PreferenceManager.getInstance().getAddrArea());
    }


    // setTagView clears the list only when isUpdateLocal is true, so it is cleared here before
    // refilling from preferences.
    tagList.clear();
    setTagView(PreferenceManager.getInstance().getTag(), false);
    // Set last, so onTrainerHomeUpdated writes only after both views have been found.
    isFragmentCreated = true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // With the views nulled, onProfileUpdated returns early until the view is recreated.
    isFragmentCreated = false;
    trainerTagView = null;
    trainerLocationView = null;
  }

  /**
   * Splits the tags on whitespace and prefixes "#" where missing, e.g. "yoga #pilates" becomes
   * "#yoga #pilates "; an empty string shows the not-updated message, while a whitespace-only
   * string yields no tokens and leaves the text empty.
   */
  public void setTagView(String tags, boolean isUpdateLocal) {

    if (isUpdateLocal) {
      tagList.clear();
    }
    if (tags != null) {

      if (tags.length() == 0) {
        trainerTagView.setText("프로필이 업데이트 되지 않았습니다");
      } else {
        StringTokenizer st = new StringTokenizer(tags);
        SpannableStringBuilder tagsBuilder = new SpannableStringBuilder();
        int count = 0;
        while (st.hasMoreElements()) {
          String input = st.nextToken();
          // Tokenizer tokens are never empty, so there is always a first character to read.
          if (!input.substring(0, 1).equals("#")) {
            input = "#" + input;
          }
          final String finalInput = input;
          tagList.add(finalInput);
          setClickSpan(tagsBuilder, finalInput + " ", count);
          count++;
        }
        // LinkMovementMethod is what makes the click spans respond to taps.
        trainerTagView.setMovementMethod(LinkMovementMethod.getInstance());
        trainerTagView.setText(tagsBuilder);
      }

    } else if (tags == null) {
      trainerTagView.setText("프로필이 업데이트 되지 않았습니다");
    }
  }

  /**
   * Appends the text and spans all of it except the trailing space: with "#yoga " (6 chars)
   * already present, appending "#pilates " gives length 15 and a span over 6 to 14.
   */
  public void setClickSpan(SpannableStringBuilder tagsBuilder, String text, final int count) {

    tagsBuilder.append(text);
    ClickableSpan clickSpan =
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("SEARCH_ACTIVITY_PREVIOUS_TOKEN", tagList.get(count));
            // CLEAR_TOP reuses an existing SearchActivity in the task, dropping activities above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
          }
        };
    tagsBuilder.setSpan(clickSpan, tagsBuilder.length() - text.length(), tagsBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  @Override
  public boolean onTrainerHomeUpdated(Trainer trainer) {
    if (isFragmentCreated) {
      if (trainer.getAddrCity() == null) {
        trainerLocationView.setText("프로필이 업데이트 되지 않았습니다");
      } else if (trainer.getAddrCity().trim().length() == 0) {
        trainerLocationView.setText("프로필이 업데이트 되지 않았습니다");
      } else if (trainer.getAddrCity().equals("세종특별자치시")) {
        trainerLocationView.setText(trainer.getAddrCity() + " " + trainer.getAddrDetail());
      } else {
        trainerLocationView.setText(trainer.getAddrCity() + " " + trainer.getAddrArea());
      }
      setTagView(trainer.getTag(), true);
    }
    return isFragmentCreated;
  }

  /**
   * Applies the same location rule as onViewCreated to the user's own edited data and replaces the
   * tags, doing nothing while the view is destroyed.
   */
  public void onProfileUpdated(Trainer me) {

    if (trainerLocationView == null) return;
    if (me.getAddrCity() == null) {
      trainerLocationView.setText("프로필이 업데이트 되지 않았습니다");
    } else if (me.getAddrCity().trim().length() == 0) {
      trainerLocationView.setText("프로필이 업데이트 되지 않았습니다");
    } else if (me.getAddrCity().equals("세종특별자치시")) {
      trainerLocationView.setText(me.getAddrCity() + " " + me.getAddrDetail());
    } else {
      trainerLocationView.setText(me.getAddrCity() + " " + me.getAddrArea());
    }
    setTagView(me.getTag(), true);
  }
}
