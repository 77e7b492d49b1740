/*
 * Drives a photo-picking flow around one Activity. A start method launches the camera, after a
 * camera permission check, or the gallery, and the host forwards the permission and activity
 * results back here. attachToActivityForResult then decodes the chosen image, crops and scales it
 * per setTailor, writes a JPEG and reports it to the listener. cameraFile links openCamera to the
 * later result and to the EXIF read, so both must happen on the same instance. Crop settings and
 * the listener are read only when the result arrives, and with no listener the result is dropped.
 */
package com.dravenor.teacher.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dravenor.teacher.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照或从相册选图，按 setTailor 的比例和尺寸裁剪后通过回调交回裁剪好的图片文件。
 * 拍照先申请相机权限；宿主要把 onActivityResult 和 onRequestPermissionsResult 转给
 * attachToActivityForResult 和 onRequestPermissionsResult。
 * 回调里 failed 的 errorCode：0 权限被拒绝（deniedPermissions 为被拒的权限），1 取消或没有可用的应用，2 图片读取或保存失败。
 */
public class TakePictureManager {

    /**
     * successful gets the cropped file and its Uri from FileUtils.getUriForFile; failed gets one
     * of the three error codes and a list that is empty unless the code is 0.
     */
    public interface takePictureCallBackListener {
        void successful(boolean isCamera, File outFile, Uri outUri);

        void failed(int errorCode, List<String> deniedPermissions);
    }

    /**
     * These codes let onRequestPermissionsResult and attachToActivityForResult ignore results
     * meant for the host, so the host's own request codes must differ from them.
     */
    private static final int REQUEST_CAMERA = 0x5101;
    private static final int REQUEST_ALBUM = 0x5102;
    private static final int REQUEST_PERMISSION = 0x5103;

    private static final int ERROR_PERMISSION = 0;
    private static final int ERROR_CANCELED = 1;
    private static final int ERROR_IMAGE = 2;

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private takePictureCallBackListener listener;
    //裁剪比例与输出尺寸，0 表示不裁剪或不缩放
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    //相机拍照的输出文件
    private File cameraFile;

    public TakePictureManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Values are stored as given. A zero or negative aspect value skips the crop, and a zero
     * outputX or outputY skips the final scale, while the larger output value still drives
     * sampling.
     */
    public void setTailor(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setTakePictureCallBackListener(takePictureCallBackListener listener) {
        this.listener = listener;
    }

    /**
     * 拍照：没有相机权限时先申请，结果在 onRequestPermissionsResult 中继续
     */
    public void startTakeWayByCarema() {
        // Only an ungranted permission goes through the request; the answer returns through the
        // host's call to onRequestPermissionsResult, which opens the camera if it was granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
            return;
        }
        openCamera();
    }

    /**
     * 从相册选图
     */
    public void startTakeWayByAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            // Reported as ERROR_CANCELED through postFailed.
            postFailed(ERROR_CANCELED, new ArrayList<String>());
        }
    }

    private void openCamera() {
        // Each shot gets a fresh timestamped file stored in the field, so only the latest launch's
        // photo can be read back.
        cameraFile = newImageFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(cameraFile));
        // Requests read and write access to the output Uri for the app that handles the capture.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            postFailed(ERROR_CANCELED, new ArrayList<String>());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        //请求被打断时两个数组都是空的，也算被拒绝
        if (permissions.length == 0) {
            denied.add(Manifest.permission.CAMERA);
        }
        if (denied.isEmpty()) {
            openCamera();
        } else if (listener != null) {
            // Called directly, not posted; with no listener set, the denial is dropped.
            listener.failed(ERROR_PERMISSION, denied);
        }
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        if (listener == null) {
            return;
        }
        boolean isCamera = requestCode == REQUEST_CAMERA;
        Uri source = null;
        if (resultCode == Activity.RESULT_OK) {
            if (isCamera) {
                // The camera returns no data Uri, so the photo is read back from cameraFile, which
                // is null on an instance that never opened the camera.
                source = cameraFile == null ? null : getUri(cameraFile);
            } else if (data != null) {
                source = data.getData();
            }
        }
        // A non-OK result code, a missing Uri or a missing cameraFile all end here as
        // ERROR_CANCELED.
        if (source == null) {
            listener.failed(ERROR_CANCELED, new ArrayList<String>());
            return;
        }
        try {
            // Decoding, cropping and writing run synchronously on the calling thread.
            File outFile = cropImage(source, isCamera);
            listener.successful(isCamera, outFile, getUri(outFile));
        } catch (IOException e) {
            e.printStackTrace();
            listener.failed(ERROR_IMAGE, new ArrayList<String>());
        }
    }

    /**
     * 解码原图（按输出尺寸缩小采样，按 EXIF 摆正），居中裁成 aspectX:aspectY，缩放到 outputX*outputY，存成 JPEG
     */
    private File cropImage(Uri source, boolean isCamera) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled, and
        // they stay non-positive when the stream is not a decodable image.
        options.inJustDecodeBounds = true;
        decode(resolver, source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int sampleSize = 1;
        int target = Math.max(outputX, outputY);
        if (target > 0) {
            // Doubles the sample size while the shorter side would still reach the target after
            // one more halving. A 4000x3000 photo with a 300 target goes 1, 2, 4, 8 (3000/16 = 187
            // stops it) and decodes at about 500x375. Using the shorter side makes the result
            // independent of rotation.
            while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= target) {
                sampleSize *= 2;
            }
        }
        // A fresh Options object clears inJustDecodeBounds for the real decode; decode opens the
        // Uri again because the first stream was consumed and closed.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(resolver, source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + source);
        }

        int degrees = readDegrees(resolver, source, isCamera);
        // Rotation runs after sampling, so the matrix works on the smaller bitmap; 90 or 270
        // degrees swaps width and height before the crop.
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        if (aspectX > 0 && aspectY > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int cropWidth = width;
            // Takes the largest centered rectangle with the aspect ratio. At 1:1, a 500x375 bitmap
            // first gets cropHeight 500, which is too tall, so the crop becomes 375x375 starting
            // at x = 62, y = 0. Integer division truncates both the size and the offset.
            int cropHeight = width * aspectY / aspectX;
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = height * aspectX / aspectY;
            }
            bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        }
        if (outputX > 0 && outputY > 0) {
            // Scales to exactly outputX by outputY whatever the crop's ratio, so an output ratio
            // that differs from aspectX:aspectY stretches the image.
            bitmap = Bitmap.createScaledBitmap(bitmap, outputX, outputY, true);
        }

        File outFile = newImageFile("crop_");
        // The JPEG is written at quality 90, and the stream is closed in finally even if compress
        // throws.
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return outFile;
    }

    private Bitmap decode(ContentResolver resolver, Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = resolver.openInputStream(source);
        // A null stream becomes an IOException, which attachToActivityForResult reports as
        // ERROR_IMAGE.
        if (in == null) {
            throw new IOException("cannot open: " + source);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 照片的 EXIF 方向（度数），读不到时为 0
     */
    private int readDegrees(ContentResolver resolver, Uri source, boolean isCamera) {
        ExifInterface exif;
        try {
            // Camera photos are read by path from cameraFile. Gallery images need ExifInterface's
            // InputStream constructor, available from API 24, so older systems assume no rotation.
            if (isCamera) {
                exif = new ExifInterface(cameraFile.getAbsolutePath());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream in = resolver.openInputStream(source);
                if (in == null) {
                    return 0;
                }
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        // Only the three pure rotations are handled; mirrored or transposed orientations fall to
        // the default and give 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 应用自己的图片目录（外部存储不可用时用内部存储）下的新文件
     */
    private File newImageFile(String prefix) {
        return new File(FileUtils.getAppDir(activity, Environment.DIRECTORY_PICTURES), prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri getUri(File file) {
        return FileUtils.getUriForFile(activity, file);
    }

    /**
     * 开始时就失败的情况：调用方在 start 之后才设置回调，所以放到主线程稍后再回调
     */
    private void postFailed(final int errorCode, final List<String> deniedPermissions) {
        // Because the Handler uses the main looper, the callback runs after the current call
        // returns, and listener is read at that moment.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.failed(errorCode, deniedPermissions);
                }
            }
        });
    }
}
