/*
 * Builds two single-line text fields in code, stacked vertically, and turns their trimmed text
 * into a map keyed "nickname" and "profile_image". getProperties can be called at any time after
 * construction and reads the fields as they are at that moment.
 */
package com.renterio.everybody.ui.common.login.kakaoLib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * The extra user properties of the Kakao sign-up form (layout_usermgmt_signup): nickname and
 * profile picture address.
 */
public class ExtraUserPropertyLayout extends LinearLayout {
    private final EditText nickname;
    private final EditText profileImage;

    public ExtraUserPropertyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The order of these calls is the order of the fields on screen, because addField appends
        // each one as the next child.
        nickname = addField("닉네임");
        profileImage = addField("프로필 사진 주소");
    }

    private EditText addField(String hint) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setSingleLine();
        // Full width and content height, so each field spans the vertical layout.
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** Only the properties that were filled in. */
    public HashMap<String, String> getProperties() {
        HashMap<String, String> properties = new HashMap<String, String>();
        put(properties, "nickname", nickname);
        put(properties, "profile_image", profileImage);
        return properties;
    }

    /**
     * Trims before the emptiness check, so a field holding only spaces adds no key. An untouched
     * form gives an empty map, not null.
     */
    private static void put(HashMap<String, String> properties, String key, EditText field) {
        String value = field.getText().toString().trim();
        if (value.length() > 0) {
            properties.put(key, value);
        }
    }
}
