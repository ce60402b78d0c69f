/*
 * Shows a numerology result screen by turning on a few section containers and filling their text
 * views from a parcelable result object. The caller supplies the sub-category, the result object
 * and a house type in the fragment arguments. onCreateView inflates the layout and binds every
 * view through initUi, then reads those arguments, wires the appointment button and calls setData.
 * setData must run after initUi because it writes into the bound fields. Each result string is
 * treated as "main text\ndetail text": the first line fills the main view, the second fills the
 * detail view, and the detail view is hidden when there is no second line.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.appointment.controller.activities.AppointmentActivity;
import com.quavodor.modules.numerology.model.data.NumerologyData;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;

public class NumerologyResultFragment extends Fragment {

    private RecyclerView rvResult;
    /**
     * Section containers, one per kind of result. setData makes visible only the ones that belong
     * to the chosen sub-category and leaves the others as the layout defines them.
     */
    private LinearLayout llRelationshipBetweenDestinyNumber, llRelationshipOfNameNumber, llRelationshipBetweenPsychicNumber, llRelationshipBetweenPsychicAndNameNo, llRelationshipBetweenDestinyAndNameNo,
            llRelationshipBetweenNameNumber, llRelationshipBetweenPsychicAndNameNumber, llRelationshipBetweenPsychicAndDestinyNo, llRelationshipBetweenDestinyNoAndNameNo, llOverallRating, llSuggestedNameNos, llSuggestedNameNo, llSuggestedNameNumbers, llSuggestedNameChars;
    /**
     * Result object taken from the arguments under "NUMEROLOGY_DATA". setData calls its getters
     * with no null check, so it must be present whenever a matching sub-category is passed.
     */
    private NumerologyData numerologyData;
    /**
     * Chooses the branch in setData by comparison with KNOW_MORE_ITEM_TYPE constants.
     * Bundle.getInt returns 0 when the key is absent, and setData then changes nothing unless some
     * constant equals 0.
     */
    private int sub_category_type;
    private int itemCount;
    /**
     * Text views come in triples of heading, main and detail per section, with the same suffix as
     * their container. book_appointment is the button that opens the appointment screen.
     */
    private TextView tv_heading_rs_bw_dt_no, tv_main_rs_bw_dt_no, tv_detail_rs_bw_dt_no, book_appointment;
    private TextView tv_heading_rs_of_name_no, tv_main_rs_of_name_no, tv_detail_rs_of_name_no;
    private TextView tv_heading_rs_bw_psy_no, tv_main_rs_bw_psy_no, tv_detail_rs_bw_psy_no;
    private TextView tv_heading_rs_bw_psy_name_no, tv_main_rs_bw_psy_name_no, tv_detail_rs_bw_psy_name_no;
    private TextView tv_heading_rs_bw_dt_name_no, tv_main_rs_bw_dt_name_no, tv_detail_rs_bw_dt_name_no;
    private TextView tv_heading_rs_bw_name_no, tv_main_rs_bw_name_no, tv_detail_rs_bw_name_no;
    private TextView tv_heading_rs_bw_psy_name_number, tv_main_rs_bw_psy_name_number, tv_detail_rs_bw_psy_name_number;
    private TextView tv_heading_rs_bw_psy_dt_no, tv_main_rs_bw_psy_dt_no, tv_detail_rs_bw_psy_dt_no;
    private TextView tv_heading_rs_bw_dt_no_name_no, tv_main_rs_bw_dt_no_name_no, tv_detail_rs_bw_dt_no_name_no;
    private TextView tv_heading_overall_rating, tv_main_overall_rating, tv_detail_overall_rating;
    private TextView tv_heading_sugg_name_nos, tv_main_sugg_name_nos, tv_detail_sugg_name_nos;
    private TextView tv_heading_sugg_name_no, tv_main_sugg_name_no, tv_detail_sugg_name_no;
    private TextView tv_heading_sugg_name_numbers, tv_main_sugg_name_numbers, tv_detail_sugg_name_numbers;
    private TextView tv_heading_sugg_name_chars, tv_main_sugg_name_chars, tv_detail_sugg_name_chars;
    /**
     * Read from "HOUSE_TYPE" and used only in the residential-address branch, where equals is
     * called on it. It must therefore be non-null for that sub-category.
     */
    private String houseType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUi runs immediately after inflation so every view field is set before the argument
        // handling below touches book_appointment or setData.
        View view = inflater.inflate(R.layout.fragment_numerology_result, null, false);
        initUi(view);

        // With no arguments the fragment returns the bare inflated layout: no click listener is
        // attached and setData is not called.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys must match the ones the caller puts into the arguments bundle. A missing
            // parcelable or string comes back as null.
            sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");
            numerologyData = bundle.getParcelable("NUMEROLOGY_DATA");
            houseType = bundle.getString("HOUSE_TYPE");
            // The listener is attached only inside this block, so the appointment button does
            // nothing when the fragment has no arguments.
            book_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openActivity is defined on BaseActivity. The click is therefore ignored when
                    // the fragment is detached (getActivity returns null) or hosted by a different
                    // activity type.
                    if(getActivity()!=null && getActivity() instanceof BaseActivity){
                        ((BaseActivity)getActivity()).openActivity(AppointmentActivity.class);
                    }
                }
            });
            // Called last, after sub_category_type, numerologyData and houseType are assigned,
            // because setData reads all three.
            setData();
        }

        return view;
    }

    /**
     * Binds each container and text view by id from fragment_numerology_result. Every id looked up
     * here must exist in that layout. findViewById returns null otherwise, and the first
     * setVisibility or setText on that field in setData would throw a NullPointerException.
     */
    private void initUi(View view) {
        llRelationshipBetweenDestinyNumber = view.findViewById(R.id.llRelationshipBetweenDestinyNumber);
        llRelationshipOfNameNumber = view.findViewById(R.id.llRelationshipOfNameNumber);
        llRelationshipBetweenPsychicNumber = view.findViewById(R.id.llRelationshipBetweenPsychicNumber);
        llRelationshipBetweenPsychicAndNameNo = view.findViewById(R.id.llRelationshipBetweenPsychicAndNameNo);
        llRelationshipBetweenDestinyAndNameNo = view.findViewById(R.id.llRelationshipBetweenDestinyAndNameNo);
        llRelationshipBetweenNameNumber = view.findViewById(R.id.llRelationshipBetweenNameNumber);
        llRelationshipBetweenPsychicAndNameNumber = view.findViewById(R.id.llRelationshipBetweenPsychicAndNameNumber);
        llRelationshipBetweenPsychicAndDestinyNo = view.findViewById(R.id.llRelationshipBetweenPsychicAndDestinyNo);
        llRelationshipBetweenDestinyNoAndNameNo = view.findViewById(R.id.llRelationshipBetweenDestinyNoAndNameNo);
        llOverallRating = view.findViewById(R.id.llOverallRating);
        llSuggestedNameNos = view.findViewById(R.id.llSuggestedNameNos);
        llSuggestedNameNo = view.findViewById(R.id.llSuggestedNameNo);
        llSuggestedNameNumbers = view.findViewById(R.id.llSuggestedNameNumbers);
        llSuggestedNameChars = view.findViewById(R.id.llSuggestedNameChars);
        tv_heading_rs_bw_dt_no = view.findViewById(R.id.tv_heading_rs_bw_dt_no);
        book_appointment = view.findViewById(R.id.book_appointment);
        tv_main_rs_bw_dt_no = view.findViewById(R.id.tv_main_rs_bw_dt_no);
        tv_detail_rs_bw_dt_no = view.findViewById(R.id.tv_detail_rs_bw_dt_no);
        tv_heading_rs_of_name_no = view.findViewById(R.id.tv_heading_rs_of_name_no);
        tv_main_rs_of_name_no = view.findViewById(R.id.tv_main_rs_of_name_no);
        tv_detail_rs_of_name_no = view.findViewById(R.id.tv_detail_rs_of_name_no);
        tv_heading_rs_bw_psy_no = view.findViewById(R.id.tv_heading_rs_bw_psy_no);
        tv_main_rs_bw_psy_no = view.findViewById(R.id.tv_main_rs_bw_psy_no);
        tv_detail_rs_bw_psy_no = view.findViewById(R.id.tv_detail_rs_bw_psy_no);
        tv_heading_rs_bw_psy_name_no = view.findViewById(R.id.tv_heading_rs_bw_psy_name_no);
        tv_main_rs_bw_psy_name_no = view.findViewById(R.id.tv_main_rs_bw_psy_name_no);
        tv_detail_rs_bw_psy_name_no = view.findViewById(R.id.tv_detail_rs_bw_psy_name_no);
        tv_heading_rs_bw_dt_name_no = view.findViewById(R.id.tv_heading_rs_bw_dt_name_no);
        tv_main_rs_bw_dt_name_no = view.findViewById(R.id.tv_main_rs_bw_dt_name_no);
        tv_detail_rs_bw_dt_name_no = view.findViewById(R.id.tv_detail_rs_bw_dt_name_no);
        tv_heading_rs_bw_name_no = view.findViewById(R.id.tv_heading_rs_bw_name_no);
        tv_main_rs_bw_name_no = view.findViewById(R.id.tv_main_rs_bw_name_no);
        tv_detail_rs_bw_name_no = view.findViewById(R.id.tv_detail_rs_bw_name_no);
        tv_heading_rs_bw_psy_name_number = view.findViewById(R.id.tv_heading_rs_bw_psy_name_number);
        tv_main_rs_bw_psy_name_number = view.findViewById(R.id.tv_main_rs_bw_psy_name_number);
        tv_detail_rs_bw_psy_name_number = view.findViewById(R.id.tv_detail_rs_bw_psy_name_number);
        tv_heading_rs_bw_psy_dt_no = view.findViewById(R.id.tv_heading_rs_bw_psy_dt_no);
        tv_main_rs_bw_psy_dt_no = view.findViewById(R.id.tv_main_rs_bw_psy_dt_no);
        tv_detail_rs_bw_psy_dt_no = view.findViewById(R.id.tv_detail_rs_bw_psy_dt_no);
        tv_heading_rs_bw_dt_no_name_no = view.findViewById(R.id.tv_heading_rs_bw_dt_no_name_no);
        tv_main_rs_bw_dt_no_name_no = view.findViewById(R.id.tv_main_rs_bw_dt_no_name_no);
        tv_detail_rs_bw_dt_no_name_no = view.findViewById(R.id.tv_detail_rs_bw_dt_no_name_no);
        tv_heading_overall_rating = view.findViewById(R.id.tv_heading_overall_rating);
        tv_main_overall_rating = view.findViewById(R.id.tv_main_overall_rating);
        tv_detail_overall_rating = view.findViewById(R.id.tv_detail_overall_rating);
        tv_heading_sugg_name_nos = view.findViewById(R.id.tv_heading_sugg_name_nos);
        tv_main_sugg_name_nos = view.findViewById(R.id.tv_main_sugg_name_nos);
        tv_detail_sugg_name_nos = view.findViewById(R.id.tv_detail_sugg_name_nos);
        tv_heading_sugg_name_no = view.findViewById(R.id.tv_heading_sugg_name_no);
        tv_main_sugg_name_no = view.findViewById(R.id.tv_main_sugg_name_no);
        tv_detail_sugg_name_no = view.findViewById(R.id.tv_detail_sugg_name_no);
        tv_heading_sugg_name_numbers = view.findViewById(R.id.tv_heading_sugg_name_numbers);
        tv_main_sugg_name_numbers = view.findViewById(R.id.tv_main_sugg_name_numbers);
        tv_detail_sugg_name_numbers = view.findViewById(R.id.tv_detail_sugg_name_numbers);
        tv_heading_sugg_name_chars = view.findViewById(R.id.tv_heading_sugg_name_chars);
        tv_main_sugg_name_chars = view.findViewById(R.id.tv_main_sugg_name_chars);
        tv_detail_sugg_name_chars = view.findViewById(R.id.tv_detail_sugg_name_chars);
    }

    /**
     * Switches on sub_category_type. Each case shows its sections, writes a fixed heading and
     * splits each result string on "\n". Example: "Good match\nBoth numbers are friendly" puts
     * "Good match" in the main view and "Both numbers are friendly" in the detail view. "Good
     * match" alone splits to length 1, so the detail view is set to GONE. String.split drops
     * trailing empty parts, so "Good match\n" also yields length 1. Lines after the second are
     * never shown. A type with no matching case leaves the layout untouched.
     */
    private void setData() {
        switch (sub_category_type) {
            // Child relationship: shows destiny, psychic, name-number and overall-rating sections,
            // all filled with the same main/detail split.
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_CHILD:
                llRelationshipBetweenDestinyNumber.setVisibility(View.VISIBLE);
                llRelationshipBetweenPsychicNumber.setVisibility(View.VISIBLE);
                llRelationshipOfNameNumber.setVisibility(View.VISIBLE);
                llOverallRating.setVisibility(View.VISIBLE);

                tv_heading_rs_bw_dt_no.setText("Relationship between Your's & his/her Destiny/Conductor No.");
                // Each getter call is split again. The getter must return non-null here, since
                // split is called on its result directly.
                tv_main_rs_bw_dt_no.setText(numerologyData.getRelationshipBetweenDestinyNumber().split("\n")[0]);
                // A length greater than 1 guarantees index 1 exists. Without this check a one-line
                // value would throw ArrayIndexOutOfBoundsException.
                if(numerologyData.getRelationshipBetweenDestinyNumber().split("\n").length>1){
                    tv_detail_rs_bw_dt_no.setText(numerologyData.getRelationshipBetweenDestinyNumber().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_dt_no.setVisibility(View.GONE);
                }

                tv_heading_rs_bw_psy_no.setText("Relationship between Your's & his/her Psychic/Driver No.");
                tv_main_rs_bw_psy_no.setText(numerologyData.getRelationshipBetweenPsychicNumber().split("\n")[0]);
                if(numerologyData.getRelationshipBetweenPsychicNumber().split("\n").length>1){
                    tv_detail_rs_bw_psy_no.setText(numerologyData.getRelationshipBetweenPsychicNumber().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_psy_no.setVisibility(View.GONE);
                }

                tv_heading_rs_of_name_no.setText("Relationship between Your's & his/her Name No.");
                tv_main_rs_of_name_no.setText(numerologyData.getRelationshipOfNameNumber().split("\n")[0]);
                if(numerologyData.getRelationshipOfNameNumber().split("\n").length>1){
                    tv_detail_rs_of_name_no.setText(numerologyData.getRelationshipOfNameNumber().split("\n")[1]);
                }else{
                    tv_detail_rs_of_name_no.setVisibility(View.GONE);
                }

                tv_heading_overall_rating.setText("Overall Rating");
                tv_main_overall_rating.setText(numerologyData.getOverAllRating().split("\n")[0]);
                if(numerologyData.getOverAllRating().split("\n").length>1){
                    tv_detail_overall_rating.setText(numerologyData.getOverAllRating().split("\n")[1]);
                }else{
                    tv_detail_overall_rating.setVisibility(View.GONE);
                }

                break;
            // Life-partner relationship: the same as the child case but without the psychic-number
            // section.
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_LIFE_PARTNER:
                llRelationshipBetweenDestinyNumber.setVisibility(View.VISIBLE);
                llRelationshipOfNameNumber.setVisibility(View.VISIBLE);
                llOverallRating.setVisibility(View.VISIBLE);

                tv_heading_rs_bw_dt_no.setText("Relationship between Your's & his/her Destiny/Conductor No.");
                tv_main_rs_bw_dt_no.setText(numerologyData.getRelationshipBetweenDestinyNumber().split("\n")[0]);
                if(numerologyData.getRelationshipBetweenDestinyNumber().split("\n").length>1){
                    tv_detail_rs_bw_dt_no.setText(numerologyData.getRelationshipBetweenDestinyNumber().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_dt_no.setVisibility(View.GONE);
                }

                tv_heading_rs_of_name_no.setText("Relationship between Your's & his/her Name No.");
                tv_main_rs_of_name_no.setText(numerologyData.getRelationshipOfNameNumber().split("\n")[0]);
                if(numerologyData.getRelationshipOfNameNumber().split("\n").length>1){
                    tv_detail_rs_of_name_no.setText(numerologyData.getRelationshipOfNameNumber().split("\n")[1]);
                }else{
                    tv_detail_rs_of_name_no.setVisibility(View.GONE);
                }

                tv_heading_overall_rating.setText("Overall Rating");
                tv_main_overall_rating.setText(numerologyData.getOverAllRating().split("\n")[0]);
                if(numerologyData.getOverAllRating().split("\n").length>1){
                    tv_detail_overall_rating.setText(numerologyData.getOverAllRating().split("\n")[1]);
                }else{
                    tv_detail_overall_rating.setVisibility(View.GONE);
                }

                break;
            // Name and date of birth: shows the two relationship sections and the combined
            // suggestions list. It explicitly hides the separate chars and single-number sections
            // so only the combined list appears.
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_NAME_DOB:
                llRelationshipBetweenPsychicAndNameNo.setVisibility(View.VISIBLE);
                llRelationshipBetweenDestinyAndNameNo.setVisibility(View.VISIBLE);
                llSuggestedNameNos.setVisibility(View.VISIBLE);
                llSuggestedNameChars.setVisibility(View.GONE);
                llSuggestedNameNo.setVisibility(View.GONE);

                tv_heading_rs_bw_psy_name_no.setText("Relationship between Your Psychic/Driver No. & Name No.");
                tv_main_rs_bw_psy_name_no.setText(numerologyData.getRelationshipBetweenPsychicAndNameNo().split("\n")[0]);
                if(numerologyData.getRelationshipBetweenPsychicAndNameNo().split("\n").length>1){
                    tv_detail_rs_bw_psy_name_no.setText(numerologyData.getRelationshipBetweenPsychicAndNameNo().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_psy_name_no.setVisibility(View.GONE);
                }

                tv_heading_rs_bw_dt_name_no.setText("Relationship between Your Destiny/Conductor No. & Name No.");
                tv_main_rs_bw_dt_name_no.setText(numerologyData.getRelationshipBetweenDestinyAndNameNo().split("\n")[0]);
                if(numerologyData.getRelationshipBetweenDestinyAndNameNo().split("\n").length>1){
                    tv_detail_rs_bw_dt_name_no.setText(numerologyData.getRelationshipBetweenDestinyAndNameNo().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_dt_name_no.setVisibility(View.GONE);
                }

                tv_heading_sugg_name_nos.setText("Suggested Name Numbers");

                // Both a real null and the literal text "null" (any case) count as no suggestions
                // and lead to the "No Suggestions" text below.
                if (numerologyData.getSuggestedNameNos() != null && !numerologyData.getSuggestedNameNos().equalsIgnoreCase("null")) {
                    String suggested_name_no = numerologyData.getSuggestedNameNos().split("\n")[0];
                    // Strips square brackets from the first line and splits on commas. Example:
                    // "[1,5,6]" becomes "1,5,6" and then {"1","5","6"}. A space after a comma
                    // stays at the start of the next entry.
                    suggested_name_no = suggested_name_no.replaceAll("\\[", "").replaceAll("\\]", "");
                    String[] number_arr = suggested_name_no.split(",");

                    // Letters are paired with numbers only when a chars value exists. Otherwise
                    // only the bracket-stripped numbers are shown in the else branch.
                    if (numerologyData.getSuggestedNameChars() != null && !numerologyData.getSuggestedNameChars().equalsIgnoreCase("null")) {
                        String suggested_name_char = numerologyData.getSuggestedNameChars().split("\n")[0];
                        suggested_name_char = suggested_name_char.replaceAll("\\[", "").replaceAll("\\]", "");
                        // Splits on the three-character sequence quote-comma-quote so commas
                        // inside each quoted group are kept. Example: ["A,J","E,N"] loses its
                        // brackets, then splits into "A,J (with a leading quote) and E,N" (with a
                        // trailing quote). The remaining quotes are removed when each line is
                        // built.
                        String[] char_arr = suggested_name_char.split("\",\"");

                        // one line per suggested number with the letters that lead to it
                        StringBuilder sb = new StringBuilder();
                        // Indexes char_arr with the same i as number_arr. The chars value must
                        // have at least as many groups as there are numbers, or char_arr[i] throws
                        // ArrayIndexOutOfBoundsException.
                        for (int i = 0; i < number_arr.length; i++) {
                            // Builds one line per number. With the examples above, the first two
                            // lines are "1 -> A,J" and "5 -> E,N", each ending with "\n".
                            sb.append(number_arr[i]).append(" -> ").append(char_arr[i].replaceAll("\"", "")).append("\n");
                        }
                        tv_main_sugg_name_nos.setText(sb.toString());
                        tv_detail_sugg_name_nos.setText("NOTE : Add any of the above alphabets in your Name to get the friendly name number");
                        // Left-aligns both views because the main text is now a multi-line list
                        // rather than a single value.
                        tv_main_sugg_name_nos.setGravity(Gravity.START);
                        tv_detail_sugg_name_nos.setGravity(Gravity.START);
                    } else {
                        // Shows the comma-separated numbers without their letters and hides the
                        // note, since the note refers to letters that are not displayed.
                        tv_main_sugg_name_nos.setText(suggested_name_no);
                        tv_detail_sugg_name_nos.setVisibility(View.GONE);
                    }
                } else {
                    // Shown when the numbers value is null or the text "null". The chars value is
                    // not consulted in that case.
                    tv_main_sugg_name_nos.setText("No Suggestions");
                    tv_detail_sugg_name_nos.setVisibility(View.GONE);
                }
                break;
            // Company name: shows the name-to-name section and the psychic-to-company-name
            // section, both using the standard main/detail split.
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_COMPANY_NAME:
                llRelationshipBetweenNameNumber.setVisibility(View.VISIBLE);
                llRelationshipBetweenPsychicAndNameNumber.setVisibility(View.VISIBLE);

                tv_heading_rs_bw_name_no.setText("Relationship between Your Name & Company's Name");
                tv_main_rs_bw_name_no.setText(numerologyData.getRelationshipBetweenNameNumber().split("\n")[0]);
                if(numerologyData.getRelationshipBetweenNameNumber().split("\n").length>1){
                    tv_detail_rs_bw_name_no.setText(numerologyData.getRelationshipBetweenNameNumber().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_name_no.setVisibility(View.GONE);
                }

                tv_heading_rs_bw_psy_name_number.setText("Relationship between Your Psychic/Driver No. & Company Name");
                tv_main_rs_bw_psy_name_number.setText(numerologyData.getRelationshipBetweenPsychicAndNameNumber().split("\n")[0]);
                if(numerologyData.getRelationshipBetweenPsychicAndNameNumber().split("\n").length>1){
                    tv_detail_rs_bw_psy_name_number.setText(numerologyData.getRelationshipBetweenPsychicAndNameNumber().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_psy_name_number.setVisibility(View.GONE);
                }
                break;
            // Residential address: reuses the psychic/destiny section for address compatibility
            // and the suggested-numbers section for house numbers.
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_RESIDENTIAL_ADDRESS:
                llRelationshipBetweenPsychicAndDestinyNo.setVisibility(View.VISIBLE);
                llSuggestedNameNumbers.setVisibility(View.VISIBLE);

                // The heading names the psychic number for a temporary house and the destiny
                // number for a permanent one. For any other value the heading keeps its layout
                // text, but the body below is filled either way.
                if(houseType.equals(CompatibilityWithResidentialAddFragment.HOUSETYPE.TEMPORARY)){
                    tv_heading_rs_bw_psy_dt_no.setText("Relationship between Your Psychic/Driver No. & Address");
                }else if(houseType.equals(CompatibilityWithResidentialAddFragment.HOUSETYPE.PERMANENT)){
                    tv_heading_rs_bw_psy_dt_no.setText("Relationship between Your Destiny/Conductor No. & Address");
                }
                // The body always comes from getCompatibilityWithAddress, whichever heading was
                // chosen above.
                tv_main_rs_bw_psy_dt_no.setText(numerologyData.getCompatibilityWithAddress().split("\n")[0]);
                if(numerologyData.getCompatibilityWithAddress().split("\n").length>1){
                    tv_detail_rs_bw_psy_dt_no.setText(numerologyData.getCompatibilityWithAddress().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_psy_dt_no.setVisibility(View.GONE);
                }

               // The name-numbers section is repurposed here, so only its heading text
               // distinguishes house numbers from name numbers.
               tv_heading_sugg_name_numbers.setText("Suggested House Numbers");
                // The same null and "null" handling as the other suggestion values: a missing
                // value shows "No Suggestions" and hides the detail view.
                if (numerologyData.getSuggestedHouseNo() != null && !numerologyData.getSuggestedHouseNo().equalsIgnoreCase("null")) {
                    tv_main_sugg_name_numbers.setText(numerologyData.getSuggestedHouseNo().split("\n")[0]);
                    if(numerologyData.getSuggestedHouseNo().split("\n").length>1){
                        tv_detail_sugg_name_numbers.setText(numerologyData.getSuggestedHouseNo().split("\n")[1]);
                    }else{
                        tv_detail_sugg_name_numbers.setVisibility(View.GONE);
                    }
                } else {
                    tv_main_sugg_name_numbers.setText("No Suggestions");
                    tv_detail_sugg_name_numbers.setVisibility(View.GONE);
                }
                break;
            // Child name and date of birth: shows six sections, including both the
            // suggested-numbers and suggested-chars sections that the adult name case hides.
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_CHILD_NAME_DOB:
                llRelationshipBetweenPsychicAndDestinyNo.setVisibility(View.VISIBLE);
                llRelationshipBetweenPsychicAndNameNo.setVisibility(View.VISIBLE);
                llRelationshipBetweenDestinyNoAndNameNo.setVisibility(View.VISIBLE);
                llOverallRating.setVisibility(View.VISIBLE);
                llSuggestedNameNumbers.setVisibility(View.VISIBLE);
                llSuggestedNameChars.setVisibility(View.VISIBLE);

                // The psychic/destiny section is shared with the residential case. Here it
                // compares two numbers of the child rather than a number with an address.
                tv_heading_rs_bw_psy_dt_no.setText("Relationship between his/her Psychic/Driver No. & Destiny/Conductor No.");
                tv_main_rs_bw_psy_dt_no.setText(numerologyData.getRelationshipBetweenPsychicAndDestinyNo().split("\n")[0]);
                if(numerologyData.getRelationshipBetweenPsychicAndDestinyNo().split("\n").length>1){
                    tv_detail_rs_bw_psy_dt_no.setText(numerologyData.getRelationshipBetweenPsychicAndDestinyNo().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_psy_dt_no.setVisibility(View.GONE);
                }

                // The same psychic/name section as the adult name case, with a heading about the
                // child instead of the user.
                tv_heading_rs_bw_psy_name_no.setText("Relationship between his/her Psychic/Driver No. & Name No.");
                tv_main_rs_bw_psy_name_no.setText(numerologyData.getRelationshipBetweenPsychicAndNameNo().split("\n")[0]);
                if(numerologyData.getRelationshipBetweenPsychicAndNameNo().split("\n").length>1){
                    tv_detail_rs_bw_psy_name_no.setText(numerologyData.getRelationshipBetweenPsychicAndNameNo().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_psy_name_no.setVisibility(View.GONE);
                }

                tv_heading_rs_bw_dt_no_name_no.setText("Relationship between his/her Destiny/Conductor No. & Name No.");
                tv_main_rs_bw_dt_no_name_no.setText(numerologyData.getRelationshipBetweenDestinyNoAndNameNo().split("\n")[0]);
                if(numerologyData.getRelationshipBetweenDestinyNoAndNameNo().split("\n").length>1){
                    tv_detail_rs_bw_dt_no_name_no.setText(numerologyData.getRelationshipBetweenDestinyNoAndNameNo().split("\n")[1]);
                }else{
                    tv_detail_rs_bw_dt_no_name_no.setVisibility(View.GONE);
                }

                // The same overall-rating section as the relationship cases, with a different
                // heading.
                tv_heading_overall_rating.setText("Overall Relationship (Rating)");
                tv_main_overall_rating.setText(numerologyData.getOverAllRating().split("\n")[0]);
                if(numerologyData.getOverAllRating().split("\n").length>1){
                    tv_detail_overall_rating.setText(numerologyData.getOverAllRating().split("\n")[1]);
                }else{
                    tv_detail_overall_rating.setVisibility(View.GONE);
                }

                tv_heading_sugg_name_numbers.setText("Suggested Name Numbers");

                if (numerologyData.getSuggestedNameNumbers() != null && !numerologyData.getSuggestedNameNumbers().equalsIgnoreCase("null")) {
                    // Only brackets are stripped, so "[2,7]" is shown as "2,7". Unlike the adult
                    // name case, no letters are attached and the second line becomes the detail
                    // text.
                    String compatible_nos = numerologyData.getSuggestedNameNumbers().split("\n")[0];
                    compatible_nos = compatible_nos.replaceAll("\\[", "").replaceAll("\\]", "");
                    tv_main_sugg_name_numbers.setText(compatible_nos);
                    if(numerologyData.getSuggestedNameNumbers().split("\n").length>1){
                        tv_detail_sugg_name_numbers.setText(numerologyData.getSuggestedNameNumbers().split("\n")[1]);
                    }else{
                        tv_detail_sugg_name_numbers.setVisibility(View.GONE);
                    }
                } else {
                    tv_main_sugg_name_numbers.setText("No Suggestions");
                    tv_detail_sugg_name_numbers.setVisibility(View.GONE);
                }

                tv_heading_sugg_name_chars.setText("Suggested Name Chars");

                // Chars are shown as a separate flat list rather than paired with numbers.
                if (numerologyData.getSuggestedNameChars() != null && !numerologyData.getSuggestedNameChars().equalsIgnoreCase("null")) {
                    String compatible_chars = numerologyData.getSuggestedNameChars().split("\n")[0];
                    // Removes brackets and then every double quote. Example: ["A","J"] becomes
                    // "A","J" and then A,J. The regex in the third replaceAll is a
                    // backslash-escaped quote, which matches a plain double quote.
                    compatible_chars = compatible_chars.replaceAll("\\[", "");
                    compatible_chars = compatible_chars.replaceAll("\\]", "");
                    compatible_chars = compatible_chars.replaceAll("\\\"", "");
                    tv_main_sugg_name_chars.setText(compatible_chars);
                    // The detail line is the raw second line of the value and is not stripped of
                    // brackets or quotes.
                    if(numerologyData.getSuggestedNameChars().split("\n").length>1){
                        tv_detail_sugg_name_chars.setText(numerologyData.getSuggestedNameChars().split("\n")[1]);
                    }else{
                        tv_detail_sugg_name_chars.setVisibility(View.GONE);
                    }
                } else {
                    tv_main_sugg_name_chars.setText("No Suggestions");
                    tv_detail_sugg_name_chars.setVisibility(View.GONE);
                }

                break;
        }
    }
}
