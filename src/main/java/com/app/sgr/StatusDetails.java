/*
 * Full-screen pager over a list of status files handed in by intent, opened at a given index. The
 * page-change listener keeps the current index, tells the shown page's fragment it became visible
 * and tells its two neighbours they were hidden. The bottom button acts on the file at that index:
 * it copies the file into the saved folder for WhatsApp statuses and shares it otherwise. The copy
 * runs in an AsyncTask behind a SpotsDialog held in a field so onDestroy can close it, and
 * onDestroy also resets the shared interstitial-ad counter.
 */
package com.app.sgr;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.custom.SpotsDialog;
import com.app.fragment.FragmentStatusDetails;
import com.app.model.ModelStatus;
import com.app.utility.FragmentInterfaceDetails;
import com.app.utility.RotateDownTransformer;
import com.app.utility.apputility;

import java.util.ArrayList;

public class StatusDetails extends BaseActivity {

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_LIST_MODEL_STATUS = "model_status";
    private ArrayList<ModelStatus> listModels;

    private ViewPager pagerStatus;

    /**
     * Stays true only when the opening item is a video, so only a video gets a visible call on
     * entry.
     */
    boolean isPlayingStart = true;
    /**
     * position tracks the page now shown; status picks whether the button downloads or shares.
     */
    private int position = 0, status;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.status_details);
        // The list must hold the index read next: the get below throws when it doesn't, for
        // example with an empty list.
        listModels = (ArrayList<ModelStatus>) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // A missing status extra counts as WhatsApp statuses, so the button downloads.
        status = getIntent().getIntExtra("status", apputility.STATUS_WHATSAPP);

        apputility.loadInterstialAds(this);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pagerStatus = findViewById(R.id.pagerStatus);

        ImageView fabDownloadStatus = findViewById(R.id.fabDownloadStatus);
        if (status == apputility.STATUS_WHATSAPP) {
            fabDownloadStatus.setImageResource(R.drawable.download_big_select);
            fabDownloadStatus.setContentDescription("Download");
        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_big_select);
            fabDownloadStatus.setContentDescription("Share");
        }
        if (listModels.get(position).fileType != apputility.FILE_TYPE_VIDEO) {
            isPlayingStart = false;
        }

        final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
        pagerStatus.setAdapter(myPagerAdapterStatus);
        pagerStatus.setCurrentItem(position);
        // Posted so it runs after the pager has attached its pages; the page-change listener is
        // added only further down, so the opening page gets no onPageSelected and needs this call.
        pagerStatus.post(new Runnable() {
            @Override
            public void run() {
                if (isPlayingStart) {
                    ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position)).fragmentBecameVisible();
                }
            }
        });
        pagerStatus.setPageTransformer(true, new RotateDownTransformer());

        fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field kept by the page listener, so the button acts on the page now
                // shown.
                ModelStatus modelStatus = listModels.get(position);
                if (status == apputility.STATUS_WHATSAPP) {
                    copyTask(modelStatus);
                } else {
                    apputility.shareVideoAndImage(StatusDetails.this, modelStatus.filePath);
                }
            }
        });

        pagerStatus.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                StatusDetails.this.position = position;
                ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position)).fragmentBecameVisible();
                // Neighbours are hidden only when they exist: the last page has no next page and
                // the first has no previous one.
                if (position < listModels.size() - 1) {
                    ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1)).fragmentBecameHide();
                }
                if (position > 0) {
                    ((FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1)).fragmentBecameHide();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a download dialog that may still be up when the screen goes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Restarts the interstitial count for the next details screen.
        apputility.interstialAdsCounter = 0;
    }

    public void changeNextTabIfAvailable() {
        // Moves forward only if a later page exists; with three items at index 2 this does
        // nothing.
        if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
            pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
        }
    }

    public void changePreviousTabIfAvailable() {
        // Moves back only from index 1 or later.
        if (pagerStatus.getCurrentItem() >= 1) {
            pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, then still passes to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void copyTask(final ModelStatus modelStatus) {
        // A file of the same name already in the saved folder is not copied again.
        if (apputility.isFileExistInSavedDire(modelStatus.fileName)) {
            apputility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Held in the field so onDestroy can dismiss it; non-cancelable, so the user
                    // waits out the copy.
                    dialog = new SpotsDialog(StatusDetails.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    return apputility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The Handler is built on the main thread here, so the dismiss runs there one
                    // second later while the result toast shows at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 1000);
                    apputility.showToast(getApplicationContext(), aBoolean ? "Status saved" : "Failed to save");
                }
            }.execute();
        }
    }

    private class MyPagerAdapterStatus extends FragmentPagerAdapter {

        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // One details fragment per model, in list order.
            return FragmentStatusDetails.newInstance(listModels.get(position));
        }

        @Override
        public int getCount() {
            return listModels.size();
        }
    }
}
