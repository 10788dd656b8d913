/*
 * Full-screen pager over a list of ModelSaved items, opened at a given position, whose floating
 * button either copies the current item into the saved directory or shares it. onCreate restores
 * the list, position and status from saved state when present, otherwise from the launching
 * Intent, and onSaveInstanceState writes the same three keys back. The position field is kept
 * current by the page-change listener and is what the button acts on. Each page's fragment is
 * reached through FragmentInterfaceDetails: the selected page is told it became visible and its
 * neighbours that they became hidden. An out-of-range start position shows a toast and closes the
 * activity.
 */
package com.app.sgr;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.custom.SpotsDialog;
import com.app.fragment.FragmentSavedDetails;
import com.app.model.ModelSaved;
import com.app.utility.FragmentInterfaceDetails;
import com.app.utility.RotateDownTransformer;
import com.app.utility.apputility;

import java.util.ArrayList;

public class SavedDetails extends BaseActivity {


    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_STATUS = "saved";
    public static final String EXTRA_LIST_MODEL_STATUS = "model_saved";
    private ArrayList<ModelSaved> listModels;

    private ViewPager pagerStatus;

    private ImageView fabDownloadStatus;
    boolean isPlayingStart = true;
    private int position = 0, status;
    private Toolbar toolbar;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_FORCE_NOT_FULLSCREEN first keeps it from overriding the FLAG_FULLSCREEN
        // set on the next line.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.status_details);
        // Saved state wins over the Intent so that, after rotation, the page the user swiped to is
        // shown rather than the one first opened.
        if (savedInstanceState != null) {
            listModels = (ArrayList<ModelSaved>) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            status = savedInstanceState.getInt("status", apputility.STATUS_WHATSAPP);
        } else {
            listModels = (ArrayList<ModelSaved>) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            // A missing status extra falls back to STATUS_WHATSAPP, which turns the button into a
            // download button.
            status = getIntent().getIntExtra("status", apputility.STATUS_WHATSAPP);
        }

        apputility.loadInterstialAds(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pagerStatus = findViewById(R.id.pagerStatus);

        fabDownloadStatus = findViewById(R.id.fabDownloadStatus);
        if (status == apputility.STATUS_WHATSAPP) {
            fabDownloadStatus.setImageResource(R.drawable.download_big_select);
            fabDownloadStatus.setContentDescription("Download");
        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_big_select);
            fabDownloadStatus.setContentDescription("Share");
        }
        // Only an out-of-range start position is handled here: for example position 3 with a
        // three-item list throws on get and lands in the catch below.
        try {
            ModelSaved modelStatus = listModels.get(position);
            // Only a video at the start position gets the posted fragmentBecameVisible call below;
            // an image start page gets no such call until the user changes page.
            if (modelStatus.fileType != apputility.FILE_TYPE_VIDEO) {
                isPlayingStart = false;
            }

            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);
            pagerStatus.setCurrentItem(position);

            // Posting defers the call until the pager has laid out its first pages; the
            // page-change listener is attached later, so it is not notified of this initial
            // setCurrentItem. instantiateItem returns the fragment already added for that
            // position, or creates one through getItem.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayingStart) {
                        FragmentInterfaceDetails fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);

                        if (fragment != null) {
                            fragment.fragmentBecameVisible();
                        }
                    }
                }
            });
            try {
                // The transformer is built reflectively through its no-argument constructor; if
                // that fails the stack trace is printed and the pager keeps its default page
                // animation. Passing true draws pages in reverse order.
                pagerStatus.setPageTransformer(true, new TransformerItem(RotateDownTransformer.class).clazz.newInstance());
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Acts on the page held in the position field, which tracks the latest
                    // selection rather than the page the activity was opened with.
                    ModelSaved modelStatus = listModels.get(position);
                    if (status == apputility.STATUS_WHATSAPP) {
                        copyTask(modelStatus);

                    } else {
                        apputility.shareVideoAndImage(SavedDetails.this, modelStatus.filePath);
                    }
                }

            });


            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The parameter shadows the field, so the qualified name is needed to store
                    // the new page for the button and for onSaveInstanceState.
                    SavedDetails.this.position = position;

                    FragmentInterfaceDetails fragment = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);

                    if (fragment != null) {
                        fragment.fragmentBecameVisible();
                    }

                    // Neighbours are told to hide only when they exist: with three items and page
                    // 2 selected only page 1 is hidden, and with page 0 selected only page 1 is
                    // hidden.
                    if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
                        FragmentInterfaceDetails fragmentNext = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1);

                        if (fragmentNext != null) {
                            fragmentNext.fragmentBecameHide();
                        }

                    }
                    if (pagerStatus.getCurrentItem() > 0) {
                        FragmentInterfaceDetails fragmentPrevious = (FragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1);

                        if (fragmentPrevious != null) {
                            fragmentPrevious.fragmentBecameHide();
                        }

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            showToast("Something went wrong try again");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static ad counter in apputility to zero when this screen is destroyed.
        apputility.interstialAdsCounter = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt(EXTRA_POSITION, position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }

    /**
     * Moves one page right only if one exists, so with five items index 4 stays put; a real move
     * makes the pager fire onPageSelected, which updates position and the visibility calls.
     */
    public void changeNextTabIfAvailable() {
        if (pagerStatus != null && pagerStatus.getCurrentItem() < listModels.size() - 1) {
            pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
        }

    }

    /**
     * Moves one page left and stops at index 0.
     */
    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null && pagerStatus.getCurrentItem() >= 1) {
            pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Skips the copy when apputility already finds a file of the same name in the saved directory;
     * otherwise copies on a background thread while a non-cancelable progress dialog covers the
     * screen.
     */
    private void copyTask(ModelSaved modelStatus) {

        Log.d("myFilName", modelStatus.toString());
        if (apputility.isFileExistInSavedDire(modelStatus.fileName)) {
            apputility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new SpotsDialog(SavedDetails.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Runs off the main thread; the boolean from the copy decides which toast
                    // onPostExecute shows.
                    return apputility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The toast appears at once while the dialog is dismissed 1000 ms later; the
                    // Handler is created on the main thread here, so the dismissal runs there too.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);
                    if (aBoolean) {

                        apputility.showToast(getApplicationContext(), "Status saved");
                    } else {
                        //failed
                        apputility.showToast(getApplicationContext(), "Failed to save");
                    }
                }

                class DismissDialogRunnable implements Runnable {
                    @Override
                    public void run() {
                        // The isShowing check keeps a dialog that is already gone from being
                        // dismissed a second time.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                }
            }.execute();
        }
    }

    /**
     * Pairs a page-transformer class with its simple name, which toString returns.
     */
    private final static class TransformerItem {

        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }

    }

    /**
     * FragmentPagerAdapter keeps each created fragment in the FragmentManager, so getItem runs
     * only for positions with no fragment yet, and the page count follows listModels whenever it
     * is asked.
     */
    private class MyPagerAdapterStatus extends FragmentPagerAdapter {

        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return FragmentSavedDetails.newInstance(listModels.get(position));
        }

        @Override
        public int getCount() {
            return listModels.size();
        }
    }
}
