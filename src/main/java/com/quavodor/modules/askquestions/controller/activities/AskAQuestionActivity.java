/*
 * Shows a grid of question categories fetched from the server, with fixed heading rows around
 * them. onCreate sets the theme, inflates the layout and wires an empty adapter, then asks
 * AskQuestionManager for categories under the tag "ASK_QUESTION_CATEGORY". The answer comes back
 * through this listener's onAPIResponse, which builds the full row list and hands it to the
 * adapter. The activity keeps the same list so the grid's span lookup can read each row's type:
 * category rows take one of three columns, and every other row takes the full width.
 */
package com.quavodor.modules.askquestions.controller.activities;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.askquestions.controller.adapter.AskAQuestionAdapter;
import com.quavodor.modules.askquestions.model.constants.ASK_QUESTION_ITEM_TYPE;
import com.quavodor.modules.askquestions.model.data.AllQuestionsItem;
import com.quavodor.modules.askquestions.model.data.AskQuestionCategoriesData;
import com.quavodor.modules.askquestions.model.data.AskQuestionItem;
import com.quavodor.modules.askquestions.model.data.CategoryItem;
import com.quavodor.modules.askquestions.model.data.DescriptionItem;
import com.quavodor.modules.askquestions.model.data.SubTitleItem;
import com.quavodor.modules.askquestions.model.data.TitleItem;
import com.quavodor.modules.askquestions.model.manager.AskQuestionManager;
import com.quavodor.modules.askquestions.model.parser.AskQuestionParser;

import java.util.ArrayList;

import org.json.JSONException;

public class AskAQuestionActivity extends BaseActivity implements OnAPIResponseListener {
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private AskAQuestionAdapter askAQuestionAdapter;
    private RecyclerView recyclerView;

    /**
     * Number of grid columns. A category cell uses one column, so three categories share a line.
     */
    private int SPAN_COUNT = 3;
    /**
     * Built only on a successful category response and handed to the adapter as the same instance,
     * so positions here match the adapter's rows. It is null before that response.
     */
    private ArrayList<AskQuestionItem> askQuestionItems;
    private SubTitleItem subTitleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedTheme = 1;
        super.onCreate(savedInstanceState);
        initUI();
        // Must follow initUI, because setUpData uses the toolbar and recycler view that initUI
        // finds.
        setUpData();
    }

    private void initUI() {
        setContentView(R.layout.ask_a_question);
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void setUpData() {
        toolbar.setNavigationOnClickListener(view -> finish());
        recyclerView.setLayoutManager(getLayoutManager());
        askAQuestionAdapter = new AskAQuestionAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(askAQuestionAdapter);
        final AskQuestionManager askQuestionManager = new AskQuestionManager(new AskQuestionParser(), this);
        // The tag passed here is the one matched in onAPIResponse, which is how the result is
        // routed back to this screen.
        askQuestionManager.getAskCategories("ASK_QUESTION_CATEGORY");
    }

    @Override
    public void onAPIResponse(final AppData appData, final String requestTag) {
        // The progress bar is hidden on every outcome, including failure.
        hideProgressBar(progressBar);
        // A null or failed response goes to the shared error handling and leaves the grid empty.
        if (appData == null || !appData.isSucceeded()) {
            handleCommonErrors(appData);
        } else {
            switch (requestTag) {
                case "ASK_QUESTION_CATEGORY":
                    // Skipped while the activity is closing, so a late response does not fill a
                    // screen that is going away.
                    if (!isFinishing()) {
                        final AskQuestionCategoriesData askQuestionCategoriesData = (AskQuestionCategoriesData) appData.getData();
                        ArrayList<CategoryItem> categoryItems = askQuestionCategoriesData.getCategoryItems();
                        String descString = askQuestionCategoriesData.getText();
                        askQuestionItems = new ArrayList<>();

                        DescriptionItem descriptionItem = new DescriptionItem();
                        // With no description text, the description row is still added and keeps
                        // its default text.
                        if (descString != null)
                            descriptionItem.setDesc(descString);
                        askQuestionItems.add(descriptionItem);
                        TitleItem selectCategoryTitleItem = new TitleItem();
                        selectCategoryTitleItem.setTitle(getString(R.string.select_a_category));
                        askQuestionItems.add(selectCategoryTitleItem);
                        subTitleItem = new SubTitleItem();
                        subTitleItem.setDesc("Tap on a category below to explore questions you can ask");
                        askQuestionItems.add(subTitleItem);
                        // Categories sit between the hint row and "OR". For example, 4 categories
                        // give 3 + 4 + 2 = 9 rows, with categories at positions 3 to 6.
                        askQuestionItems.addAll(categoryItems);
                        TitleItem orTitleItem = new TitleItem();
                        orTitleItem.setTitle("OR");
                        askQuestionItems.add(orTitleItem);
                        AllQuestionsItem allQuestionsItem = new AllQuestionsItem();
                        askQuestionItems.add(allQuestionsItem);

                        // The adapter takes this list as its own, so later span lookups and
                        // bindings read the same rows.
                        askAQuestionAdapter.add(askQuestionItems);
                    }
                    break;
            }
        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestTag) {
        hideProgressBar(progressBar);
        showShortToast(errorMessage);
    }

    @Override
    public void onAPIParsingException(JSONException jsonException, String requestTag) {
        hideProgressBar(progressBar);
        showShortToast(jsonException.getMessage());

    }
    private GridLayoutManager getLayoutManager() {
        GridLayoutManager gridLayoutManager  = new GridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getAskQuestionItemType(position) != ASK_QUESTION_ITEM_TYPE.QUESTION_CATEGORY) {
                    // 3 / 1 = 3 columns, the full width; the else branch gives 3 / 3 = 1 column.
                    return SPAN_COUNT / 1;
                } else return SPAN_COUNT / 3;
            }
        });
        return gridLayoutManager;
    }

    /**
     * Returns -1 when the list is still null or the position is out of range, because any
     * exception is caught. The span lookup then compares -1 against the category type.
     */
    private int getAskQuestionItemType(int position) {
        try {
            return askQuestionItems.get(position).getAskQuestionItemType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
