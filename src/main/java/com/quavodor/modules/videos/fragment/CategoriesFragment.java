/*
 * Shows one category's videos in a vertical list and loads them from the server one page at a
 * time. The category id passes from newInstance through the argument bundle into onCreateView,
 * which resets the paging state, builds an empty adapter and requests page 1. The scroll listener
 * asks for the next page when the last item is fully visible. Every server callback ends in
 * hideProgressBar, which clears the loading flag so another page can be requested. Pages are
 * appended in arrival order, with one extra item inserted ahead of the first page only.
 */
package com.quavodor.modules.videos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.dashboard.model.data.PopularVideosResponseData;
import com.quavodor.modules.videos.controller.adapter.CategorizedVideoAdapter;
import com.quavodor.modules.videos.model.data.Videos;
import com.quavodor.modules.videos.model.manager.VideoManager;
import com.quavodor.modules.videos.model.parser.VideoParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class CategoriesFragment extends Fragment implements OnAPIResponseListener {

    /**
     * Set in onAttach, so it is available by the time onCreateView builds the adapter.
     */
    private Context context;

    private ProgressBar progressBar;
    private ProgressBar progressBarBottom;
    private RecyclerView recyclerView;
    private CategorizedVideoAdapter adapter;

    /**
     * Becomes true once the server reports the final page, and from then on scrolling requests
     * nothing.
     */
    private boolean isLastPage;
    /**
     * True from the moment a scroll-triggered request is sent until any callback arrives, so
     * repeated scroll events cannot send the same page twice.
     */
    private boolean isMoreItemsLoading;

    private String category_id;

    /**
     * The next page to request. It advances only on a successful page response, so a failed
     * request is retried with the same number on the next scroll.
     */
    private int pageCount = 1;
    private boolean isBannerAdded;

    /**
     * The id is stored in the arguments bundle under the key that onCreateView reads. A fragment
     * made without it has a null id and never requests videos.
     */
    public static CategoriesFragment newInstance(String category_id){
        CategoriesFragment categoriesFragment = new CategoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CATEGORY_ID", category_id);
        categoriesFragment.setArguments(bundle);
        return categoriesFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.categories_fragment, null, false);

        progressBar = parentView.findViewById(R.id.progressBar);
        progressBarBottom = parentView.findViewById(R.id.progressBarBottom);
        recyclerView = parentView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // These fields outlive the view, so they are reset here. A recreated view then starts
        // again from page 1, with a new empty adapter and a new first item.
        pageCount = 1;
        isBannerAdded = false;
        isMoreItemsLoading = false;
        isLastPage = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            category_id = bundle.getString("CATEGORY_ID");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isLastPage) {
                    if (!isMoreItemsLoading && isLastItemDisplaying(recyclerView)) {

                        // Set before the request goes out, so later scroll events in the same
                        // gesture see it and skip.
                        isMoreItemsLoading = true;
                        progressBarBottom.setVisibility(View.VISIBLE);

                        if (category_id != null) {
                            getVideosByCategoryId(category_id, pageCount);
                        }
                    }
                }
            }
        });

        adapter = new CategorizedVideoAdapter(context, new ArrayList<Videos>());
        recyclerView.setAdapter(adapter);

        if (category_id != null) {
            getVideosByCategoryId(category_id, pageCount);
        }

        return parentView;
    }

    /**
     * Returns true only when the adapter has items and the last one is completely on screen. For
     * example, with 10 items it is true when the last completely visible position is 9. An empty
     * list returns false, which keeps the scroll listener from firing while the first page is
     * still loading.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }

    private void getVideosByCategoryId(String category_id, int page) {
        // The tag passed here is the one VideoParser and onAPIResponse both switch on, so all
        // three must match.
        new VideoManager(new VideoParser(), this).getVideoByCategoryId("VIDEO_BY_CATEGORY_ID", category_id, page);
    }

    @Override
    public void onAPIResponse(AppData responseData, String requestTag) {
        // Called first, so the loading flag is cleared and the bars are hidden on success and
        // failure alike.
        hideProgressBar();
        if (getActivity() != null && responseData != null && responseData.isSucceeded()) {
            switch (requestTag) {
                case "VIDEO_BY_CATEGORY_ID":
                    // Incremented before the items are added, so the next scroll asks for the
                    // following page.
                    pageCount++;
                    PopularVideosResponseData videosData = (PopularVideosResponseData) responseData.getData();

                    if(videosData.isLastPage()){
                        isLastPage = true;
                    }

                    ArrayList<Videos> videos = new ArrayList<>(Arrays.asList(videosData.getVideos()));
                    // Only the first page gets this extra item. It is placed at position 0 with
                    // item type 1 and the category id, so it stays at the top of the list.
                    if(isBannerAdded == false){
                        isBannerAdded = true;
                        Videos topBanner = new Videos();
                        topBanner.setItemType(1);
                        topBanner.setId(category_id);
                        videos.add(0,topBanner);
                    }
                    adapter.addItems(videos);
                    recyclerView.setVisibility(View.VISIBLE);
                    break;
            }

        } else if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).handleCommonErrors(responseData);
        }
    }

    /**
     * Server and parsing failures only hide the progress bars. The page count stays unchanged, so
     * scrolling to the end again retries the same page.
     */
    @Override
    public void onInternalServerError(String message, String requestTag) {
        hideProgressBar();
    }

    @Override
    public void onAPIParsingException(JSONException jsonException, String requestTag) {
        hideProgressBar();
    }

    private void hideProgressBar() {
        isMoreItemsLoading = false;

        if (getActivity() != null && progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (getActivity() != null && progressBar != null) {
            progressBarBottom.setVisibility(View.GONE);
        }
    }

}
