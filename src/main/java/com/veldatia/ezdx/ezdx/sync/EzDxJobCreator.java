/*
 * Maps a job tag to a new job instance for the android-job library, which calls create once per
 * scheduled run. The tags are exact strings matched one by one.
 */
package com.veldatia.ezdx.ezdx.sync;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class EzDxJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag){
            case "UploadJob":
                return new UploadJob();
            case "DownloadService":
                return new DownloadJob();
            case "FileDownloadJob":
                return new FileDownloadJob();
            case "UtilsSyncJob":
                return new UtilsSyncJob();
            case "InventoriesDownloadJob":
                return new InventoryJob();
            case "ReordersDownloadJob":
                return new ReorderJob();
            case "InventoriesUploadJob":
                return new InventoryUploadJob();
            // Any other tag yields null, which the library reads as this creator not handling that
            // tag.
            default:
                return null;
        }
    }
}
