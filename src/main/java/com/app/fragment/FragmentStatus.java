/*
 * Lists the WhatsApp status images and videos found on external storage in a swipe-to-refresh
 * list, newest first and without the ones whose names match already-saved files. onCreateView and
 * getFileList both build a new CheckAdapter from getListFile, run on the UI thread. getFileList
 * then starts getRefresh, which repeats the listing in the background, flags downloaded entries
 * and swaps the result into list. The static fileDirecoty is written by getListFile whenever
 * status is STATUS_WHATSAPP, including from the background task.
 */
package com.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.CheckAdapter;
import com.app.model.ModelStatus;
import com.app.sgr.R;
import com.app.utility.FragmentInterface;
import com.app.utility.MyLinearLayoutManager;
import com.app.utility.apputility;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class FragmentStatus extends BaseFragment implements FragmentInterface {
    public static String EXTRA_STATUS = "status_a";
    static File fileDirecoty;
    MenuItem menuDelete;
    private RecyclerView recyclerViewStatus;
    private View layoutEmpty;
    private CheckAdapter adapterStatus;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * The list instance that getListFile fills and returns, and that each CheckAdapter is
     * constructed with.
     */
    ArrayList<ModelStatus> list = new ArrayList<ModelStatus>();
    private int status;

    public static FragmentStatus newInstance(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STATUS, status);
        FragmentStatus fragmentStat = new FragmentStatus();
        fragmentStat.setArguments(bundle);
        return fragmentStat;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_fragment_stat, container, false);
        // Fails if the fragment has no arguments, so instances should come from newInstance.
        status = getArguments().getInt(EXTRA_STATUS, apputility.STATUS_WHATSAPP);
        recyclerViewStatus = view.findViewById(R.id.recyclerViewStatus);
        layoutEmpty = view.findViewById(R.id.layoutEmpty);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        adapterStatus = new CheckAdapter(getContext(), getListFile(status, list), status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterStatus);
        swipeToRefresh.setOnRefreshListener(new refreshListener());
        view.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(apputility.getClickableBG(getActivity()));
        view.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new openWhatsApp());
        return view;
    }


    private void getFileList() {
        // The spinner is switched on and off within this same UI-thread call, so it is already off
        // while getRefresh runs.
        swipeToRefresh.setRefreshing(true);
        // Replaces the adapter and layout manager with fresh ones built from a synchronous listing
        // on the UI thread.
        adapterStatus = new CheckAdapter(getContext(), getListFile(status, list), status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterStatus);
        adapterStatus.notifyDataSetChanged();
        swipeToRefresh.setRefreshing(false);
        new getRefresh().execute();
    }

    /**
     * Clears the given list and refills it with one ModelStatus per unsaved status image or video,
     * newest first; it returns null instead if building the status path throws.
     */
    public static ArrayList<ModelStatus> getListFile(int status, ArrayList<ModelStatus> list) {
        list.clear();
        if (status == apputility.STATUS_WHATSAPP) {
            try {
                // Only this status value sets fileDirecoty; for any other value, the static field
                // keeps whatever an earlier call left in it.
                fileDirecoty = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        if (fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> listFilesArray = new ArrayList<File>();
            // Only the WhatsApp branch fills listFilesArray, so other status values produce an
            // empty list.
            if (status == apputility.STATUS_WHATSAPP) {
                ArrayList<File> listModiAsList = new ArrayList(Arrays.asList(fileDirecoty.listFiles()));
                // Status files whose names equal a saved file's name are dropped; for example,
                // statuses a.jpg and b.mp4 with b.mp4 already saved leave only a.jpg.
                File[] savedFiles = apputility.getSavedFiles();
                ArrayList<File> equalFile = new ArrayList<>();
                for (File fileLastModi : listModiAsList) {
                    for (File fileSaved : savedFiles) {
                        if (fileLastModi.getName().equals(fileSaved.getName())) {
                            equalFile.add(fileLastModi);
                        }
                    }
                }
                // removeAll runs after the scan, so the list is not changed while it is being
                // iterated.
                listModiAsList.removeAll(equalFile);
                listFilesArray.addAll(listModiAsList);
            }


            // Sorted newest first by last-modified time.
            Collections.sort(listFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            // Names whose guessed MIME type is neither image nor video, such as notes.txt giving
            // text/plain, are skipped.
            for (File file : listFilesArray) {
                if (isImageFile(file.getAbsolutePath())) {
                    list.add(new ModelStatus(apputility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    list.add(new ModelStatus(apputility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
                }
            }
        }
        return list;
    }


    /**
     * Extension-based MIME test: unknown extensions give null and count as false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * @return True if the filename is of a video type, false otherwise
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Nullable
    public static File getSavedDir() throws NullPointerException {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Downloader" + File.separator);
        if (!file.exists() && !file.isDirectory()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file;
    }

    public static File getWhatsappStatusDir() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * Becoming visible triggers no reload here; the list is filled in onCreateView and on the
     * swipe gesture.
     */
    @Override
    public void fragmentBecameVisible() {
    }

    class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFileList();
        }
    }

    class openWhatsApp implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            apputility.openWhatsApp(getActivity());
        }
    }

    /**
     * Builds into its own result list off the UI thread and copies it into list only in
     * onPostExecute, on the UI thread.
     */
    class getRefresh extends AsyncTask<Void, Void, Void> {
        private final ArrayList<ModelStatus> result = new ArrayList<ModelStatus>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getListFile(status, result);
                // Marks each entry whose file name apputility.isFileExistInSavedDire reports as
                // present.
                if (status == apputility.STATUS_WHATSAPP) {
                    for (ModelStatus modelStatus : result) {
                        File imageFile = new File(modelStatus.filePath);
                        if (apputility.isFileExistInSavedDire(imageFile.getName())) {
                            modelStatus.isDownloaded = true;
                        }
                    }
                }

            } catch (Exception e) {
                // Failures are printed, and entries already in result are still published.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            list.clear();
            list.addAll(result);
            adapterStatus.notifyDataSetChanged();

            swipeToRefresh.setRefreshing(false);
        }
    }

    /**
     * Accepts files modified no more than 86,400,000 ms (24 hours) before currentMillis; for
     * example, a file 2 hours old gives 7,200,000 and passes.
     */
    class lastDayFilter implements FileFilter {
        private final long currentMillis;

        lastDayFilter(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File file) {
            return (currentMillis - file.lastModified()) <= (86400 * 1000);
        }
    }
}
