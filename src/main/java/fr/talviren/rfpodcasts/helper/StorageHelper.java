/*
 * Chooses and remembers the folder where podcasts are stored, keeping a storage type and a full
 * path in preferences through PrefsTools. getPodcastsStoragePath returns the saved path while its
 * directory stays usable. Otherwise it picks another storage from the saved type, and
 * updatePodcastsStorage creates an "rfpodcast" folder there, moves the old folder's files into it
 * and saves both values. A directory is usable only if it exists or can be created, is writable
 * and has MINIMUM_DIRECTORY_SIZE_TO_BE_AVAILABLE bytes free.
 */
package fr.talviren.rfpodcasts.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import fr.talviren.androidtoolbox.io.PrefsTools;
import fr.talviren.androidtoolbox.io.StorageTools;
import fr.talviren.androidtoolbox.io.StorageTools.Storage;
import fr.talviren.androidtoolbox.io.StorageTools.StorageNotFoundException;

import java.io.File;

public class StorageHelper {



    /**
     * 100,000,000 bytes (about 100 MB) of free space are required before a directory is accepted.
     */
    public static final long MINIMUM_DIRECTORY_SIZE_TO_BE_AVAILABLE = 100000000L;
    private static final String PODCASTS_STORAGE_PATH = "PodcastsStoragePath";
    private static final String PODCASTS_STORAGE_TYPE = "PodcastsStorageType";
    



    public static String getPodcastsStoragePath(Context context) {

        String podcastsStoragePath = readSavedStoragePath(context);
        if (!TextUtils.isEmpty(podcastsStoragePath)) {
            return podcastsStoragePath;
        } else {
            Storage podcastsStorageType = readSavedStorageType(context);
            if (podcastsStorageType == null) {
                podcastsStorageType = Storage.REMOVABLE;
            }
            // Reached only when the saved path is unusable, so another storage is tried first:
            // INTERNAL tries EXTERNAL then REMOVABLE, EXTERNAL tries REMOVABLE then INTERNAL,
            // REMOVABLE tries EXTERNAL then INTERNAL. If neither alternative is available, the
            // saved type is tried again; e.g. a saved REMOVABLE path that has gone, with external
            // storage present, switches to EXTERNAL.
            switch (podcastsStorageType) {
                case INTERNAL:
                    if (StorageTools.isStorageAvailable(context, Storage.EXTERNAL)) {
                        podcastsStorageType = Storage.EXTERNAL;
                    } else if (StorageTools.isStorageAvailable(context, Storage.REMOVABLE)) {
                        podcastsStorageType = Storage.REMOVABLE;
                    }
                    break;
                case EXTERNAL:
                    if (StorageTools.isStorageAvailable(context, Storage.REMOVABLE)) {
                        podcastsStorageType = Storage.REMOVABLE;
                    } else if (StorageTools.isStorageAvailable(context, Storage.INTERNAL)) {
                        podcastsStorageType = Storage.INTERNAL;
                    }
                    break;
                case REMOVABLE:
                    if (StorageTools.isStorageAvailable(context, Storage.EXTERNAL)) {
                        podcastsStorageType = Storage.EXTERNAL;
                    } else if (StorageTools.isStorageAvailable(context, Storage.INTERNAL)) {
                        podcastsStorageType = Storage.INTERNAL;
                    }
                    break;
                default:
                    podcastsStorageType = null;
                    break;
            }
            if (podcastsStorageType != null) {
                if(updatePodcastsStorage(context, podcastsStorageType)){
                    // Reads back the path that updatePodcastsStorage has just written.
                    return PrefsTools.getString(context, PODCASTS_STORAGE_PATH, null);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * With no saved type, EXTERNAL is returned, whereas getPodcastsStoragePath starts its fallback
     * from REMOVABLE.
     */
    public static Storage getPodcastsStorage(Context context) {
        Storage podcastsStorage = readSavedStorageType(context);
        if (podcastsStorage == null) {
            podcastsStorage = Storage.EXTERNAL;
        }
        return podcastsStorage;
    }

    public static boolean updatePodcastsStorage(Context context, @NonNull Storage podcastsStorage) {
        try {
            // When the storage cannot be found, StorageNotFoundException is caught below and the
            // update returns false.
            String storageFullPath = StorageTools.getPathFromStorage(context, podcastsStorage) + "/rfpodcast";
            if (!isDirectoryAvailable(new File(storageFullPath))) return false;
            String podcastsStoragePath = PrefsTools.getString(context, PODCASTS_STORAGE_PATH, null);
            // Move already stored podcasts to the new location
            if (!TextUtils.isEmpty(podcastsStoragePath) && !storageFullPath.equals(podcastsStoragePath)) {
                StorageTools.moveFolderFiles(new File(podcastsStoragePath), new File(storageFullPath), true);
            }
            // Type and path are written only after the directory checks pass, so a failed switch
            // keeps the previous setting.
            writeSavedStorageType(context, podcastsStorage);
            writeSavedStoragePath(context, storageFullPath);
            return true;
        } catch (StorageTools.StorageNotFoundException e) {
            return false;
        }
    }

    public static boolean hasStorageAvailableSpace(Context context, int sizeOfFileToWrite) throws StorageTools.StorageNotFoundException {
        String podcastsStoragePath = getPodcastsStoragePath(context);
        // An empty or null path gives false without any free-space query.
        return !TextUtils.isEmpty(podcastsStoragePath) && StorageTools.hasStorageAvailableSpace(podcastsStoragePath, sizeOfFileToWrite);
    }

    private static String readSavedStoragePath(Context context) {
        String podcastsStoragePath = PrefsTools.getString(context, PODCASTS_STORAGE_PATH);
        // A saved path is discarded when its directory is gone and cannot be created, is not
        // writable or has too little space, which makes getPodcastsStoragePath choose a storage
        // again.
        if (!TextUtils.isEmpty(podcastsStoragePath) && StorageHelper.isDirectoryAvailable(new File(podcastsStoragePath))) {
            return podcastsStoragePath;
        }
        return null;
    }

    private static void writeSavedStoragePath(Context context, String podcastsStoragePath) {
        PrefsTools.setString(context, PODCASTS_STORAGE_PATH, podcastsStoragePath);
    }

    private static Storage readSavedStorageType(Context context) {
        String podcastsStorageType = PrefsTools.getString(context, PODCASTS_STORAGE_TYPE);
        Storage storage = null;
        if (!TextUtils.isEmpty(podcastsStorageType)) {
            try {
                // valueOf throws IllegalArgumentException for an unknown name; it is caught so the
                // value counts as unset (null).
                storage = Storage.valueOf(podcastsStorageType);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return storage;
    }

    private static void writeSavedStorageType(Context context, Storage podcastsStorageType) {
        PrefsTools.setString(context, PODCASTS_STORAGE_TYPE, podcastsStorageType.name());
    }

    private static boolean isDirectoryAvailable(File directory) {
        if (directory == null) return false;
        // mkdirs also creates missing parent folders; if it fails, the directory is not usable.
        if(!directory.exists() && !directory.mkdirs()) return false;
        try {
            return (directory.isDirectory() && directory.canWrite() && StorageTools.hasStorageAvailableSpace(directory.getAbsolutePath(), MINIMUM_DIRECTORY_SIZE_TO_BE_AVAILABLE));
        } catch (StorageNotFoundException ignore) {
            return false;
        }
    }
    


}
