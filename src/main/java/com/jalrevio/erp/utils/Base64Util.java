/*
 * Turns an image string holding a comma-separated prefix and Base64 data into a Bitmap, and keeps
 * one shared static list of selected media items for the whole app.
 */
package com.jalrevio.erp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Base64Util  {
    public static ArrayList<BaseMedia> selectedMedia =new ArrayList<>();

    public static Bitmap decodeBase64Image(String base64Image) {
        Bitmap decodedByte=null;
        try{
            // Only the part after the first comma is decoded; with no comma array[1] throws, and
            // that or any decode error is printed and null is returned.
            String[] array=base64Image.split(",");
            byte[] bytes = Base64.decode(array[1], 0);
            decodedByte = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        }catch (Exception e){
            e.printStackTrace();
        }
        return decodedByte;
    }
}
