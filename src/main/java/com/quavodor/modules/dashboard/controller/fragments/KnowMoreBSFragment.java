/*
 * Shows a bottom-sheet dialog whose content depends on the CATEGORY argument. For MISSING_NUMBER
 * and REPEATED_NUMBER it lists one number with its effects (and remedies for missing numbers) in a
 * single column. For other categories it fills a three-column grid of sub-category names and icons
 * from resource arrays. A tap on a grid item reaches onItemClick, which looks up the item's type
 * in subCategoryType and either opens an activity or starts a NumerologyManager request with a
 * string tag. The OnAPIResponseListener callbacks then hide the progress dialog, dismiss the sheet
 * and, on success, route the result by tag into NumerologyResultActivity, reading the tapped index
 * saved in sub_category_type_position.
 */
package com.quavodor.modules.dashboard.controller.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.dashboard.controller.adapters.KnowMoreBSAdapter;
import com.quavodor.modules.dashboard.model.constants.KNOW_MORE_ITEM_TYPE;
import com.quavodor.modules.dashboard.model.data.DashboardItemListener;
import com.quavodor.modules.dashboard.model.data.KnowMoreBSItemListener;
import com.quavodor.modules.numerology.controller.activities.FormDetailsActivity;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.controller.activities.YourselfActivity;
import com.quavodor.modules.numerology.controller.adapters.LoShuGridDetailAdapter;
import com.quavodor.modules.numerology.model.constants.NumerologyResultActivityConstants;
import com.quavodor.modules.numerology.model.data.GemstoneData;
import com.quavodor.modules.numerology.model.data.KarmicDebtData;
import com.quavodor.modules.numerology.model.data.LoShuGridItem;
import com.quavodor.modules.numerology.model.data.NumerologyData;
import com.quavodor.modules.numerology.model.data.YourselfData;
import com.quavodor.modules.numerology.model.manager.NumerologyManager;
import com.quavodor.modules.numerology.model.parser.NumerologyParser;
import com.quavodor.utils.GridSpacingItemDecoration;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts both as the click listener for the grid adapter and as the response listener for every
 * NumerologyManager it creates, so taps and request results both come back to this fragment.
 */
public class KnowMoreBSFragment extends BottomSheetDialogFragment implements KnowMoreBSItemListener,
        OnAPIResponseListener {

    /**
     * Stored in onAttach and later cast to BaseActivity to open screens, so the host activity has
     * to be a BaseActivity.
     */
    private Context context;
    /**
     * Starts empty and is replaced from the CATEGORY argument in setupDialog; it is passed to the
     * adapter and used to pick the resource arrays.
     */
    private String category = "";
    private RecyclerView recyclerView;
    private View root;
    /**
     * Set only when the sheet container's behavior is a BottomSheetBehavior; until then it is
     * null, which hideBottomSheet checks for.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Filled by getData together with subCategoryNameArray and subCategoryType; the three arrays
     * are read by the same position.
     */
    private TypedArray subCategoryIconArray;
    private String[] subCategoryNameArray;
    private KnowMoreBSAdapter bottomSheetAdapter;
    /**
     * Indexed by the tapped position in onItemClick and by sub_category_type_position in the
     * response callbacks; it is left unset when getData matches no category.
     */
    private int[] subCategoryType;
    private TextView tvTitle;
    /**
     * Kept in a field so the number-detail branches can remove it when they switch the list to one
     * column.
     */
    private GridSpacingItemDecoration decorator;
    /**
     * Saves the tapped index so the response callbacks, which run after the request returns, can
     * put the matching type in their bundle.
     */
    private int sub_category_type_position;


    /**
     * Sets only CATEGORY in the arguments, so setupDialog takes the grid branch unless the
     * category is one of the two number names.
     */
    public static KnowMoreBSFragment newInstance(String category, DashboardItemListener listener) {
        KnowMoreBSFragment fragment = new KnowMoreBSFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The NUMBER, EFFECTS and REMEDIES keys are read back by the MISSING_NUMBER and
     * REPEATED_NUMBER branches of setupDialog; the REPEATED_NUMBER branch does not read REMEDIES.
     */
    public static KnowMoreBSFragment newInstance(String category, String number, String[] effects, String[] remedies) {
        KnowMoreBSFragment fragment = new KnowMoreBSFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY", category);
        bundle.putString("NUMBER", number);
        bundle.putStringArray("EFFECTS", effects);
        bundle.putStringArray("REMEDIES", remedies);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Dims the content behind the sheet to 80 percent. The FLAG_DIM_BEHIND flag is needed for
     * dimAmount to have any effect, and the dialog window exists by onStart.
     */
    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.80f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onDestroy() {
        // The icon array obtained in getData is pooled by the resources and goes back here.
        if (subCategoryIconArray != null) {
            subCategoryIconArray.recycle();
        }
        super.onDestroy();
    }

    /**
     * Builds the whole sheet. It inflates the layout, sets up a three-column grid, then replaces
     * or fills it depending on the category.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {

        super.setupDialog(dialog, style);
        root = View.inflate(getContext(), R.layout.m_db_bottomsheet_layout, null);
        // Root is inflated without a parent, so it only gets one here; setBottomSheetHeight reads
        // that parent and must run after this call.
        dialog.setContentView(root);
        recyclerView = root.findViewById(R.id.recyclerView);
        View fakeShadow = root.findViewById(R.id.fakeShadow);
        tvTitle = root.findViewById(R.id.tvTitle);

        // The fakeShadow view stays visible only below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fakeShadow.setVisibility(View.GONE);
        }
        // Lets the RecyclerView skip resizing itself when adapter items change.
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The span count here matches the three columns of the layout manager above.
        decorator = new GridSpacingItemDecoration(3, 30, true);
        recyclerView.addItemDecoration(decorator);

        setBottomSheetHeight();

        // With no arguments nothing is filled in, and the sheet keeps the empty grid and the
        // layout's own title text.
        Bundle bundle = getArguments();

        if (bundle != null) {
            this.category = bundle.getString("CATEGORY");

            // For example, NUMBER "5", EFFECTS {"a","b"} and REMEDIES {"c"} give six rows: type 0
            // "5", type 1 effects heading, type 2 "a", type 2 "b", type 1 remedies heading, type 2
            // "c". Type 0 marks the number, 1 a heading and 2 an entry.
            if (category.equals("MISSING_NUMBER")) {
                tvTitle.setText(getString(R.string.missing_number));
                String number = bundle.getString("NUMBER");
                String[] effects = bundle.getStringArray("EFFECTS");
                String[] remedies = bundle.getStringArray("REMEDIES");
                ArrayList<LoShuGridItem> dataList = new ArrayList<>();
                LoShuGridItem numberItem = new LoShuGridItem();
                numberItem.setItemType(0);
                numberItem.setData(number);
                dataList.add(numberItem);
                LoShuGridItem effectItem = new LoShuGridItem();
                effectItem.setItemType(1);
                effectItem.setData(getString(R.string.effects));
                dataList.add(effectItem);
                for (int i = 0; i < effects.length; i++) {
                    LoShuGridItem item = new LoShuGridItem();
                    item.setItemType(2);
                    item.setData(effects[i]);
                    dataList.add(item);
                }
                // The remedies heading is added only when there is at least one remedy, so a null
                // or empty array leaves no empty section.
                if (remedies != null && remedies.length > 0) {
                    LoShuGridItem remedyItem = new LoShuGridItem();
                    remedyItem.setItemType(1);
                    remedyItem.setData(getString(R.string.remedies));
                    dataList.add(remedyItem);
                    for (int i = 0; i < remedies.length; i++) {
                        LoShuGridItem item = new LoShuGridItem();
                        item.setItemType(2);
                        item.setData(remedies[i]);
                        dataList.add(item);
                    }
                }

                // The grid spacing and three columns suit the icon grid only; here each row gets
                // the full width of a single column.
                recyclerView.removeItemDecoration(decorator);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new LoShuGridDetailAdapter(getActivity(), dataList));
            } else if (category.equals("REPEATED_NUMBER")) {
                tvTitle.setText(getString(R.string.repeated_numbers));
                String number = bundle.getString("NUMBER");
                String[] effects = bundle.getStringArray("EFFECTS");
                String[] remedies = bundle.getStringArray("REMEDIES");
                ArrayList<LoShuGridItem> dataList = new ArrayList<>();
                LoShuGridItem numberItem = new LoShuGridItem();
                numberItem.setItemType(0);
                numberItem.setData(number);
                dataList.add(numberItem);
                LoShuGridItem effectItem = new LoShuGridItem();
                effectItem.setItemType(1);
                effectItem.setData(getString(R.string.effects));
                dataList.add(effectItem);
                for (int i = 0; i < effects.length; i++) {
                    LoShuGridItem item = new LoShuGridItem();
                    item.setItemType(2);
                    item.setData(effects[i]);
                    dataList.add(item);
                }

                recyclerView.removeItemDecoration(decorator);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new LoShuGridDetailAdapter(getActivity(), dataList));
            } else {
                String text = "";
                // This check ignores case while getData's switch needs an exact match. For
                // example, "COMPATIBILITY" gives the title "COMPATIBILITY With" and "YOURSELF"
                // stays as it is.
                if (category.equalsIgnoreCase("RELATIONSHIP") || category.equalsIgnoreCase("COMPATIBILITY"))
                    text = " With";
                tvTitle.setText(this.category + text);
                // getData has to run first because setAdapter hands its arrays to the adapter.
                getData(category);
                setAdapter();
            }
        }
    }

    /**
     * Root's parent is the sheet container that the dialog placed it in; its CoordinatorLayout
     * params hold the behavior that controls peek height and hiding.
     */
    private void setBottomSheetHeight() {
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) ((View) root.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        //The View with `app:layout_behavior="BottomSheetBehavior"`
        if (behavior instanceof BottomSheetBehavior) {
            mBottomSheetBehavior = ((BottomSheetBehavior) behavior);
            // The peek height is set after a layout pass because the measured height is still zero
            // when setupDialog runs.
            root.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so the peek height is
                            // set once and later layout passes leave it alone.
                            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // The division happens before the multiply, so a measured height of
                            // 900 gives 600 and a height of 1000 gives 333 * 2 = 666.
                            int height = root.getMeasuredHeight();

                            //below line sets the height of bottom sheet as 2/3 of total view
                            mBottomSheetBehavior.setPeekHeight((height / 3) * 2);
                        }
                    });
        }
    }

    /**
     * Both steps are null-checked, so this also works when no BottomSheetBehavior was found or the
     * dialog is already gone.
     */
    private void hideBottomSheet() {
        if (mBottomSheetBehavior != null)
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (getDialog() != null)
            getDialog().dismiss();
    }

    /**
     * The fragment is passed as the KnowMoreBSItemListener, so item callbacks from the adapter
     * arrive in onItemClick.
     */
    private void setAdapter() {
        bottomSheetAdapter = new KnowMoreBSAdapter(getActivity(), category, subCategoryNameArray,
                subCategoryIconArray, this);
        recyclerView.setAdapter(bottomSheetAdapter);
    }

    /**
     * Picks the name, icon and type arrays for the category. Without an attached activity, or for
     * an unmatched category, nothing is assigned and the arrays keep their previous values.
     */
    private void getData(String category) {
        switch (category) {
            case "YOURSELF":
                if (null != getActivity()) {
                    subCategoryNameArray = getActivity().getResources().getStringArray(R.array.yourself);
                    subCategoryIconArray = getActivity().getResources().obtainTypedArray(R.array.yourself_icon);
                    subCategoryType = KNOW_MORE_ITEM_TYPE.YOURSELF_SUB_CATEGORY;
                }
                break;
            case "COMPATIBILITY":
                if (null != getActivity()) {
                    subCategoryNameArray = getActivity().getResources().getStringArray(R.array.compatability);
                    subCategoryIconArray = getActivity().getResources().obtainTypedArray(R.array.compatibility_icon);
                    subCategoryType = KNOW_MORE_ITEM_TYPE.COMPATABILITY_SUB_CATEGORY;
                }
                break;
            case "RELATIONSHIP":
                if (null != getActivity()) {
                    subCategoryNameArray = getActivity().getResources().getStringArray(R.array.your_relationships);
                    subCategoryIconArray = getActivity().getResources().obtainTypedArray(R.array.your_relationships_icon);
                    subCategoryType = KNOW_MORE_ITEM_TYPE.RELATIONSHIP_SUB_CATEGORY;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the position before dispatching, because the fetch branches finish later in
     * onAPIResponse, which reads it back. There are three kinds of branch: start a request, open
     * an activity with a SUB_CATEGORY_TYPE extra, or, in the default branch, dismiss the sheet and
     * start FormDetailsActivity with the full extras.
     */
    @Override
    public void onItemClick(String category, String subCategory, int position) {
        this.sub_category_type_position = position;
        switch (subCategoryType[position]) {
            case KNOW_MORE_ITEM_TYPE.RELATIONSHIP_WITH_NAME_DOB:
                fetchCompatibilityWithDOB();
                break;
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_PROPOSED_BRAND:
                // The form branches open the next screen without dismissing the sheet; only the
                // default branch and the response callbacks close it.
                if (context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_BRAND);
                    ((BaseActivity)context).openActivity(FormDetailsActivity.class, bundle);
                }
                break;
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_CITY:
                if (context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_CITY);
                    ((BaseActivity)context).openActivity(FormDetailsActivity.class, bundle);
                }
                break;
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_COUNTRY:
                if (context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_COUNTRY);
                    ((BaseActivity)context).openActivity(FormDetailsActivity.class, bundle);
                }
                break;
            // The mobile-number type skips the form and goes straight to NumerologyResultActivity.
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_MOBILE_NUMBER:
                if (context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_PHONE_NUMBER);
                    ((BaseActivity)context).openActivity(NumerologyResultActivity.class, bundle);
                }
                break;
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_VEHICLE_NUMBER:
                if (context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_VEHICLE_NUMBER);
                    ((BaseActivity)context).openActivity(FormDetailsActivity.class, bundle);
                }
                break;
            case KNOW_MORE_ITEM_TYPE.COMPATABILITY_WITH_EMAIL:
                if (context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_COMPATIBILITY_WITH_EMAIL);
                    ((BaseActivity)context).openActivity(FormDetailsActivity.class, bundle);
                }
                break;
            // The only branch that opens its activity without a bundle.
            case KNOW_MORE_ITEM_TYPE.YOURSELF:
                if (context != null) {
                    ((BaseActivity)context).openActivity(YourselfActivity.class);
                }
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_BEST_YEARS_FOR_INVESTMENT:
                fetchBestYearsOfInvestment();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_DAYWISE_COLOR_CLOTH:
                fetchColourOfCloth();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_DAYWISE_COLOR_FRUIT:
                fetchColourOfFruit();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_LUCKY_GEMSTONE:
                fetchLuckyGemstone();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_KARMIC_DEBT:
                fetchKarmicDebt();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_MOST_FAVOURABLE_ALPHABET:
                fetchMostFavourableAlphabet();
                break;
            case KNOW_MORE_ITEM_TYPE.YOURSELF_LUCKY_ZONE_IN_CITY:
                if (context != null) {
                    Bundle bundle = new Bundle();
                    // Here subCategoryType[sub_category_type_position] equals
                    // subCategoryType[position], because the field was just set from position.
                    bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[sub_category_type_position]);
                    ((BaseActivity)context).openActivity(FormDetailsActivity.class, bundle);
                }
                break;
            // Any type without its own case ends up here. Category and subCategory come from the
            // callback's arguments, and the intent is started directly on the stored context.
            default:
                hideBottomSheet();
                Bundle bundle = new Bundle();
                bundle.putString("CATEGORY", category);
                bundle.putString("SUB_CATEGORY", subCategory);
                bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[position]);
                Intent numerologyDetailsIntent = new Intent(context, FormDetailsActivity.class);
                numerologyDetailsIntent.putExtras(bundle);
                context.startActivity(numerologyDetailsIntent);
                break;
        }
    }

    /**
     * The progress dialog shown here is hidden by whichever listener callback runs next. The tag
     * string passed to the manager comes back as requestTag and has to match a case label in
     * onAPIResponse, or the result is dropped.
     */
    private void fetchCompatibilityWithDOB() {
        ((BaseActivity) getActivity()).showProgressDialog();
        NumerologyManager manager = new NumerologyManager(new NumerologyParser(), this);
        manager.getRelationshipWithDOB("GET_COMPATIBILITY_WITH_DOB");
    }

    private void fetchKnowAboutYourself() {
        ((BaseActivity) getActivity()).showProgressDialog();
        NumerologyManager manager = new NumerologyManager(new NumerologyParser(), this);
        manager.getKnowAboutYourself("GET_KNOW_ABOUT_YOURSELF");
    }

    /**
     * Its tag selects the branch that passes a list under BEST_INVESTMENT_YEAR_DATA_LIST.
     */
    private void fetchBestYearsOfInvestment() {
        ((BaseActivity) getActivity()).showProgressDialog();
        NumerologyManager manager = new NumerologyManager(new NumerologyParser(), this);
        manager.getBestYearsOfInvestment("GET_BEST_YEARS_OF_INVESTMENT");
    }

    private void fetchColourOfCloth() {
        ((BaseActivity) getActivity()).showProgressDialog();
        NumerologyManager manager = new NumerologyManager(new NumerologyParser(), this);
        manager.getColourOfCloth("GET_COLOUR_OF_CLOTH");
    }

    private void fetchColourOfFruit() {
        ((BaseActivity) getActivity()).showProgressDialog();
        NumerologyManager manager = new NumerologyManager(new NumerologyParser(), this);
        manager.getColourOfFruit("GET_COLOUR_OF_FRUIT");
    }

    /**
     * Its tag selects the branch that casts the result to GemstoneData.
     */
    private void fetchLuckyGemstone() {
        ((BaseActivity) getActivity()).showProgressDialog();
        NumerologyManager manager = new NumerologyManager(new NumerologyParser(), this);
        manager.getLuckyGemstone("GET_LUCKY_GEM_STONE");
    }

    private void fetchKarmicDebt() {
        ((BaseActivity) getActivity()).showProgressDialog();
        NumerologyManager manager = new NumerologyManager(new NumerologyParser(), this);
        manager.getKarmicDebt("GET_KARMIC_DEBT");
    }

    private void fetchMostFavourableAlphabet() {
        ((BaseActivity) getActivity()).showProgressDialog();
        NumerologyManager manager = new NumerologyManager(new NumerologyParser(), this);
        manager.getMostFavourableAlphabet("GET_MOST_FAVOURABLE_ALPHABET");
    }

    private void fetchLuckyZoneInCity() {
        ((BaseActivity) getActivity()).showProgressDialog();
        NumerologyManager manager = new NumerologyManager(new NumerologyParser(), this);
        manager.getLuckyZoneInCity("GET_LUCKY_ZONE_IN_CITY");
    }

    /**
     * Hides the progress dialog and the sheet before looking at the result, so the sheet closes on
     * failure as well as success. On success the tag decides both the cast applied to
     * data.getData() and the bundle key, and every branch adds the tapped item's type under
     * SUB_CATEGORY_TYPE.
     */
    @Override
    public void onAPIResponse(AppData data, String requestTag) {
        if (null != getActivity())
            ((BaseActivity) getActivity()).hideProgressDialog();
        hideBottomSheet();
        if (null != data && data.isSucceeded()) {
            Bundle bundle = new Bundle();
            switch (requestTag) {
                case "GET_KNOW_ABOUT_YOURSELF":
                    bundle.putParcelable("YOURSELF_DATA", (YourselfData) data.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[sub_category_type_position]);
                    if (null != getActivity())
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;
                case "GET_BEST_YEARS_OF_INVESTMENT":
                    bundle.putParcelableArrayList("BEST_INVESTMENT_YEAR_DATA_LIST", (ArrayList) data.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[sub_category_type_position]);
                    if (null != getActivity())
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;
                // Cloth and fruit results share the COLOR_DATA_LIST key; only the
                // SUB_CATEGORY_TYPE value differs between them.
                case "GET_COLOUR_OF_CLOTH":
                case "GET_COLOUR_OF_FRUIT":
                    bundle.putParcelableArrayList("COLOR_DATA_LIST", (ArrayList) data.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[sub_category_type_position]);
                    if (null != getActivity())
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;
                case "GET_LUCKY_GEM_STONE":
                    bundle.putParcelable("GEMSTONE_DATA", (GemstoneData) data.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[sub_category_type_position]);
                    if (null != getActivity())
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;
                case "GET_KARMIC_DEBT":
                    bundle.putParcelable("KARMIC_DEBT_DATA", (KarmicDebtData) data.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[sub_category_type_position]);
                    if (null != getActivity())
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;
                case "GET_MOST_FAVOURABLE_ALPHABET":
                    bundle.putParcelableArrayList("ALPHABET_DATA_LIST", (ArrayList) data.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[sub_category_type_position]);
                    if (null != getActivity())
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;
                case "GET_LUCKY_ZONE_IN_CITY":
                    bundle.putParcelableArrayList("LUCKY_ZONE_DATA_LIST", (ArrayList) data.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[sub_category_type_position]);
                    if (null != getActivity())
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;
                case "GET_COMPATIBILITY_WITH_DOB":
                    bundle.putParcelable("NUMEROLOGY_DATA", (NumerologyData) data.getData());
                    bundle.putInt("SUB_CATEGORY_TYPE", subCategoryType[sub_category_type_position]);
                    if (null != getActivity())
                        ((BaseActivity) getActivity()).openActivity(NumerologyResultActivity.class, bundle);
                    break;
                // A tag without a case opens nothing, even though the sheet has already been
                // dismissed.
                default:
                    break;
            }
        } else {
            // Runs when data is null or not succeeded, so handleCommonErrors can receive null.
            if (getActivity() != null && getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).handleCommonErrors(data);
        }
    }

    /**
     * Only hides the progress dialog and the sheet; no message is shown for a server error.
     */
    @Override
    public void onInternalServerError(String error, String requestTag) {
        if (null != getActivity()) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
        hideBottomSheet();
    }

    /**
     * Unlike the server-error path, this one shows the exception message in a short toast before
     * the sheet closes.
     */
    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        if (null != getActivity()) {
            ((BaseActivity) getActivity()).hideProgressDialog();
            ((BaseActivity) getActivity()).showShortToast(e.getMessage());
        }
        hideBottomSheet();
    }
}
