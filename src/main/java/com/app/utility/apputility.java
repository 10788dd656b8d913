/*
 * Gathers the static helpers behind listing, saving, deleting and sharing status media files, plus
 * screen-unit, theme, toast and ad helpers. The list builders read either the WhatsApp statuses
 * folder or the app's own saved folder, drop statuses already saved (matched by file name), sort
 * newest first and turn each image or video into a model object. The three share methods go
 * through one static flag that ignores further shares for one second after the first. All state is
 * static and shared by every caller in the process, so the last listed folder, the visible toast
 * and the ad counter outlive any single screen.
 */
package com.app.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.app.model.ModelSaved;
import com.app.model.ModelStatus;
import com.app.sgr.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public final class apputility {
    /**
     * Source selectors for the two list builders, which treat any value other than STATUS_WHATSAPP
     * as the saved folder.
     */
    public static final int STATUS_WHATSAPP = 5;
    public static final int STATUS_SAVED = 6;
    /**
     * Type tags stored in each model; files that are neither image nor video get no tag and are
     * left out of the lists.
     */
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    /**
     * Last toast shown, kept so showToast can cancel it before showing the next one.
     */
    private static Toast toast;
    /**
     * Folder chosen by the most recent getListFile or getListFileSaved call; each call overwrites
     * it, and it is null when the saved folder couldn't be made.
     */
    static File fileDirecoty = null;
    public static final String subject = "WhatsApp Status Downloader";
    /**
     * Counts calls to loadInterstialAds; it stays between 0 and 4, because reaching 5 resets it to
     * 0.
     */
    public static int interstialAdsCounter = 0;
    /**
     * Set by any share method and cleared by a Handler one second later, so taps within that
     * window are ignored by all three share methods.
     */
    private static boolean isShareClicked = false;
    /**
     * Ad created on the most recent fifth call; each later fifth call replaces it.
     */
    static InterstitialAd mInterstitialAd = null;

    /**
     * Starts WhatsApp's launch activity; any failure, such as the package not being installed, is
     * caught and reported with a toast.
     */
    public static void openWhatsApp(Context context) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            context.startActivity(launchIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast(context, "Install WhatsApp first");
        }
    }

    /**
     * Sends one status file straight to WhatsApp, picking the video or image MIME type from the
     * file name and granting the receiver read access to the file URI.
     */
    public static void shareFileOnWhatsApp(final Context context, ModelStatus modelStatus) {
        if (!isShareClicked) {
            isShareClicked = true;
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread; the posted reset reopens sharing after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShareClicked = false;
                }
            }, 1000);

            Uri imgUri = Uri.fromFile(new File(modelStatus.filePath));
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_STREAM, imgUri);
            if (isVideoFile(modelStatus.filePath)) {
                share.setType("video/*");
            } else {
                share.setType("image/*");
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                showToast(context, "Install WhatsApp first");
            }
        }
    }

    /**
     * Same flow as the ModelStatus overload, for items from the saved folder; both read filePath
     * and share the one click guard.
     */
    public static void shareFileOnWhatsApp(final Context context, ModelSaved modelStatus) {
        if (!isShareClicked) {
            isShareClicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShareClicked = false;
                }
            }, 1000);

            Uri imgUri = Uri.fromFile(new File(modelStatus.filePath));
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_STREAM, imgUri);
            if (isVideoFile(modelStatus.filePath)) {
                share.setType("video/*");
            } else {
                share.setType("image/*");
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                context.startActivity(share);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                showToast(context, "Install WhatsApp first");
            }
        }
    }

    /**
     * Copies the file at the given full path into the saved folder under its own name; any
     * exception during the copy returns false instead of propagating.
     */
    public static boolean copyFileInSavedDir(String status) {
        boolean isCopied = false;
        try {
            FileUtils.copyFileToDirectory(new File(status), getSavedDir());
            isCopied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCopied;
    }

    /**
     * Takes a full path, not a name inside the saved folder; a file that doesn't exist counts as
     * deleted and returns true, while a failed delete or an exception returns false.
     */
    public static boolean deleteFileInSavedDir(String status) {
        boolean isDeleted = true;
        try {
            File file = new File(status);
            if (file.exists()) {
                isDeleted = file.delete();
            }
        } catch (Exception e) {
            isDeleted = false;
            e.printStackTrace();
        }
        return isDeleted;
    }

    /**
     * Takes only a file name and joins it to the saved folder path, so "a.jpg" checks
     * ".../Pictures/Status Downloader/a.jpg"; the full path is logged under the myFile tag.
     */
    public static boolean isFileExistInSavedDire(String status) {
        boolean isExist = false;
        try {
            File file = new File(getSavedDir() + File.separator + status);
            Log.d("myFile", file.getAbsolutePath());
            isExist = file.exists();
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Removes the whole saved folder with everything in it; getSavedDir creates the folder first
     * when it is absent, so the delete then runs on an empty folder.
     */
    public static boolean deleteSavedDir() {
        boolean isDeleted = false;
        try {
            FileUtils.deleteDirectory(getSavedDir());
            isDeleted = true;
        } catch (Exception e) {
            isDeleted = false;
            e.printStackTrace();
        }
        return isDeleted;
    }

    /**
     * Resolves Pictures/Status Downloader under external storage and creates it with any missing
     * parents when absent; it returns null only when that creation fails, so callers must check
     * for null.
     */
    @Nullable
    public static File getSavedDir() throws NullPointerException {
        File docsFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Status Downloader" + File.separator);
        if (!docsFolder.exists()) {
            if (!docsFolder.isDirectory()) {
                if (!docsFolder.mkdirs()) {
                    docsFolder = null;
                }
            }
        }
        return docsFolder;
    }

    /**
     * @return the files in the saved folder; none when it can't be made or read
     */
    public static File[] getSavedFiles() {
        File savedDir = getSavedDir();
        File[] savedFiles = savedDir == null ? null : savedDir.listFiles();
        return savedFiles == null ? new File[0] : savedFiles;
    }

    /**
     * Builds the WhatsApp statuses path without checking that it exists; the list builders check
     * existence themselves.
     */
    public static File getWhatsappStatusDir() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * Fills the caller's list in place; clearing it first means it ends up empty when the chosen
     * folder is null, missing or not a directory.
     */
    public static void getListFile(int fromStatus, ArrayList<ModelStatus> arrayList) {
        arrayList.clear();

        if (fromStatus == STATUS_WHATSAPP) {
            try {
                fileDirecoty = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            fileDirecoty = getSavedDir();
        }
        if (fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> files = new ArrayList<File>();
            // Example: statuses a.jpg, b.mp4 and c.txt with a.jpg already saved leave b.mp4 only,
            // because a.jpg matches a saved name and c.txt is neither image nor video.
            if (fromStatus == STATUS_WHATSAPP) {
                // Leave out statuses that were already saved
                ArrayList<File> listModiAsList = new ArrayList<File>(Arrays.asList(fileDirecoty.listFiles()));
                File[] savedFiles = getSavedFiles();

                ArrayList<File> equalFile = new ArrayList<File>();

                // Compares every status name with every saved name; matches are only collected
                // here and removed after the loop, so the list isn't changed while its iterator is
                // in use.
                for (Iterator<File> iterator = listModiAsList.iterator(); iterator.hasNext(); ) {
                    File fileLastModi = iterator.next();
                    for (File fileSaved : savedFiles) {
                        if (fileLastModi.getName().equals(fileSaved.getName())) {
                            equalFile.add(fileLastModi);
                        }
                    }
                }
                listModiAsList.removeAll(equalFile);
                files.addAll(listModiAsList);
            } else {
                files.addAll(Arrays.asList(fileDirecoty.listFiles()));
            }
            // Newest modification time first, so the latest status comes at the top.
            Collections.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            // The type is guessed from the name only, and files that are neither image nor video
            // are dropped.
            for (File file : files) {
                if (isImageFile(file.getAbsolutePath())) {
                    arrayList.add(new ModelStatus(FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    arrayList.add(new ModelStatus(FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
                }
            }
        }
    }

    /**
     * Builds the same filtered, newest-first list as getListFile but as ModelSaved items, and it
     * also overwrites the shared fileDirecoty.
     */
    public static void getListFileSaved(int fromStatus, ArrayList<ModelSaved> arrayList) {
        arrayList.clear();

        if (fromStatus == STATUS_WHATSAPP) {
            try {
                fileDirecoty = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            fileDirecoty = getSavedDir();
        }
        if (fileDirecoty != null && fileDirecoty.exists() && fileDirecoty.isDirectory()) {
            ArrayList<File> files = new ArrayList<File>();
            if (fromStatus == STATUS_WHATSAPP) {
                // Leave out statuses that were already saved
                ArrayList<File> listModiAsList = new ArrayList<File>(Arrays.asList(fileDirecoty.listFiles()));
                File[] savedFiles = getSavedFiles();

                ArrayList<File> equalFile = new ArrayList<File>();

                for (Iterator<File> iterator = listModiAsList.iterator(); iterator.hasNext(); ) {
                    File fileLastModi = iterator.next();
                    for (File fileSaved : savedFiles) {
                        if (fileLastModi.getName().equals(fileSaved.getName())) {
                            equalFile.add(fileLastModi);
                        }
                    }
                }
                listModiAsList.removeAll(equalFile);
                files.addAll(listModiAsList);
            } else {
                files.addAll(Arrays.asList(fileDirecoty.listFiles()));
            }
            Collections.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : files) {
                if (isImageFile(file.getAbsolutePath())) {
                    arrayList.add(new ModelSaved(FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    arrayList.add(new ModelSaved(FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
                }
            }
        }
    }

    /**
     * Guesses the MIME type from the file name's extension without reading the file; photo.jpg
     * gives image/jpeg and is accepted, while an unknown extension gives null and is rejected.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Same name-based check for video, so clip.mp4 gives video/mp4 and is accepted.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Shares one file through the system chooser instead of a fixed app, adding the shared subject
     * and a title; any exception from starting it shows a toast instead.
     */
    public static void shareVideoAndImage(Context context, String urlString) {
        if (!isShareClicked) {
            isShareClicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShareClicked = false;
                }
            }, 1000);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (isVideoFile(urlString))
                shareIntent.setType("video/*");
            else
                shareIntent.setType("image/*");

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(urlString)));

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
            } catch (Exception ex) {
                showToast(context, "Not any app to handle this action");
            }
        }
    }

    /**
     * Scales by densityDpi / 160, since 160 dpi is the baseline where one dp is one pixel; 16 dp
     * at 480 dpi gives 16 * 3 = 48 px, and the int cast drops any fraction.
     */
    public static int convertDpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    /**
     * Inverse of convertDpToPixel; 50 px at 480 dpi gives 50 / 3 = 16.67, which is cut to 16 dp,
     * so a round trip can lose a unit.
     */
    public static int convertPixelsToDp(int px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (px / (metrics.densityDpi / 160f));
    }

    /**
     * Resolves the theme's borderless selectable background to a resource id, or 0 when the theme
     * doesn't set it.
     */
    public static int getClickableBGBorderLess(Context context) {
        TypedArray typedValue = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        int res = typedValue.getResourceId(0, 0);
        // The id is read before recycle, because a recycled TypedArray must not be used again.
        typedValue.recycle();
        return res;
    }

    /**
     * Same lookup for the bounded selectable background.
     */
    public static int getClickableBG(Context context) {
        TypedArray typedValue = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int res = typedValue.getResourceId(0, 0);
        typedValue.recycle();
        return res;
    }

    /**
     * Cancels the previous toast so rapid messages replace each other instead of queueing.
     */
    public static void showToast(Context context, String message) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Only every fifth call does more than count: calls one to four raise the counter, and the
     * fifth resets it to 0 and requests a new full-screen ad that shows itself as soon as it
     * loads.
     */
    public static void loadInterstialAds(Context context) {
        interstialAdsCounter++;
        if (interstialAdsCounter == 5) {
            interstialAdsCounter = 0;
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            // The ad is shown only from onAdLoaded, so nothing appears if loading fails.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }
            });
        }
    }

    /**
     * Accepts files changed within 24 hours (1000 * 60 * 60 * 24 = 86,400,000 ms) before the given
     * time; a timestamp later than that time gives a negative difference and is also accepted. As
     * a non-static inner class, it needs an apputility instance to be created.
     */
    class RecentFileFilterOne implements FileFilter {
        private final long currentMillis;

        RecentFileFilterOne(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File file) {
            long dif = currentMillis - file.lastModified();
            return dif <= 1000 * 60 * 60 * 24;
        }
    }

    /**
     * Same 24-hour rule as RecentFileFilterOne, with the same need for an enclosing apputility
     * instance.
     */
    class RecentFileFilterTwo implements FileFilter {
        private final long currentMillis;

        RecentFileFilterTwo(long currentMillis) {
            this.currentMillis = currentMillis;
        }

        @Override
        public boolean accept(File file) {
            long dif = currentMillis - file.lastModified();
            return dif <= 1000 * 60 * 60 * 24;
        }
    }
}
