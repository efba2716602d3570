/*
 * Drives one Camera2 device from successive CameraConfig snapshots and shows its preview on a
 * SurfaceView or TextureView. applyConfig lazily starts a background HandlerThread and then runs
 * the update steps in a fixed order against an immutable CameraState, which each step replaces
 * with a copy. A step that sees a changed camera id, preview size or render view sets
 * needUpdateCamera, so the final step closes the device and opens it again. Opening is
 * asynchronous: this class is its own device StateCallback, and onOpened stores the device and
 * starts a capture session once the view's surface exists. closeCamera and destroy tear down the
 * session, the device and the thread.
 */
package net.torlevo.media.source.video.camera2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import net.torlevo.media.source.video.camera.preview.SizeSelector
import net.torlevo.media.source.video.camera3.CameraConfig
import net.torlevo.media.source.video.camera3.CameraState
import kotlin.math.max

/**
 * Camera2 implementation of [CameraBackend].
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2Source: CameraDevice.StateCallback(), CameraBackend {

    /**
     * Camera, session and repeating-request callbacks are delivered through the handler on this
     * thread; applyConfig creates it lazily and destroy quits it.
     */
    private var backgroundThread: HandlerThread? = null

    private var backgroundHandler: Handler? = null

    private var cameraManager: CameraManager? = null

    /**
     * Null before the first applyConfig and after destroy; most methods dereference it with !!, so
     * they must only run between those calls.
     */
    private var cameraState: CameraState? = null

    /**
     * Set only in onOpened after its checks pass, and cleared by closeCamera.
     */
    private var cameraDevice: CameraDevice? = null

    private var captureSession: CameraCaptureSession? = null

    /**
     * Returns early when a camera was already found and the facing is unchanged. Otherwise it
     * picks the first id whose LENS_FACING matches; with ids "0" and "1" and only "1"
     * front-facing, a front request gives index 1 and id "1", and no match gives index -1 and id
     * "". A reopen is flagged when the id changes, and a flag that is already set is kept.
     */
    private fun updateCameraId(newCameraConfig: CameraConfig) {
        val oldCameraState = cameraState!!
        if (oldCameraState.cameraIndex >= 0 &&
            oldCameraState.cameraConfig.facing == newCameraConfig.facing
        ) {
            return
        }
        val cameraIds = cameraManager!!.cameraIdList
        // A camera that reports no LENS_FACING value counts as a non-match.
        val cameraIndex = cameraIds.indexOfFirst { cameraId ->
            cameraManager!!.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.LENS_FACING)
                ?.let { return@let it == newCameraConfig.facing.camera2Facing } ?: false
        }
        val cameraId = cameraIds.getOrNull(cameraIndex) ?: ""
        cameraState = cameraState?.copy(
            cameraId = cameraId,
            cameraIndex = cameraIndex,
            needUpdateCamera = oldCameraState.needUpdateCamera ||
                    oldCameraState.cameraId != cameraId
        )
    }

    /**
     * Does nothing unless a reopen is pending or requestOpen differs from cameraOpening.
     * needUpdateCamera is cleared at the end even when nothing was opened, for example with
     * cameraIndex -1.
     */
    private fun updateOpenState(newCameraConfig: CameraConfig) {
        val oldCameraState = cameraState!!
        // 当前摄像头打开状态未变化且无需更新分辨率或摄像头索引
        if (!oldCameraState.needUpdateCamera &&
            oldCameraState.cameraOpening == newCameraConfig.requestOpen
        ) {
            return
        }
        // 关闭摄像头
        if (cameraState!!.cameraOpening) {
            closeCamera()
        }
        // 请求打开摄像头
        if (newCameraConfig.requestOpen) {
            if (cameraState!!.cameraIndex >= 0) {
                val context = newCameraConfig.context
                // The SecurityException leaves applyConfig before needUpdateCamera is cleared and
                // before the new config is stored, so the next call compares against the old
                // config again.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    throw SecurityException("Camera permission is not granted")
                }
                // openCamera only queues the request; the device arrives later in onOpened, which
                // accepts it only while cameraOpening is true.
                val openResult = runCatching {
                    cameraManager!!.openCamera(cameraState!!.cameraId, this, backgroundHandler)
                }
                if (openResult.isSuccess) {
                    cameraState = cameraState?.copy(cameraOpening = true)
                }
                // closeCamera resets cameraOpening to false when openCamera threw.
                if (openResult.exceptionOrNull() != null) {
                    closeCamera()
                }
            }
        }
        cameraState = cameraState?.copy(needUpdateCamera = false)
    }

    /**
     * A different view object, compared with ==, needs a new session surface, so only a reopen is
     * flagged here. This runs after updatePreviewSize, which has already sized the new view.
     */
    private fun updateRenderView(newCameraConfig: CameraConfig) {
        val oldCameraState = cameraState!!
        if (oldCameraState.cameraConfig.renderView == newCameraConfig.renderView) {
            return
        }
        cameraState = cameraState?.copy(needUpdateCamera = true)
    }

    /**
     * Skips when no camera was found, or when the stored camera size already equals the requested
     * width and height.
     */
    private fun updatePreviewSize(newCameraConfig: CameraConfig) {
        val oldCameraState = cameraState!!
        if (oldCameraState.cameraIndex < 0 ||
            oldCameraState.cameraWidth == newCameraConfig.width &&
            oldCameraState.cameraHeight == newCameraConfig.height
        ) {
            return
        }
        val characteristics = cameraManager!!.getCameraCharacteristics(oldCameraState.cameraId)
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
        // Candidate sizes are those the camera offers for SurfaceTexture outputs; SizeSelector
        // picks one of them for the requested view size.
        val cameraSizeArray = map.getOutputSizes(SurfaceTexture::class.java)
        val previewCameraSize = SizeSelector.instance.findBestCameraSizeArray(
            cameraSizeArray = cameraSizeArray,
            viewWidth = newCameraConfig.width,
            viewHeight = newCameraConfig.height
        )
        // An unsupported view type throws here, before cameraState is changed.
        when (val renderView = newCameraConfig.renderView) {
            is SurfaceView -> {
                renderView.holder.setFixedSize(previewCameraSize.width, previewCameraSize.height)
            }
            is TextureView -> {
                renderView.surfaceTexture?.setDefaultBufferSize(
                    previewCameraSize.width,
                    previewCameraSize.height,
                )
            }
            else -> {
                throw IllegalArgumentException("Unsupported render view type")
            }
        }
        // A reopen is flagged only if the chosen size really differs; a stored 1920x1080 followed
        // by another 1920x1080 pick flags nothing here.
        cameraState = cameraState?.copy(
            cameraWidth = previewCameraSize.width,
            cameraHeight = previewCameraSize.height,
            needUpdateCamera = oldCameraState.needUpdateCamera ||
                    oldCameraState.cameraWidth != previewCameraSize.width ||
                    oldCameraState.cameraHeight != previewCameraSize.height
        )
    }

    /**
     * Combines sensor and display rotation, with the sign flipped for back cameras. With sensor 90
     * and display 270, a back camera gives (90 + 270 + 360) % 360 = 0 and a front camera gives (90
     * - 270 + 360) % 360 = 180. Both inputs lie in 0..270, so adding 360 keeps the result
     * non-negative.
     */
    private fun computeImageRotation(
        cameraCharacteristics: CameraCharacteristics,
        deviceOrientationDegrees: Int,
    ): Int {
        val sensorOrientationDegrees = cameraCharacteristics[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
        val sign = if (cameraCharacteristics[CameraCharacteristics.LENS_FACING] == CameraMetadata.LENS_FACING_FRONT) 1 else -1
        return (sensorOrientationDegrees - deviceOrientationDegrees * sign + 360) % 360
    }

    /**
     * Takes the first advertised AE target range in listing order, and falls back to a fixed
     * 30..30 when the manager is gone or no ranges are reported.
     */
    private fun selectFpsRange(camera: CameraDevice): Range<Int> {
        val manager = cameraManager ?: return Range(30, 30)
        val characteristics = manager.getCameraCharacteristics(camera.id)
        return characteristics
            ?.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
            ?.firstOrNull()
            ?: Range(30, 30)
    }

    /**
     * Builds a centered scale matrix plus a counter-rotation for the TextureView and sets the
     * texture's buffer to the camera size. It returns the SurfaceTexture, which is null while the
     * view has none. For example, a 1080x1920 view with a 1920x1080 camera size, sensor 90,
     * display 0 and a back camera gives rotation true, both ratios 1 and an identity scale.
     */
    private fun configureTextureTransform(
        textureView: TextureView,
        camera: CameraDevice,
    ): SurfaceTexture? {
        val windowManager = cameraState!!.cameraConfig.context.getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager
        val deviceOrientationDegrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        val sizeVideo = Size(textureView.width, textureView.height)
        val sizeCamera = Size(cameraState!!.cameraWidth, cameraState!!.cameraHeight)
        val cameraCharacteristics = cameraManager!!.getCameraCharacteristics(camera.id)
        val sensorOrientationDegrees =
            cameraCharacteristics[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
        // True when the computed image rotation is 90 or 270.
        val rotation =
            computeImageRotation(cameraCharacteristics, deviceOrientationDegrees) % 180 != 0

        // Which camera axis each view axis is divided by depends on whether the sensor is mounted
        // at 0 and whether the image is turned by 90 or 270.
        val scaleX: Float
        val scaleY: Float
        if (sensorOrientationDegrees == 0) {
            if (!rotation) {
                scaleX = sizeVideo.width.toFloat() / sizeCamera.height
                scaleY = sizeVideo.height.toFloat() / sizeCamera.width
            } else {
                scaleX = sizeVideo.width.toFloat() / sizeCamera.width
                scaleY = sizeVideo.height.toFloat() / sizeCamera.height
            }
        } else {
            if (!rotation) {
                scaleX = sizeVideo.width.toFloat() / sizeCamera.width
                scaleY = sizeVideo.height.toFloat() / sizeCamera.height
            } else {
                scaleX = sizeVideo.width.toFloat() / sizeCamera.height
                scaleY = sizeVideo.height.toFloat() / sizeCamera.width
            }
        }
        // The larger ratio is used for both axes, so in the rotated branch each axis is scaled by
        // scale/ratio, which is at least 1. The image then covers the view and its overflow is
        // cropped around the center.
        val scale = max(scaleX, scaleY)
        val centerX = sizeVideo.width.toFloat() / 2
        val centerY = sizeVideo.height.toFloat() / 2
        val matrix = Matrix()
        if (rotation) {
            matrix.setScale(1f / scaleX * scale, 1f / scaleY * scale, centerX, centerY)
        } else {
            // The unrotated branch also multiplies x by the view's height/width and y by its
            // width/height before the same cover scaling.
            matrix.setScale(
                sizeVideo.height.toFloat() / sizeVideo.width / scaleY * scale,
                sizeVideo.width.toFloat() / sizeVideo.height / scaleX * scale,
                centerX,
                centerY,
            )
        }
        // Turns the image against the display rotation, about the view center.
        matrix.postRotate(-deviceOrientationDegrees.toFloat(), centerX, centerY)
        textureView.setTransform(matrix)
        val surfaceTexture = textureView.surfaceTexture
        // The buffer matches the size chosen in updatePreviewSize, which the scale ratios above
        // assume.
        surfaceTexture?.setDefaultBufferSize(sizeCamera.width, sizeCamera.height)
        return surfaceTexture
    }

    /**
     * 创建预览会话
     */
    private fun createCaptureSession(camera: CameraDevice) {
        // Uses exactly one output surface taken from the render view. It builds a preview request
        // with auto control, continuous-video autofocus and the selected FPS range, and starts it
        // repeating once the session is configured. Any failure closes the camera.
        val oldCameraState = cameraState!!
        val previewSurface = when (val renderView = oldCameraState.cameraConfig.renderView) {
            is SurfaceView -> {
                val surfaceHolder = renderView.holder
                surfaceHolder.surface
            }
            is TextureView -> {
                val surfaceTexture = configureTextureTransform(renderView, camera)
                Surface(surfaceTexture)
            }
            else -> {
                throw IllegalArgumentException("Unsupported render view type")
            }
        }
        try {
            val captureRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            captureRequestBuilder.addTarget(previewSurface)
            captureRequestBuilder.set(
                CaptureRequest.CONTROL_MODE,
                CameraMetadata.CONTROL_MODE_AUTO
            )
            captureRequestBuilder.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
            )
            captureRequestBuilder.set(
                CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                selectFpsRange(camera = camera)
            )
            // Session callbacks and the repeating request both run on the background handler.
            camera.createCaptureSession(
                listOf(previewSurface),
                object : CameraCaptureSession.StateCallback() {
                    // Only the session is cleared here; the device stays open and cameraOpening
                    // stays true, so nothing retries until the next reopen.
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        runCatching { session.stopRepeating() }
                        captureSession = null
                    }

                    // The session is stored before setRepeatingRequest, so closeCamera can stop it
                    // if starting the request fails.
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        val result = runCatching {
                            session.setRepeatingRequest(
                                captureRequestBuilder.build(),
                                null,
                                backgroundHandler
                            )
                        }
                        result.exceptionOrNull()?.let {
                            it.printStackTrace()
                            closeCamera()
                        }
                    }
                },
                backgroundHandler
            )
        } catch (throwable: Throwable) {
            // Catches errors from building the request or creating the session, such as a device
            // that was closed meanwhile.
            throwable.printStackTrace()
            closeCamera()
        }
    }

    /**
     * Each call is wrapped, so a failed stopRepeating does not skip closing the device, and both
     * fields are nulled either way. With nothing open it only resets cameraOpening.
     */
    private fun closeCamera() {
        runCatching { captureSession?.stopRepeating() }
        captureSession = null
        runCatching { cameraDevice?.close() }
        cameraDevice = null
        // This also covers an open request that is still pending; onOpened sees the false flag and
        // closes that late device.
        cameraState = cameraState?.copy(cameraOpening = false)
    }

    /**
     * The order matters: the id comes first because the size lookup uses cameraId, and the size
     * and view steps run before updateOpenState so their flags take effect. The config is stored
     * last, so each step compares against the previous one.
     */
    override fun applyConfig(newCameraConfig: CameraConfig) {
        if (backgroundThread == null) {
            backgroundThread = HandlerThread("plv-camera2-source")
            backgroundThread!!.start()
        }
        if (backgroundHandler == null) {
            backgroundHandler = Handler(backgroundThread!!.looper)
        }
        if (cameraState == null) {
            cameraManager = newCameraConfig.context.getSystemService(
                Context.CAMERA_SERVICE
            ) as CameraManager
            // An empty id and index -1 mean no camera is chosen yet, so the first updateCameraId
            // always scans.
            cameraState = CameraState(newCameraConfig, "", -1, 0, 0, false)
        }

        updateCameraId(newCameraConfig)
        updatePreviewSize(newCameraConfig)
        updateRenderView(newCameraConfig)
        updateOpenState(newCameraConfig)

        cameraState = cameraState?.copy(cameraConfig = newCameraConfig)
    }

    /**
     * quitSafely lets already-queued messages run. Any of them that reach onOpened find a null
     * cameraState and close the device. A later applyConfig rebuilds the thread and the state from
     * scratch.
     */
    override fun destroy() {
        closeCamera()
        backgroundHandler = null
        backgroundThread?.quitSafely()
        backgroundThread = null
        cameraState = null
        cameraManager = null
    }

    /**
     * The given device is always closed, but shared state is reset only when it is the stored
     * device or none is stored yet. A stale device therefore cannot tear down a newer one.
     */
    override fun onDisconnected(camera: CameraDevice) {
        camera.close()
        if (cameraDevice == null || cameraDevice == camera) {
            closeCamera()
        }
    }

    /**
     * Handled like a disconnect: close this device, and reset state only if it is the current one
     * or none is stored.
     */
    override fun onError(camera: CameraDevice, error: Int) {
        camera.close()
        if (cameraDevice == null || cameraDevice == camera) {
            closeCamera()
        }
    }

    override fun onOpened(camera: CameraDevice) {
        // The device is stored before any session starts, so a surface callback that fires later
        // starts the session on the current device, and on none if it was closed meanwhile.
        val oldCameraState = cameraState
        // Rejects a device that arrives after destroy, after closeCamera cleared cameraOpening, or
        // for an id other than the current one.
        if (oldCameraState == null || !oldCameraState.cameraOpening ||
            oldCameraState.cameraId != camera.id
        ) {
            camera.close()
            return
        }
        this@Camera2Source.cameraDevice = camera
        when (val renderView = oldCameraState.cameraConfig.renderView) {
            is TextureView -> {
                // Starts the session now if the texture exists; otherwise it installs a listener,
                // which replaces any listener already set on the view.
                renderView.surfaceTexture?.let {
                    createCaptureSession(camera)
                } ?: run {
                    renderView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        override fun onSurfaceTextureAvailable(
                            surface: SurfaceTexture,
                            width: Int,
                            height: Int,
                        ) {
                            this@Camera2Source.cameraDevice?.let { createCaptureSession(it) }
                        }

                        override fun onSurfaceTextureSizeChanged(
                            surface: SurfaceTexture,
                            width: Int,
                            height: Int,
                        ) {
                        }

                        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                            // Returning true leaves releasing the SurfaceTexture to the
                            // TextureView.
                            return true
                        }

                        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                    }
                }
            }
            is SurfaceView -> {
                val surfaceHolder = renderView.holder
                // A holder whose surface is not yet valid gets a callback that starts the session
                // from surfaceCreated.
                if (surfaceHolder.surface.isValid) {
                    createCaptureSession(camera)
                } else {
                    renderView.holder.addCallback(object : SurfaceHolder.Callback{
                        override fun surfaceCreated(holder: SurfaceHolder) {
                            this@Camera2Source.cameraDevice?.let { createCaptureSession(it) }
                        }

                        override fun surfaceChanged(
                            holder: SurfaceHolder,
                            format: Int,
                            width: Int,
                            height: Int,
                        ) {

                        }

                        override fun surfaceDestroyed(holder: SurfaceHolder) {
                        }

                    })
                }
            }
            else -> createCaptureSession(camera)
        }
    }
}
