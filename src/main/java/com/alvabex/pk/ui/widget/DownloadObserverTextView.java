package com.alvabex.pk.ui.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button text that follows a DownloadManager download: it shows the percentage while the
 * download runs, the given text once it has succeeded, and its earlier text if it failed or is
 * gone.
 */
public class DownloadObserverTextView extends TextView {
    private static final long POLL_INTERVAL_MS = 500;

    /**
     * A negative id means no download is watched.
     */
    private long downloadId = -1;
    private int doneTextRes;
    private CharSequence idleText;

    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    public DownloadObserverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Watches the download with this id; doneTextRes is shown when it completes.
     */
    public void observeDownload(long downloadId, int doneTextRes) {
        // Any pending poll is removed so a second call does not start a second polling loop.
        removeCallbacks(poller);
        // Observing again while a download is shown keeps the text from before the first one.
        if (this.downloadId < 0) {
            idleText = getText();
        }
        this.downloadId = downloadId;
        this.doneTextRes = doneTextRes;
        // The first poll runs at once, so the text changes without waiting.
        poll();
    }

    private void poll() {
        if (downloadId < 0) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(
                Context.DOWNLOAD_SERVICE);
        // Stays -1 when no row matches the id, which counts as gone below.
        int status = -1;
        long downloaded = 0;
        long total = -1;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    downloaded = cursor.getLong(cursor.getColumnIndex(
                            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
            } finally {
                cursor.close();
            }
        }

        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            downloadId = -1;
            setText(doneTextRes);
        } else if (status == DownloadManager.STATUS_FAILED || status == -1) {
            downloadId = -1;
            setText(idleText);
        } else {
            // An unknown total gives 0%. 3000 of 12000 bytes gives 25; the product is a long.
            int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
            setText(percent + "%");
            // Pending, paused and running all keep polling every 500 ms.
            postDelayed(poller, POLL_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Polling stops on detach but downloadId is kept. It resumes only through another
        // observeDownload call.
        removeCallbacks(poller);
        super.onDetachedFromWindow();
    }
}
