// Stand-in for the QR code reader view, two members under the obfuscated names the code calls
// (k = use the back camera, j = focus now): shows the camera preview and decodes each frame with
// the served ZXing; a code read goes to the listener on the main thread.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private final QRCodeReader reader = new QRCodeReader();
    private OnQRCodeReadListener listener;
    private boolean decoding = true;
    private boolean torch;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera camera;

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        decoding = enabled;
    }

    /**
     * Ignored here, so the camera never refocuses on its own, unlike the library, which runs
     * autofocus at this interval.
     */
    public void setAutofocusInterval(long millis) {
    }

    public void setTorchEnabled(boolean enabled) {
        torch = enabled;
        applyTorch();
    }

    public void k() {
        cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void j() {
        if (camera != null) {
            camera.autoFocus(null);
        }
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        camera = Camera.open(cameraId);
        camera.setPreviewCallback(this);
        applyTorch();
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            startPreview(getHolder());
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void applyTorch() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            stopCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!decoding || listener == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            ResultPoint[] found = result.getResultPoints();
            // These points stay in preview-frame coordinates, unlike the library, which maps them
            // into the view's own coordinates before calling the listener.
            final PointF[] points = new PointF[found.length];
            for (int i = 0; i < found.length; i++) {
                points[i] = new PointF(found[i].getX(), found[i].getY());
            }
            final String text = result.getText();
            post(() -> listener.onQRCodeRead(text, points));
        } catch (Exception notFound) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }
}
