/*
 * Reads a bar code or QR code and returns its text to the caller. CameraManager decodes preview
 * frames on its worker thread through decodeFrame. A picture returned to onActivityResult is
 * loaded and decoded on a new thread through the same method. decodeBitmap tries the image as it
 * is, then turned a quarter, each with two binarizers. The first success sets answered and
 * finishes with RESULT_OK and the text under "BarCode". The camera opens only after onResume has
 * run and the surface exists, and onPause closes it.
 */
package com.sist.ProductQRCode;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码界面：从相机预览帧或从相册选取的图片中识别条码/二维码，识别结果以 extra "BarCode"
 * 返回给调用者 (RESULT_OK).
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    TextView flashlightLabel;
    CameraManager cameraManager;
    private CheckBox flashlightSwitch;
    private SurfaceView previewView;
    private boolean hasSurface = false;
    // Set once a code has been answered, so later frames are not decoded again.
    private volatile boolean answered = false;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        setTitle("扫一扫");

        // Only these nine formats are tried. TRY_HARDER trades decoding time for a better chance
        // of a read, and the character set applies to codes that carry text.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);

        cameraManager = new CameraManager(this);
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        flashlightLabel = (TextView) findViewById(R.id.capture_flashlight_label);
        flashlightSwitch = (CheckBox) findViewById(R.id.capture_flashlight);
        flashlightSwitch.setOnCheckedChangeListener(new FlashlightToggleListener(this));
        findViewById(R.id.capture_pick_image).setOnClickListener(new PickImageListener(this));
        // This default makes leaving by back or up report RESULT_CANCELED; only decodeFrame's
        // answer replaces it.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        // This is paired with trackActivity in onPause, as on the app's other screens.
        ActivityTracker.getInstance().removeLastTask();
        super.onResume();
        SurfaceHolder holder = previewView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            // The camera opens once the surface exists (surfaceCreated).
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        ActivityTracker.getInstance().trackActivity(this);
        // The light goes off with the camera.
        flashlightSwitch.setChecked(false);
        cameraManager.closeDriver();
        // If the surface never appeared, the callback added in onResume is removed. A surface
        // created while paused then cannot open the camera, and the next resume adds the callback
        // afresh.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow also interrupts a decode that is running, so no frame work outlives the
        // screen.
        cameraManager.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showCameraError();
        }
    }

    /** No camera: a message, then the screen closes. The picture button stays usable meanwhile. */
    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("无法打开相机，请检查相机权限后重试。");
        builder.setPositiveButton("确定", new FinishOnClickListener(this));
        builder.setOnCancelListener(new FinishOnCancelListener(this));
        builder.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard skips a repeated callback while the surface is already known, which keeps the
        // camera from being opened twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback stays registered, so when the surface is recreated, surfaceCreated opens
        // the camera again.
        hasSurface = false;
    }

    /**
     * Decodes one frame, from the camera's preview or from a picture, and answers the first code
     * found: the caller gets RESULT_OK with the text under "BarCode". Safe on any thread; the
     * answer is given on the UI thread. Returns whether a code was found.
     */
    public boolean decodeFrame(Bitmap frame) {
        // After a code has been answered, frames still queued from the camera and a picture
        // decoding in parallel both return false without decoding.
        if (frame == null || answered) {
            return false;
        }
        final String code = decodeBitmap(frame);
        if (code == null) {
            return false;
        }
        // This is set before the UI post, so later calls return false instead of setting a second
        // result.
        answered = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("BarCode", code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        return true;
    }

    /**
     * It is synchronized because the single reader keeps state between calls and is shared by the
     * camera worker and the picture thread.
     */
    private synchronized String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result = decodePixels(pixels, width, height);
        if (result == null) {
            // A bar code standing upright in the picture (a portrait phone over a landscape
            // frame) is read once the picture is turned a quarter.
            int[] turned = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // This turns the image clockwise: pixel (x, y) goes to row x, column
                    // height-1-y of an image that is height pixels wide. In a 4×3 frame, pixel (0,
                    // 0) lands at index 0*3 + 2 = 2, the top right of the 3×4 result.
                    turned[x * height + (height - 1 - y)] = pixels[y * width + x];
                }
            }
            // Width and height are swapped for the turned image.
            result = decodePixels(turned, height, width);
        }
        return result == null ? null : result.getText();
    }

    private Result decodePixels(int[] pixels, int width, int height) {
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            // decodeWithState keeps the hints set in onCreate instead of clearing them as a plain
            // decode would.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // fall through to the other binarizer, which suits bar codes in even light
        } finally {
            // The reset in finally clears the reader's state after each attempt, whether it
            // succeeded or failed, before the next one starts.
            reader.reset();
        }
        try {
            return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PickImageListener asks with 1001 or 1002 depending on the platform; both carry the
        // picture's Uri.
        if ((requestCode == 1001 || requestCode == 1002) && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            // Loading and decoding a large picture would block the UI thread, so both run here;
            // decodeFrame posts its own answer back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // loadPicture returns null when reading fails, and decodeFrame returns false
                    // for null. An unreadable file therefore gets the same toast as a picture with
                    // no code.
                    if (!decodeFrame(loadPicture(uri))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToast(CaptureActivity.this, "未识别到条码或二维码");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /** Reads the picture, scaled down so that its longer side is at most 2048 pixels. */
    Bitmap loadPicture(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels. The stream
            // cannot be rewound, so it is opened again for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // The sample doubles until the longer side fits. A 5000×3000 picture gives 5000 > 2048
            // at sample 1 and 2500 > 2048 at sample 2, then stops at 4, where it decodes to about
            // 1250×750.
            while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
                sample *= 2;
            }
            // Fresh options drop inJustDecodeBounds, so this pass returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // True is returned for every item, so all selections count as handled here.
        return true;
    }
}
