package fr.talviren.androidtoolbox.io;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageTools {

  public static enum Storage {
    INTERNAL,
    EXTERNAL,
    REMOVABLE
  }

  /**
   * Extends FileNotFoundException, so callers that catch IOException also catch this.
   */
  public static class StorageNotFoundException extends FileNotFoundException {
    public StorageNotFoundException(String msg) {
      super(msg);
    }
  }

  /**
   * Check if provided storage has enough free space
   *
   * @param context        Application context
   * @param storage        Wanted storage to check
   * @param wantedFreeSize Wanted free space in byte
   * @return A boolean depending on the storage has enough free space or not
   */
  public static boolean hasStorageAvailableSpace(Context context, Storage storage, long wantedFreeSize) throws StorageNotFoundException {
    return hasStorageAvailableSpace(getPathFromStorage(context, storage), wantedFreeSize);
  }

  /**
   * Check if provided storage has enough free space
   *
   * @param path           Path of a file inside the wanted storage
   * @param wantedFreeSize Wanted free space in byte
   * @return A boolean depending on the storage has enough free space or not
   */
  public static boolean hasStorageAvailableSpace(String path, long wantedFreeSize) throws StorageNotFoundException {
    // Equal counts as enough. A path StatFs rejects reads as 0 bytes, so only a wantedFreeSize of
    // 0 or less passes then.
    return getStorageAvailableSpace(path) >= wantedFreeSize;
  }

  /**
   * Get the available space of a given storage
   *
   * @param absolutePath Absolute path to a file inside the desired storage
   * @return Free space available
   */
  @SuppressWarnings("deprecation")
  public static long getStorageAvailableSpace(String absolutePath) throws StorageNotFoundException {
    try {
      StatFs statFs = new StatFs(absolutePath);
      // Below API 18 only the int getters exist. Casting the block size to long first keeps the
      // product in range: 4096 * 1,000,000 blocks = 4,096,000,000, which is above
      // Integer.MAX_VALUE.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
      } else {
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
      }
    } catch (IllegalArgumentException e) {
      // An invalid or missing path is reported as zero free space, not as
      // StorageNotFoundException.
      return 0;
    }
  }

  /**
   * Get the available space of a specific directory
   *
   * @param directory Directory to check (must exist)
   * @return Free space available
   */
  public static long getDirectoryAvailableSpace(File directory) throws StorageNotFoundException {
    // Null, missing or non-directory input returns 0 without querying StatFs.
    if (directory == null || !directory.exists() || !directory.isDirectory()) {
      return 0;
    }
    return getStorageAvailableSpace(directory.getAbsolutePath());
  }


  /**
   * Move a file from directory to another
   *
   * @param fileToMove        File to move
   * @param destinationFolder Directory where the file will be moved
   * @return A boolean depending on the success of the operation
   */
  public static boolean moveFile(File fileToMove, File destinationFolder) {
    // Only a readable regular file is moved. A directory source or a null destination returns
    // false.
    if (fileToMove != null && fileToMove.exists() && fileToMove.canRead() && !fileToMove.isDirectory() && destinationFolder != null) {
      // Ensure there's no error due to concurrency or folder structure error
      if (!destinationFolder.exists() && !destinationFolder.mkdirs() && !destinationFolder.isDirectory()){
        return false;
      }
      try {
        InputStream in = new FileInputStream(fileToMove);
        // A file with the same name in the destination is overwritten.
        OutputStream out = new FileOutputStream(destinationFolder.getAbsolutePath() + "/" + fileToMove.getName());
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
        in.close();
        out.flush();
        out.close();
      } catch (IOException e) {
        // A copy error keeps the source and fails the move, even when a partial target exists.
        e.printStackTrace();
        return false;
      }

      File newFile = new File(destinationFolder.getAbsolutePath() + "/" + fileToMove.getName());
      // The source is deleted only once a target file of that name exists.
      if (newFile.exists() && !newFile.isDirectory()) {
        fileToMove.delete();
        return true;
      }
    }
    return false;
  }

  /**
   * Move all files from directory to another one (and optionally delete the source directory)
   *
   * @param sourceFolder      Directory whose files will be moved
   * @param destinationFolder Directory where the files will be moved
   * @param eraseSourceDir    Boolean telling if source directory should be erased (if empty)
   * @return A boolean depending on the success of the operation
   */
  public static boolean moveFolderFiles(File sourceFolder, File destinationFolder, boolean eraseSourceDir) {
    // The source must be a readable directory whose absolute path differs from the destination's.
    if (sourceFolder != null && sourceFolder.exists() && sourceFolder.canRead() && sourceFolder.isDirectory() && destinationFolder != null && !(sourceFolder.getAbsolutePath().equals(destinationFolder.getAbsolutePath()))) {
      File[] files = sourceFolder.listFiles();
      // listFiles returns null on an I/O error. That is treated as nothing to move, and the source
      // is kept even when eraseSourceDir is set.
      if (files == null) {
        return true;
      }
      for (File file : files) {
        // Per-file results are ignored. Subdirectories are refused by moveFile and stay in the
        // source.
        moveFile(file, destinationFolder);
      }

      // File.delete fails on a non-empty directory, so with eraseSourceDir the result is false if
      // anything stayed behind.
      return !eraseSourceDir || sourceFolder.delete();
    }
    return false;
  }

  /**
   * Find the storage containing the largest free space
   *
   * @param context The context
   * @return the storage with the largest free space
   */
  public static Storage getBestStorage(Context context) throws StorageNotFoundException {
    // -1 marks a storage that could not be resolved. A resolved one reports 0 or more, so it
    // always outranks a missing one.
    long internalStorageFreeSpace = -1;
    long externalStorageFreeSpace = -1;
    long removableStorageFreeSpace = -1;

    try {
      internalStorageFreeSpace = getStorageAvailableSpace(getPathFromStorage(context, Storage.INTERNAL));
    } catch (StorageNotFoundException ignored) {
    }

    try {
      externalStorageFreeSpace = getStorageAvailableSpace(getPathFromStorage(context, Storage.EXTERNAL));
    } catch (StorageNotFoundException ignored) {
    }

    try {
      removableStorageFreeSpace = getStorageAvailableSpace(getPathFromStorage(context, Storage.REMOVABLE));
    } catch (StorageNotFoundException ignored) {
    }

    if (internalStorageFreeSpace == -1 && externalStorageFreeSpace == -1 && removableStorageFreeSpace == -1) {
      throw new StorageNotFoundException("There are no available storages");
    }

    // Ties go to REMOVABLE first, then EXTERNAL. For example, internal 500, external 500 and
    // removable -1 gives EXTERNAL.
    if (removableStorageFreeSpace >= internalStorageFreeSpace && removableStorageFreeSpace >= externalStorageFreeSpace) {
      return Storage.REMOVABLE;
    } else if (externalStorageFreeSpace >= internalStorageFreeSpace && externalStorageFreeSpace >= removableStorageFreeSpace) {
      return Storage.EXTERNAL;
    } else {
      return Storage.INTERNAL;
    }
  }

  /**
   * Get the absolute path of the storage
   *
   * @param context The context
   * @param storage The storage
   * @return Absolute path of the storage
   * @throws StorageNotFoundException if the given storage isn't available
   */
  public static String getPathFromStorage(Context context, Storage storage) throws StorageNotFoundException {
    // A null storage throws NullPointerException here.
    switch (storage) {
      case INTERNAL:
        return getInternalStoragePath(context);
      case EXTERNAL:
        return getExternalStoragePath();
      case REMOVABLE:
        return getRemovableStoragePath(context);
    }

    // Not reached for the three declared constants.
    return getInternalStoragePath(context);
  }

  /**
   * Check if a storage is available
   *
   * @param context The context
   * @param storage The storage
   * @return boolean depending on the storage is available or not
   */
  public static boolean isStorageAvailable(Context context, Storage storage) {
    try {
      // The path is discarded; resolving it can still create the directory as a side effect.
      getPathFromStorage(context, storage);
    } catch (StorageNotFoundException e) {
      return false;
    }

    return true;
  }

  /**
   * Indicate if a file exists
   * @param path, the file path
   * @return a boolean depending on the file existence
   */
  public static boolean fileExists(String path) {
    return new File(path).exists();
  }

  /**
   * @param context The context
   * @return the path of the internal storage
   * @throws StorageNotFoundException if the internal storage isn't available
   */
  private static String getInternalStoragePath(Context context) throws StorageNotFoundException {
    File internalStorageDirectory = context.getFilesDir();
    if (internalStorageDirectory == null) {
      throw new StorageNotFoundException("The internal storage is not found");
    }
    // Accepts an existing or creatable directory. isDirectory after a failed mkdirs covers
    // concurrent creation.
    if (!internalStorageDirectory.exists() && !internalStorageDirectory.mkdirs() && !internalStorageDirectory.isDirectory()) {
      throw new StorageNotFoundException("The internal storage is not found");
    }

    return internalStorageDirectory.getAbsolutePath();
  }

  /**
   * @return the absolute path of the external storage root directory
   * @throws StorageNotFoundException if the external storage isn't available
   */
  private static String getExternalStoragePath() throws StorageNotFoundException {
    File externalStorageDirectory = Environment.getExternalStorageDirectory();
    if (externalStorageDirectory == null) {
      throw new StorageNotFoundException("The external storage is not found");
    }
    if (!externalStorageDirectory.exists() && !externalStorageDirectory.mkdirs() && !externalStorageDirectory.isDirectory()) {
      throw new StorageNotFoundException("The external storage is not found");
    }
    return externalStorageDirectory.getAbsolutePath();
  }

  /**
   * @param context The context
   * @return the path the removable storage
   * @throws StorageNotFoundException if the removable storage isn't available
   */
  private static String getRemovableStoragePath(Context context) throws StorageNotFoundException {
    // The variable lists the volumes separated by ':'; the first one is the prefix for matching.
    String secondaryStorages = System.getenv("SECONDARY_STORAGE");
    if (TextUtils.isEmpty(secondaryStorages)) {
      throw new StorageNotFoundException("The removable storage is not found");
    }
    String secondaryStorage = secondaryStorages.split(":")[0];
    // Returns the first app-specific podcasts directory under that prefix which exists or can be
    // created, not the volume root.
    File[] dirArray = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_PODCASTS);
    if (dirArray != null && dirArray.length > 0) {
      for (File dir : dirArray) {
        if (dir != null && dir.getAbsolutePath().startsWith(secondaryStorage) && (dir.exists() || dir.mkdirs() || dir.isDirectory())) {
          return dir.getAbsolutePath();
        }
      }
    }
    throw new StorageNotFoundException("The removable storage is not found");
  }
}
