/*
 * Shows one numerology result page, chosen by an int in the fragment arguments, across up to seven
 * rows of a shared layout. Each row has a heading, a short value view and a long detail view.
 * onCreateView inflates the layout, binds every view through initUi and wires the appointment
 * button. It then reads the type and every possible payload from the bundle and calls setData,
 * which runs one filler method. Each filler reads only its own payload field and touches only the
 * rows it fills, so rows it skips keep the layout's own visibility.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.appointment.controller.activities.AppointmentActivity;
import com.quavodor.modules.numerology.model.data.BestInvestmentYearData;
import com.quavodor.modules.numerology.model.data.FavouriteAlphabetData;
import com.quavodor.modules.numerology.model.data.GemstoneData;
import com.quavodor.modules.numerology.model.data.KarmicDebtData;
import com.quavodor.modules.numerology.model.data.LuckyZoneData;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;

import java.util.ArrayList;

public class YourselfSubCatResultFragment extends Fragment {

    /**
     * Read from the "SUB_CATEGORY_TYPE" argument and matched against KNOW_MORE_ITEM_TYPE constants
     * in setData; a missing key yields 0 from getInt.
     */
    private int sub_category_type;

    /**
     * Row n is made of ll_n plus tv_heading_n, tv_main_n and tv_detail_n; a filler makes ll_n
     * visible and writes either the short tv_main_n or the long tv_detail_n.
     */
    private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5, ll_6, ll_7;
    private TextView tv_heading_1, tv_heading_2, tv_heading_3, tv_heading_4, tv_heading_5, tv_heading_6, tv_heading_7,
            tv_main_1, tv_main_2, tv_main_3, tv_main_4, tv_main_5, tv_main_6, tv_main_7,
            tv_detail_1, tv_detail_2, tv_detail_3, tv_detail_4, tv_detail_5, tv_detail_6, tv_detail_7,
            book_appointment;

    /**
     * Only the payload matching sub_category_type is read, so the others may stay null when their
     * bundle keys are absent.
     */
    private ArrayList<String> yourselfDataList;
    private ArrayList<BestInvestmentYearData> bestInvestmentYearDataList;           //Best Investment Year
    private ArrayList<LuckyZoneData> luckyZoneDataList;                             //Lucky Zone Data
    private ArrayList<FavouriteAlphabetData> favouriteAlphabetDataList;             //Favourite Alphabet
    private GemstoneData gemstoneData;                                              //Lucky Gemstone
    private KarmicDebtData karmicDebtData;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_yourself_sub_cat_result, null, false);

        initUi(view);

        /** Book Appointment option on click listener */
        book_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a detached fragment or a host that is not a BaseActivity; in
                // either case the tap does nothing.
                if (getActivity() != null && (getActivity() instanceof BaseActivity)) {
                    ((BaseActivity) getActivity()).openActivity(AppointmentActivity.class);
                }
            }
        });

        Bundle bundle = getArguments();
        // Without arguments no filler runs and every row keeps the visibility the layout gives it.
        if (bundle != null) {
            sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");

            gemstoneData = bundle.getParcelable("GEMSTONE_DATA");
            karmicDebtData = bundle.getParcelable("KARMIC_DEBT_DATA");
            favouriteAlphabetDataList = bundle.getParcelableArrayList("ALPHABET_DATA_LIST");
            luckyZoneDataList = bundle.getParcelableArrayList("LUCKY_ZONE_DATA_LIST");
            bestInvestmentYearDataList = bundle.getParcelableArrayList("BEST_INVESTMENT_YEAR_DATA_LIST");
            yourselfDataList = bundle.getStringArrayList("YOURSELF_DATA_LIST");

            // Must come after initUi, because every filler writes to the view fields bound there.
            setData();
        }

        return view;
    }

    private void initUi(View view) {
        ll_1 = view.findViewById(R.id.ll_1);
        ll_2 = view.findViewById(R.id.ll_2);
        ll_3 = view.findViewById(R.id.ll_3);
        ll_4 = view.findViewById(R.id.ll_4);
        ll_5 = view.findViewById(R.id.ll_5);
        ll_6 = view.findViewById(R.id.ll_6);
        ll_7 = view.findViewById(R.id.ll_7);

        tv_heading_1 = view.findViewById(R.id.tv_heading_1);
        tv_heading_2 = view.findViewById(R.id.tv_heading_2);
        tv_heading_3 = view.findViewById(R.id.tv_heading_3);
        tv_heading_4 = view.findViewById(R.id.tv_heading_4);
        tv_heading_5 = view.findViewById(R.id.tv_heading_5);
        tv_heading_6 = view.findViewById(R.id.tv_heading_6);
        tv_heading_7 = view.findViewById(R.id.tv_heading_7);

        tv_main_1 = view.findViewById(R.id.tv_main_1);
        tv_main_2 = view.findViewById(R.id.tv_main_2);
        tv_main_3 = view.findViewById(R.id.tv_main_3);
        tv_main_4 = view.findViewById(R.id.tv_main_4);
        tv_main_5 = view.findViewById(R.id.tv_main_5);
        tv_main_6 = view.findViewById(R.id.tv_main_6);
        tv_main_7 = view.findViewById(R.id.tv_main_7);

        tv_detail_1 = view.findViewById(R.id.tv_detail_1);
        tv_detail_2 = view.findViewById(R.id.tv_detail_2);
        tv_detail_3 = view.findViewById(R.id.tv_detail_3);
        tv_detail_4 = view.findViewById(R.id.tv_detail_4);
        tv_detail_5 = view.findViewById(R.id.tv_detail_5);
        tv_detail_6 = view.findViewById(R.id.tv_detail_6);
        tv_detail_7 = view.findViewById(R.id.tv_detail_7);

        book_appointment = view.findViewById(R.id.book_appointment);
    }

    private void setData() {
        // A type with no matching case leaves every row unfilled.
        switch (sub_category_type) {
            case KNOW_MORE_ITEM_TYPE.YOURSELF:
                setYourselfData();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_BEST_YEARS_FOR_INVESTMENT:
                setBestInvestmentYearData();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_LUCKY_GEMSTONE:
                setGemstoneData();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_KARMIC_DEBT:
                setKarmicDebtData();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_MOST_FAVOURABLE_ALPHABET:
                setFavourableAlphabetData();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_LUCKY_ZONE_IN_CITY:
                setLuckyZoneData();
                break;
            default:
        }
    }

    /**
     * Needs a non-null gemstoneData, since each getter is called on it directly. A row appears
     * only when its field is non-empty; TextUtils.isEmpty treats both null and "" as empty.
     */
    private void setGemstoneData() {
        if (!TextUtils.isEmpty(gemstoneData.getGemstone())) {
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Your Lucky Gemstone");
            tv_main_1.setText(gemstoneData.getGemstone());
        }
        if (!TextUtils.isEmpty(gemstoneData.getWeight())) {
            ll_2.setVisibility(View.VISIBLE);
            tv_heading_2.setText("Weight of Gemstone (in carats)");
            tv_main_2.setText(gemstoneData.getWeight());
        }
        if (!TextUtils.isEmpty(gemstoneData.getDayForWearing())) {
            ll_3.setVisibility(View.VISIBLE);
            tv_heading_3.setText("Day of wearing");
            tv_main_3.setText(gemstoneData.getDayForWearing());
        }
        if (!TextUtils.isEmpty(gemstoneData.getTimeForWearing())) {
            ll_4.setVisibility(View.VISIBLE);
            tv_heading_4.setText("Time of wearing");
            tv_main_4.setText(gemstoneData.getTimeForWearing());
        }
        if (!TextUtils.isEmpty(gemstoneData.getWearingFinger())) {
            ll_5.setVisibility(View.VISIBLE);
            tv_heading_5.setText("Finger on which ring should be worn");
            tv_main_5.setText(gemstoneData.getWearingFinger());
        }
        // The procedure is long text, so it goes in the detail view and the short value view is
        // hidden.
        if (!TextUtils.isEmpty(gemstoneData.getProcedure())) {
            ll_6.setVisibility(View.VISIBLE);
            tv_heading_6.setText("Procedure of wearing the Gemstone");
            tv_detail_6.setText(gemstoneData.getProcedure());
            tv_detail_6.setVisibility(View.VISIBLE);
            tv_main_6.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(gemstoneData.getMetalToBeUsed())) {
            ll_7.setVisibility(View.VISIBLE);
            tv_heading_7.setText("Metal to used for making the ring");
            tv_main_7.setText(gemstoneData.getMetalToBeUsed());
        }
    }

    /**
     * Needs a non-null karmicDebtData. The history row shows only when that text is non-empty, but
     * row 2 always appears, with either a debt or a fallback message.
     */
    private void setKarmicDebtData() {
        if (!TextUtils.isEmpty(karmicDebtData.getHistory())) {
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Karmic Debt history");
            tv_detail_1.setText(karmicDebtData.getHistory());
            tv_detail_1.setVisibility(View.VISIBLE);
            tv_main_1.setVisibility(View.GONE);
            tv_detail_1.setGravity(Gravity.START);
        }
        // Only the first applicable debt is shown. Its description is taken from index 0 of
        // getDescriptionList, so that list must hold at least one entry whenever the debt list
        // does.
        if (karmicDebtData.getApplicableKarmicDebtList() != null && karmicDebtData.getApplicableKarmicDebtList().size() > 0) {
            ll_2.setVisibility(View.VISIBLE);
            tv_heading_2.setText("Karmic Debt applicable for you");
            tv_main_2.setText(karmicDebtData.getApplicableKarmicDebtList().get(0));
            tv_detail_2.setText(karmicDebtData.getDescriptionList().get(0));
            tv_detail_2.setVisibility(View.VISIBLE);
            tv_detail_2.setGravity(Gravity.START);
        } else {
            ll_2.setVisibility(View.VISIBLE);
            tv_heading_2.setText("Karmic Debt applicable for you");
            tv_main_2.setText("No Karmic Debt for you");
        }
    }

    /**
     * Joins the alphabets into one line on row 1. An empty or null list shows "No Suggestions"
     * under the same heading.
     */
    private void setFavourableAlphabetData() {
        if (favouriteAlphabetDataList != null && favouriteAlphabetDataList.size() > 0) {
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Your Lucky Alphabets are");

            StringBuilder builder = new StringBuilder();
            for (FavouriteAlphabetData favouriteAlphabetData : favouriteAlphabetDataList) {
                // Each entry adds a leading space and a trailing comma, so A then B builds " A,
                // B,".
                builder.append(" " + favouriteAlphabetData.getAlphabet() + ",");
            }
            // Drops only the final comma, turning " A, B," into " A, B"; the leading space stays.
            // Inside this branch the builder is never empty, since each entry adds at least two
            // characters.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            tv_main_1.setText(builder.toString());
        } else {
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Your Lucky Alphabets are");
            tv_main_1.setText("No Suggestions");
        }
    }

    /**
     * Lists one zone per line on row 1, or "No Suggestions" when the list is null or empty.
     */
    private void setLuckyZoneData() {
        if (luckyZoneDataList != null && luckyZoneDataList.size() > 0) {
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Lucky Zone in the City \n( Based upon your Name no. )");

            StringBuilder builder = new StringBuilder();
            for (LuckyZoneData luckyZoneData : luckyZoneDataList) {
                builder.append(luckyZoneData.getZone() + "\n");
            }
            // Removes the last newline, so zones North and East give "North\nEast" rather than
            // ending on a blank line.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            tv_main_1.setText(builder.toString());
        } else {
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Lucky Zone in the City \n( Based upon your Name no. )");
            tv_main_1.setText("No Suggestions");
        }
    }

    /**
     * Puts all years on one line of row 1, each followed by a space. Years a and b give "a b ",
     * and the trailing space is not trimmed. A null or empty list shows "No Suggestions".
     */
    private void setBestInvestmentYearData() {
        if (bestInvestmentYearDataList != null && bestInvestmentYearDataList.size() > 0) {
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Best Years for Investment/Buying Home \n( On the basis of Destiny/Conductor No. )");

            StringBuilder builder = new StringBuilder();
            for (BestInvestmentYearData bestInvestmentYearData : bestInvestmentYearDataList) {
                builder.append(bestInvestmentYearData.getYear() + " ");
            }
            tv_main_1.setText(builder.toString());
        } else {
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Best Years for Investment/Buying Home \n( On the basis of Destiny/Conductor No. )");
            tv_main_1.setText("No Suggestions");
        }
    }

    /**
     * Shows the characteristics as paragraphs split by a blank line in the left-aligned detail
     * view of row 1. A null or empty list puts "No Suggestions" in the short value view instead.
     */
    private void setYourselfData() {
        if (yourselfDataList != null && yourselfDataList.size() > 0) {

            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Your Main Characteristics");

            StringBuilder builder = new StringBuilder();
            for (String str : yourselfDataList) {
                builder.append(str + "\n\n");
            }

            // Cuts off the final "\n\n", so ["Calm", "Kind"] gives "Calm\n\nKind". The builder
            // holds at least two characters here because the list is non-empty and each entry
            // appends two.
            builder.setLength(builder.length() - 2);

            // The short value view is hidden so only the multi-paragraph detail text shows under
            // the heading.
            tv_main_1.setVisibility(View.GONE);
            tv_detail_1.setVisibility(View.VISIBLE);
            tv_detail_1.setGravity(Gravity.START);
            tv_detail_1.setText(builder.toString());

        } else {
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Your Main Characteristics");
            tv_main_1.setText("No Suggestions");
        }
    }
}
