/*
 * Plays one YouTube video and lists more videos from the same category beneath it, loaded page by
 * page. onCreate reads VIDEO_ID and CATEGORY_ID from the intent extras and asks for the video's
 * details. onAPIResponse switches on the request tag: the details start the player, build the list
 * with a header row and request category page pageCount. Scrolling until the last row is fully
 * visible asks for the next page. The flags isLastPage and isMoreItemsLoading guard that request,
 * and the second is cleared when a page arrives or a request fails. Tapping a row passes the
 * category and that row's id to showVideoPlayerActivity.
 */
package com.quavodor.modules.videos.controller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Base64Utils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.quavodor.R;
import com.quavodor.application.controller.BaseActivity;
import com.quavodor.application.model.data.AppData;
import com.quavodor.application.model.listener.OnAPIResponseListener;
import com.quavodor.modules.dashboard.model.data.OnItemSelected;
import com.quavodor.modules.dashboard.model.data.PopularVideosResponseData;
import com.quavodor.modules.videos.controller.adapter.VideoPlayerAdapter;
import com.quavodor.modules.videos.model.data.Videos;
import com.quavodor.modules.videos.model.manager.VideoManager;
import com.quavodor.modules.videos.model.parser.VideoParser;

import java.util.ArrayList;

import org.json.JSONException;

public class VideoPlayerActivity extends BaseActivity implements OnAPIResponseListener, OnItemSelected {
	private ProgressBar progressBar, progressBarBottom;
	private YouTubePlayer youTubePlayer;
	private YouTubePlayerSupportFragment youTubePlayerFragment;
	/**
	 * Empty until the details response supplies the id that the player loads.
	 */
	private String youTubeVideoId = "";
	private String video_id;
	private String category_id;
	/**
	 * isLastPage stops paging once the server marks a page as last; isMoreItemsLoading keeps
	 * scroll events from firing a second request while one is in flight.
	 */
	private boolean isLastPage, isMoreItemsLoading;
	/**
	 * Number of the next category page to request; it goes up by one each time a page arrives, so
	 * the first request asks for page 1 and the next scroll for page 2.
	 */
	private int pageCount = 1;
	private RecyclerView recyclerView;
	/**
	 * Index 0 is the header built from the video details, and category videos follow it.
	 */
	private ArrayList<Videos> videosArrayList;
	private VideoPlayerAdapter videoPlayerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		pageCount = 1;
		isLastPage = false;
		isMoreItemsLoading = false;
		progressBar = findViewById(R.id.progressBar);
		progressBarBottom = findViewById(R.id.progressBarBottom);
		recyclerView =  findViewById(R.id.recyclerView);
		youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The size must exceed 1 because the header alone makes size 1; until a category
				// page has added at least one row, scrolling never asks for more.
				if (!isLastPage && !isMoreItemsLoading && (videosArrayList != null && videosArrayList.size() > 1) && isLastItemDisplaying(recyclerView)) {
					isMoreItemsLoading = true;
					progressBarBottom.setVisibility(View.VISIBLE);
					if (category_id != null) {
						getVideosByCategoryId(category_id, pageCount);
					}
				}
			}
		});

		// Without a VIDEO_ID extra no request is made and the screen stays empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			video_id = bundle.getString("VIDEO_ID");
			category_id = bundle.getString("CATEGORY_ID");
			if (video_id != null) {
				getVideoDetailsById(video_id);
			}
		}
	}

	/**
	 * True only when the last adapter row is completely visible. With 12 rows the last completely
	 * visible position must be 11; NO_POSITION means no row is fully visible.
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

	private void initializeYoutubePlayer() {
		// A player that already exists is reused, and only the video id changes.
		if (youTubePlayer != null) {
			youTubePlayer.loadVideo(youTubeVideoId);
			youTubePlayer.play();
		} else {
			if (youTubePlayerFragment != null) {
				// The key resource is stored Base64-encoded and decoded here before it is passed
				// to initialize.
				String key = new String(Base64Utils.decode(getString(R.string.youtube_api_key)));

				// Initializing video player with developer key
				youTubePlayerFragment.initialize(key, new YouTubePlayer.OnInitializedListener() {
					@Override
					public void onInitializationSuccess(YouTubePlayer.Provider provider,
														YouTubePlayer player, boolean wasRestored) {

						// Only a player that was not restored is kept and started; a restored one
						// leaves youTubePlayer unset.
						if (!wasRestored) {
							youTubePlayer = player;
							youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
							youTubePlayer.loadVideo(youTubeVideoId);
							youTubePlayer.play();
						}
					}

					@Override
					public void onInitializationFailure(YouTubePlayer.Provider provider,
														YouTubeInitializationResult youTubeInitializationResult) {
					}
				});
				// The details may arrive after the activity's state was saved (the app went to the
				// background), so the commit allows that state to be lost.
				getSupportFragmentManager().beginTransaction().replace(R.id.youtube_fragment, youTubePlayerFragment).commitAllowingStateLoss();
			}
		}
	}

	private void getVideoDetailsById(String video_id) {
		// A new manager is built per request with this activity as listener, and the tag string
		// must match the case label in onAPIResponse.
		VideoManager videoManager = new VideoManager(new VideoParser(), this);
		videoManager.getVideoDetailById("VIDEO_DETAILS_BY_ID", video_id);
	}

	private void getVideosByCategoryId(String category_id, int page) {
		VideoManager videoManager = new VideoManager(new VideoParser(), this);
		videoManager.getVideoByCategoryId("VIDEO_BY_CATEGORY_ID", category_id, page);
	}

	@Override
	public void onAPIResponse(AppData data, String requestTag) {
		// Every response hides both bars first; the details case shows the main bar again when it
		// goes on to request the category list.
		hideProgressBar();
		if (!isFinishing() && (data != null && data.isSucceeded())) {
			switch (requestTag) {
				case "VIDEO_DETAILS_BY_ID":
					Videos videoDetails = (Videos) data.getData();
					if (videoDetails != null && videoDetails.getVideoId() != null) {
						youTubeVideoId = videoDetails.getVideoId();
						initializeYoutubePlayer();
						videosArrayList = new ArrayList<>();
						Videos video = new Videos();
						// Item type 2 marks the header row for VideoPlayerAdapter; it carries
						// title, views, likes and url but no id.
						video.setItemType(2);
						video.setTitle(videoDetails.getTitle());
						video.setViews(videoDetails.getViews());
						video.setLikes(videoDetails.getLikes());
						video.setUrl(videoDetails.getUrl());
						videosArrayList.add(0, video);
						videoPlayerAdapter = new VideoPlayerAdapter(this, videosArrayList, this);
						recyclerView.setAdapter(videoPlayerAdapter);
						recyclerView.setVisibility(View.VISIBLE);
					}
					// The category list is requested only after details with a video, so
					// videosArrayList and the adapter already exist when page results arrive.
					if (category_id != null && videoPlayerAdapter != null) {
						showProgressBar();
						getVideosByCategoryId(category_id, pageCount);
					}
					break;
				case "VIDEO_BY_CATEGORY_ID":
					// Counted before the page is read, so a page whose body cannot be used still
					// moves paging on.
					pageCount++;
					isMoreItemsLoading = false;
					PopularVideosResponseData videosResponseData = (PopularVideosResponseData) data.getData();
					if (videosResponseData.isLastPage()) {
						isLastPage = true;
					}
					ArrayList<Videos> videosArrayListTemp = new ArrayList<Videos>();
					// Filters out the video already playing: a page of 10 that contains video_id
					// adds 9 rows. If that leaves the first page empty, the list stays at size 1
					// and scrolling loads no more.
					for (int i = 0; i < videosResponseData.getVideos().length; i++) {
						if (video_id!=null) {
							if (!videosResponseData.getVideos()[i].getId().equals(video_id))
								videosArrayListTemp.add(videosResponseData.getVideos()[i]);
						}
						else
							videosArrayListTemp.add(videosResponseData.getVideos()[i]);
					}
					// The adapter holds videosArrayList itself, so this one call adds the page.
					videoPlayerAdapter.addItems(videosArrayListTemp);
					recyclerView.setVisibility(View.VISIBLE);
					break;
			}
		} else if (!isFinishing()) {
			// Errors are shown only while the activity is not finishing. A failed page lets the
			// next scroll ask for it again.
			isMoreItemsLoading = false;
			handleCommonErrors(data);
		}
	}

	@Override
	public void onInternalServerError(String message, String requestTag) {
		// Clearing the flag lets the next scroll retry the same page, since pageCount did not
		// change.
		isMoreItemsLoading = false;
		hideProgressBar();
	}

	@Override
	public void onAPIParsingException(JSONException e, String requestTag) {
		// Same reset as for a server error; no error is shown for either failure.
		isMoreItemsLoading = false;
		hideProgressBar();
	}

	/**
	 * The isFinishing and null checks keep the views from being touched once the activity is
	 * closing or before onCreate has found them.
	 */
	private void hideProgressBar() {
		if (!isFinishing() && progressBar != null)
			progressBar.setVisibility(View.GONE);
		if (!isFinishing() && progressBarBottom != null) {
			progressBarBottom.setVisibility(View.GONE);
		}
	}

	private void showProgressBar() {
		if (!isFinishing() && progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSelected(int position) {
		// position indexes videosArrayList directly, so it relies on the adapter showing that same
		// list in order. Taps do nothing while only the header row exists.
		if (videosArrayList != null && videosArrayList.size() > 1) {
			showVideoPlayerActivity(category_id, videosArrayList.get(position).getId());
		}
	}
}
