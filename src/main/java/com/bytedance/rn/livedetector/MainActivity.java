/*
 * Runs a face liveness check. onCreate lays out a square camera preview under a mask with a round
 * hole, builds the Detector from intent extras and opens the front camera when one exists. Once
 * the preview surface is ready, each camera frame goes to Detector.doDetection, whose callbacks
 * drive the rest: onFrameDetected checks phone posture and face quality and shows throttled tips;
 * the first clean quality result starts the countdown and the first action; onDetectionSuccess
 * advances through the action list; and onDetectionFailed shows a retry-or-quit dialog.
 * completedActions, countdownStarted and processingFrame are shared by these callbacks and the
 * delayed runnables. Retrying refetches the config and rebuilds the Detector, while a final
 * success saves two images, returns them through setResult and finishes.
 */
package com.bytedance.rn.livedetector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.rn.livedetector.view.DecProgressBar;
import com.bytedance.rn.livedetector.view.FlowChangeAnimTextView;
import com.bytedance.rn.livedetector.view.FrameLayoutWithHole;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.megvii.livenessdetection.bean.FaceInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements TextureView.SurfaceTextureListener, Camera.PreviewCallback, Detector.DetectionListener, WeakHandler.IHandler {
    /**
     * Posted and delayed work runs through this handler: the countdown start, step changes and the
     * loading dialog for message 100, which arrives in handleMsg.
     */
    private WeakHandler handler = new WeakHandler(this);
    private TextureView previewTexture;
    private ImageView backButton;
    private CameraHelper cameraHelper;
    /**
     * surfaceReady tracks whether the preview texture exists; cameraStarted makes openCamera run
     * at most once and gates onSurfaceTextureAvailable.
     */
    private boolean surfaceReady = false;
    private boolean cameraStarted = false;
    private Detector detector;
    private int screenWidth;
    private int screenHeight;
    private FlowChangeAnimTextView tipTextView;

    private AccelerometerMonitor orientationChecker;
    private FaceQualityManager faceQualityManager;
    private DecProgressBar timeoutProgressBar;
    private FrameLayoutWithHole maskLayout;
    private DetectionActionList actionSequence;
    /**
     * Number of actions passed so far, which is also the index of the action in progress.
     */
    private int completedActions = 0;
    /**
     * Frames since the last quality or occlusion tip; a new tip is tried only after more than 10
     * frames.
     */
    private int faceFrameCount = 0;
    /**
     * Seconds; zero or negative values from the intent or the config are replaced by 10.
     */
    private int timeoutSeconds = 10;
    private long lastTipTime = 0;
    private AlertDialog loadingDialog;
    private long startTime = 0;
    private int liveId = -1;
    /**
     * True from an action's success until its 500 ms follow-up runs; preview frames in that window
     * skip detection.
     */
    private boolean processingFrame = false;
    /**
     * Last remaining time, in milliseconds, fed to the progress bar.
     */
    private long remainingTimeMillis = 10000;
    private boolean countdownStarted;

    /**
     * Used before a retry. It releases the old Detector and builds a fresh one, so it must run
     * after timeoutSeconds is updated. If init fails, the screen finishes instead of resetting.
     */
    private void resetDetectionState() {
        detector.release();
        if (!initDetector()) {
            ToastUtil.showResId(this, R.string.livedec_detect_initfailed);
            finish();
            return;
        }
        // The Detector is a new instance, so the listener has to be set again; the progress bar is
        // then hidden and refilled for the next countdown.
        this.detector.setDetectionListener(this);
        completedActions = 0;
        faceFrameCount = 0;
        countdownStarted = false;
        timeoutProgressBar.setVisibility(View.GONE);
        timeoutProgressBar.setProgress(1);
    }

    private void loadConfig() {
        LiveDetectManager.getInstance().fetchConfig(new LiveDetectManager.ConfigCallback() {
            @Override
            public void onSuccess(int liveId, int expireTime, boolean randomAction, String actions) {
                // onSuccess overwrites liveId, so the later upload and result intent carry the
                // fetched session id.
                MainActivity.this.liveId = liveId;
                timeoutSeconds = expireTime;
                if (timeoutSeconds <= 0) {
                    timeoutSeconds = 10;
                }
                actionSequence.parseActions(randomAction, actions);
                dismissLoadingDialog();
                resetDetectionState();
            }

            @Override
            public void onError(String message) {
                // The failure dialog again, so the user can retry the config or quit. A screen
                // already finishing (e.g. paused meanwhile) has no window left to show it in.
                if (!isFinishing()) {
                    finishWithResult(false, -1, R.string.livedec_failed, message, "", null);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that closes the screen goes through here, so all of them play the same
        // slide-out transition.
        overridePendingTransition(R.anim.page_stay, R.anim.slide_out_right);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        // Returning false leaves releasing the SurfaceTexture to the app instead of the
        // TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void enterCountdown() {
        // Both quality paths may call this on many frames; the flag lets only the first call start
        // the countdown and the first action.
        if (countdownStarted) {
            return;
        }
        countdownStarted = true;
        // Showing the progress bar and starting detection run through the handler rather than
        // inside the detection callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                timeoutProgressBar.setVisibility(View.VISIBLE);
                startDetection();
            }
        });

    }

    @Override
    public void handleMsg(Message message) {
        switch (message.what) {
            case 100:
                loadingDialog = new AlertDialog.Builder(MainActivity.this).setTitle(R.string.livedec_tip).setMessage(R.string.livedec_loading).setCancelable(false).show();
                break;
        }
    }

    private void dismissLoadingDialog() {
        // Removing message 100 stops a dialog that was queued but not yet shown from appearing
        // after this point.
        handler.removeMessages(100);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void openCamera() {
        if (cameraStarted) {
            return;
        }
        cameraStarted = true;
        //检测是否有前置摄像头
        cameraHelper = new CameraHelper(this, 640, 480);
        int facing = CameraHelper.hasFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (cameraHelper.openCamera(this, facing) != null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(facing, cameraInfo);
            cameraHelper.adjustLayoutParams((RelativeLayout.LayoutParams) previewTexture.getLayoutParams(), screenWidth, screenHeight);
            ((RelativeLayout.LayoutParams) previewTexture.getLayoutParams()).setMargins(0, (int) UIUtils.dip2Px(this, 0), 0, 0);
        }
    }

    private void parseIntentExtras() {
        Intent intent = getIntent();
        liveId = intent.getIntExtra("dec_live_id", -1);
        intent.getIntExtra("dec_live_type", 0);
        // timeoutSeconds must be set before initDetector, which turns it into the Detector's
        // timeout in milliseconds.
        timeoutSeconds = intent.getIntExtra("expire_time", 10);
        if (timeoutSeconds <= 0) {
            timeoutSeconds = 10;
        }
        String challenges = intent.getStringExtra("dec_actions");
        intent.getStringExtra("config_parmas");
        boolean randomActions = intent.getBooleanExtra("random_action", false);
        // On init failure the screen finishes before actionSequence, the quality manager, the
        // orientation checker and the camera are created.
        if (!initDetector()) {
            ToastUtil.showResId(this, R.string.livedec_detect_initfailed);
            finish();
            return;
        }
        // startTime is later used to report elapsed time to the callbacks on success, quit and
        // cancel.
        startTime = System.currentTimeMillis();
        actionSequence = new DetectionActionList(this);
        actionSequence.parseActions(randomActions, challenges);
        faceQualityManager = new FaceQualityManager(0.5f, 0.5f);
        // Results from feedFrame decide when the countdown starts; see handleFaceQuality.
        faceQualityManager.faceWidthThreshold = 100.0f;
        orientationChecker = new AccelerometerMonitor(this);
        openCamera();
    }

    private void startDetection() {
        if (cameraHelper.camera == null) {
            return;
        }
        // Actions are rebuilt and the Detector reset each time detection begins, so every attempt
        // starts from step 0.
        actionSequence.buildDefaultActions();
        detector.reset();
        changeActionStep(0);
    }

    private boolean initDetector() {
        // For example, timeoutSeconds 10 gives a 10000 ms detection timeout.
        DetectionConfig config = new DetectionConfig.Builder().setDetectionTimeout(timeoutSeconds * 1000).build();
        detector = new Detector(this, config);
        // Returns the result of Detector.init with the livenessmodel asset bytes; callers finish
        // the screen when it is false.
        return detector.init(this, FileUtils.readAssetBytes(this, "livenessmodel"), "");
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the detection session before closing, then reports the quit with the
                // start time.
                cancelSession();
                finish();
                CallbackDispatcher.notifyUserQuit(MainActivity.this, startTime);
            }
        });
    }

    private void initViews() {
        screenWidth = UIUtils.getScreenWidth(this);
        screenHeight = UIUtils.getScreenHeight(this);
        // Worked example at 1080 px wide and density 3: pxTop=432, pxLeft=156,
        // circleRadius=(1080-312)/2=384, holeCenterY=816. The circle's top edge therefore sits at pxTop.
        int pxTop = (int) UIUtils.dip2Px(this, 144.0F);
        int pxLeft = (int) UIUtils.dip2Px(this, 52.0F);
        int circleRadius = (screenWidth - pxLeft * 2) / 2;
        maskLayout = findViewById(R.id.livedec_mask);
        maskLayout.setHoleCenterY(circleRadius + pxTop);
        maskLayout.setHoleRadius(circleRadius);
        tipTextView = findViewById(R.id.livedec_tip_tv);
        tipTextView.setTextColor(0xFF222222);
        timeoutProgressBar = findViewById(R.id.livedec_step_timeout_progressBar);
        previewTexture = findViewById(R.id.livedec_preview_textureview);
        previewTexture.setSurfaceTextureListener(this);
        backButton = findViewById(R.id.livedec_back);
        RelativeLayout.LayoutParams textureParams = (RelativeLayout.LayoutParams) previewTexture.getLayoutParams();
        // The preview is a square as wide as the screen.
        textureParams.width = textureParams.height = screenWidth;
        // With the same 1080 px width and density 3, progressY = 432 - (156 - 132) = 408, and the
        // progress bar is 1080 - 2 * 132 = 816 px square.
        int progressY = pxTop - (pxLeft - (int) UIUtils.dip2Px(this, 44.0F));
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) timeoutProgressBar.getLayoutParams();
        progressParams.height = progressParams.width = UIUtils.getScreenWidth(this) - (int) UIUtils.dip2Px(this, 44.0F) * 2;
        progressParams.setMargins(0, progressY, 0, 0);
        onLayoutReady();
    }

    private void onLayoutReady() {
    }

    private void startPreview() {
        if (!surfaceReady) {
            return;
        }
        // Needs both the surface and an opened camera; onSurfaceTextureAvailable calls this only
        // once cameraStarted is true.
        cameraHelper.startPreview(previewTexture.getSurfaceTexture());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dec_main);
        // Views come first because parseIntentExtras opens the camera, which resizes
        // previewTexture.
        initViews();
        parseIntentExtras();
        setupBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detector != null) {
            detector.release();
        }
        // Both stay null when the detector's init failed in onCreate.
        if (actionSequence != null) {
            actionSequence.release();
            orientationChecker.stopListening();
        }
    }

    @Override
    public void onDetectionFailed(Detector.DetectionFailedType detectionFailedType) {
        // The defaults are the generic failure title with the timeout message; only TIMEOUT
        // changes the title, and its message embeds timeoutSeconds, e.g. 10.
        int failMsgStrId = R.string.livedec_failed;
        String failMsg = getString(R.string.livedec_detection_failed_timeout);
        switch (detectionFailedType) {
            case FACENOTCONTINUOUS:
                failMsg = getString(R.string.livedec_action_too_fast);
                break;
            case FACELOSTNOTCONTINUOUS:
                failMsg = getString(R.string.livedec_keep_face_in_rect);
                break;
            case TIMEOUT:
                failMsgStrId = R.string.livedec_detection_failed_timeout;
                failMsg = getString(R.string.livedec_detection_failed_timeout_tips_1) + timeoutSeconds + getString(R.string.livedec_detection_failed_timeout_tips_2);
                break;
            case ACTIONBLEND:
                failMsg = getString(R.string.livedec_detection_failed_action_blend);
                break;
            case NOTVIDEO:
                failMsg = getString(R.string.livedec_detection_failed_action_blend);
                break;
            case TOOMANYFACELOST:
                failMsg = getString(R.string.livedec_no_face);
                break;
            case MASK:
                failMsg = getString(R.string.livedec_no_face);
                break;
        }
        // The failure type's ordinal becomes the code passed to the dialog callbacks and to
        // notifyExit.
        finishWithResult(false, detectionFailedType.ordinal(), failMsgStrId, failMsg, "", null);
    }

    @Override
    public Detector.DetectionType onDetectionSuccess(DetectionFrame detectionFrame) {
        // completedActions now counts the action just passed. With three actions, the first
        // success makes it 1 and returns the type of action 1, and the third returns DONE.
        ++completedActions;
        processingFrame = true;
        if (completedActions == actionSequence.getActionCount()) {
            FaceIDDataStruct dataStruct = detector.getFaceIDDataStruct();
            final String delta = dataStruct.delta;
            final Map<String, byte[]> images = dataStruct.images;
            // The 500 ms delay lets the last success show before the result is saved and the
            // screen closes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithResult(true, 1, R.string.livedec_verify_success, getString(R.string.livedec_verify_success), delta, images);
                    processingFrame = false;
                }
            }, 500);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeActionStep(completedActions);
                    processingFrame = false;
                }
            }, 500);
        }
        return completedActions >= actionSequence.getActionCount() ? Detector.DetectionType.DONE : actionSequence.getDetectionType(completedActions);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // If the camera was never opened, the surface alone starts nothing.
        if (!cameraStarted) {
            return;
        }
        surfaceReady = true;
        startPreview();
        // The listener and preview callback are registered only once the surface exists, so no
        // frames reach doDetection before then.
        detector.setDetectionListener(this);
        cameraHelper.setPreviewCallback(this);
    }

    @Override
    public void onFrameDetected(long value, DetectionFrame detectionFrame) {
        // value is used as the detector's remaining time in milliseconds and only moves the
        // progress bar after the countdown has started.
        if (countdownStarted) {
            updateCountdown(value, false);
        }
        // Frames are judged only while the phone is upright or after the orientation check has
        // timed out; otherwise a posture tip is shown before the countdown.
        if (orientationChecker.isVertical() || orientationChecker.isTimedOut()) {
            handleFrame(detectionFrame);
        } else if (!countdownStarted) {
            showTipRes(R.string.livedec_phone_vertical, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraHelper != null) {
            cameraHelper.releaseCamera();
        }
        // Leaving the screen in any way ends the session; the camera is released first.
        finish();
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        if (processingFrame) {
            // While a step change is pending, each skipped frame takes 20 ms off the bar; e.g.
            // five frames from 6000 leave 5900.
            remainingTimeMillis = remainingTimeMillis - 20;
            updateCountdown(remainingTimeMillis, true);
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // With display orientation 90, frontRotation is 270, and the rotation handed to
        // doDetection becomes 90 when cameraId is 0.
        int frontRotation = 360 - cameraHelper.getDisplayOrientation(this);
        int orientation = cameraHelper.cameraId == 0 ? frontRotation - 180 : frontRotation;
        detector.doDetection(bytes, size.width, size.height, orientation);
    }

    public void changeActionStep(int step) {
        detector.changeDetectionType(actionSequence.getDetectionType(step));
        // The first step's tip is not forced; later steps pass immediate as true.
        showTip(actionSequence.getActionName(step), step > 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void updateCountdown(final long value, boolean fromPreview) {
        remainingTimeMillis = value;
        // Zero or negative times leave the bar as it was, while remainingTimeMillis still takes
        // the value.
        if (value > 0) {
            if (fromPreview) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Maps remaining time to tenths of the bar, rounding up unless barely past
                        // a tenth. With 10 s, value 7350 gives floor(7.35 + 0.9) = 8, so 0.8;
                        // value 10000 gives 1.0.
                        float progress = (float) Math.floor(value / 100f / timeoutSeconds + 0.9);
                        timeoutProgressBar.setProgress(progress / 10f);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        float progress = (float) Math.floor(value / 100f / timeoutSeconds + 0.9);
                        timeoutProgressBar.setProgress(progress / 10f);
                    }
                });
            }
        }
    }

    public void handleFaceQuality(List<FaceQualityManager.FaceQualityErrorType> list) {
        // An empty or null list means the face is acceptable; enterCountdown ignores repeat calls.
        if (list == null || list.size() == 0) {
            enterCountdown();
            return;
        }
        // Once the countdown has started, quality problems no longer produce tips here.
        if (countdownStarted) {
            return;
        }
        // Only the first reported error picks the tip; the not-found, off-position and
        // incomplete-face cases share one message.
        FaceQualityManager.FaceQualityErrorType type = list.get(0);
        String hitTips = "";
        if (type == FaceQualityManager.FaceQualityErrorType.FACE_NOT_FOUND) {
            hitTips = getString(R.string.livedec_face_not_found);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_POS_DEVIATED) {
            hitTips = getString(R.string.livedec_face_not_found);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_NONINTEGRITY) {
            hitTips = getString(R.string.livedec_face_not_found);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_DARK) {
            hitTips = getString(R.string.livedec_face_too_dark);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BRIGHT) {
            hitTips = getString(R.string.livedec_face_too_bright);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_SMALL) {
            hitTips = getString(R.string.livedec_face_too_small);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_LARGE) {
            hitTips = getString(R.string.livedec_face_too_large);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BLURRY) {
            hitTips = getString(R.string.livedec_face_too_blurry);
        } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_OUT_OF_RECT) {
            hitTips = getString(R.string.livedec_face_out_of_rect);
        }
        // The counter resets only when a tip is tried, so tips come at most every 11 frames, and
        // showTip's 250 ms limit can still drop them.
        if (this.faceFrameCount > 10) {
            faceFrameCount = 0;
            showTip(hitTips, false);
        }
    }

    private void handleFrame(DetectionFrame detectionFrame) {
        // Counted for every frame, even a null one.
        faceFrameCount++;
        if (detectionFrame != null) {
            FaceInfo faceInfo = detectionFrame.getFaceInfo();
            if (faceInfo != null) {
                if (!countdownStarted) {
                    // Occlusion scores above 0.5 trigger a tip before the countdown; returning
                    // skips the quality check, so that frame cannot start the countdown.
                    if ((faceInfo.eyeLeftOcclusion > 0.5 || faceInfo.eyeRightOcclusion > 0.5) && faceFrameCount > 10) {
                        faceFrameCount = 0;
                        showTipRes(R.string.livedec_keep_eyes_open, false);
                        return;
                    } else if (faceInfo.mouthOcclusion > 0.5 && faceFrameCount > 10) {
                        faceFrameCount = 0;
                        showTipRes(R.string.livedec_keep_mouth_open, false);
                        return;
                    }
                } else {
                    if (faceInfo.faceTooLarge) {
                        // The too-large tip is re-shown only when different text is on screen;
                        // otherwise the current action's name is shown.
                        if (!tipTextView.getText().toString().equals(getString(R.string.livedec_face_too_large))) {
                            showTipRes(R.string.livedec_face_too_large, false);
                        }
                    } else {
                        showTip(actionSequence.getActionName(completedActions), false);
                    }
                }
            }
            // Runs on every non-null frame after the face checks, including frames with no face
            // info.
            handleFaceQuality(faceQualityManager.feedFrame(detectionFrame));
        }
    }

    private void showTipRes(int id, boolean immediate) {
        showTip(getString(id), immediate);
    }

    private void finishWithResult(boolean success, final int code, int titleId, final String message, String delta, final Map<String, byte[]> images) {
        if (!success) {
            DialogHelper.showDialog(this, new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    // Retry fetches the config again; its success path rebuilds the Detector, and
                    // its error path shows this dialog again.
                    loadConfig();
                    CallbackDispatcher.notifyCancel(1);
                }

                @Override
                public void onPrepare() {
                    // The action in progress when the failure happened is reported along with the
                    // failure code.
                    int type = DetectionActionList.toActionCode(actionSequence.getDetectionType(completedActions));
                    CallbackDispatcher.notifyProgress(1, code, message, type);
                }

                @Override
                public void cancel() {
                    cancelSession();
                    finish();
                    CallbackDispatcher.notifyCancel(0);
                    CallbackDispatcher.notifyUserCancel(MainActivity.this, startTime);
                }
            }, titleId, message, R.string.livedec_retry, R.string.livedec_quit, false);
            // notifyExit is sent as soon as the dialog is shown, before the user picks retry or
            // quit.
            CallbackDispatcher.notifyExit(code);
        } else {
            String picPath = FileHelper.getDirectory(this, "picture").getAbsolutePath();
            // Both images go to fixed names in the picture directory, so each success overwrites
            // the previous files.
            FileUtils.writeFile(images.get("image_best"), picPath, "best.jpg");
            FileUtils.writeFile(images.get("image_env"), picPath, "env.jpg");
            Intent intent = new Intent();
            intent.putExtra("delta", delta);
            intent.putExtra("best_image", picPath + File.separator + "best.jpg");
            intent.putExtra("env_image", picPath + File.separator + "env.jpg");
            intent.putExtra("livedetect_id", liveId);
            LiveDetectManager.getInstance().uploadImages(liveId, picPath + File.separator + "best.jpg", picPath + File.separator + "env.jpg", delta);
            // The result is set before finish so the caller receives the paths, delta and live id.
            setResult(Activity.RESULT_OK, intent);
            finish();
            // completedActions equals the action count here, so the last passed action is at index
            // completedActions - 1.
            Detector.DetectionType type = actionSequence.getDetectionType(completedActions - 1);
            CallbackDispatcher.notifyProgress(0, 0, getString(R.string.livedec_verify_success), type.ordinal());
            CallbackDispatcher.notifyResult(System.currentTimeMillis() - startTime, 0, 0, getString(R.string.livedec_verify_success));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed closes the screen, so cancelling and reporting happen after the
        // finish.
        super.onBackPressed();
        cancelSession();
        CallbackDispatcher.notifyUserQuit(this, startTime);
    }

    private void cancelSession() {
        LiveDetectManager.getInstance().cancelDetection();
    }

    private void showTip(String text, boolean immediately) {
        // Throttle tip updates to at most one every 250 ms
        if (System.currentTimeMillis() - this.lastTipTime >= 250.0f) {
            if (!StringUtils.isEmpty(text)) {
                tipTextView.showText(text, immediately);
            }
            // The window restarts even when the text was empty and nothing was shown.
            this.lastTipTime = System.currentTimeMillis();
        }
    }
}
