/*
 * Turns words typed into an EditText into tag chips. Each chip is an ImageSpan showing a bitmap
 * drawn from an inflated TextView with a leading '#', plus a ClickableSpan whose tap deletes the
 * selected range. A TextWatcher spots a space typed just before the cursor after the text grew and
 * passes control to addOrCheckSpannable. That method wraps the text between the last chip and the
 * cursor; on focus changes it is called with null and strips leftover untagged text instead.
 * addTextView and initSetText insert chips directly while isInit mutes the watcher, and rewritten
 * text is applied later through Handler posts.
 */
package com.renterio.everybody.ui.uilib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renterio.everybody.R;

import java.util.StringTokenizer;

/**
 * Steps to make editText with Tag capability:
 * 1) new TagEditText(this); this send current activity context
 * <p/>
 * 2) to fill text : initSetText
 * <p/>
 * 3) to add textExternally from link handling : addTextView
 */

public class TagEditText extends EditText {

    private Context context;

    /**
     * Set before an automatic rewrite and cleared by resetFlags or by deleteString's delayed
     * runnable. While it is true, the watcher neither creates chips nor checks deletions, so the
     * rewrite cannot trigger itself.
     */
    public boolean isTextAdditionInProgress = false;
    /**
     * True from a chip tap until 50 ms after the shortened text is set, so that deletion is not
     * treated as keyboard deletion.
     */
    public boolean isTextDeletedFromTouch = false;
    /**
     * Cursor positions before and after an edit; afterTextChanged cuts the deleted range out of
     * changeString between them.
     */
    private int beforeChangeIndex = 0;
    private int afterChangeIndex = 0;

    /**
     * Text length after the last handled change; a longer current text means characters were
     * added.
     */
    private int stringLength = 0;
    /**
     * Snapshot of the text taken just before each change.
     */
    private String changeString = "";
    private LayoutInflater layoutInflater;
    private TextWatcher textWatcher = new TextWatcher() {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String addedString = s.toString();
            if (!isInit) {
                // Only growth with non-blank text is considered, and only when no automatic
                // rewrite is running.
                if (!isTextAdditionInProgress && stringLength < addedString.length()
                        && !TextUtils.isEmpty(addedString.trim())) {
                    int startIndex = getSelectionEnd();
                    // A cursor at 0 is clamped to 1 so that charAt(startIndex - 1) stays in range.
                    if (startIndex < 1) {
                        startIndex = 1;
                    }
                    // A space just before the cursor finishes a word. For example, "cat " with the
                    // cursor at 4 has a space at index 3 and calls addOrCheckSpannable(s, 4).
                    if (Character.toString(addedString.charAt(startIndex - 1)).equals(" ")) {
                        isTextAdditionInProgress = true;
                        addOrCheckSpannable(s, startIndex);
                    }
                }
                // Updated on every watched change, shrinking ones included, so the next growth
                // test compares against the current text.
                stringLength = addedString.length();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeChangeIndex = getSelectionStart();
            changeString = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            afterChangeIndex = getSelectionEnd();

            if (!isTextDeletedFromTouch && (s.toString().length() < changeString.length()) && !isTextAdditionInProgress) {

                String deletedString = "";
                try {
                    // Backspace leaves the cursor left of where it was, so the range is
                    // after..before. If the indices are reversed or out of range, the substring
                    // throws and deletedString stays empty.
                    deletedString = changeString.substring(afterChangeIndex, beforeChangeIndex);
                } catch (Exception e) {

                }
                if (deletedString.length() > 0 && deletedString.contains(" ")) {
                    deletedString = deletedString.replace(" ", "");
                }

                if (!TextUtils.isEmpty(deletedString.trim())) {

                }

            }
        }
    };

    public TagEditText(Context context) {
        super(context);
        init(context);
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The watcher is attached once per construction; every path through the constructors ends
        // here.
        addTextChangedListener(textWatcher);
    }

    /**
     * Works in two modes. With text from the watcher it turns the segment between the last chip
     * and the typed space into a chip. With null, from a focus change, it deletes untagged text
     * between the last chip and the cursor.
     */
    public void addOrCheckSpannable(
            CharSequence s,
            int startIndex) {

        boolean checkSpannable = false;

        int selectionEnd;
        String overallString;
        // A null sequence selects check mode, which works on the widget's current text and cursor.
        if (s == null) {
            checkSpannable = true;

            // It was called from focus change
            s = getText();
            selectionEnd = getSelectionEnd();
            if (selectionEnd < 1) {
                selectionEnd = 1;
            }
            overallString = getText().toString();
            if (TextUtils.isEmpty(overallString.trim())) {
                return;
            }
        } else {
            // It was called from text changed
            overallString = s.toString();
            // startIndex is the cursor just after the typed space, so selectionEnd becomes that
            // space's index.
            selectionEnd = startIndex - 1;
        }

        int spanEnd = 0;
        // Walks back from just before selectionEnd to the previous space; with none found, spanEnd
        // stays 0. For "cat " with the cursor at 4, selectionEnd is 3, no space is found and
        // spanEnd is 0.
        for (int i = selectionEnd - 1; i >= 0; i--) {
            Character c = overallString.charAt(i);
            if (c == ' ') {
                spanEnd = i;
                break;
            }
        }

        // Create SpannableStringBuilder
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);

        // This function check whether the added string is added at first or at last
        int cursorCurrentPoint = getSelectionEnd();
        // A cursor before the end of the text means typing happened ahead of later content, so
        // chips are only looked up before spanEnd instead of across the whole text.
        boolean isStringAddedFromFirst = cursorCurrentPoint < overallString.length();

        ClickableSpan[] spans = ssb.getSpans(0, isStringAddedFromFirst ? spanEnd : ssb.length(), ClickableSpan.class);

        boolean someUnknownChange = false;
        int k = 0;
        if (spans.length > 0) {
            ClickableSpan nextSpan = spans[spans.length - 1];
            int startSpan = ssb.getSpanEnd(nextSpan);

            ClickableSpan fSpans = spans[0];
            k = 0;
            // k ends as the largest end among the found chips, so the new segment starts right
            // after the last chip rather than after a space inside it.
            for (int m = 0; m < spans.length; m++) {
                ClickableSpan oneSpan = spans[m];
                int startSpanTemp = ssb.getSpanEnd(oneSpan);
                if (k < startSpanTemp) {
                    k = startSpanTemp;
                }
            }

            spanEnd = k;

            // A space after the last chip is stepped over. Otherwise one is inserted into ssb,
            // which shifts selectionEnd by one, and someUnknownChange records that overallString
            // indices now lag ssb by one. For "cat dog " with a chip over 0..3 and the cursor at
            // 8, spanEnd becomes 4.
            if (spanEnd < overallString.length()) {
                Character pChar = Character.valueOf(overallString.charAt(spanEnd));
                if (pChar == ' ') {
                    spanEnd++;
                } else {
                    ssb.insert(spanEnd, " ");
                    someUnknownChange = true;
                    spanEnd++;
                    selectionEnd++;
                }
            }
        }
        if (selectionEnd > -1 && spanEnd > -1) {
            if (checkSpannable) {
                ClickableSpan[] spansCheck;
                if (someUnknownChange) {
                    spansCheck = ssb.getSpans(spanEnd - 1, selectionEnd - 1, ClickableSpan.class);
                } else {
                    spansCheck = ssb.getSpans(spanEnd, selectionEnd, ClickableSpan.class);
                }
                // With no chip in the gap and a non-empty gap, the untagged text between the last
                // chip and the cursor is removed.
                if (spansCheck.length <= 0 && selectionEnd > spanEnd) {
                    // If no Spannable found remove unwanted strings in between
                    ssb.replace(spanEnd, selectionEnd, "");
                    setSpannableText(ssb);
                }
            } else {
                // Skips an empty segment. For example, spanEnd 5 and selectionEnd 5 give |4 - 5| =
                // 1, while "cat " gives |-1 - 3| = 4 and goes on.
                if (Math.abs((spanEnd - 1) - selectionEnd) > 1) {
                    String userInputString = "";
                    // When a space was inserted, overallString lacks it, so the word is read one
                    // position earlier.
                    if (someUnknownChange) {
                        userInputString = overallString.substring(spanEnd - 1, selectionEnd - 1);
                    } else {
                        userInputString = overallString.substring(spanEnd, selectionEnd);
                    }
                    // A whitespace-only segment is removed together with the typed space at
                    // selectionEnd.
                    if (userInputString.trim().length() == 0) {
                        ssb.replace(spanEnd, selectionEnd + 1, "");
                    } else {
                        if (userInputString.charAt(userInputString.length() - 1) == ' ') {
                            if ((spanEnd - 1) >= 0 && (selectionEnd - 1) >= 0) {
                                userInputString = overallString.substring(spanEnd - 1, selectionEnd - 1);
                            }
                        }

                        BitmapDrawable bmpDrawable = getBitmapFromText(userInputString);
                        bmpDrawable.setBounds(0, 0, bmpDrawable.getIntrinsicWidth(), bmpDrawable.getIntrinsicHeight());
                        // The image span draws the chip over the word's characters. The clickable
                        // span over the same range, made tappable by LinkMovementMethod, deletes
                        // it.
                        ssb.setSpan(new ImageSpan(bmpDrawable), spanEnd, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setMovementMethod(LinkMovementMethod.getInstance());
                        ClickableSpan clickSpan = new ClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                deleteString();
                            }
                        };
                        ssb.setSpan(clickSpan, spanEnd, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Applied in text mode even when no chip was added, which also clears
                // isTextAdditionInProgress.
                setSpannableText(ssb);
            }
        }
    }

    public void setSpannableText(final Spannable ssb) {
        // Keeps the cursor's offset from the end of the text, clamped to the new length. An old
        // length of 9 with the cursor at 9 and a new length of 10 gives 10.
        final int cursor = Math.max(0, Math.min(ssb.length(),
                getSelectionEnd() + ssb.length() - getText().length()));
        // Posted 20 ms ahead so setText runs outside the watcher callback. resetFlags comes after
        // setText, so the watcher ignores the change setText causes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setText(ssb);
                setSelection(cursor);
                resetFlags();
            }
        }, 20);
    }

    private void deleteString() {
        // Negative selection values are clamped to 0.
        final int[] selectionStartAndEnd = getSelectionStartAndEnd();
        final int i = selectionStartAndEnd[0];
        int j = selectionStartAndEnd[1];
        isTextDeletedFromTouch = true;
        isTextAdditionInProgress = true;
        final SpannableStringBuilder sb = new SpannableStringBuilder(getText());
        boolean hasCommaAtLast = true;
        try {
            // Checks whether one character past the selection end still exists. If so, the
            // following separator is removed with the chip; otherwise only the selected range
            // goes.
            sb.subSequence(Math.min(i, j + 1), Math.max(i, j + 1)).toString();
        } catch (Exception e) {
            hasCommaAtLast = false;
        }
        // For "cat dog" with selection 0..3, the range 0..4 is removed, leaving "dog".
        sb.replace(Math.min(i, hasCommaAtLast ? j + 1 : j), Math.max(i, hasCommaAtLast ? j + 1 : j), "");

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setText(sb);
                // The flags stay set for a further 50 ms after setText, and stringLength is
                // resynced, so the shortened text is not read as typing or as keyboard deletion.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isTextAdditionInProgress = false;
                        stringLength = getText().toString().length();
                        isTextDeletedFromTouch = false;
                        setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }, 50);
            }
        }, 10);
    }

    private BitmapDrawable getBitmapFromText(String message) {
        TextView textView = (TextView) layoutInflater.inflate(
                R.layout.custom_tag_edittext, null);
        // The message must be non-empty, since substring(0, 1) throws on an empty string. A '#' is
        // added only when one is missing.
        if (message.substring(0, 1).equals("#")) {
            textView.setText(message);
        } else {
            textView.setText("#" + message);
        }
        BitmapDrawable bitmapDrawable;

        bitmapDrawable = (BitmapDrawable) extractBitmapFromTextView(textView);
        return bitmapDrawable;

    }

    public Object extractBitmapFromTextView(View view) {

        // An UNSPECIFIED spec lets the view take its natural size, which is then laid out at 0,0
        // before drawing.
        int spec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = view.getDrawingCache();
        // The returned drawable wraps a mutable ARGB_8888 copy of the drawing cache, and the cache
        // is destroyed after copying.
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        view.destroyDrawingCache();
        return new BitmapDrawable(getResources(), viewBmp);
    }


    public void resetFlags() {
        isTextAdditionInProgress = false;

    }

    private int[] getSelectionStartAndEnd() {
        int temp[] = new int[2];
        // A missing selection, reported as -1, is clamped to 0 so callers can use both values as
        // text indices.
        temp[0] = getSelectionStart() < 0 ? 0 : getSelectionStart();
        temp[1] = getSelectionEnd() < 0 ? 0 : getSelectionEnd();
        return temp;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // The cleanup pass runs on both gaining and losing focus, before the superclass handles
        // the change.
        addOrCheckSpannable(null, 0);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * True while addTextView edits the text, so onTextChanged ignores that edit.
     */
    boolean isInit = false;

    // Call this function to add tag from external source(Not from Keyboard)
    public void addTextView(String message) {
        // isInit makes the text watcher skip its work while the tag is inserted.
        isInit = true;
        // The current selection, or just the cursor position, is replaced by the chip.
        int[] selectionStartEnd = getSelectionStartAndEnd();
        int start = selectionStartEnd[0];
        int end = selectionStartEnd[1];
        BitmapDrawable bitmapDrawable = getBitmapFromText(message);
        SpannableStringBuilder spannableStringBuilder = addSpanText(message, bitmapDrawable);
        // The space is appended after the spans were set and lies outside their exclusive range,
        // so it stays a plain separator.
        getText().replace(Math.min(start, end), Math.max(start, end),
                spannableStringBuilder.append(" "), 0, spannableStringBuilder.length());
        // Resyncing the length stops the next watched change from counting this insertion as typed
        // growth.
        stringLength = getText().toString().length();
        isInit = false;
    }

    public SpannableStringBuilder addSpanText(String ss, BitmapDrawable bd) {

        // The builder starts empty, so both spans cover the whole string, from 0 to ss.length().
        bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ss);
        builder.setSpan(new ImageSpan(bd), builder.length()
                        - ss.length(), builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan clickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                deleteString();
            }
        };
        builder.setSpan(clickSpan, builder.length()
                - ss.length(), builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    public void initSetText(String text) {
        if (text != null) {
            String token;
            // StringTokenizer splits on whitespace. "cat #dog" becomes the chips "#cat" and
            // "#dog", each inserted at the cursor, and null text is ignored.
            StringTokenizer st = new StringTokenizer(text);
            while (st.hasMoreTokens()) {
                token = st.nextToken();
                if (token.substring(0, 1).equals("#")) {
                    addTextView(token);
                } else {
                    addTextView("#" + token);
                }
            }
            isInit = false;
        }
    }

}
