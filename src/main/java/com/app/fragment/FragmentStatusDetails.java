/*
 * Shows one status item full screen inside a pager: an image through Glide, or a video in a
 * VideoView that plays only once the host says the page is visible. newInstance puts the
 * ModelStatus into the arguments bundle, and onCreateView reads it back and picks which of the two
 * views to show. The host's page-change code then calls fragmentBecameVisible and
 * fragmentBecameHide. onPause and onResume share the pauseWhilePlaying flag, so a video paused by
 * the lifecycle resumes but one paused by a page change does not. Taps on the left and right
 * strips ask the hosting StatusDetails activity to move its pager.
 */
package com.app.fragment;

import android.drm.DrmErrorEvent;
import android.drm.DrmManagerClient;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.app.model.ModelStatus;
import com.app.sgr.R;
import com.app.sgr.StatusDetails;
import com.app.utility.FragmentInterfaceDetails;
import com.app.utility.apputility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class FragmentStatusDetails extends BaseFragment implements FragmentInterfaceDetails {
    public static String EXTRA_MODEL_STATUS = "model";
    private ModelStatus modelStatus;
    private ImageView imgStatus;
    private VideoView video_view;
    private boolean pauseWhilePlaying = false;
    private View clickLeft;
    private View clickRight;
    /**
     * Passing the model through setArguments rather than a field lets the framework hand it back
     * when it re-creates the fragment, for example after rotation.
     */
    public static FragmentStatusDetails newInstance(ModelStatus modelStatus) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MODEL_STATUS, modelStatus);
        FragmentStatusDetails fragmentStatus = new FragmentStatusDetails();
        fragmentStatus.setArguments(bundle);
        return fragmentStatus;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_fragment_status_details, container, false);
        // Assumes the fragment was built by newInstance; without arguments getArguments() returns
        // null and this line throws.
        modelStatus = (ModelStatus) getArguments().getSerializable(EXTRA_MODEL_STATUS);
        imgStatus = view.findViewById(R.id.imgStatus);
        video_view = view.findViewById(R.id.video_view);
        clickLeft = view.findViewById(R.id.clickLeft);
        clickRight= view.findViewById(R.id.clickRight);

        // Both views start hidden and exactly one is then shown; any fileType other than
        // FILE_TYPE_IMAGE is treated as video, and the video view's visibility is what later
        // methods test to decide whether this page holds a video.
        imgStatus.setVisibility(View.GONE);
        video_view.setVisibility(View.GONE);
        if (modelStatus.fileType == apputility.FILE_TYPE_IMAGE) {
            imgStatus.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.NONE keeps Glide from writing a disk cache entry for this local
            // file.
            Glide.with(getActivity())
                    .load(Uri.fromFile(new File(modelStatus.filePath)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imgStatus);
        }
        else {
            // No URI is set here, so nothing loads or plays until fragmentBecameVisible runs.
            video_view.setVisibility(View.VISIBLE);
        }
        clickRight.setOnClickListener(new onNext());
        clickLeft.setOnClickListener(new onPrev());

        return view;
    }

    /**
     * Both tap listeners cast the host to StatusDetails, so this fragment must be hosted by that
     * activity or a tap throws ClassCastException.
     */
    class onPrev implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            ((StatusDetails)getActivity()).changePreviousTabIfAvailable();
        }
    }
    class onNext implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            ((StatusDetails)getActivity()).changeNextTabIfAvailable();
        }
    }

    @Override
    public void fragmentBecameVisible() {
        // The null check covers a call that arrives before onCreateView has run. Each call sets
        // the URI again and prepares the video anew, and the onplay listener starts playback once
        // the MediaPlayer is ready.
        if (video_view != null && video_view.getVisibility() == View.VISIBLE) {
            video_view.setVideoURI(Uri.fromFile(new File(modelStatus.filePath)));
            video_view.setOnPreparedListener(new onplay());
        }
        else {
            //if media is image
            apputility.loadInterstialAds(getActivity());
        }

    }

    @Override
    public void fragmentBecameHide() {
        // Pausing here leaves pauseWhilePlaying unset, so a page hidden by a swipe stays paused
        // when the activity later resumes.
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        }
    }
    /**
     * Starts playback as soon as preparation finishes and loads interstitial ads at that point,
     * matching what the image branch of fragmentBecameVisible does straight away.
     */
    class onplay implements MediaPlayer.OnPreparedListener{
        @Override
        public void onPrepared(MediaPlayer mp) {
            video_view.start();
            apputility.loadInterstialAds(getActivity());

        }
    }
    @Override
    public void onPause() {
        // Records that the video was playing when the fragment paused, so onResume restarts only
        // that case.
        if (video_view.getVisibility() == View.VISIBLE && video_view.isPlaying()) {
            video_view.pause();
            pauseWhilePlaying = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clearing the flag after restarting means a later onResume without a fresh onPause leaves
        // the video alone.
        if (video_view.getVisibility() == View.VISIBLE && pauseWhilePlaying) {
            video_view.start();
            pauseWhilePlaying = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    class oncomplete implements MediaPlayer.OnCompletionListener{

        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }
    class onerror implements DrmManagerClient.OnErrorListener{

        @Override
        public void onError(DrmManagerClient client, DrmErrorEvent event) {

        }
    }
}
