/*
 * Reports the free bytes on the download cache, data and external storage partitions through
 * StatFs, and formats byte counts with binary units.
 */
package com.jalrevio.erp.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * getBlockSizeLong and getAvailableBlocksLong exist from API 18, which matches this target.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class StorageUtils {
    /***
     * 获取空闲缓存存储空间
     *
     * @return long
     */
    public static long getDownloadCacheAvailableBytes() {
        File path = Environment.getDownloadCacheDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Free space is block size times available blocks, e.g. 4096 × 1000 = 4,096,000 bytes.
        return blockSize * availableBlocks;
    }

    /**
     * 获取空闲的Data存储空间
     *
     * @return long
     */
    public static long getDataAvailableBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return blockSize * availableBlocks;
    }

    /**
     * 检查外部存储空间是否加载成功
     *
     * @return boolean
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 获取空闲的外部存储空间
     *
     * @return 如果外部存储设备不可用则返回-1
     */
    public static long getExternalAvailableBytes() {
        // -1 means external storage is not mounted; otherwise StatFs measures the path from
        // ErpUiFileUtilsKt.getAppDirectory(null).
        if (!isExternalStorageMounted()) {
            return -1;
        }
        StatFs stat = new StatFs(ErpUiFileUtilsKt.getAppDirectory(null));
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return blockSize * availableBlocks;
    }


    public static String formatFileSize(long length) {
        // Zero or negative lengths return "0" with no unit, which also keeps log10 away from
        // non-positive input.
        if (length <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is the floor of the base-1024 logarithm: 1536 gives 1.06, so index 1, and
        // 1536 / 1024 = 1.5 is shown as "1.50KB".
        int digitGroups = (int) (Math.log10(length) / Math.log10(1024));
        return new DecimalFormat("#,##0.00").format(length / Math.pow(1024, digitGroups)) + units[digitGroups];
    }
}
