/*
 * Shortens a text view's text to a number of lines or characters and appends a colored, clickable
 * dots-plus-label link that expands to the full text, which then carries a show-less link that
 * shortens it again. A setShowingLine or setShowingChar call stores the mode and limit. It then
 * either registers a one-shot global-layout listener that truncates once the layout exists, or,
 * when the shared SaveState flag says expanded, shows the full text with the show-less link. The
 * full text is kept in mainText, captured on the first layout pass after each setter call. Labels
 * and colors are read only when truncation or a link is built, so changing them later affects only
 * later rebuilds.
 */
package com.quavodor.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ShowMoreTextView extends AppCompatTextView {

    private static final String TAG = ShowMoreTextView.class.getName();
    private int showingLine = 1;
    private int showingChar;
    /**
     * The label lengths size both the truncation and the clickable span, so the appended text and
     * the span arithmetic must use the same strings.
     */
    private String showMore = "Show more", showLess = "Show less", dotdot = "...";
    private String mainText;
    /**
     * Extra characters trimmed in line mode beyond the dots and link label.
     */
    private int MAGIC_NUMBER = 5;
    private int showMoreTextColor = Color.RED, showLessTextColor = Color.RED;
    /**
     * Cleared by each setter so the next layout pass captures mainText again; it stays true across
     * show-less reruns.
     */
    private boolean isAlreadySet;
    /**
     * True selects character mode, false line mode; each setter sets it.
     */
    private boolean isCharEnable;

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Captures the text given in XML before any truncation; the first layout pass after a
        // setter call overwrites it.
        mainText = getText().toString();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    private void addShowMore() {
        // Waits for layout because line mode reads getLineCount and getLayout, which need a
        // measured layout; the listener removes itself after one run or on an early return, so the
        // relayout caused by setText does not truncate again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                /**
                 * lastCharacterIndex is a integer variable :: where Character length is stored
                 * newText is a string variable :: where new text with show more or show less are stored
                 */
                String newText = getText().toString();
                // Captures the full text only on the first pass after setShowingLine or
                // setShowingChar. Later passes see already truncated text, which must not
                // overwrite mainText.
                if (!isAlreadySet) {
                    mainText = getText().toString();
                    isAlreadySet = true;
                }

                if (isCharEnable) {
                    // A limit at or past the text length leaves nothing to hide, so the text stays
                    // as is. Example: "Hello" with showingChar 5 stops here.
                    if (showingChar >= newText.length()) {
                        try {
                            throw new Exception("Character count cannot be exceed total line count");
                        } catch (Exception e) {
                            e.printStackTrace();
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                    }
                    // Example: "Hello world" with showingChar 5 becomes "Hello...Show more".
                    newText = newText.substring(0, showingChar) + dotdot + showMore;
                    // Marks the shared flag collapsed, so later setter calls on any instance start
                    // truncated.
                    SaveState.isCollapse = true;
                    setText(newText);
                    Log.d(TAG, "Text: " + newText);
                } else {
                    if (showingLine >= getLineCount()) {
                        try {
                            throw new Exception("Line Number cannot be exceed total line count");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "Error: " + e.getMessage());
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                    }
                    int end = 0;
                    String tempText = "";
                    /**
                     * Collects the text of the lines that stay visible
                     */
                    for (int i = 0; i < showingLine; i++) {
                        int start = end;
                        end = getLayout().getLineEnd(i);
                        tempText = tempText + newText.substring(start, end);
                    }

                    int lastCharacterIndex = tempText.length();

                    // Leaves room for the dots, the link text and MAGIC_NUMBER spare characters so
                    // the link fits on the last visible line. Example: 60 visible characters minus
                    // (3 + 9 + 5) gives 43; fewer visible characters than that keep none.
                    int neededLength = lastCharacterIndex - (dotdot.length() + showMore.length() + MAGIC_NUMBER);
                    newText = tempText.substring(0, Math.max(0, neededLength));
                    Log.d(TAG, "Text: " + newText);
                    Log.d(TAG, "Text: " + tempText);
                    // The link label must end the string, because setShowMoreColoringAndClickable
                    // places its span on the last characters.
                    newText = newText + dotdot + showMore;
                    SaveState.isCollapse = true;
                    setText(newText);
                }
                // Runs after setText, so getText already ends with the dots and the link label.
                setShowMoreColoringAndClickable();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Colors the trailing show more text and makes it clickable to expand the full text
     */
    private void setShowMoreColoringAndClickable() {

        // Wraps the truncated text so spans can be attached without changing its characters.
        SpannableString string = new SpannableString(getText());
        Log.d(TAG, "Text: " + getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Lifts the line limit so the full text is not clipped to showingLine lines.
                setMaxLines(Integer.MAX_VALUE);
                setText(mainText);
                // Records the expanded state, so a later setter call on any instance shows the
                // full text with show less instead of truncating.
                SaveState.isCollapse = false;
                showLessButton();
                Log.d(TAG, "Item clicked: " + mainText);
            }
        };

        // The span covers the final dots-plus-label characters; with the defaults that is the last
        // 3 + 9 = 12 characters. This holds only because addShowMore appended exactly those
        // strings last.
        int startIndex = getText().length() - (dotdot.length() + showMore.length());
        int endIndex = getText().length();
        string.setSpan(clickableSpan, startIndex, endIndex, 0);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(showMoreTextColor);
        string.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to ClickableSpan.onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(string, BufferType.SPANNABLE);
    }

    /**
     * appends show less to the actual text
     */

    private void showLessButton() {
        // Appends after whatever text is shown, the full text after an expand tap. Example: "Hello
        // world" becomes "Hello world...Show less".
        String newText = getText() + dotdot + showLess;
        SpannableString string = new SpannableString(newText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Restores the line limit (none in character mode) and reruns truncation on the
                // next layout.
                setMaxLines(isCharEnable ? Integer.MAX_VALUE : showingLine);
                // isAlreadySet is still true here, so the rerun keeps the earlier mainText instead
                // of capturing the text with show less appended.
                addShowMore();
                Log.d(TAG, "Item clicked: ");
            }
        };

        // With the defaults the span covers the last 3 + 9 = 12 characters, the dots and "Show
        // less".
        int startIndex = newText.length() - (dotdot.length() + showLess.length());
        int endIndex = newText.length();
        string.setSpan(clickableSpan, startIndex, endIndex, 0);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(showLessTextColor);
        string.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(string, BufferType.SPANNABLE);
    }


    public void setShowingLine(int showingLine) {

        // Zero only logs a stack trace and changes nothing; any other value, including a negative
        // one, is accepted.
        if (showingLine != 0) {
            isCharEnable = false;
            isAlreadySet = false;
            this.showingLine = showingLine;
            // Clips the view to the limit before layout, so the truncated text fits the visible
            // lines.
            setMaxLines(showingLine);
            // Branches on the shared flag, which any instance may have changed.
            if (SaveState.isCollapse) {
                addShowMore();
            } else {
                setMaxLines(Integer.MAX_VALUE);
                showLessButton();
            }
        } else {
            try {
                throw new Exception("Line Number cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setShowingChar(int showingChar) {
        if (showingChar != 0) {
            isCharEnable = true;
            isAlreadySet = false;
            // Character mode sets no line limit, so truncation alone controls the length.
            this.showingChar = showingChar;
            if (SaveState.isCollapse) {
                addShowMore();
            } else {
                setMaxLines(Integer.MAX_VALUE);
                showLessButton();
            }
        } else {
            try {
                throw new Exception("Character length cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for both the appended text and the span length, so set it before calling a setter.
     */
    public void addShowMoreText(String showMore) {
        this.showMore = showMore;
    }


    public void addShowLessText(String showLess) {
        this.showLess = showLess;
    }

    /**
     * Takes a color int, applied as a foreground span the next time the show-more link is built.
     */
    public void setShowMoreColor(int showMoreTextColor) {
        this.showMoreTextColor = showMoreTextColor;
    }


    public void setShowLessTextColor(int showLessTextColor) {
        this.showLessTextColor = showLessTextColor;
    }


}
