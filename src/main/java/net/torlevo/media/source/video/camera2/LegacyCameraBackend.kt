/*
 * Drives the android.hardware.Camera API from a series of configs. Each applyConfig runs fixed
 * steps: pick the camera index, open or close the camera, set preview size, focus and fps, attach
 * the render view, set display orientation, then start the preview. Each step compares the new
 * config with the previous one kept in state. A needUpdateCamera flag in state carries changes
 * forward to the later steps, and updatePreview clears it. An orientation listener reruns the
 * orientation step when the display rotation changes.
 */
package net.torlevo.media.source.video.camera2

import android.Manifest
import android.content.Context
import android.hardware.Camera
import android.view.OrientationEventListener
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.WindowManager
import androidx.core.content.ContextCompat
import net.torlevo.media.source.video.camera.preview.SizeSelector
import net.torlevo.media.source.video.camera3.CameraConfig
import net.torlevo.media.source.video.camera3.CameraFacing
import net.torlevo.media.source.video.camera3.CameraState

internal class LegacyCameraBackend : CameraBackend {
    /**
     * Null before the first applyConfig and again after destroy. Its cameraConfig is the
     * previously applied config, which the update steps compare against.
     */
    private var state: CameraState? = null
    private var camera: Camera? = null
    private var orientationListener: OrientationEventListener? = null

    override fun applyConfig(newCameraConfig: CameraConfig) {
        // On the first call, cameraIndex -1 marks that no camera is chosen, so updateCameraId will
        // search. The orientation listener is started only here.
        if (state == null) {
            state = CameraState(
                cameraConfig = newCameraConfig,
                cameraId = "",
                cameraIndex = -1,
                cameraWidth = 0,
                cameraHeight = 0,
                cameraOpening = false
            )
            // The callback reads state when it runs, so after destroy it does nothing.
            startOrientationListener(newCameraConfig.context) { state?.cameraConfig?.let { updateDisplayOrientation(it) } }
        }

        // The order is needed: sizing and view attachment need an open camera, and updatePreview
        // starts the preview only after both.
        updateCameraId(newCameraConfig)
        openCamera(newCameraConfig)
        updatePreviewSize(newCameraConfig)
        updateRenderView(newCameraConfig)
        updateDisplayOrientation(newCameraConfig)
        updatePreview(newCameraConfig)

        // Stored only after all the steps, so each step compares against the previous config
        // rather than the new one.
        state = state?.copy(cameraConfig = newCameraConfig)
    }

    override fun destroy() {
        closeCamera()
        releaseOrientationListener()
        state = null
    }

    private fun updateCameraId(newCameraConfig: CameraConfig) {
        // Searches only when no camera is chosen or the facing changed, and takes the first index
        // whose facing matches. If none matches, state is unchanged and cameraIndex can stay -1.
        if (state!!.cameraIndex < 0 || state!!.cameraConfig.facing != newCameraConfig.facing) {
            val size = Camera.getNumberOfCameras()
            for (i in 0 until size) {
                val info = Camera.CameraInfo()
                Camera.getCameraInfo(i, info)
                if (info.facing == newCameraConfig.facing.camera1Facing) {
                    // Flags an update only when the index differs, e.g. switching from camera 0 to
                    // camera 1 gives true.
                    state = state?.copy(
                        cameraId = i.toString(),
                        cameraIndex = i,
                        needUpdateCamera = state!!.cameraIndex != i
                    )
                    break
                }
            }
        }
    }

    private fun openCamera(newCameraConfig: CameraConfig) {
        // Returns early when nothing is pending and the open state already matches the request.
        if (!state!!.needUpdateCamera && state!!.cameraOpening == newCameraConfig.requestOpen) {
            return
        }
        // Any open camera is closed first, so a camera switch and a close request both release it.
        if (state!!.cameraOpening) {
            closeCamera()
        }
        // With cameraIndex -1, no camera is opened even when one is requested.
        if (newCameraConfig.requestOpen && state!!.cameraIndex >= 0) {
            val context = newCameraConfig.context
            val permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
            if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                throw SecurityException("Camera permission is not granted")
            }
            camera = Camera.open(state!!.cameraIndex)
            state = state?.copy(cameraOpening = true)
        }
        // Set on every path past the early return, so the later steps reapply size, view and
        // preview.
        state = state?.copy(needUpdateCamera = true)
    }

    private fun updatePreviewSize(newCameraConfig: CameraConfig) {
        if (state!!.needUpdateCamera ||
            state!!.cameraWidth != newCameraConfig.width ||
            state!!.cameraHeight != newCameraConfig.height) {
            // With no open camera, nothing is sized and the stored width and height stay
            // unchanged, so the check runs again on the next call.
            val c = camera ?: return
            val list = c.parameters
                .supportedPreviewSizes
            val size = SizeSelector.findBestCameraSizeList(
                list,
                newCameraConfig.width,
                newCameraConfig.height
            )
            val parameters = c.parameters
            parameters.setPreviewSize(size.width, size.height)

            // Picks the supported mode that comes earliest in the preference list. Example: with
            // supported [auto, continuous-picture], the scores are 2 and 1, so continuous-picture
            // wins. If none of the three is supported, all modes tie at Int.MAX_VALUE and the
            // first supported mode is used.
            parameters.setFocusMode(
                parameters.supportedFocusModes.minByOrNull {
                    listOf(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                        Camera.Parameters.FOCUS_MODE_AUTO
                    ).indexOf(it).let { index ->
                        if (index < 0) {
                            Int.MAX_VALUE
                        } else {
                            index
                        }
                    }
                } ?: parameters.supportedFocusModes[0]
            )

            // Uses the first supported fps range as it is, with index 0 as its minimum and index 1
            // as its maximum.
            val f = parameters.supportedPreviewFpsRange.first()[0]
            parameters.setPreviewFpsRange(f, parameters.supportedPreviewFpsRange.first()[1])
            // The preview is stopped before the new parameters are set. updatePreview restarts it
            // because needUpdateCamera is set below.
            c.stopPreview()
            c.parameters = parameters
            // Stores the chosen size, not the requested one. For example, if a 1000x700 request
            // gets 960x720, the next call with the same request sizes the camera again.
            state = state?.copy(cameraWidth = size.width, cameraHeight = size.height, needUpdateCamera = true)
        }
    }

    private fun updateRenderView(newCameraConfig: CameraConfig) {
        // Reattaches when the camera changed or the view object differs. Any view other than a
        // SurfaceView or TextureView, including null, throws.
        if ((state!!.needUpdateCamera ||
            state!!.cameraConfig.renderView != newCameraConfig.renderView) &&
            camera != null) {

            val renderView = newCameraConfig.renderView
            when (renderView) {
                is SurfaceView ->
                    camera!!.setPreviewDisplay(renderView.holder)
                is TextureView ->
                    camera!!.setPreviewTexture(renderView.surfaceTexture)
                else ->
                    throw IllegalArgumentException("Unsupported render view type")
            }
            state = state?.copy(needUpdateCamera = true)
        }
    }

    private fun updateDisplayOrientation(newCameraConfig: CameraConfig) {
        if (camera == null) return

        // 获取设备方向
        val windowManager = newCameraConfig.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val rotation = display.rotation
        val degrees = when (rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        // 获取相机角度
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(state!!.cameraIndex, info)

        // Combines the sensor angle with the screen rotation. Back camera at 90 with rotation 90
        // gives (90-90+360)%360 = 0. Front camera at 270 with rotation 0 gives (360-270)%360 = 90.
        val newDisplayOrientation = when (newCameraConfig.facing) {
            CameraFacing.FRONT -> (360 - (info.orientation + degrees) % 360) % 360
            CameraFacing.BACK -> (info.orientation - degrees + 360) % 360
        }
        camera!!.setDisplayOrientation(newDisplayOrientation)
    }

    private fun updatePreview(newCameraConfig: CameraConfig) {
        if (!state!!.needUpdateCamera) return

        val c = camera ?: run {
            state = state?.copy(needUpdateCamera = false)
            return
        }
        // The flag is cleared even when no preview is started, so a camera that was not asked to
        // open is not retried.
        if (newCameraConfig.requestOpen) {
            c.startPreview()
        }
        state = state?.copy(needUpdateCamera = false)
    }

    private inline fun startOrientationListener(context: Context, crossinline onChanged: () -> Unit) {
        releaseOrientationListener()

        orientationListener = object : OrientationEventListener(context) {
            // Starts as null, so the first event always calls onChanged. After that, only a change
            // in display rotation triggers it, not every sensor angle.
            var lastRotation: Int? = null
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            override fun onOrientationChanged(orientation: Int) {
                val currentRotation = windowManager.defaultDisplay.rotation
                if (lastRotation != currentRotation) {
                    onChanged()
                    lastRotation = currentRotation
                }
            }
        }.also { it.enable() }
    }

    /**
     * Clears cameraOpening even when no camera was open.
     */
    private fun closeCamera() {
        camera?.stopPreview()
        camera?.release()
        camera = null
        state = state?.copy(cameraOpening = false)
    }

    private fun releaseOrientationListener() {
        orientationListener?.disable()
        orientationListener = null
    }
}
