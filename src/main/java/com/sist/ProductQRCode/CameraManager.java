package com.sist.ProductQRCode;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码界面的相机：打开预览、开关闪光灯，并把预览帧交给 CaptureActivity 解码.
 * Frames are asked for one at a time; each is decoded on a worker thread, and the next one is
 * asked for only when the last held no code.
 */
@SuppressWarnings("deprecation")
final class CameraManager implements Camera.PreviewCallback {
    final CaptureActivity activity;
    private Camera camera;
    private boolean previewing = false;
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();

    CameraManager(CaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the back camera and shows its preview in the holder's surface, turned for a portrait
     * screen. Throws when the camera cannot be had (no permission, or in use).
     */
    void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("no camera");
        }
        camera = theCamera;
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
    }

    void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            requestPreviewFrame();
        }
    }

    void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    void requestPreviewFrame() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    void openFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    void closeFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setTorch(String flashMode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    /**
     * A preview frame is NV21: its first width*height bytes are the grey level of each pixel,
     * which is all the decoder needs.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera theCamera) {
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final byte[] frame = data;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int[] pixels = new int[width * height];
                for (int i = 0; i < pixels.length; i++) {
                    int grey = frame[i] & 0xFF;
                    pixels[i] = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
                }
                Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                if (!activity.decodeFrame(bitmap)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestPreviewFrame();
                        }
                    });
                }
            }
        });
    }

    void shutdown() {
        decodeExecutor.shutdownNow();
    }
}
