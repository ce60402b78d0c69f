/*
 * Shows a bottom-sheet dialog that lists questions and leads from a tapped question to a country
 * picker and then to ReviewQuestionActivity. setupDialog builds the view, reads the arguments
 * written by newInstance and starts a request through AskQuestionManager, with this fragment as
 * its listener. onAPIResponse fills the adapter and stores the list in questions. onSelected later
 * reads that list by adapter position. onStart dims the window, and a one-shot layout listener
 * sets the peek height once the sheet has been measured.
 */
package com.quavodor.modules.askquestions.controller.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.askquestions.controller.activities.ReviewQuestionActivity;
import com.quavodor.modules.askquestions.controller.adapter.QuestionsListAdapter;
import com.quavodor.modules.askquestions.model.data.OnItemSelected;
import com.quavodor.modules.askquestions.model.data.QuestionsData;
import com.quavodor.modules.askquestions.model.manager.AskQuestionManager;
import com.quavodor.modules.askquestions.model.parser.AskQuestionParser;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The fragment is the API listener for AskQuestionManager and the OnItemSelected callback for
 * QuestionsListAdapter, so both responses and row taps come back here.
 */
public class AskQuestionsBottomSheetFragment extends BottomSheetDialogFragment implements OnAPIResponseListener, OnItemSelected {
    private View root;
    private TextView  tvCategory;
    private RecyclerView recyclerView;
    /**
     * Null until a GET_ALL_QUESTIONS response succeeds; onSelected indexes it with the adapter
     * position of the tapped row.
     */
    private ArrayList<QuestionsData> questions;
    private QuestionsListAdapter questionsListAdapter;
    /**
     * Found in setBottomSheetHeight; it stays null when the parent's behavior is not a
     * BottomSheetBehavior, which is why hideBottomSheet checks it.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Read from the arguments; a non-empty categoryId selects the per-category request, anything
     * else fetches every question.
     */
    private String categoryName, categoryId;
    private ProgressBar progress_bar;
    private Context context;

    /**
     * The context is kept so that onSelected can reach the host activity from inside the country
     * picker's callback. The instance is retained, as is the picker holding that callback, so after
     * a configuration change this runs again with the new activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The argument keys must match the ones read back in setupDialog.
     */
    public static AskQuestionsBottomSheetFragment newInstance(String categoryName, String categoryId) {
        AskQuestionsBottomSheetFragment fragment = new AskQuestionsBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY_NAME",categoryName);
        bundle.putString("CATEGORY_ID",categoryId);
        fragment.setArguments(bundle);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // With FLAG_DIM_BEHIND set, an amount of 0.80 darkens whatever is behind the sheet to
            // 80 percent.
            windowParams.dimAmount = 0.80f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated with no parent because the dialog takes the view as its content on the next
        // line.
        root = View.inflate(getContext(), R.layout.ask_question_bottomsheet, null);
        dialog.setContentView(root);
        View fakeShadow = root.findViewById(R.id.fakeShadow);
        recyclerView = root.findViewById(R.id.recyclerView);
        tvCategory = root.findViewById(R.id.tvCategory);
        progress_bar = root.findViewById(R.id.progress_bar);

        Bundle bundle = getArguments();
        if(bundle != null) {
            categoryName = bundle.getString("CATEGORY_NAME");
            categoryId = bundle.getString("CATEGORY_ID");
            if (categoryName != null) {
                // Only set when a name was passed; otherwise the label keeps the layout's own
                // text.
                tvCategory.setText("Category - " + categoryName);
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty and is filled when the response arrives.
        questionsListAdapter = new QuestionsListAdapter(getActivity(),new ArrayList<>(), this);
        recyclerView.setAdapter(questionsListAdapter);

        // Both branches use the same request tag, so onAPIResponse handles category and full
        // listings through one case.
        if(categoryId != null && !categoryId.isEmpty()){
            AskQuestionManager askQuestionManager = new AskQuestionManager(new AskQuestionParser(), this);
            askQuestionManager.getQuestionsByCategory("GET_ALL_QUESTIONS", categoryId);
        } else{
            AskQuestionManager askQuestionManager = new AskQuestionManager(new AskQuestionParser(), this);
            askQuestionManager.getAllQuestions("GET_ALL_QUESTIONS");
        }

        // fakeShadow remains visible only below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            fakeShadow.setVisibility(View.GONE);
        }

        // Must run after setContentView, since it reads the layout params of the container the
        // dialog placed root into.
        setBottomSheetHeight();
    }

    private void setBottomSheetHeight() {
        // The CoordinatorLayout params of root's parent carry the bottom-sheet behavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = (BottomSheetBehavior) behavior;
            // The height is read after layout because the measured height is 0 before the first
            // pass.
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the peek height is set a single time.
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int dialogHeight = root.getMeasuredHeight();
                    // Integer division rounds an odd height down to even, e.g. 801 gives 400 then
                    // 800, so the peek covers nearly the whole measured sheet.
                    mBottomSheetBehavior.setPeekHeight(2 * (dialogHeight / 2));
                }
            });
        }
    }

    /**
     * Moves the sheet to the hidden state and then dismisses the dialog, skipping either step when
     * its object is null.
     */
    private void hideBottomSheet() {
        if (mBottomSheetBehavior != null)
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (getDialog() != null)
            getDialog().dismiss();
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // The spinner is hidden whatever the outcome.
        hideProgressBar();
        // Requires an attached activity and a succeeded, non-null result; any other case goes to
        // handleCommonErrors if the host is a BaseActivity, and is dropped when detached.
        if (getActivity() != null && appData != null && appData.isSucceeded()) {
            switch (requestTag) {
                case "GET_ALL_QUESTIONS":
                    // The unchecked cast relies on the parser returning an ArrayList of
                    // QuestionsData for this tag.
                    questions = (ArrayList<QuestionsData>) appData.getData();
                    questionsListAdapter.add(questions);
                    break;
            }
        } else if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).handleCommonErrors(appData);
        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        hideProgressBar();
        // The error text is shown only when the host is a BaseActivity.
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showShortToast(errorMessage);
    }

    @Override
    public void onAPIParsingException(JSONException jsonex, String requestTag) {
        hideProgressBar();
        // Shows the JSON exception's message as a toast, again only for a BaseActivity host.
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showShortToast(jsonex.getMessage());
    }

    private void hideProgressBar() {
        // progress_bar is set in setupDialog; the check keeps a late callback from touching it
        // while detached.
        if (getActivity() != null) {
            progress_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelected(int position) {
        if(context != null){
            // The picker is opened with a null first argument and the title "Know the Price".
            CountrySelectionBottomSheetFragment.newInstance(null,"Know the Price",availableCountryModel -> {
                Bundle bundle = new Bundle();
                // position is resolved against questions when the callback runs, after a country
                // has been chosen.
                bundle.putInt("ID",questions.get(position).getId());
                bundle.putSerializable("country",availableCountryModel);
                ((BaseActivity)context).openActivity(ReviewQuestionActivity.class,bundle);
            }).show(getFragmentManager().beginTransaction(),"CountrySelectionBottomSheetFragment");
        }
    }
}
