/*
 * Deletes, clears and measures directories, and formats byte counts for display. deleteChildren
 * and deleteDirectory call each other to remove whole trees. getFormattedSize chains getFolderSize
 * into formatFileSize, and openFile passes straight to CalendarHelper.openFile.
 */
package com.jalrevio.erp.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class FileUtil {

    public static void openFile(Context context, File file) {
        CalendarHelper.openFile(context, file);
    }

    /**
     * 递归删除目录下的所有文件
     *
     * @param dirPath 将要删除的文件目录
     * @return 是否删除了子目录
     */
    public static boolean deleteChildren(String dirPath) {
        File dir = new File(dirPath);
        // A missing path or a plain file returns false and deletes nothing.
        if (!dir.exists())
            return false;
        if (!dir.isDirectory())
            return false;
        boolean flag = false;
        //删除当前目录下的文件
        String[] tempList = dir.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            //判断是路径是否以分隔符结尾
            if (dirPath.endsWith(File.separator)) {
                temp = new File(dirPath + tempList[i]);
            } else {
                temp = new File(dirPath + File.separator + tempList[i]);
            }
            //判断是不是文件
            if (temp.isFile()) {
                //删除文件
                temp.delete();
            }
            //判断是不是目录
            if (temp.isDirectory()) {
                //递归删除此目录下的文件
                deleteChildren(dirPath + "/" + tempList[i]);
                //删除目录
                deleteDirectory(dirPath + "/" + tempList[i]);
                //标志位
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 递归删除目录下的所有文件以及子目录下的所有文件
     *
     * @param dirPath 将要删除的文件目录
     */
    public static void deleteDirectory(String dirPath) {
        try {
            deleteChildren(dirPath);
            // deleteChildren leaves the directory itself, and this delete then removes it once it
            // is empty.
            File file = new File(dirPath.toString());       //文件本身
            //处理当前文件路径
            file.delete();
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }

    }

    /**
     * 清空文件夹内子文件，但本文件夹还在
     */
    public static void clearDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Not recursive: a non-empty subdirectory fails to delete and stays, along with its
            // contents.
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 递归求取目录文件大小
     */
    public static long getFolderSize(File f) throws Exception {
        long size = 0;
        try {
            File flist[] = f.listFiles();
            // Recurses into subdirectories and adds file lengths. If f is not a directory,
            // listFiles returns null, and the caught exception returns the sum so far, 0 in that
            // case.
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        return size;
    }

    /**
     * 格式化文件大小
     *
     * @return B/KB/MB/GB/TB
     */
    public static String formatFileSize(double fileS) {
        // Divides by 1024 until the value drops below 1024, then rounds half-up to two places. 500
        // gives "500.0Byte", and 1536 gives 1.5 and "1.50KB".
        double kiloByte = fileS / 1024;
        if (kiloByte < 1)//B
            return fileS + "Byte";
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {//KB
            BigDecimal bg = new BigDecimal(Double.toString(kiloByte));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {//MB
            BigDecimal bg = new BigDecimal(Double.toString(megaByte));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {//GB
            BigDecimal bg = new BigDecimal(Double.toString(gigaByte));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal bg = new BigDecimal(teraByte);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 格式化文件大小
     *
     * @return B/KB/MB/GB/TB
     */
    public static String getFormattedSize(File file) throws Exception {
        return formatFileSize(getFolderSize(file));
    }
}
