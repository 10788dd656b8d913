/*
 * Shows a list of ModelStatus files as thumbnail rows and lets the user copy each file into the
 * saved directory, share it, delete it, or open it in StatusDetails. The status passed to the
 * constructor sets the mode: in STATUS_SAVED mode the main button shares, and in any other mode it
 * copies. Copy and delete run on an AsyncTask behind a progress dialog. On success the item is
 * removed from the list the adapter shares with its caller, and the adapter is notified. When
 * either task leaves the list empty, the optional Listener is told.
 */
package com.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.custom.SpotsDialog;
import com.app.model.ModelStatus;
import com.app.sgr.R;
import com.app.sgr.StatusDetails;
import com.app.utility.CircularImageView;
import com.app.utility.apputility;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class CheckAdapter extends RecyclerView.Adapter<CheckAdapter.AcademicVH> {

    /**
     * Compared with apputility.STATUS_SAVED in both binding and clicks, and also forwarded to the
     * detail screen.
     */
    private int status;
    /**
     * While true, the share buttons ignore clicks; setDeleteMode changes it and rebinds every row.
     */
    private boolean deleteMode = false;
    private Context context;
    /**
     * This is the caller's own list object, not a copy, so the removals made by copy and delete
     * are visible to the caller.
     */
    private ArrayList<ModelStatus> list;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, an emptied list is not reported.
     */
    private Listener listener;

    public CheckAdapter(Context context, ArrayList<ModelStatus> details, int status) {
        this.context = context;
        list = details;
        this.status = status;
    }

    @Override
    public AcademicVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AcademicVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.status_list_item_saved, parent, false));
    }

    @Override
    public void onBindViewHolder(final AcademicVH holder, final int position) {
        final ModelStatus modelStatus = list.get(position);

        // The small overlay icon marks whether the entry is a video or a photo.
        if (modelStatus.fileType == apputility.FILE_TYPE_VIDEO) {
            holder.txtVideoImage.setImageResource(R.drawable.video);
        } else {
            holder.txtVideoImage.setImageResource(R.drawable.photo);
        }
        // Glide loads a center-cropped thumbnail straight from the local file path.
        Glide.with(context).load(Uri.fromFile(new File(modelStatus.filePath))).centerCrop()
                .into(holder.imgStatus);
        // Saved mode shows the share icon and the extra share button; any other mode hides that
        // button and shows the download icon.
        if (status == apputility.STATUS_SAVED) {
            holder.imgDownloadShare.setImageResource(R.drawable.share_select);
            holder.imgDownloadShare.setContentDescription("Share");
            holder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
        } else {
            holder.imgShareSavedWhatsApp.setVisibility(View.GONE);
            if (modelStatus.isDownloaded) {
                holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
                holder.imgDownloadShare.setContentDescription("Download");
            } else {
                holder.imgDownloadShare.setImageResource(R.drawable.download_big_select);
                holder.imgDownloadShare.setContentDescription("Download");
            }
        }

        // Background and listener are reset on every bind because view holders are recycled
        // between rows.
        holder.imgDownloadShare.setBackgroundResource(apputility.getClickableBGBorderLess(context));
        holder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside saved mode a tap copies the file; in saved mode it shares, unless delete
                // mode is on, in which case the tap does nothing.
                if (status != apputility.STATUS_SAVED) {
                    copyTask(modelStatus, holder.imgDownloadShare);
                } else if (!isDeleteMode()) {
                    apputility.shareVideoAndImage(context, modelStatus.filePath);
                }
            }
        });
        holder.imgDeleteSavedStatus.setBackgroundResource(apputility.getClickableBGBorderLess(context));
        holder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete runs no matter what the status or delete mode is.
                deleteTask(modelStatus);
            }
        });
        holder.imgShareSavedWhatsApp.setBackgroundResource(apputility.getClickableBGBorderLess(context));
        holder.imgShareSavedWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDeleteMode()) {
                    apputility.shareFileOnWhatsApp(context, modelStatus);
                }
            }
        });
        holder.main.setBackgroundResource(apputility.getClickableBG(context));
        // The detail screen gets the whole list plus the position captured at bind time; every
        // removal calls notifyDataSetChanged, so rows are rebound with current positions.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StatusDetails.class);
                intent.putExtra("model_status", list);
                intent.putExtra("position", position);
                intent.putExtra("status", status);
                context.startActivity(intent);
            }
        });
    }

    /**
     * notifyDataSetChanged rebinds all rows so the new mode takes effect on every visible item.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }


    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Does nothing at all, with no dialog and no toast, when a file with this name already exists
     * in the saved directory.
     */
    private void copyTask(final ModelStatus modelStatus, final ImageView imgDownloadShare) {
        Log.d("myFilName", modelStatus.toString());
        if (!apputility.isFileExistInSavedDire(modelStatus.fileName)) {
            AsyncTask<Void, Void, Boolean> copyTask = new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog cannot be cancelled, so it blocks input until onPostExecute
                    // dismisses it.
                    dialog = new SpotsDialog(context, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Runs off the main thread; true means the copy succeeded.
                    return apputility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // Dismissal waits 1000 ms, so the dialog lingers for a second after the copy
                    // finishes, and DismissRunnable checks that it is still attached to a window
                    // first.
                    new Handler().postDelayed(new DismissRunnable(), 1000);
                    if (aBoolean) {
                        apputility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.download_big_select);
                        modelStatus.isDownloaded = true;
                        // ArrayList.remove(Object) matches by equals, so a saved item disappears
                        // from this list even though isDownloaded was just set.
                        list.remove(modelStatus);
                        notifyDataSetChanged();
                    } else {
                        apputility.showToast(context, "Failed to save");
                    }
                    // Checked after both success and failure, so a failed copy never empties the
                    // list but still reaches this check.
                    if (list.isEmpty() && listener != null) {
                        listener.onListClearListener();
                    }
                }

                class DismissRunnable implements Runnable {

                    @Override
                    public void run() {
                        if (dialog.isShowing() && dialog.getWindow().getDecorView().getWindowToken() != null)
                            dialog.dismiss();
                    }
                }

            };
            copyTask.execute();
        }
    }


    /**
     * Unlike copyTask, there is no existence check; the dialog is shown and the delete runs on
     * every call.
     */
    private void deleteTask(final ModelStatus modelStatus) {
        AsyncTask<Void, Void, Boolean> deleteTask = new AsyncTask<Void, Void, Boolean>() {
            private AlertDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new SpotsDialog(context, "Downloading");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                return apputility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Dismissed at once here, with no delay as in the copy path.
                if (dialog.isShowing())
                    dialog.dismiss();
                if (aBoolean) {
                    apputility.showToast(context, "Status deleted");
                    // The entry is dropped only when the file delete reports success; on failure
                    // the row stays.
                    list.remove(modelStatus);
                    notifyDataSetChanged();
                } else {
                    apputility.showToast(context, "Failed to delete");
                }
                if (list.isEmpty() && listener != null) {
                    listener.onListClearListener();
                }
            }
        };
        deleteTask.execute();
    }

    /**
     * Looks up the row's child views once per inflated layout so binding does not search again.
     */
    public static class AcademicVH extends RecyclerView.ViewHolder {
        LinearLayout main;
        ImageView imgDeleteSavedStatus;
        ImageView imgDownloadShare;
        ImageView imgShareSavedWhatsApp;
        ImageView txtVideoImage;
        CircularImageView imgStatus;

        public AcademicVH(View itemView) {
            super(itemView);
            this.main = itemView.findViewById(R.id.main);
            this.imgDeleteSavedStatus = itemView.findViewById(R.id.imgDeleteSavedStatus);
            this.imgDownloadShare = itemView.findViewById(R.id.imgDownloadShare);
            this.imgShareSavedWhatsApp = itemView.findViewById(R.id.imgShareSavedWhatsApp);
            this.imgStatus = itemView.findViewById(R.id.imgStatus);
            this.txtVideoImage = itemView.findViewById(R.id.txtVideoImage);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Fired after a copy or delete that leaves the list empty.
     */
    public interface Listener {
        void onListClearListener();
    }
}
