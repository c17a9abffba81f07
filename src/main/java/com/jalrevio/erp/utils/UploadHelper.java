/*
 * Uploads picked images and hands the parsed server reply to a callback chosen at build time. A
 * caller builds an instance through Builder with an Activity or Fragment and an upload type, then
 * calls compressAndUpload. That method shows a progress dialog unless compress is set, compresses
 * large images on an RxJava io thread, and passes the files to upload, whose branch for the type
 * sends the request and parses the reply. The progress dialog is state shared by showDialog,
 * dismissDialog and each request callback. uploadImages is a separate static path that uploads and
 * parses in the calling thread and returns the attachments directly.
 */
package com.jalrevio.erp.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.entity.Attachment;
import com.jalrevio.erp.entity.JavaPicture;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.entity.PersonalPic;
import com.lzy.okgo.model.Response;

import api.ApiRequest;
import api.RequestCallback;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import callback.JsonCallback;

import compress.ImageCompressor;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述: 多媒体文件上传工具类
 **/
@SuppressWarnings({"unused", "deprecation"})
public class UploadHelper {

    // Selects the branch in upload: 0, 1, 2, 3 or 4. Any other value ends in the error consumer of
    // compressAndUpload.
    private int type;
    // The Activity or Fragment from the builder, handed to the request classes.
    private Object source;
    // Resolved from source and used for dialogs, main-thread posting and the compressor's
    // application context.
    private Activity activity;

    private final PersonalPicCallback personalPicCallback;
    private AttachmentCallback attachmentCallback;
    private JavaPictureCallback javaPictureCallback;

    // When false, the dialog is shown before compressing and dismissed when a request succeeds.
    // When true, neither happens on success, while errors still dismiss it.
    private boolean compress;
    // Declares no methods; a non-null listener only satisfies the constructor's check that some
    // callback is set.
    private Listener listener;
    private AlertDialog progressDialog;

    protected UploadHelper(Builder builder) {
        type = builder.type;
        source = builder.target;
        // Throws when the target is null or is neither an Activity nor a Fragment.
        activity = ViewUtils.toActivity(source);
        attachmentCallback = builder.attachmentCallback;
        listener = builder.listener;

        personalPicCallback = builder.personalPicCallback;

        javaPictureCallback = builder.javaPictureCallback;

        compress = builder.compress;
        // At least one callback must be set, though the branch chosen by type may need a specific
        // one.
        if (attachmentCallback == null && listener == null && personalPicCallback == null && javaPictureCallback == null) {
            throw new RuntimeException("回调需要调用一个");
        }
    }

    // Uploads the images and reads the reply body in the calling thread, returning one Attachment
    // with id 0 per entry of initial_preview_config. It returns an empty list when any file is
    // missing or the reply array is empty. It also returns an empty list when the request or
    // parsing fails, and then shows a toast.
    public static List<Attachment> uploadImages(List<BaseMedia> imageMedias, Context context) {
        if (imageMedias == null || imageMedias.isEmpty()) {
            throw new RuntimeException("参数不合法，请校验");
        }
        int size = imageMedias.size();
        // Checked before anything is compressed or sent, so one missing file cancels the whole
        // upload; entries with an empty path are not checked here.
        for (int i = 0; i < size; i++) {
            String path = imageMedias.get(i).getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (!file.exists()) {
                    return new ArrayList<>();
                }
            }
        }

        List<File> fileList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Every entry must be an ImageMedia, otherwise the cast throws to the caller before
            // the upload starts.
            ImageMedia photoMedia = (ImageMedia) imageMedias.get(i);
            // Only files over 256 KiB (262144 bytes) are compressed; smaller ones are sent as they
            // are.
            boolean compress = photoMedia != null &&
                    !TextUtils.isEmpty(photoMedia.getPath()) &&
                    photoMedia.getSize() > 256 * 1024;
            LogUtils.logDebug("图片的参数，路径%s,高度%d,宽度%d,大小%d",
                    photoMedia.getPath(),
                    photoMedia.getHeight(),
                    photoMedia.getWidth(),
                    photoMedia.getSize());
            File file;
            String imagePath = photoMedia.getPath();
            if (compress) {
                // 压缩图片
                LogUtils.logDebug("压缩之前的路径：%s", imagePath);
                file = ImageCompressor
                        .with(ErpApp.getInstance().getContext())
                        .compress(new File(imagePath));
                LogUtils.logDebug("压缩之后的路径：%s", file.getPath());
                fileList.add(file);
            } else {
                file = new File(imagePath);
                fileList.add(file);
            }
        }
        try {
            String result = ApiRequest.uploadFileSync(context, fileList).body().string();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray initialPreviewConfig = jsonObject.getJSONArray("initial_preview_config");
            List<Attachment> attachmentList = new ArrayList<>();
            int count = initialPreviewConfig.length();
            if (count == 0) {
                return new ArrayList<>();
            }

            for (int j = 0; j < count; j++) {
                JSONObject temp = initialPreviewConfig.getJSONObject(j);
                Attachment attachment = new Attachment();
                attachment.doc_name = temp.getString("caption");
                attachment.doc_path = temp.getString("file_path");
                attachment.doc_size = temp.getString("file_size");
                attachment.id = 0;
                attachmentList.add(attachment);
            }
            return attachmentList;
        } catch (Exception e) {
            // Any failure from the request or from JSON parsing, such as a missing key, lands
            // here.
            e.printStackTrace();
            ToastUtil.showShort("图片上传失败，请稍后再试");
        }
        return new ArrayList<>();
    }

    // Each type parses a different reply. Types 0 and 2 map a JSON array to Attachment, type 3
    // expects code "0" and type 4 expects code "200". Types 0 and 2 call attachmentCallback
    // without a null check, so it must be set; type 3 calls personalPicCallback only when it is
    // set.
    private void upload(List<File> fileList) {
        switch (type) {
            case 0:
                // Type 0 sends through uploadFiles and reads caption, file_path and file_size from
                // each entry of initial_preview_config.
                new ApiRequest<>(source, new RequestCallback() {
                    @Override
                    public void onError(int requestcode, Exception ex) {
                        super.onError(requestcode, ex);
                        UploadHelper.this.dismissDialog();
                        ToastUtil.showShort("图片上传失败，请稍后再试");
                    }

                    @Override
                    public void onSuccess(okhttp3.Response response) {
                        super.onSuccess(response);
                        if (!compress) {
                            UploadHelper.this.dismissDialog();
                        }
                        // A reply that fails to parse shows a toast but never calls
                        // attachmentCallback, so the caller gets no result.
                        try {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray initialPreviewConfig = jsonObject.getJSONArray("initial_preview_config");
                            List<Attachment> attachmentList = new ArrayList<>();
                            int count = initialPreviewConfig.length();
                            if (count == 0) {
                                attachmentCallback.onAttachments(attachmentList);
                                return;
                            }

                            for (int i = 0; i < count; i++) {
                                JSONObject temp = initialPreviewConfig.getJSONObject(i);
                                Attachment attachment = new Attachment();
                                attachment.doc_name = temp.getString("caption");
                                attachment.doc_path = temp.getString("file_path");
                                attachment.doc_size = temp.getString("file_size");
                                attachment.id = 0;
                                attachmentList.add(attachment);
                            }
                            attachmentCallback.onAttachments(attachmentList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort("图片上传失败，请稍后再试");
                        }
                    }
                }).uploadFiles(source, fileList);
                break;
            case 2:
                // Type 2 sends through uploadFilesWebApi and reads Doc_Name, Doc_Path and Doc_Size
                // from each entry of the Content array.
                new ApiRequest<>(source, new RequestCallback() {
                    @Override
                    public void onError(int requestcode, Exception ex) {
                        super.onError(requestcode, ex);
                        UploadHelper.this.dismissDialog();
                        ToastUtil.showShort("图片上传失败，请稍后再试");
                    }

                    @Override
                    public void onSuccess(okhttp3.Response response) {
                        super.onSuccess(response);
                        if (!compress) {
                            UploadHelper.this.dismissDialog();
                        }
                        try {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray initialPreviewConfig = jsonObject.getJSONArray("Content");
                            List<Attachment> attachmentList = new ArrayList<>();
                            int count = initialPreviewConfig.length();
                            if (count == 0) {
                                attachmentCallback.onAttachments(attachmentList);
                                return;
                            }

                            for (int i = 0; i < count; i++) {
                                JSONObject temp = initialPreviewConfig.getJSONObject(i);
                                Attachment attachment = new Attachment();
                                attachment.doc_name = temp.getString("Doc_Name");
                                attachment.doc_path = temp.getString("Doc_Path");
                                attachment.doc_size = temp.getString("Doc_Size");
                                attachment.id = 0;
                                attachmentList.add(attachment);
                            }
                            attachmentCallback.onAttachments(attachmentList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort("图片上传失败，请稍后再试");
                        }
                    }
                }).uploadFilesWebApi(source, fileList);
                break;
            case 4: {
                // Type 4 uses the typed JSON callback, so the body arrives already parsed into a
                // ListDataBase.
                ApiRequest.uploadJavaPictures(source, fileList, new JsonCallback<ListDataBase<JavaPicture>>() {
                    @Override
                    public void onError(Response<ListDataBase<JavaPicture>> response) {
                        super.onError(response);
                        dismissDialog();
                        ToastUtil.showShort("图片上传失败，请稍后再试");
                    }

                    @Override
                    public void onSuccess(Response<ListDataBase<JavaPicture>> response) {
                        if (!compress) {
                            dismissDialog();
                        }
                        ListDataBase<JavaPicture> listDataBase = response.body();
                        // A missing body or any code other than "200" shows a toast. A missing
                        // javaPictureCallback drops the result without notice.
                        if (listDataBase != null && listDataBase.code.equals("200")) {
                            if (javaPictureCallback != null) {
                                javaPictureCallback.onJavaPictures(listDataBase.content);
                            }
                        } else {
                            ToastUtil.showShort("图片上传失败，请稍后再试");
                        }
                    }
                });
            }
            break;
            // No request is sent, so no callback happens for this type; the dialog is dismissed.
            case 1:
                // 该类型不做上传
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // upload runs on the io thread that finished compression, so dismissing
                        // the dialog is posted to the main thread.
                        UploadHelper.this.dismissDialog();
                    }
                });
                break;
            case 3:
                // Type 3 sends through uploadPicFiles and lets JsonResponseParsers turn the reply
                // into a ListDataBase of PersonalPic.
                new ApiRequest<>(source, new RequestCallback() {
                    @Override
                    public void onError(int requestcode, Exception ex) {
                        super.onError(requestcode, ex);
                        UploadHelper.this.dismissDialog();
                        ToastUtil.showShort("图片上传失败，请稍后再试");
                    }

                    @Override
                    public void onSuccess(okhttp3.Response response) {
                        super.onSuccess(response);
                        if (!compress) {
                            UploadHelper.this.dismissDialog();
                        }
                        ListDataBase<PersonalPic> data = JsonResponseParsers.parseListData(response, PersonalPic.class);
                        if (data != null) {
                            if ("0".equals(data.code)) {
                                if (personalPicCallback != null) {
                                    personalPicCallback.onPersonalPics(data.content);
                                }
                            } else {
                                ToastUtil.showShort("图片上传失败，请稍后再试");
                            }
                        } else {
                            ToastUtil.showShort("图片上传失败，请稍后再试");
                        }
                    }
                }).uploadPicFiles(fileList);
                break;
            default:
                // Thrown inside the subscriber of compressAndUpload. RxJava routes it to the error
                // consumer, which dismisses the dialog and toasts this message.
                throw new RuntimeException("请选择类型");
        }
    }

    public void dismissDialog() {
        // Skips when DialogUtils reports the Activity as destroyed. Otherwise it dismisses only a
        // dialog that is showing, so repeated calls do nothing more.
        if (DialogUtils.isActivityDestroyed(activity)) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // A null or empty list throws before any work starts. fromArray with a single List argument
    // emits that list as one item, so map sees all images at once and upload is called once.
    @SuppressWarnings("RedundantThrows")
    public void compressAndUpload(List<BaseMedia> imageMedias) {
        if (imageMedias == null || imageMedias.isEmpty()) {
            throw new RuntimeException("参数不合法，请校验");
        }
        if (!compress) {
            showDialog();
        }
        Observable.fromArray(imageMedias)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<BaseMedia>, List<File>>() {
                    @Override
                    public List<File> apply(List<BaseMedia> photoMedias) {
                        int size = photoMedias.size();
                        List<File> fileList = new ArrayList<>(size);
                        for (int i = 0; i < photoMedias.size(); i++) {
                            ImageMedia photoMedia = (ImageMedia) photoMedias.get(i);
                            boolean compress = photoMedia != null &&
                                    !TextUtils.isEmpty(photoMedia.getPath()) &&
                                    photoMedia.getSize() > 256 * 1024;
                            LogUtils.logDebug("图片的参数，路径%s,高度%d,宽度%d,大小%d",
                                    photoMedia.getPath(),
                                    photoMedia.getHeight(),
                                    photoMedia.getWidth(),
                                    photoMedia.getSize());
                            File file;
                            String imagePath = photoMedia.getPath();
                            // Type 4 compresses every image regardless of size; the other types
                            // only compress files over 256 KiB.
                            if (compress || type == 4) {
                                // 压缩图片
                                LogUtils.logDebug("压缩之前的路径：%s", imagePath);
                                file = ImageCompressor
                                        .with(activity.getApplication())
                                        .compress(new File(imagePath));
                                LogUtils.logDebug("压缩之后的路径：%s", file.getPath());
                                fileList.add(file);
                            } else {
                                file = new File(imagePath);
                                fileList.add(file);
                            }
                        }
                        return fileList;
                    }
                })
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) {
                        // No observeOn is applied, so upload starts on the io thread.
                        UploadHelper.this.upload(files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) {
                        // Errors from compression, the ImageMedia cast or upload arrive on a
                        // background thread, so the dialog and the toast are handled on the main
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UploadHelper.this.dismissDialog();
                                ToastUtil.INSTANCE.toastBottom(throwable.getMessage());
                            }
                        });
                    }
                });


    }

    public void showDialog() {
        if (DialogUtils.isActivityDestroyed(activity)) return;
        // Created once and reused, so repeated calls show the same dialog.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createLoadingDialog(activity, "", false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // Receives the content list of a type 3 reply whose code is "0".
    @Deprecated
    public interface PersonalPicCallback {
        void onPersonalPics(List<PersonalPic> result);
    }

    // Receives the content list of a type 4 reply whose code is "200".
    public interface JavaPictureCallback {
        void onJavaPictures(List<JavaPicture> result);
    }

    public interface Listener {
    }

    // Receives the parsed attachments for types 0 and 2, or an empty list when the reply array is
    // empty.
    public interface AttachmentCallback {
        void onAttachments(List<Attachment> attachmentList);
    }

    // Collects the target, type and callbacks; build passes them to the constructor, which checks
    // the target and the callbacks.
    public static final class Builder {

        private PersonalPicCallback personalPicCallback;
        private AttachmentCallback attachmentCallback;

        private JavaPictureCallback javaPictureCallback;

        private Listener listener;
        private Object target;

        /**
         * Defaults to 0, which uploads through case 0 and so needs an AttachmentCallback.
         */
        private int type;
        private boolean compress = false;

        public Builder(@NonNull Object target) {
            this.target = target;
        }

        public UploadHelper build() {
            return new UploadHelper(this);
        }

        public Builder setJavaPictureCallback(JavaPictureCallback javaPictureCallback) {
            this.javaPictureCallback = javaPictureCallback;
            return this;
        }

        public Builder setAttachmentCallback(AttachmentCallback value) {
            this.attachmentCallback = value;
            return this;
        }

        public Builder setType(int value) {
            this.type = value;
            return this;
        }
    }


}
