/*
 * Requests the user's Lo Shu grid as soon as the view is created. On a successful reply it fills a
 * three-by-three grid of cells, highlights the missing numbers and makes them clickable, lays out
 * up to nine repeated numbers, and shows an introduction text. Missing numbers are located by
 * matching their text against the grid cells, so the grid has to be filled before them. Tapping a
 * highlighted cell opens a KnowMoreBSFragment bottom sheet with that number's effects, plus
 * remedies for missing numbers. The progress bar is shown before the request and hidden in each of
 * the three listener callbacks, and a separate view opens AppointmentActivity.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.appointment.controller.activities.AppointmentActivity;
import com.quavodor.modules.dashboard.controller.fragments.KnowMoreBSFragment;
import com.quavodor.modules.numerology.model.data.LoShuResponseData;
import com.quavodor.modules.numerology.model.data.MissingNumberEffectAndRemedies;
import com.quavodor.modules.numerology.model.data.RepeatedNumberEffects;
import com.quavodor.modules.numerology.model.manager.NumerologyManager;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;

import org.json.JSONException;

public class LoShuGridFragment extends Fragment implements OnAPIResponseListener {

    /**
     * mn_item1 to mn_item9 are the grid cells in row-major order; rn_item1 to rn_item9 are the
     * nine slots for repeated numbers.
     */
    private TextView mn_item1, mn_item2, mn_item3, mn_item4, mn_item5, mn_item6, mn_item7, mn_item8, mn_item9;
    private TextView rn_item1, rn_item2, rn_item3, rn_item4, rn_item5, rn_item6, rn_item7, rn_item8, rn_item9;
    private TextView textContent;
    private TextView heading1, heading2, book_appointment;
    private ScrollView resultLayout;
    private ProgressBar loadingProgress;


    public LoShuGridFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the root are not resolved against the
        // container.
        View v = inflater.inflate(R.layout.fragment_lo_shu_grid, null, false);
        initializeUi(v);
        book_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).openActivity(AppointmentActivity.class);
                }
            }
        });
        // Runs every time the view is created, so recreating the view sends the request again.
        setData();
        return v;
    }

    private void setData() {
        showProgress();
        // The tag passed here must match the case label in onAPIResponse, or a successful reply
        // changes nothing.
        new NumerologyManager(new NumerologyParser(), this).loShuGrid("LO_SHU_GRID");
    }

    /**
     * logic for managing the response from api
     * functionally handles the api errors and created data model.
     *
     * @param receivedAppData - is response object of the api request.
     */
    @Override
    public void onAPIResponse(AppData receivedAppData, String tag) {
        hideProgress();
        // If the activity is gone, state is already saved or the view was never built, the reply
        // is dropped entirely, error path included; the progress bar has already gone through
        // hideProgress under its own guard.
        if (getActivity() != null && !isStateSaved() && resultLayout != null) {
            // The result area is shown on both success and failure.
            resultLayout.setVisibility(View.VISIBLE);
            if (receivedAppData != null && receivedAppData.isSucceeded()) {
                switch (tag) {
                    case "LO_SHU_GRID":
                        // The cast assumes the parser produced LoShuResponseData for this tag.
                        LoShuResponseData loShuResponseData = (LoShuResponseData) receivedAppData.getData();
                        // The grid has to be filled before showMissingNumber, because that method
                        // finds cells by their current text.
                        showLoShuGrid(loShuResponseData.getLuShoGrid());
                        showMissingNumber(loShuResponseData.getMissingNumberEffectAndRemedies());
                        showRepeatedNumber(loShuResponseData.getRepeatedNumberEffects());
                        showLoShuHistory(loShuResponseData.getLoShuGridIntroduction());
                        break;
                }
            } else {
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).handleCommonErrors(receivedAppData);
                }
            }
        }
    }

    private void showLoShuHistory(String loShuHistory) {

        textContent.setText(loShuHistory);
    }

    /**
     * Maps luShoGrid[r][c] to mn_item(3r + c + 1), so [1][2] goes to mn_item6; the array needs at
     * least three rows of at least three entries.
     */
    private void showLoShuGrid(final String[][] luShoGrid) {
        mn_item1.setText(luShoGrid[0][0]);
        mn_item2.setText(luShoGrid[0][1]);
        mn_item3.setText(luShoGrid[0][2]);

        mn_item4.setText(luShoGrid[1][0]);
        mn_item5.setText(luShoGrid[1][1]);
        mn_item6.setText(luShoGrid[1][2]);

        mn_item7.setText(luShoGrid[2][0]);
        mn_item8.setText(luShoGrid[2][1]);
        mn_item9.setText(luShoGrid[2][2]);

    }

    private void showMissingNumber(final MissingNumberEffectAndRemedies[] missingNumberEffectAndRemedies) {
        //Changing Heading as per the missing number array list
        if (missingNumberEffectAndRemedies.length > 1) {
            heading1.setText(getString(R.string.missing_numbers));
        } else {
            heading1.setText(getString(R.string.missing_number));
        }

        //Setting of Missing Numbers and its click Action
        for (int i = 0; i < missingNumberEffectAndRemedies.length; i++) {
            // The lookup runs twice per entry, and both calls return the same cell because nothing
            // changes the cell text in between.
            getMissingNumberTextView(missingNumberEffectAndRemedies[i].getMissingNumber())
                    .setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));

            // The anonymous listener can capture only an effectively final local, hence the copy
            // of i.
            final int finalI = i;
            getMissingNumberTextView(missingNumberEffectAndRemedies[i].getMissingNumber()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Arguments are the type key, the number, its effect and its remedies, in that
                    // order.
                    KnowMoreBSFragment.newInstance("MISSING_NUMBER",
                            missingNumberEffectAndRemedies[finalI].getMissingNumber(),
                            missingNumberEffectAndRemedies[finalI].getEffectOfMissingNumber(),
                            missingNumberEffectAndRemedies[finalI].getRemedies())
                            .show(getChildFragmentManager(), "bottomSheetDialog");
                }
            });

        }


    }

    /**
     * Compares each cell's trimmed text with missingNumber from mn_item1 through mn_item8 and
     * returns the first match. When none of those eight match, mn_item9 is returned without any
     * comparison, so "9" and an unmatched string both land on mn_item9. A null missingNumber never
     * equals any cell and also lands on mn_item9.
     */
    private TextView getMissingNumberTextView(String missingNumber) {

        if (mn_item1.getText().toString().trim().equals(missingNumber)) {
            return mn_item1;
        } else if (mn_item2.getText().toString().trim().equals(missingNumber)) {
            return mn_item2;
        } else if (mn_item3.getText().toString().trim().equals(missingNumber)) {
            return mn_item3;
        } else if (mn_item4.getText().toString().trim().equals(missingNumber)) {
            return mn_item4;
        } else if (mn_item5.getText().toString().trim().equals(missingNumber)) {
            return mn_item5;
        } else if (mn_item6.getText().toString().trim().equals(missingNumber)) {
            return mn_item6;
        } else if (mn_item7.getText().toString().trim().equals(missingNumber)) {
            return mn_item7;
        } else if (mn_item8.getText().toString().trim().equals(missingNumber)) {
            return mn_item8;
        } else {
            return mn_item9;
        }
    }

    private void showRepeatedNumber(final RepeatedNumberEffects[] repeatedNumberEffects) {
        //Changing Heading as per the repeated number array list
        if (repeatedNumberEffects.length > 1) {
            heading2.setText(getString(R.string.repeated_numbers));
        } else {
            heading2.setText(getString(R.string.repeated_number));
        }

        //Setting for Invisible Repeated Number Item TextView
        if (repeatedNumberEffects.length > 0 && repeatedNumberEffects.length <= 3) {
            rn_item1.setVisibility(View.INVISIBLE);
            rn_item2.setVisibility(View.INVISIBLE);
            rn_item3.setVisibility(View.INVISIBLE);
        }
        if (repeatedNumberEffects.length > 3 && repeatedNumberEffects.length <= 6) {
            rn_item4.setVisibility(View.INVISIBLE);
            rn_item5.setVisibility(View.INVISIBLE);
            rn_item6.setVisibility(View.INVISIBLE);
        }
        if (repeatedNumberEffects.length > 6 && repeatedNumberEffects.length <= 9) {
            rn_item7.setVisibility(View.INVISIBLE);
            rn_item8.setVisibility(View.INVISIBLE);
            rn_item9.setVisibility(View.INVISIBLE);
        }

        //Setting of Repeated Numbers and its click Action if itemList contains that item
        if (repeatedNumberEffects.length > 0) {
            setClickListener(rn_item1, 0, repeatedNumberEffects[0]);
        }
        if (repeatedNumberEffects.length > 1) {
            setClickListener(rn_item2, 1, repeatedNumberEffects[1]);
        }
        if (repeatedNumberEffects.length > 2) {
            setClickListener(rn_item3, 2, repeatedNumberEffects[2]);
        }
        if (repeatedNumberEffects.length > 3) {
            setClickListener(rn_item4, 3, repeatedNumberEffects[3]);
        }
        if (repeatedNumberEffects.length > 4) {
            setClickListener(rn_item5, 4, repeatedNumberEffects[4]);
        }
        if (repeatedNumberEffects.length > 5) {
            setClickListener(rn_item6, 5, repeatedNumberEffects[5]);
        }
        if (repeatedNumberEffects.length > 6) {
            setClickListener(rn_item7, 6, repeatedNumberEffects[6]);
        }
        if (repeatedNumberEffects.length > 7) {
            setClickListener(rn_item8, 7, repeatedNumberEffects[7]);
        }
        if (repeatedNumberEffects.length > 8) {
            setClickListener(rn_item9, 8, repeatedNumberEffects[8]);
        }

    }


    /**
     * Sets the number as the slot's text and makes the slot visible; the orange colour is applied
     * only while an activity is attached, since the colour lookup needs a context.
     */
    private void setClickListener(final TextView textView, int i, final RepeatedNumberEffects repeatedNumberEffects) {
        textView.setText(repeatedNumberEffects.getRepeatedNumber());
        textView.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repeated numbers pass null remedies, unlike missing numbers.
                KnowMoreBSFragment.newInstance("REPEATED_NUMBER",
                        repeatedNumberEffects.getRepeatedNumber(),
                        repeatedNumberEffects.getEffects(), null)
                        .show(getChildFragmentManager(), "bottomSheetDialog");
            }
        });
    }

    @Override
    public void onInternalServerError(String errorMessage, String tag) {
        // The progress bar is hidden before the toast so it clears even when no activity is
        // attached.
        hideProgress();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showShortToast(errorMessage);
        }
    }

    @Override
    public void onAPIParsingException(JSONException exception, String tag) {
        hideProgress();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showShortToast(exception.getMessage());
        }
    }

    private void initializeUi(View v) {
        mn_item1 = v.findViewById(R.id.mn_item1);
        mn_item2 = v.findViewById(R.id.mn_item2);
        mn_item3 = v.findViewById(R.id.mn_item3);
        mn_item4 = v.findViewById(R.id.mn_item4);
        mn_item5 = v.findViewById(R.id.mn_item5);
        mn_item6 = v.findViewById(R.id.mn_item6);
        mn_item7 = v.findViewById(R.id.mn_item7);
        mn_item8 = v.findViewById(R.id.mn_item8);
        mn_item9 = v.findViewById(R.id.mn_item9);

        rn_item1 = v.findViewById(R.id.rn_item1);
        rn_item2 = v.findViewById(R.id.rn_item2);
        rn_item3 = v.findViewById(R.id.rn_item3);
        rn_item4 = v.findViewById(R.id.rn_item4);
        rn_item5 = v.findViewById(R.id.rn_item5);
        rn_item6 = v.findViewById(R.id.rn_item6);
        rn_item7 = v.findViewById(R.id.rn_item7);
        rn_item8 = v.findViewById(R.id.rn_item8);
        rn_item9 = v.findViewById(R.id.rn_item9);

        textContent = v.findViewById(R.id.textContent);
        resultLayout = v.findViewById(R.id.resultLayout);
        loadingProgress = v.findViewById(R.id.loadingProgress);
        book_appointment = v.findViewById(R.id.book_appointment);
        heading1 = v.findViewById(R.id.heading1);
        heading2 = v.findViewById(R.id.heading2);
    }

    /**
     * Helper method to show the progress bar.
     */
    private void showProgress() {
        // Skipped when detached, after state is saved, or before the view exists, so an early or
        // late call has no effect.
        if (null != getActivity() && !isStateSaved() && loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Helper method to hide the progress bar.
     */
    private void hideProgress() {
        if (null != getActivity() && !isStateSaved() && null != loadingProgress) {
            loadingProgress.setVisibility(View.GONE);
        }
    }
}
