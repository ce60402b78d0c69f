/*
 * Stand-in for the YouTube Android Player API's support fragment (a video renderer, not rebuilt
 * here). Its view is a dark box with one line of text. initialize(key, listener) hands the listener a
 * stand-in player once the view exists; the player plays nothing and shows the id of the video it
 * was given ("Playing video <id>").
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener pendingListener;
    private TextView statusView;
    private String videoId;
    private boolean playing;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * The developer key is ignored and the listener only ever gets onInitializationSuccess, unlike
     * the YouTube library, which checks the key and the YouTube service and may report a failure.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        if (statusView != null) {
            deliverPlayer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusView = new TextView(inflater.getContext());
        statusView.setBackgroundColor(Color.BLACK);
        statusView.setTextColor(Color.WHITE);
        statusView.setGravity(Gravity.CENTER);
        statusView.setMinHeight((int) (200 * inflater.getContext().getResources().getDisplayMetrics().density));
        statusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showStatus();
        return statusView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingListener != null) {
            deliverPlayer();
        }
    }

    @Override
    public void onDestroyView() {
        statusView = null;
        super.onDestroyView();
    }

    private void deliverPlayer() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        pendingListener = null;
        listener.onInitializationSuccess(this, new StandInPlayer(), false);
    }

    private void showStatus() {
        if (statusView == null) {
            return;
        }
        if (videoId == null) {
            statusView.setText("No video");
        } else {
            statusView.setText((playing ? "Playing video " : "Video ") + videoId);
        }
    }

    private class StandInPlayer implements YouTubePlayer {
        @Override
        public void loadVideo(String id) {
            videoId = id;
            playing = true;
            showStatus();
        }

        @Override
        public void play() {
            playing = videoId != null;
            showStatus();
        }

        /**
         * An empty body here; in the YouTube library this changes which player controls are shown.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }
    }
}
