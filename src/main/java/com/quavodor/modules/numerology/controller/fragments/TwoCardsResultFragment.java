/*
 * Shows a numerology result in a scrolling layout of up to three cards, with the content chosen by
 * the sub-category type in the fragment arguments. For the country, city, brand, vehicle and email
 * kinds, the text already sits in the parcelable NumerologyData and is rendered at once. For vedic
 * numero, monthly, yearly and phone-number compatibility, the fragment shows a progress bar and
 * asks a new NumerologyManager to fetch data, with itself as listener. It then fills the cards in
 * onAPIResponse, matched on the tag string it sent. Most result strings are split on newlines: the
 * first piece goes to one text view and the second to a second view made visible.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.appointment.controller.activities.AppointmentActivity;
import com.quavodor.modules.numerology.model.constants.NumerologyResultActivityConstants;
import com.quavodor.modules.numerology.model.data.NumerologyData;
import com.quavodor.modules.numerology.model.data.VedicNumeroResponseData;
import com.quavodor.modules.numerology.model.manager.NumerologyManager;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;

import org.json.JSONException;

/**
 * Besides the success callback, it handles server errors and JSON parsing failures from the same
 * requests by hiding the progress bar and showing a toast.
 */
public class TwoCardsResultFragment extends Fragment implements OnAPIResponseListener {

    private ScrollView resultLayout;
    private TextView textContent;
    private TextView textContent2;
    private TextView textMainDescription;
    private TextView textDescription;
    private ProgressBar loadingProgress;
    /**
     * The second card, hidden together with heading2 by hideCard2 whenever a result has no detail
     * part.
     */
    CardView descriptionCard;
    TextView heading1;
    TextView heading2;
    TextView heading3;
    TextView heading4;
    LinearLayout container;
    /**
     * The third card and heading3/heading4 are set visible only in setCompatibilityWithBrand, and
     * only when both suggestion arrays are present.
     */
    CardView card3;
    private TextView book_appointment, optionalDescription;
    /**
     * Shown only for a yearly prediction with at least three entries.
     */
    private CardView optionalCard;

    /**
     * Read from the arguments and null when absent; only the five directly rendered compatibility
     * kinds read it.
     */
    private NumerologyData numerologyData;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes from the XML aren't resolved against
        // the container; the framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.two_cards_result_fragment, null, false);
        // Must run before the listener and the switch below, which all dereference the cached view
        // fields.
        initializeUi(view);

        book_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instanceof test also covers the null case and keeps the cast from throwing
                // when the host is another activity type.
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).openActivity(AppointmentActivity.class);
                }
            }
        });

        // Without arguments nothing is loaded or requested, and the view keeps the layout's
        // default visibility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing int keys read as 0; the switch has no default, so an unknown type leaves the
            // view untouched and starts no request.
            int sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");
            int year = bundle.getInt("YEAR");
            int month = bundle.getInt("MONTH");
            // Null when the key is absent; the render methods check for null before reading it.
            numerologyData = bundle.getParcelable("NUMEROLOGY_DATA");

            // Four cases start a network request and finish in onAPIResponse; the other five
            // render synchronously here.
            switch (sub_category_type) {
                case NumerologyResultActivityConstants.SUB_CAT_TYPE_VEDIC_NUMERO:
                    setVedicNumeroData();
                    break;
                case NumerologyResultActivityConstants.SUB_CAT_TYPE_MONTHLY_PREDICTION:
                    setMonthlyPrediction(year, month);
                    break;
                case NumerologyResultActivityConstants.SUB_CAT_TYPE_YEARLY_PREDICTION:
                    setYearlyPrediction();
                    break;
                case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_PHONE_NUMBER:
                    setCompatibilityWithNumber();
                    break;
                case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_VEHICLE_NUMBER:
                    setCompatibilityWithVehicleNo();
                    break;
                case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_BRAND:
                    setCompatibilityWithBrand();
                    break;
                case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_CITY:
                    setCompatibilityWithCity();
                    break;
                case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_COUNTRY:
                    setCompatibilityWithCountry();
                    break;
                case NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_EMAIL:
                    setCompatibilityWithEmail();
                    break;
            }
        }

        return view;
    }

    /**
     * If the main result has two newline-separated parts, they go to the first two text views. For
     * example "A\nB" puts "A" in textContent and "B" in the now visible textContent2, and
     * "A\nB\nC" drops "C". For "A\n", split drops the trailing empty piece and leaves one element,
     * so the whole string, newline included, goes to textContent.
     */
    private void setCompatibilityWithCountry() {
        heading1.setText(getString(R.string.relation_bw_your_name_country));
        if (numerologyData != null && numerologyData.getMainResult() != null) {
            if (numerologyData.getMainResult().contains("\n")) {
                String result[] = numerologyData.getMainResult().split("\n");
                if (result.length > 1) {
                    textContent.setText(result[0]);
                    textContent2.setVisibility(View.VISIBLE);
                    textContent2.setText(result[1]);
                } else {
                    textContent.setText(numerologyData.getMainResult());
                }
            } else {
                textContent.setText(numerologyData.getMainResult());
            }
        }
        // No request is made for this kind, so the progress bar is hidden here and the result
        // layout revealed directly.
        hideProgress();
        resultLayout.setVisibility(View.VISIBLE);

        // Only one result exists for this kind, so the second card and its heading are removed.
        hideCard2();
    }

    /**
     * Same rendering as setCompatibilityWithCountry, only with the city heading.
     */
    private void setCompatibilityWithCity() {
        heading1.setText(getString(R.string.relation_bw_your_name_city));
        if (numerologyData != null && numerologyData.getMainResult() != null) {
            if (numerologyData.getMainResult().contains("\n")) {
                String result[] = numerologyData.getMainResult().split("\n");
                if (result.length > 1) {
                    textContent.setText(result[0]);
                    textContent2.setVisibility(View.VISIBLE);
                    textContent2.setText(result[1]);
                } else {
                    textContent.setText(numerologyData.getMainResult());
                }
            } else {
                textContent.setText(numerologyData.getMainResult());
            }
        }
        hideProgress();
        resultLayout.setVisibility(View.VISIBLE);

        hideCard2();
    }

    /**
     * The only direct kind that keeps card 2. It splits the main result into card 1 and the detail
     * result into card 2 with the same two-part rule, then lists brand suggestions in card 3.
     */
    private void setCompatibilityWithBrand() {
        heading1.setText(getString(R.string.relation_bw_your_brand));
        if (numerologyData != null && numerologyData.getMainResult() != null) {
            if (numerologyData.getMainResult().contains("\n")) {
                String result[] = numerologyData.getMainResult().split("\n");
                if (result.length > 1) {
                    textContent.setText(result[0]);
                    textContent2.setVisibility(View.VISIBLE);
                    textContent2.setText(result[1]);
                } else {
                    textContent.setText(numerologyData.getMainResult());
                }
            } else {
                textContent.setText(numerologyData.getMainResult());
            }
        }

        heading2.setText(getString(R.string.relation_bw_your_name_brand));
        if (numerologyData != null && numerologyData.getDetailResult() != null) {
            if (numerologyData.getDetailResult().contains("\n")) {
                String detailResult[] = numerologyData.getDetailResult().split("\n");
                if (detailResult.length > 1) {
                    // For detail text such as "X\nY", "X" goes to textMainDescription and "Y" to
                    // the now visible textDescription.
                    textMainDescription.setText(detailResult[0]);
                    textDescription.setVisibility(View.VISIBLE);
                    textDescription.setText(detailResult[1]);
                } else {
                    textMainDescription.setText(numerologyData.getDetailResult());
                }
            } else {
                textMainDescription.setText(numerologyData.getDetailResult());
            }
        }

        // Both arrays must be present for the suggestion section to appear; if either is null, the
        // third card keeps its layout default.
        if (numerologyData != null && numerologyData.getSuggestedBrandNo() != null && numerologyData.getSuggestedBrandChars() != null) {
            heading3.setVisibility(View.VISIBLE);
            heading4.setVisibility(View.VISIBLE);
            card3.setVisibility(View.VISIBLE);

            LayoutInflater layoutInflater = getLayoutInflater();

            // If the layout has no container view, the headings and card3 still become visible but
            // no rows are added.
            if (container != null) {
                // The loop bound comes from the number array, and the name array is read at the
                // same index, so it needs at least as many entries.
                for (int i = 0; i < numerologyData.getSuggestedBrandNo().length; i++) {

                    // Each suggestion gets its own inflated row holding a number and a name,
                    // appended in array order.
                    View view = layoutInflater.inflate(R.layout.item_brand_suggession, null);
                    TextView brand_number = view.findViewById(R.id.brand_number);
                    TextView brand_name = view.findViewById(R.id.brand_name);

                    brand_number.setText(numerologyData.getSuggestedBrandNo()[i]);
                    brand_name.setText(numerologyData.getSuggestedBrandChars()[i]);
                    container.addView(view);
                }
            }
        }
        hideProgress();
        resultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Same rendering as setCompatibilityWithCountry, with the vehicle heading.
     */
    private void setCompatibilityWithVehicleNo() {
        heading1.setText(getString(R.string.relation_bw_your_name_vehicle));
        if (numerologyData != null && numerologyData.getMainResult() != null) {
            if (numerologyData.getMainResult().contains("\n")) {
                String result[] = numerologyData.getMainResult().split("\n");
                if (result.length > 1) {
                    textContent.setText(result[0]);
                    textContent2.setVisibility(View.VISIBLE);
                    textContent2.setText(result[1]);
                } else {
                    textContent.setText(numerologyData.getMainResult());
                }
            } else {
                textContent.setText(numerologyData.getMainResult());
            }
        }
        hideProgress();
        resultLayout.setVisibility(View.VISIBLE);

        hideCard2();
    }

    /**
     * Same rendering as setCompatibilityWithCountry, with the email heading.
     */
    private void setCompatibilityWithEmail() {
        heading1.setText(getString(R.string.relation_bw_your_name_email));
        if (numerologyData != null && numerologyData.getMainResult() != null) {
            if (numerologyData.getMainResult().contains("\n")) {
                String result[] = numerologyData.getMainResult().split("\n");
                if (result.length > 1) {
                    textContent.setText(result[0]);
                    textContent2.setVisibility(View.VISIBLE);
                    textContent2.setText(result[1]);
                } else {
                    textContent.setText(numerologyData.getMainResult());
                }
            } else {
                textContent.setText(numerologyData.getMainResult());
            }
        }
        hideProgress();
        resultLayout.setVisibility(View.VISIBLE);

        hideCard2();
    }

    /**
     * The tag passed here comes back as responseTag and must match a case label in onAPIResponse,
     * or the response is ignored.
     */
    private void setVedicNumeroData() {
        showProgress();
        new NumerologyManager(new NumerologyParser(), this).vedicNumerology("VEDIC_NUMERO");
    }

    /**
     * Year and month come straight from the arguments and are 0 when missing.
     */
    private void setMonthlyPrediction(int year, int month) {
        showProgress();
        new NumerologyManager(new NumerologyParser(), this).personalMonthlyPrediction("MONTHLY_PREDICTION", year, month);
    }

    private void setYearlyPrediction() {
        showProgress();
        new NumerologyManager(new NumerologyParser(), this).yearlyPrediction("YEARLY_PREDICTION");
    }

    private void setCompatibilityWithNumber() {
        showProgress();
        // The number compared is the one stored in the application's profile data, not one passed
        // in the arguments.
        String mobileNumber = QuavodorApplication.getInstance().getProfileData().getMobileNumber();
        new NumerologyManager(new NumerologyParser(), this).compatibilityWithNumber("GET_COMPATIBILITY_WITH_MOBILE_NUMBER", mobileNumber);
    }

    /**
     * The progress bar is hidden first on every response. The rest runs only while the fragment is
     * attached, its state isn't saved and its view exists, so a late response is dropped silently.
     */
    @Override
    public void onAPIResponse(AppData appData, String responseTag) {
        hideProgress();

        if ((getActivity() != null) && (!isStateSaved()) && (resultLayout != null)) {
            if ((appData != null) && appData.isSucceeded()) {
                resultLayout.setVisibility(View.VISIBLE);
                // Each case casts getData() to the type the manager returns for that tag; an
                // unmatched tag only reveals the layout.
                switch (responseTag) {
                    case "VEDIC_NUMERO":
                        VedicNumeroResponseData vedicNumeroResponseData = (VedicNumeroResponseData) appData.getData();
                        showVedicNumeroHeadings();
                        // showMissingNumbers iterates the array directly, so the parsed data must
                        // include a non-null missing-numbers array.
                        showMissingNumbers(vedicNumeroResponseData.getVedicMissingNumbers());
                        showDescription(vedicNumeroResponseData.getDescription());
                        break;
                    case "MONTHLY_PREDICTION":
                        showMonthlyPredictionHeadings();
                        String[] monthlyPrediction = (String[]) appData.getData();
                        if (monthlyPrediction != null && monthlyPrediction.length > 0) {
                            // Joins the entries with newlines and then deletes the last one. For
                            // example ["a","b"] becomes "a\nb\n" and then "a\nb".
                            StringBuilder monthly = new StringBuilder();
                            for (int i = 0; i < monthlyPrediction.length; i++) {
                                monthly.append(monthlyPrediction[i]);
                                monthly.append("\n");
                            }
                            monthly.deleteCharAt(monthly.lastIndexOf("\n"));
                            // The monthly text replaces textContent entirely and is shown
                            // left-aligned in textContent2; card 2 was already hidden by the
                            // headings helper.
                            textContent.setVisibility(View.GONE);
                            textContent2.setVisibility(View.VISIBLE);
                            textContent2.setText(monthly.toString());
                            textContent2.setGravity(Gravity.START);
                        }
                        break;
                    case "YEARLY_PREDICTION":
                        showYearlyPredictionHeadings();
                        String[] yearlyPrediction = (String[]) appData.getData();
                        if (yearlyPrediction != null) {
                            if (yearlyPrediction.length > 0) {
                                // Entry 0 goes to card 1 with the usual two-part split.
                                if (yearlyPrediction[0].contains("\n")) {
                                    String result[] = yearlyPrediction[0].split("\n");
                                    if (result.length > 1) {
                                        textContent.setText(result[0]);
                                        textContent2.setVisibility(View.VISIBLE);
                                        textContent2.setText(result[1]);
                                    } else {
                                        textContent.setText(yearlyPrediction[0]);
                                    }
                                } else {
                                    textContent.setText(yearlyPrediction[0]);
                                }
                            }

                            // Entry 1 fills the description card and entry 2 the optional card.
                            // With exactly two entries, the optional card keeps its layout
                            // default; with one, card 2 keeps its layout text under the example
                            // heading.
                            if (yearlyPrediction.length > 2) {
                                textMainDescription.setVisibility(View.GONE);
                                textDescription.setText(yearlyPrediction[1]);
                                textDescription.setGravity(Gravity.START);
                                optionalCard.setVisibility(View.VISIBLE);
                                optionalDescription.setText(yearlyPrediction[2]);
                            } else if (yearlyPrediction.length > 1) {
                                textMainDescription.setVisibility(View.GONE);
                                textDescription.setText(yearlyPrediction[1]);
                                textDescription.setGravity(Gravity.START);
                            }

                        }
                        break;
                    case "GET_COMPATIBILITY_WITH_MOBILE_NUMBER":
                        // The data for this tag is a single String, rendered with the same split
                        // as the direct compatibility kinds.
                        heading1.setText(getString(R.string.relation_bw_your_mob));
                        String compatibilityNumber = (String) appData.getData();
                        if (compatibilityNumber != null) {
                            if (compatibilityNumber.contains("\n")) {
                                String result[] = compatibilityNumber.split("\n");
                                if (result.length > 1) {
                                    textContent.setText(result[0]);
                                    textContent2.setVisibility(View.VISIBLE);
                                    textContent2.setText(result[1]);
                                } else {
                                    textContent.setText(compatibilityNumber);
                                }
                            } else {
                                textContent.setText(compatibilityNumber);
                            }
                        }
                        hideCard2();
                        break;
                }
            } else {
                // A null or failed AppData is passed to the host activity's shared error handling.
                if ((getActivity() != null) && (getActivity() instanceof BaseActivity)) {
                    ((BaseActivity) getActivity()).handleCommonErrors(appData);
                }
            }
        }
    }

    private void showYearlyPredictionHeadings() {
        heading1.setText(getString(R.string.your_yearly_pred));
        heading2.setText(getString(R.string.yearly_pred_example));
    }

    /**
     * Monthly results use only the first card, so card 2 and its heading are hidden here, before
     * the text is set.
     */
    private void showMonthlyPredictionHeadings() {
        heading1.setText(getString(R.string.your_monthly_pred));
        heading2.setVisibility(View.GONE);
        descriptionCard.setVisibility(View.GONE);
    }

    private void showVedicNumeroHeadings() {
        heading1.setText(getString(R.string.missing_numbers_are));
        heading2.setText(getString(R.string.description));
    }

    /**
     * The main description line is hidden, so the whole description appears left-aligned in
     * textDescription.
     */
    private void showDescription(String description) {
        textMainDescription.setVisibility(View.GONE);
        textDescription.setText(description);
        textDescription.setGravity(Gravity.START);
    }

    private void hideCard2() {
        heading2.setVisibility(View.GONE);
        descriptionCard.setVisibility(View.GONE);
    }

    /**
     * Writes the numbers comma-separated with no trailing comma. For example ["1","4","7"] gives
     * "1,4,7", and an empty array leaves the text empty.
     */
    private void showMissingNumbers(String[] numbers) {
        textContent.setText("");
        for (int i = 0; i < numbers.length; i++) {
            if (i != numbers.length - 1) {
                textContent.append(numbers[i] + ",");
            } else {
                textContent.append(numbers[i]);
            }
        }
    }

    /**
     * Unlike onAPIResponse, this casts the host straight to BaseActivity, so the host must be one.
     * It also does not check saved state.
     */
    @Override
    public void onInternalServerError(String message, String responseTag) {
        hideProgress();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showShortToast(message);
        }
    }

    @Override
    public void onAPIParsingException(JSONException parsingException, String responseTag) {
        hideProgress();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showShortToast(parsingException.getMessage());
        }
    }

    /**
     * Caches every view the other methods use; it must run before any of them.
     */
    private void initializeUi(View view) {
        textContent = view.findViewById(R.id.textContent);
        textContent2 = view.findViewById(R.id.textContent2);
        textMainDescription = view.findViewById(R.id.textMainDescription);
        textDescription = view.findViewById(R.id.textDescription);
        resultLayout = view.findViewById(R.id.resultLayout);
        loadingProgress = view.findViewById(R.id.loadingProgress);
        heading1 = view.findViewById(R.id.heading1);
        heading2 = view.findViewById(R.id.heading2);
        heading3 = view.findViewById(R.id.heading3);
        heading4 = view.findViewById(R.id.heading4);
        descriptionCard = view.findViewById(R.id.descriptionCard);
        card3 = view.findViewById(R.id.card3);
        container = view.findViewById(R.id.container);
        book_appointment = view.findViewById(R.id.book_appointment);
        optionalDescription = view.findViewById(R.id.optionalDescription);
        optionalCard = view.findViewById(R.id.optionalCard);
    }


    /**
     * Both progress helpers do nothing once the fragment is detached, its state is saved or the
     * view isn't inflated, so callbacks can call them at any time.
     */
    private void showProgress() {
        if ((getActivity() != null) && (!isStateSaved()) && (this.loadingProgress != null)) {
            this.loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if ((getActivity() != null) && (!isStateSaved()) && (this.loadingProgress != null)) {
            this.loadingProgress.setVisibility(View.GONE);
        }
    }

}
