/*
 * Shows a numerology result: the psychic, destiny and name numbers with optional sections such as
 * ruling planet, lucky day, colour, dates and years, plus a button that opens the appointment
 * screen. All data arrives in the fragment's arguments. onCreateView inflates the layout, binds
 * every view in initUi, wires the button, and only then, if arguments exist, reads them and fills
 * the views through setData. Each section row is made visible only when its value is non-empty,
 * except the lucky-years row, which is shown in both branches.
 */
package com.quavodor.modules.numerology.controller.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.appointment.controller.activities.AppointmentActivity;
import com.quavodor.modules.numerology.model.data.YourselfData;

public class YourselfResultFragment extends Fragment  {

    private int sub_category_type;
    /**
     * Unparcelled from the "YOURSELF_DATA" argument. setData dereferences it without a null check,
     * so any bundle passed to this fragment must carry it.
     */
    private YourselfData yourselfData;
    private TextView tv_heading_1,tv_heading_2,tv_heading_3,tv_heading_4,tv_heading_5,tv_heading_6,tv_heading_7,tv_heading_8;
    private TextView tv_psychic_no,tv_destiny_no,tv_name_no;
    private LinearLayout ll_1,ll_2,ll_3,ll_4,ll_5,ll_6,ll_7,ll_8,def_1,def_2;
    private TextView tv_def_heading_1,tv_def_heading_2,tv_main_1,tv_def_detail_1,tv_def_detail_2,tv_main_2,tv_main_3,tv_main_4,tv_main_5,tv_main_6,tv_main_7,tv_main_8,tv_detail_1,tv_detail_2,tv_detail_3,tv_detail_4,tv_detail_5,tv_detail_6,tv_detail_7,tv_detail_8;
    private TextView book_appointment;
    private Context mContext;
    private ImageView iv_name,iv_psy,iv_des;
    private String calculatorName;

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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the inflater builds no layout params for the root view; the fragment
        // framework attaches the returned view itself, so attachToRoot stays false.
        View view = inflater.inflate(R.layout.fragment_yourself_result, null, false);
        // Must run before the click listener and setData below, since both use the view fields it
        // assigns.
        initUi(view);
        book_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only opens the appointment screen when the host is a BaseActivity;
                // under any other host, or once detached, it does nothing.
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).openActivity(AppointmentActivity.class);
                }
            }
        });
        // Without arguments setData is skipped, so the views keep whatever the layout defines.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sub_category_type = bundle.getInt("SUB_CATEGORY_TYPE");
            yourselfData = bundle.getParcelable("YOURSELF_DATA");
            calculatorName = bundle.getString("name");
            setData();
        }
        return view;
    }

    private void initUi(View view){
        ll_1 = view.findViewById(R.id.ll_1);
        ll_2 = view.findViewById(R.id.ll_2);
        ll_3 = view.findViewById(R.id.ll_3);
        ll_4 = view.findViewById(R.id.ll_4);
        ll_5 = view.findViewById(R.id.ll_5);
        ll_6 = view.findViewById(R.id.ll_6);
        ll_7 = view.findViewById(R.id.ll_7);
        ll_8 = view.findViewById(R.id.ll_8);
        def_1 = view.findViewById(R.id.def_1);
        def_2 = view.findViewById(R.id.def_2);
        tv_heading_1 = view.findViewById(R.id.tv_heading_1);
        tv_heading_2 = view.findViewById(R.id.tv_heading_2);
        tv_heading_3 = view.findViewById(R.id.tv_heading_3);
        tv_heading_4 = view.findViewById(R.id.tv_heading_4);
        tv_heading_5 = view.findViewById(R.id.tv_heading_5);
        tv_heading_6 = view.findViewById(R.id.tv_heading_6);
        tv_heading_7 = view.findViewById(R.id.tv_heading_7);
        tv_heading_8 = view.findViewById(R.id.tv_heading_8);
        tv_def_heading_1 = view.findViewById(R.id.tv_def_heading_1);
        tv_def_heading_2 = view.findViewById(R.id.tv_def_heading_2);
        tv_main_1 = view.findViewById(R.id.tv_main_1);
        tv_main_2 = view.findViewById(R.id.tv_main_2);
        tv_main_3 = view.findViewById(R.id.tv_main_3);
        tv_main_4 = view.findViewById(R.id.tv_main_4);
        tv_main_5 = view.findViewById(R.id.tv_main_5);
        tv_main_6 = view.findViewById(R.id.tv_main_6);
        tv_main_7 = view.findViewById(R.id.tv_main_7);
        tv_main_8 = view.findViewById(R.id.tv_main_8);
        tv_detail_1 = view.findViewById(R.id.tv_detail_1);
        tv_detail_2 = view.findViewById(R.id.tv_detail_2);
        tv_detail_3 = view.findViewById(R.id.tv_detail_3);
        tv_detail_4 = view.findViewById(R.id.tv_detail_4);
        tv_detail_5 = view.findViewById(R.id.tv_detail_5);
        tv_detail_6 = view.findViewById(R.id.tv_detail_6);
        tv_detail_7 = view.findViewById(R.id.tv_detail_7);
        tv_detail_8 = view.findViewById(R.id.tv_detail_8);
        tv_def_detail_1 = view.findViewById(R.id.tv_def_detail_1);
        tv_def_detail_2 = view.findViewById(R.id.tv_def_detail_2);
        tv_psychic_no = view.findViewById(R.id.tv_psychic_no);
        tv_destiny_no = view.findViewById(R.id.tv_destiny_no);
        tv_name_no = view.findViewById(R.id.tv_name_no);
        book_appointment = view.findViewById(R.id.book_appointment);
        iv_psy = view.findViewById(R.id.iv_psy);
        iv_des = view.findViewById(R.id.iv_des);
        iv_name = view.findViewById(R.id.iv_name);
    }

    /**
     * Fills the views from yourselfData and must run after initUi. Each text section follows one
     * pattern: if its value is non-empty (TextUtils.isEmpty treats null and "" alike), its row is
     * made visible and gets a fixed heading plus the value. Empty values leave the row as
     * inflated.
     */
    private void setData(){
        iv_name.setImageDrawable(getResources().getDrawable(R.drawable.shape_holo_circle_purple));
        iv_psy.setImageDrawable(getResources().getDrawable(R.drawable.shape_holo_circle_yellow));
        iv_des.setImageDrawable(getResources().getDrawable(R.drawable.shape_holo_circle_pink));
        tv_psychic_no.setText(yourselfData.getPsychicNo());
        tv_destiny_no.setText(yourselfData.getDestinyNo());
        tv_name_no.setText(yourselfData.getNameNo());
        if (!TextUtils.isEmpty(yourselfData.getRulingPlanet())){
            ll_1.setVisibility(View.VISIBLE);
            tv_heading_1.setText("Ruling Planet (Based upon your Psychic/Driver no.)");
            tv_main_1.setText(yourselfData.getRulingPlanet());
        }
        if (!TextUtils.isEmpty(yourselfData.getRelationBetweenPsychicNoAndDestinyNo())){
            ll_2.setVisibility(View.VISIBLE);
            tv_heading_2.setText("Relationship between Psychic/Driver No. & Destiny/Conductor No.");
            // The value is split on newlines: the first piece becomes the main text and the second
            // the detail. Any further pieces are not shown. For example "Friendly\nThey support
            // each other\nmore" shows "Friendly" with detail "They support each other".
            tv_main_2.setText(yourselfData.getRelationBetweenPsychicNoAndDestinyNo().split("\n")[0]);
            // String.split drops trailing empty pieces, so "Friendly\n" yields one piece and the
            // detail view stays hidden.
            if(yourselfData.getRelationBetweenPsychicNoAndDestinyNo().split("\n").length > 1){
                tv_detail_2.setText(yourselfData.getRelationBetweenPsychicNoAndDestinyNo().split("\n")[1]);
                tv_detail_2.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(yourselfData.getPsychicNoDefinition())){
            def_1.setVisibility(View.VISIBLE);
            tv_def_heading_1.setText("Psychic/Driver No.");
            // The definition rows make their detail view visible explicitly, unlike the numbered
            // rows, which show only the main text.
            tv_def_detail_1.setVisibility(View.VISIBLE);
            tv_def_detail_1.setText(yourselfData.getPsychicNoDefinition());
        }
        if (!TextUtils.isEmpty(yourselfData.getDestinyNoDefinition())){
            def_2.setVisibility(View.VISIBLE);
            tv_def_heading_2.setText("Destiny/Conductor No.");
            tv_def_detail_2.setVisibility(View.VISIBLE);
            tv_def_detail_2.setText(yourselfData.getDestinyNoDefinition());
        }
        if (!TextUtils.isEmpty(yourselfData.getLuckyDay())){
            ll_3.setVisibility(View.VISIBLE);
            tv_heading_3.setText("Lucky Day (Based upon your Psychic/Driver no.)");
            tv_main_3.setText(yourselfData.getLuckyDay());
        }
        if (!TextUtils.isEmpty(yourselfData.getLuckyColor())){
            ll_4.setVisibility(View.VISIBLE);
            tv_heading_4.setText("Lucky Colour (Based upon your Psychic/Driver no.)");
            tv_main_4.setText(yourselfData.getLuckyColor());
        }
        if (!TextUtils.isEmpty(yourselfData.getDateBestOption())){
            ll_5.setVisibility(View.VISIBLE);
            tv_heading_5.setText("Lucky Dates (1st Best Option)");
            tv_main_5.setText(yourselfData.getDateBestOption());
        }
        if (!TextUtils.isEmpty(yourselfData.getDateSecondBestOption())){
            ll_6.setVisibility(View.VISIBLE);
            tv_heading_6.setText("Lucky Dates (2nd Best Option)");
            tv_main_6.setText(yourselfData.getDateSecondBestOption());
        }
        if (!TextUtils.isEmpty(yourselfData.getDateToBeAvoided())){
            ll_7.setVisibility(View.VISIBLE);
            tv_heading_7.setText("Dates to Avoid");
            tv_main_7.setText(yourselfData.getDateToBeAvoided());
        }
        // Joins the list into one comma-separated line. A null or empty list falls to the else
        // branch instead.
        if (yourselfData.getLuckyYears() != null && yourselfData.getLuckyYears().size() >0) {
            ll_8.setVisibility(View.VISIBLE);
            tv_heading_8.setText("Lucky Years");
            StringBuilder builder = new StringBuilder();
            for(String year : yourselfData.getLuckyYears())
            {
                // Every element, including the last, gets a ", " suffix, which is trimmed
                // afterwards. For ["x", "y"] the builder holds "x, y, " with length 6.
                builder.append(year + ", ");
            }
            // drop the trailing ", " separator
            if (builder.length() > 1) {
                // Deletes the last two characters, the final ", ". For the example, this removes
                // indexes 4 to 5 and leaves "x, y". Any non-empty list appends at least two
                // characters, so the guard always holds here.
                builder.delete(builder.length() - 2, builder.length());
            }
            tv_main_8.setText(builder.toString());
        }
        else{
            // The lucky-years row is shown even with no data, with a fixed placeholder text
            // instead of hiding the row.
            ll_8.setVisibility(View.VISIBLE);
            tv_heading_8.setText("Lucky Years");
            tv_main_8.setText("No Suggestions");
        }
    }
}
