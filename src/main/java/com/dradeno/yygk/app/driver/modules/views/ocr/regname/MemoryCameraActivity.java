/*
 * Runs a camera preview for a single plate shot: the photo is saved to app storage and handed to
 * the recognizer, and the activity then finishes with the outcome. The camera is opened in
 * onResume and released in onPause, the preview is attached once the surface exists, and every
 * button checks for a null camera first. A failed save re-enables the shutter and restarts the
 * preview so the user can try again.
 */
package com.dradeno.yygk.app.driver.modules.views.ocr.regname;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.views.ocr.Devcode;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.kernal.plateid.RecogService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 车牌识别相机：拍照后交给车牌识别引擎，返回车牌号（number）、颜色（color）和图片路径（path）
 */
public class MemoryCameraActivity extends Activity implements SurfaceHolder.Callback {

    @ViewInject(R.id.surfaceViwe_video)
    private SurfaceView surfaceView;
    @ViewInject(R.id.take_pic_btn)
    private Button takePicBtn;
    @ViewInject(R.id.flash_camera)
    private Button flashBtn;
    @ViewInject(R.id.back_camera)
    private Button backBtn;

    /**
     * Null while paused or when opening failed; every use of the camera checks it.
     */
    private Camera camera;
    /**
     * Tracks the torch state set by toFlash and is reset on release.
     */
    private boolean flashOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carmera);
        x.view().inject(this);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening here and releasing in onPause keeps the camera free for other apps while this
        // screen is in the background.
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    /**
     * A device without a usable camera leaves camera null; the buttons then tell the user.
     */
    private void openCamera() {
        try {
            // Camera.open() throws RuntimeException when the camera is in use or not permitted,
            // and returns null when there is no back-facing camera, so camera can end up null
            // either way.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and camera is nulled so later clicks see no
            // camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Reset even without a camera so the flag matches the next opened camera.
        flashOn = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When the surface appears before the camera opens, or opening failed, no preview starts
        // here.
        if (camera != null) {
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
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.back_camera)
    private void toBack(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Event(type = View.OnClickListener.class, value = R.id.flash_camera)
    private void toFlash(View view) {
        if (camera == null) {
            ToastUtils.show(this, getString(R.string.openCameraPermission), Toast.LENGTH_SHORT);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // getSupportedFlashModes returns null on a camera without flash, so both null and a list
        // lacking torch mode end here.
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            ToastUtils.show(this, getString(R.string.unsupport_flash_light), Toast.LENGTH_SHORT);
            return;
        }
        // Example: flashOn false becomes true and sets FLASH_MODE_TORCH; the next tap sets it back
        // to false and FLASH_MODE_OFF.
        flashOn = !flashOn;
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Event(type = View.OnClickListener.class, value = R.id.take_pic_btn)
    private void toTakePic(View view) {
        if (camera == null) {
            ToastUtils.show(this, getString(R.string.openCameraPermission), Toast.LENGTH_SHORT);
            return;
        }
        // The shutter stays disabled until a save fails or the activity finishes, so a second
        // takePicture cannot start while one is running.
        takePicBtn.setEnabled(false);
        camera.takePicture(null, null, pictureCallback);
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Each shot gets its own file in app-private storage, named by the current time in
            // milliseconds.
            File file = new File(getFilesDir(), "plate_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show(MemoryCameraActivity.this, getString(R.string.recognize_failure), Toast.LENGTH_SHORT);
                takePicBtn.setEnabled(true);
                // The preview stops after takePicture, so it is restarted here along with the
                // shutter before returning without recognizing.
                camera.startPreview();
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only when the write succeeded; a failed close is logged and does not stop
            // recognition.
            recognize(file.getAbsolutePath());
        }
    };

    /**
     * Asks the plate engine with the app's devcode. Only errorCode 0 is a result; anything else is
     * the engine's refusal, which is shown and answered as RESULT_CANCELED.
     */
    private void recognize(String path) {
        RecogService.Result result = RecogService.recognize(this, Devcode.DEVCODE, path);
        if (result.errorCode == 0) {
            Intent intent = new Intent();
            intent.putExtra("number", result.number);
            intent.putExtra("color", result.color);
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
        } else {
            // The engine's errorCode is appended in parentheses to the failure text; for example,
            // errorCode 5 shows as the message followed by "(5)".
            ToastUtils.show(this, getString(R.string.license_verification_failed) + "(" + result.errorCode + ")",
                    Toast.LENGTH_LONG);
            setResult(RESULT_CANCELED);
        }
        // The activity finishes on both outcomes, so recognition is tried once per opening of this
        // screen.
        finish();
    }
}
