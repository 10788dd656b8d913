/*
 * Lists the images and videos in the app's own saved folder on external storage, newest first,
 * with a swipe-to-refresh gesture and a delete mode switched from the options menu. onCreateView
 * fills the list synchronously through getListFile and builds the adapter. Later, getFileList
 * clears the list, shows the spinner and runs getRefresh, whose background result replaces the
 * list contents on the UI thread. Delete mode is held by the adapter and shown by the icon of the
 * static menuDelete: toggleDeleteMode switches both, while onPause, onDestroyOptionsMenu and
 * deleteListener reset one or both.
 */
package com.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.SaveAdapter;
import com.app.model.ModelSaved;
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

public class FragmentSaved extends BaseFragment implements FragmentInterface {
    /**
     * Argument key for the status type; newInstance writes it and onCreateView reads it back,
     * defaulting to apputility.STATUS_WHATSAPP.
     */
    public static String EXTRA_STATUS = "status_a";
    /**
     * Static, so it is shared by every FragmentSaved instance and stays null until
     * onCreateOptionsMenu has inflated the menu; each read of it below checks for null first.
     */
    static MenuItem menuDelete;
    /**
     * Static and rewritten by each getListFile call with the result of getSavedDir, which may be
     * null.
     */
    static File fileDirecoty;
    private RecyclerView recyclerViewStatus;
    private View layoutEmpty;
    private SaveAdapter adapterSaved;
    private SwipeRefreshLayout swipeToRefresh;
    private int status;
    /**
     * Backing list for the display; getListFile fills and returns this same instance, and that
     * instance is what the adapter is constructed with.
     */
    ArrayList<ModelSaved> list = new ArrayList<ModelSaved>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_fragment_status, container, false);
        // Fails with a NullPointerException if the fragment has no arguments, so instances should
        // come from newInstance.
        status = getArguments().getInt(EXTRA_STATUS, apputility.STATUS_WHATSAPP);
        setHasOptionsMenu(true);
        recyclerViewStatus = view.findViewById(R.id.recyclerViewStatus);
        layoutEmpty = view.findViewById(R.id.layoutEmpty);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        // The first fill happens synchronously on the UI thread, before any refresh task runs.
        adapterSaved = new SaveAdapter(getContext(), getListFile(status, list), status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterSaved);
        swipeToRefresh.setOnRefreshListener(new refreshListener());
        view.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(apputility.getClickableBG(getActivity()));
        view.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new openWhatsApp());
        adapterSaved.setListener(new deleteListener());
        return view;
    }


    /**
     * Clears the given list, then appends one ModelSaved per image or video file of the saved
     * folder, newest first; with no usable folder the list comes back empty.
     */
    public static ArrayList<ModelSaved> getListFile(int status, ArrayList<ModelSaved> list) {
        list.clear();
        fileDirecoty = getSavedDir();

        // getSavedDir returns null when the folder cannot be created, and that skips the listing
        // entirely.
        if (fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> listFilesArray = new ArrayList<File>();
            if (status == apputility.STATUS_WHATSAPP) {
                ArrayList<File> listModiAsList = new ArrayList(Arrays.asList(fileDirecoty.listFiles()));
                File[] savedFiles = getSavedDir().listFiles();
                ArrayList<File> equalFile = new ArrayList<>();
                for (File fileLastModi : listModiAsList) {
                    for (File fileSaved : savedFiles) {
                        if (fileLastModi.getName().equals(fileSaved.getName())) {
                            equalFile.add(fileLastModi);
                        }
                    }
                }
                listModiAsList.removeAll(equalFile);
                listFilesArray.addAll(listModiAsList);
            } else {
                // Other status values take the folder listing as it is.
                listFilesArray.addAll(Arrays.asList(fileDirecoty.listFiles()));
            }
            // LASTMODIFIED_REVERSE orders by last-modified time, newest first; for example, files
            // modified at 100 and 300 ms come out 300 then 100.
            Collections.sort(listFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);


            // Files are classified by extension only; a name whose guessed type is neither image
            // nor video, such as notes.txt giving text/plain, is left out.
            for (File file : listFilesArray) {
                if (isImageFile(file.getAbsolutePath())) {
                    list.add(new ModelSaved(apputility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    list.add(new ModelSaved(apputility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
                }
            }
        }
        return list;
    }

    /**
     * guessContentTypeFromName maps the file name's extension to a MIME type, for example
     * photo.jpg to image/jpeg, and returns null for unknown extensions, which counts as false.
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
        // The path is the external storage root plus Pictures/Status Downloader.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Downloader" + File.separator);
        // mkdirs is only attempted when the path is missing; null is returned if it cannot be
        // created, so callers must check.
        if (!file.exists() && !file.isDirectory()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file;
    }

    public static File getWhatsappStatusDir() {
        // Builds the WhatsApp .Statuses path without checking that it exists.
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    public static FragmentSaved newInstance(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STATUS, status);
        FragmentSaved fragmentStatus = new FragmentSaved();
        fragmentStatus.setArguments(bundle);
        return fragmentStatus;
    }

    @Override
    public void fragmentBecameVisible() {
        // Reloads the list each time the host reports this fragment visible, in addition to
        // onResume.
        getFileList();
    }

    @Override
    public void onResume() {
        super.onResume();
        getFileList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Failures while inflating are only printed, which leaves the static menuDelete at its
        // previous value.
        try {
            inflater.inflate(R.menu.menu_delete, menu);
            menuDelete = menu.findItem(R.id.menuDelete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Leaves delete mode whenever the options menu is torn down.
        adapterSaved.setDeleteMode(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuDelete:
                toggleDeleteMode();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Without an inflated menu the call does nothing, so adapter mode and icon are never switched
     * apart here.
     */
    private void toggleDeleteMode() {
        if (menuDelete != null) {
            if (adapterSaved.isDeleteMode()) {
                adapterSaved.setDeleteMode(false);
                menuDelete.setIcon(R.drawable.icdelete_unpresed);
            } else {
                adapterSaved.setDeleteMode(true);
                menuDelete.setIcon(R.drawable.ic_menu_delete_abor);
            }
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen always exits delete mode and restores the normal icon; adapterSaved
        // may still be null if no view was created.
        if (adapterSaved != null) adapterSaved.setDeleteMode(false);
        if (menuDelete != null) menuDelete.setIcon(R.drawable.icdelete_unpresed);
        super.onPause();
    }

    private void getFileList() {
        // Hides the empty-state view, shows the spinner and empties the visible list at once; the
        // background task then fills it again.
        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);
        list.clear();
        adapterSaved.notifyDataSetChanged();
        new getRefresh().execute();
    }


    /**
     * Adapter callback that puts the normal delete icon back when the adapter calls
     * onListClearListener.
     */
    public class deleteListener implements SaveAdapter.Listener {
        deleteListener() {

        }

        @Override
        public void onListClearListener() {
            if (menuDelete != null)
                menuDelete.setIcon(R.drawable.icdelete_unpresed);
        }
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
     * Loads into its own result list off the UI thread and copies it into list only in
     * onPostExecute, so the adapter's list is never changed from the background thread.
     */
    class getRefresh extends AsyncTask<Void, Void, Void> {
        private final ArrayList<ModelSaved> result = new ArrayList<ModelSaved>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                apputility.getListFileSaved(status, result);
                // For WhatsApp statuses, each entry whose file name
                // apputility.isFileExistInSavedDire reports as present is flagged isDownloaded.
                if (status == apputility.STATUS_WHATSAPP) {
                    for (ModelSaved modelStatus : result) {
                        File imageFile = new File(modelStatus.filePath);
                        if (apputility.isFileExistInSavedDire(imageFile.getName())) {
                            modelStatus.isDownloaded = true;
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure is printed, and whatever entries were already in result are still
                // shown.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            list.clear();
            list.addAll(result);
            adapterSaved.notifyDataSetChanged();
            // Stops the spinner started in getFileList.
            swipeToRefresh.setRefreshing(false);
        }
    }

    /**
     * Accepts files modified at most 86,400,000 ms (24 hours) before currentMillis; for example, a
     * file 3 hours old gives 10,800,000 and passes, while one 25 hours old gives 90,000,000 and
     * fails.
     */
    class lastDayFilter implements FileFilter {
        private final long currentMillis;

        lastDayFilter(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File file) {
            // A lastModified later than currentMillis gives a negative difference, which also
            // passes.
            return (currentMillis - file.lastModified()) <= (86400 * 1000);
        }
    }

}
