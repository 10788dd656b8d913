/*
 * Lists the image and video files found in a fixed Pictures/Status Downloader folder on external
 * storage, newest first, with swipe-to-refresh, a delete-mode toggle and a button that opens
 * WhatsApp. onCreate fills the list synchronously through getListFile. A refresh clears the list,
 * reloads through apputility.getListFileSaved on a background task, then copies the result back
 * into the same list before notifying the adapter. The status field starts as STATUS_SAVED, so the
 * WhatsApp-only filtering and isDownloaded marking are skipped unless status changes. Files are
 * classed as image or video by the MIME type guessed from their names, and other files are left
 * out.
 */
package com.app.sgr;

import android.app.Activity;
import android.content.Context;
import android.location.GpsStatus;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.adapter.SaveAdapter;
import com.app.model.ModelSaved;
import com.app.utility.MyLinearLayoutManager;
import com.app.utility.apputility;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class SavedStories extends Activity {
    ArrayList<ModelSaved> list = new ArrayList<>();
    Context con;
    ImageView back,delete;
	private RecyclerView recyclerViewStatus;
	private SaveAdapter adapterSaved;
    private LinearLayout layoutEmpty;
    private SwipeRefreshLayout swipeToRefresh;
    public static String EXTRA_STATUS = "status_a";
    private int status = apputility.STATUS_SAVED;

	MenuItem menuDelete;
	static File fileDirecoty;

    class deleteListener implements GpsStatus.Listener {
        @Override
        public void onGpsStatusChanged(int event) {

        }

        /**
         * Resets the delete icon on menuDelete when that item has been set; otherwise does
         * nothing.
         */
        public void onListClearListener() {
            if (menuDelete != null) {
                menuDelete.setIcon(R.drawable.icdelete_unpresed);
            }
        }
    }

    class BackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
			
		}
    	
    }
    class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toggleDeleteMode();
			
		}
    	
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_saved_stories);
        con=this;
        back=findViewById(R.id.back);
        back.setOnClickListener(new BackListener());
        
        delete=findViewById(R.id.delete);
        delete.setOnClickListener(new DeleteClickListener());
        recyclerViewStatus = findViewById(R.id.recyclerViewStatus);

     layoutEmpty = findViewById(R.id.layoutEmpty);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        // getListFile fills and returns the list it is given, so the adapter is handed this
        // activity's own list field.
        adapterSaved = new SaveAdapter(this, getListFile(status, list), status);

        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerViewStatus.setAdapter(adapterSaved);

        swipeToRefresh.setOnRefreshListener(new refreshListener());

		findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(apputility.getClickableBG(con));
		findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new openWhatsapp());

    }
	class openWhatsapp implements  View.OnClickListener{

		@Override
		public void onClick(View v) {
			apputility.openWhatsApp(con);
		}
	}
	class refreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			getFileList();
		}
	};
	/**
	 * Clears the given list first, then rebuilds it; if the saved folder cannot be found or
	 * created, the caller gets an empty list.
	 */
	public static ArrayList<ModelSaved> getListFile(int status, ArrayList<ModelSaved> list) {
		list.clear();
		fileDirecoty = getSavedDir();
		if (fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
			ArrayList<File> listFilesArray = new ArrayList<>();
			// For STATUS_WHATSAPP, any file whose name also appears in the listing of
			// getSavedDir() is removed before sorting; the nested loop compares every pair, so n
			// files against m listed names take n times m comparisons.
			if (status == apputility.STATUS_WHATSAPP) {

				final ArrayList<File> listModiAsList = new ArrayList<>(Arrays.asList(fileDirecoty.listFiles()));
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
				listFilesArray.addAll(Arrays.asList(fileDirecoty.listFiles()));
			}
			// LASTMODIFIED_REVERSE sorts newest first, so the most recently written file heads the
			// list.
			Collections.sort(listFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
			for (File file : listFilesArray) {
				// A file such as a.jpg is guessed as image/jpeg and becomes an image entry; a name
				// with no known type yields null and the file is dropped.
				if (isImageFile(file.getAbsolutePath())) {
					list.add(new ModelSaved(apputility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
				} else if (isVideoFile(file.getAbsolutePath())) {
					list.add(new ModelSaved(apputility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
				}
			}
		}

		return list;
	}



    class OneDayFileFilter implements FileFilter {
        private final long currentMillis;

        OneDayFileFilter(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File file) {
            // 1000 * 60 * 60 * 24 is 86,400,000 ms and fits in an int; a file exactly that old is
            // still accepted because the test is <=.
            return currentMillis - file.lastModified() <= 1000 * 60 * 60 * 24;//modified within the last day
        }
    }

    /**
     * Flips the adapter's delete mode and swaps the icon to match the new mode on each tap.
     */
    private void toggleDeleteMode() {
        if (delete != null) {
            if (adapterSaved.isDeleteMode()) {
                adapterSaved.setDeleteMode(false);
                delete.setImageResource(R.drawable.icdelete_unpresed);
            } else {
                adapterSaved.setDeleteMode(true);
                delete.setImageResource(R.drawable.ic_menu_delete_abor);
            }
        }
    }

	public static boolean isImageFile(String path) {
		// guessContentTypeFromName looks only at the name, so the file is not opened and a
		// misnamed file is classed by its extension.
		String mimeType = URLConnection.guessContentTypeFromName(path);
		return mimeType != null && mimeType.startsWith("image");
	}

	public static boolean isVideoFile(String path) {
		String mimeType = URLConnection.guessContentTypeFromName(path);
		return mimeType != null && mimeType.startsWith("video");
	}
    @Nullable
    public static File getSavedDir() throws NullPointerException {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Downloader" + File.separator);
        boolean isFilePresent = file.exists() || file.isDirectory() || file.mkdirs();
        if (isFilePresent) {
            return file;
        }
        return null;
    }

	public static File getWhatsappStatusDir() {
		return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
	}

	/**
	 * Clearing the list and notifying before the task starts shows an empty list under the spinner
	 * until the reload finishes.
	 */
	private void getFileList() {
        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);
        list.clear();
        adapterSaved.notifyDataSetChanged();
		new getRefresh().execute();
	}

	class getRefresh extends AsyncTask<Void, Void, Void> {
		/**
		 * Results are gathered in a separate list so the adapter's list is changed only on the
		 * main thread, in onPostExecute.
		 */
		private final ArrayList<ModelSaved> result = new ArrayList<>();

		@Override
		protected Void doInBackground(Void... arg0) {
			// Any exception is printed and the task goes on with whatever was collected, so a
			// failed load shows a partial or empty list.
			try {
                apputility.getListFileSaved(status, result);
                if (status == apputility.STATUS_WHATSAPP) {
                    for (ModelSaved modelStatus : result) {
                        if (apputility.isFileExistInSavedDire(new File(modelStatus.filePath).getName())) {
                            modelStatus.isDownloaded = true;
                        }
                    }
                }
            } catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
            // The list object is reused and only its contents are replaced, then the adapter is
            // notified and the refresh spinner is stopped.
            list.clear();
            list.addAll(this.result);
            adapterSaved.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);
		}
	}
}
