/*
 * Holds the one current camera config and passes every change to the shared backend. setConfig
 * must be called first. Each setter copies the stored config with one field changed, stores the
 * copy, then applies it. release destroys the backend and clears the config.
 */
package net.torlevo.media.source.video.camera

import android.view.View
import net.torlevo.media.source.video.camera2.CameraBackend
import net.torlevo.media.source.video.camera3.CameraConfig
import net.torlevo.media.source.video.camera3.CameraFacing

internal object CameraController {
    private var config: CameraConfig? = null

    /**
     * Throws IllegalArgumentException while no config is stored, so any setter called before
     * setConfig or after release fails without touching the backend.
     */
    private fun requireConfig() = config ?: throw IllegalArgumentException("Call setup() first")

    fun setFacing(facing: CameraFacing) {
        config = requireConfig().copy(facing = facing)
        CameraBackend.backend.applyConfig(config!!)
    }

    fun setRenderView(renderView: View?) {
        config = requireConfig().copy(renderView = renderView)
        CameraBackend.backend.applyConfig(config!!)
    }

    fun setSize(width: Int, height: Int) {
        config = requireConfig().copy(width = width, height = height)
        CameraBackend.backend.applyConfig(config!!)
    }

    /**
     * After this, every setter fails until setConfig is called again.
     */
    fun release() {
        CameraBackend.backend.destroy()
        config = null
    }

    /**
     * Applies the current config with the camera requested closed.
     */
    fun reapplyConfig() {
        config = requireConfig().copy(requestOpen = false)
        CameraBackend.backend.applyConfig(config!!)
    }

    /**
     * Applies the current config with the camera requested open.
     */
    fun reapplyConfigWithFlag() {
        config = requireConfig().copy(requestOpen = true)
        CameraBackend.backend.applyConfig(config!!)
    }

    fun setConfig(cameraConfig: CameraConfig) {
        config = cameraConfig
        CameraBackend.backend.applyConfig(cameraConfig)
    }

}
