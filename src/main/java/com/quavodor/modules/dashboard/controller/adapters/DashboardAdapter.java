/*
 * Fills the dashboard's list of mixed cards. Each DashboardItem's type picks a layout and holder
 * in onCreateViewHolder, and onBindViewHolder reads the type again at the same position to cast
 * the holder and fill it. Card clicks either go to the DashboardItemListener given at construction
 * or call the host activity directly, cast to BaseActivity or DashboardActivity, so the adapter
 * must be built with such an activity. The prediction and popular-video cards show a loader while
 * their data is missing and change it once the card reports failure.
 */
package com.quavodor.modules.dashboard.controller.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.QuavodorApplication;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.modules.app_init_auth.model.data.ProfileData;
import com.quavodor.modules.dashboard.controller.activities.DashboardActivity;
import com.quavodor.modules.dashboard.model.constants.DASHBOARD_ITEM_TYPE;
import com.quavodor.modules.dashboard.model.data.DashboardItem;
import com.quavodor.modules.dashboard.model.data.DashboardItemListener;
import com.quavodor.modules.dashboard.model.data.PopularVideosCard;
import com.quavodor.modules.dashboard.model.data.PredictionCard;
import com.quavodor.modules.numerology.controller.activities.NumerologyResultActivity;
import com.quavodor.modules.numerology.model.constants.NumerologyResultActivityConstants;
import com.quavodor.utils.CommonUtils;
import com.quavodor.utils.SpacesItemDecoration;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DashboardAdapter";
    /**
     * Used both to inflate layouts and as the host that clicks are sent to, so it must be an
     * Activity that is also a BaseActivity and a DashboardActivity for every card type it shows.
     */
    private Activity mContext;
    /**
     * Held as given, so the caller owns it; it must be non-null because getItemCount and
     * getItemViewType read it without a check.
     */
    private ArrayList<DashboardItem> mDashboardItemArrayList;
    RecyclerView recyclerView;
    /**
     * Gets the monthly-prediction and know-more clicks; it is called without a null check, so a
     * null listener fails only when one of those cards is tapped.
     */
    private DashboardItemListener listener;
    
    public DashboardAdapter(Activity context, ArrayList<DashboardItem> dashboardItemArrayList, RecyclerView recyclerView, DashboardItemListener listener) {
        this.mContext = context;
        this.mDashboardItemArrayList = dashboardItemArrayList;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * The item's own type is returned unchanged, so it must be one of the DASHBOARD_ITEM_TYPE
     * values handled in onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return mDashboardItemArrayList.get(position).getDashboardItemType();
    }

    /**
     * Returns null for a null or empty list instead of throwing; a position past the end of a
     * non-empty list still throws from ArrayList.get.
     */
    public DashboardItem getItem(int position) {
        if (this.mDashboardItemArrayList != null && this.mDashboardItemArrayList.size() > 0) {
            return this.mDashboardItemArrayList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount(){
        return mDashboardItemArrayList.size();
    }

    /**
     * Each card type gets its own layout, except that KNOW_MORE_ABOUT_OTHER shares
     * BookAppointmentViewHolder. A type outside the six cases leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case DASHBOARD_ITEM_TYPE.PREDICTION_TOP_HEADER:
                view = LayoutInflater.from(mContext).inflate(R.layout.prediction_layout, parent, false);
                holder = new PredictionViewHolder(view);
                break;
            case DASHBOARD_ITEM_TYPE.KNOW_MORE_ABOUT:
                view = LayoutInflater.from(mContext).inflate(R.layout.know_more_about_layout, parent, false);
                holder = new KnowMoreAboutViewHolder(view);
                break;
            case DASHBOARD_ITEM_TYPE.MISSING_NUMBER:
                view = LayoutInflater.from(mContext).inflate(R.layout.missing_number_layout, parent, false);
                holder = new MissingNumberViewHolder(view);
                break;
            case DASHBOARD_ITEM_TYPE.POPULAR_VIDEOS:
                view = LayoutInflater.from(mContext).inflate(R.layout.popular_videos_layout, parent, false);
                holder = new PopularVideosViewHolder(view);
                break;
            case DASHBOARD_ITEM_TYPE.BOOK_APPOINTMENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.book_appointment_layout, parent, false);
                holder = new BookAppointmentViewHolder(view);
                break;
            case DASHBOARD_ITEM_TYPE.KNOW_MORE_ABOUT_OTHER: // calculator, reuses the appointment button holder
                view = LayoutInflater.from(mContext).inflate(R.layout.calculator_layout, parent, false);
                holder = new BookAppointmentViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * The holder's class is not checked. Each cast relies on onCreateViewHolder having made the
     * matching holder for the type at this position. Click listeners are set again on every bind,
     * and each one replaces the listener from the holder's earlier bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case DASHBOARD_ITEM_TYPE.PREDICTION_TOP_HEADER:

                PredictionViewHolder predictionViewHolder = (PredictionViewHolder) holder;
                // The greeting uses the application's cached profile, for example "Hi Asha," for a
                // full name of Asha, and falls back to "Hi " when there is no profile or the name
                // is empty.
                ProfileData profileData = QuavodorApplication.getInstance().getProfileData();
                String name;
                if (profileData != null && !TextUtils.isEmpty(profileData.getFullName())) {
                    name = "Hi "+profileData.getFullName()+",";
                } else{
                    name = "Hi ";
                }
                predictionViewHolder.tv_name.setText(name);
                String pred[] = ((PredictionCard)mDashboardItemArrayList.get(position)).getPredictionData();
                // Holders are reused, so old prediction rows are removed first; without this a
                // rebound card would stack the previous rows above the new ones.
                predictionViewHolder.item_container.removeAllViews();
                if (pred != null) {
                    for (int i=0; i<pred.length; i++) {
                        // One row is inflated per prediction string, so three strings give three
                        // rows.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.daily_prediction_item, null, false);
                        TextView prediction = view.findViewById(R.id.tv_prediction);
                        prediction.setText(pred[i]);
                        predictionViewHolder.item_container.addView(view);
                    }
                    predictionViewHolder.dailyPredLoader.setVisibility(View.GONE);
                } else {
                    if(((PredictionCard)mDashboardItemArrayList.get(position)).isFailed()) {
                        predictionViewHolder.dailyPredLoader.setVisibility(View.INVISIBLE);
                    } else {
                        predictionViewHolder.dailyPredLoader.setVisibility(View.VISIBLE);
                    }
                }

                // Shows the year string resource, a space, then the current year from CommonUtils.
                String year = mContext.getString(R.string.year)+" "+ CommonUtils.getCurrentYear();
                predictionViewHolder.predictionYear.setText(year);
                predictionViewHolder.monthly_prediction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMonthlyPredictionClick();
                    }
                });

                // Opens the numerology result screen on its yearly-prediction view. The
                // sub-category goes in the bundle under "SUB_CATEGORY_TYPE", and the host must be
                // a BaseActivity for openActivity.
                predictionViewHolder.yearly_prediction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_YEARLY_PREDICTION);
                            ((BaseActivity) mContext).openActivity(NumerologyResultActivity.class, bundle);
                        }
                    }
                });

                break;
            case DASHBOARD_ITEM_TYPE.KNOW_MORE_ABOUT:
                KnowMoreAboutViewHolder knowMoreAboutViewHolder = (KnowMoreAboutViewHolder) holder;
                // Each of the three cards reports a fixed key to the listener, and the listener
                // decides what to open.
                knowMoreAboutViewHolder.cvRelationship.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onKnowMoreClick("RELATIONSHIP");
                    }
                });
                knowMoreAboutViewHolder.cvCompatability.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onKnowMoreClick("COMPATIBILITY");
                    }
                });
                knowMoreAboutViewHolder.cvYourself.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onKnowMoreClick("YOURSELF");
                    }
                });
                break;
            case DASHBOARD_ITEM_TYPE.MISSING_NUMBER:
                MissingNumberViewHolder missingNumberViewHolder = (MissingNumberViewHolder) holder;
                // Both entries open the same result screen as the yearly card and differ only in
                // the sub-category put under "SUB_CATEGORY_TYPE".
                missingNumberViewHolder.lo_shu_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_LO_SHU_GRID);
                            ((BaseActivity) mContext).openActivity(NumerologyResultActivity.class, bundle);
                        }
                    }
                });

                missingNumberViewHolder.vedicNumero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("SUB_CATEGORY_TYPE", NumerologyResultActivityConstants.SUB_CAT_TYPE_VEDIC_NUMERO);
                            ((BaseActivity) mContext).openActivity(NumerologyResultActivity.class, bundle);
                        }
                    }
                });
                break;
            case DASHBOARD_ITEM_TYPE.POPULAR_VIDEOS:
                PopularVideosViewHolder popularVideosViewHolder = (PopularVideosViewHolder) holder;
                // Goes through getItem, so an empty list gives null here instead of an exception.
                PopularVideosCard popularVideosCard = (PopularVideosCard) getItem(position);
                // The inner list's size does not depend on its contents, which lets RecyclerView
                // skip relayout when the video adapter changes.
                popularVideosViewHolder.popular_video_rv.setHasFixedSize(true);
                // "View all" switches the dashboard to its video fragment, which needs the host to
                // be a DashboardActivity.
                popularVideosViewHolder.viewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null) {
                            ((DashboardActivity) mContext).setDashboardVideoFragment();
                        }
                    }
                });
                // The inner list is built only when the card holds at least one video. A new
                // adapter and layout manager are attached on each bind, so a reused holder never
                // shows the previous card's videos.
                if (popularVideosCard != null && popularVideosCard.getVideoDataArrayList() != null &&
                        popularVideosCard.getVideoDataArrayList().size() > 0) {
                    PopularVideoAdapter adapter = new PopularVideoAdapter(mContext, popularVideosCard.getVideoDataArrayList());

                    // Two spans in a horizontal grid fill two rows and scroll sideways. For
                    // example, 5 videos take 3 columns, with the last column holding one video.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.HORIZONTAL, false);
                    popularVideosViewHolder.popular_video_rv.setLayoutManager(mLayoutManager);
                    // The index of the last video is passed, e.g. 4 for 5 videos. A rebound card
                    // drops the spacing its earlier bind added, so the gaps do not add up.
                    if (popularVideosViewHolder.popular_video_rv.getItemDecorationCount() > 0) {
                        popularVideosViewHolder.popular_video_rv.removeItemDecorationAt(0);
                    }
                    popularVideosViewHolder.popular_video_rv.addItemDecoration(new SpacesItemDecoration(40, 0,
                            popularVideosCard.getVideoDataArrayList().size() - 1));
                    popularVideosViewHolder.popular_video_rv.setAdapter(adapter);
                    // The list and the loader swap visibility, so only one of them is ever shown
                    // for this card.
                    popularVideosViewHolder.popular_video_rv.setVisibility(View.VISIBLE);
                    popularVideosViewHolder.popularVideosLoader.setVisibility(View.GONE);
                } else {
                    // With no videos, a failed card hides both the list and the loader, leaving
                    // only the card's own header, while a card still loading shows the loader.
                    if(popularVideosCard.isFailed()) {
                        popularVideosViewHolder.popular_video_rv.setVisibility(View.GONE);
                        popularVideosViewHolder.popularVideosLoader.setVisibility(View.GONE);
                    } else {
                        popularVideosViewHolder.popular_video_rv.setVisibility(View.GONE);
                        popularVideosViewHolder.popularVideosLoader.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case DASHBOARD_ITEM_TYPE.BOOK_APPOINTMENT:
                BookAppointmentViewHolder bookAppointmentViewHolder = (BookAppointmentViewHolder) holder;
                // Switches the dashboard to its appointment fragment, which needs the host to be a
                // DashboardActivity.
                bookAppointmentViewHolder.bookAppointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null) {
                            ((DashboardActivity) mContext).setDashboardAppointmentFragment();
                        }
                    }
                });
                break;
            case DASHBOARD_ITEM_TYPE.KNOW_MORE_ABOUT_OTHER:
                BookAppointmentViewHolder calculatedNumberViewHolder = (BookAppointmentViewHolder) holder;
                // The shared holder's button reports "ABOUT_OTHER" to the listener, so
                // calculator_layout must contain the btn_book_appointment view, or this call fails
                // on a null view.
                calculatedNumberViewHolder.bookAppointment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null) {
                            listener.onKnowMoreClick("ABOUT_OTHER");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Views are looked up once when the holder is made and are then reused across binds.
     */
    public static class PredictionViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar dailyPredLoader;
        public LinearLayout item_container;
        public TextView tv_name;
        public CardView monthly_prediction, yearly_prediction;
        public TextView predictionYear, predictionMonth;

        public PredictionViewHolder(View v){
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
            dailyPredLoader = v.findViewById(R.id.dailyPredLoader);

            monthly_prediction = v.findViewById(R.id.monthly_prediction);
            yearly_prediction = v.findViewById(R.id.yearly_prediction);
            predictionMonth = v.findViewById(R.id.predictionMonth);
            predictionYear = v.findViewById(R.id.predictionYear);

            item_container = v.findViewById(R.id.item_container);
        }
    }

    public static class KnowMoreAboutViewHolder extends RecyclerView.ViewHolder {

        /**
         * Private but reachable from onBindViewHolder, because the holder is nested in this
         * adapter.
         */
        private CardView cvRelationship, cvCompatability, cvYourself;

        public KnowMoreAboutViewHolder(View v){
            super(v);
            cvRelationship = v.findViewById(R.id.cvRelationship);
            cvCompatability = v.findViewById(R.id.cvCompatability);
            cvYourself = v.findViewById(R.id.cvYourself);
        }
    }

    /**
     * Both entries are final, since they are set once and only get click listeners afterwards.
     */
    public static class MissingNumberViewHolder extends RecyclerView.ViewHolder {

        public final TextView lo_shu_grid;
        public final TextView vedicNumero;

        public MissingNumberViewHolder(View v){
            super(v);
            lo_shu_grid = v.findViewById(R.id.lo_shu_grid);
            vedicNumero = v.findViewById(R.id.vedicNumero);
        }
    }

    /**
     * The inner RecyclerView gets its adapter, layout manager and spacing on each bind, not here,
     * because they depend on the card's videos.
     */
    public static class PopularVideosViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView popular_video_rv;
        private ProgressBar popularVideosLoader;
        private TextView viewAll;
        public PopularVideosViewHolder(View v){
            super(v);
            popular_video_rv = v.findViewById(R.id.popular_video_rv);
            popularVideosLoader = v.findViewById(R.id.popularVideosLoader);
            viewAll = v.findViewById(R.id.viewAll);
        }
    }

    /**
     * Also serves the calculator card, so the one button field stands for a different button in
     * each of the two layouts.
     */
    public static class BookAppointmentViewHolder extends RecyclerView.ViewHolder {
        private TextView bookAppointment;

        public BookAppointmentViewHolder(View v){
            super(v);
            bookAppointment = v.findViewById(R.id.btn_book_appointment);
        }
    }
}
