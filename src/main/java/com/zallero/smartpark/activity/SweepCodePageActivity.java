/*
 * QR scanner page. Once camera permission is granted, it opens the first back-facing camera and
 * receives every preview frame here, trying to decode each one with ZXing. Preview needs both the
 * camera and the preview surface, so it starts when the later of the permission callback and
 * surfaceCreated arrives. The first frame that decodes finishes the page with result code 101 and
 * the text in the "codeStr" extra. The camera is released when the page is destroyed.
 */
package com.zallero.smartpark.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hjq.toast.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zallero.smartpark.R;
import com.zallero.smartpark.base.BaseActivity;

import java.io.IOException;
import java.util.List;

public class SweepCodePageActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder holder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sweep_code_page;
    }

    @Override
    protected void initData() {
        super.initData();
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
        AndPermission
                .with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        camera = Camera.open();
                        camera.setPreviewCallback(SweepCodePageActivity.this);
                        startPreview();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                ToastUtils.show("开启相机权限才能使用此功能");
            }
        }).start();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // Only the luminance plane is read. In the default NV21 preview format, the first
            // width*height bytes are the Y values, so a 640x480 frame yields 307,200 luma bytes
            // and the chroma bytes after them are ignored. The crop covers the whole frame and the
            // image is not mirrored.
            String codeStr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            // Callers must check for code 101 and read the decoded text from the codeStr extra.
            setResult(101, new Intent().putExtra("codeStr", codeStr));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码，继续扫描
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    /**
     * The null checks make the earlier of the two callers a no-op, so preview starts only once
     * both the camera and the surface exist.
     */
    private void startPreview() {
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps a later startPreview from binding to a destroyed surface.
        this.holder = null;
    }

    @Override
    protected void destroyData() {
        if (camera != null) {
            camera.release();
        }
    }
}
