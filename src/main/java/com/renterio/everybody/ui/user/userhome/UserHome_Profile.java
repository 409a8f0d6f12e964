/*
 * Shows the user's location and tags in a retained fragment, turning each whitespace-separated tag
 * into a link that opens SearchActivity with that tag. On view creation it reads
 * PreferenceManager; later a User arrives through onUserHomeUpdated or onProfileUpdated, and all
 * three apply the same location rule and then rebuild tags through setTagView. setTagView stores
 * each tag in tagList, and setClickSpan makes a span that reads tagList at that tag's index when
 * clicked. A static field holds one shared instance until that instance is destroyed.
 */
package com.renterio.everybody.ui.user.userhome;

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
import com.renterio.everybody.model.User;
import com.renterio.everybody.ui.common.menu.toolbar.search.SearchActivity;
import com.renterio.everybody.ui.myinterface.OnUserHomeUpdated;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class UserHome_Profile extends Fragment implements OnUserHomeUpdated {
    /**
     * Set only at the end of onViewCreated, after the TextView fields are assigned.
     */
    private boolean isFragmentCreated;

    private TextView userProfileLocationView;

    private TextView userProfileTagView;

    /**
     * Normalized tags in display order; each click span looks up its tag here by position.
     */
    private ArrayList<String> tagList = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining keeps fields such as tagList and isFragmentCreated across configuration
        // changes.
        setRetainInstance(true);
        return inflater.inflate(R.layout.user_activity_home_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userProfileLocationView = (TextView) getView().findViewById(R.id.user_home_profile_location);
        userProfileTagView = (TextView) getView().findViewById(R.id.user_home_profile_tag);

        // FIXME 코드 정리 필요
        if (PreferenceManager.getInstance().getAddrCity() == null) {
            userProfileLocationView.setText("프로필이 업데이트 되지 않았습니다");
        } else if (PreferenceManager.getInstance().getAddrCity().trim().length() == 0) {
            userProfileLocationView.setText("프로필이 업데이트 되지 않았습니다");
        } else if (PreferenceManager.getInstance().getAddrCity().equals("세종특별자치시")) {
            userProfileLocationView.setText(PreferenceManager.getInstance().getAddrCity() + " " +
                PreferenceManager.getInstance().getAddrDetail());
        } else {
            userProfileLocationView.setText(PreferenceManager.getInstance().getAddrCity() + " " +
                PreferenceManager.getInstance().getAddrArea());
        }
        setTagView(PreferenceManager.getInstance().getTag(), true);
        isFragmentCreated = true;
    }

    public void setTagView(String tags, boolean isUpdateLocal) {
        // Clearing keeps tagList indices aligned with the spans built from the new tags; the load
        // in onViewCreated passes true as well, since a retained fragment keeps its old tagList.
        if (isUpdateLocal) {
            tagList.clear();
        }
        if (tags != null) {
            if (tags.trim().length() == 0) {
                userProfileTagView.setText("프로필이 업데이트 되지 않았습니다");
            } else {
                // The default tokenizer splits on whitespace and never yields empty tokens, so
                // substring(0, 1) stays in range; "#a  b" gives "#a" and "b".
                StringTokenizer st = new StringTokenizer(tags);
                int count = 0;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                while (st.hasMoreElements()) {
                    String tag = st.nextToken();

                    // A tag without a leading '#' gets one, so "b" becomes "#b".
                    if (!tag.substring(0, 1).equals("#")) {
                        tag = '#' + tag;
                    }

                    tagList.add(tag);

                    // count equals the index just added to tagList, tying each span to its tag.
                    setClickSpan(builder, tag + " ", count);
                    count++;
                }

                // Without LinkMovementMethod the TextView would not pass clicks to the
                // ClickableSpan.
                userProfileTagView.setMovementMethod(LinkMovementMethod.getInstance());
                userProfileTagView.setText(builder);
            }
        } else {
            userProfileTagView.setText("프로필이 업데이트 되지 않았습니다");
        }
    }

    /**
     * Appends ss and spans all of it but its last character: after "#a ", appending "#b " gives
     * length 6 and a span from 3 to 5, covering "#b".
     */
    public void setClickSpan(SpannableStringBuilder builder, String ss, final int count) {
        builder.append(ss);
        final ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // tagList is read at click time, so a later rebuild changes what an older span
                // sends.
                intent.putExtra("SEARCH_ACTIVITY_PREVIOUS_TOKEN", tagList.get(count));
                // CLEAR_TOP reuses a SearchActivity already in the task by clearing the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                UserHome_Profile.this.startActivity(intent);
            }
        };
        // 뒤의 공백은 링크 범위에서 제외
        builder.setSpan(clickSpan, builder.length() - ss.length(), builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Lazily creates one shared fragment and returns it until that fragment is destroyed.
     */
    public static UserHome_Profile getInstance() {
        if (Instance == null) {
            Instance = new UserHome_Profile();
        }
        return Instance;
    }

    private static UserHome_Profile Instance;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the current shared instance clears the field, so destroying another instance leaves
        // it set.
        if (Instance == this) {
            Instance = null;
        }
    }

    @Override
    public boolean onUserHomeUpdated(User user) {
        // Before onViewCreated the views are untouched and false is returned, telling the caller
        // the update was not applied.
        if (isFragmentCreated) {
            // FIXME 코드 정리 필요
            // FIXME hardcoding
            if (user.getAddrCity() == null) {
                userProfileLocationView.setText("프로필이 업데이트 되지 않았습니다");
            } else if (user.getAddrCity().trim().length() == 0) {
                userProfileLocationView.setText("프로필이 업데이트 되지 않았습니다");
            } else if (user.getAddrCity().equals("세종특별자치시")) {
                userProfileLocationView.setText(user.getAddrCity() + " " + user.getAddrDetail());
            } else {
                userProfileLocationView.setText(user.getAddrCity() + " " + user.getAddrArea());
            }
            setTagView(user.getTag(), true);
        }
        return isFragmentCreated;
    }

    /**
     * Same rule as onViewCreated but with no isFragmentCreated check, so the views must already
     * exist.
     */
    public void onProfileUpdated(User me) {
        // FIXME 코드 정리 필요
        if (me.getAddrCity() == null) {
            userProfileLocationView.setText("프로필이 업데이트 되지 않았습니다");
        } else if (me.getAddrCity().trim().length() == 0) {
            userProfileLocationView.setText("프로필이 업데이트 되지 않았습니다");
        } else if (me.getAddrCity().equals("세종특별자치시")) {
            userProfileLocationView.setText(me.getAddrCity() + " " + me.getAddrDetail());
        } else {
            userProfileLocationView.setText(me.getAddrCity() + " " + me.getAddrArea());
        }
        setTagView(me.getTag(), true);
    }
}
