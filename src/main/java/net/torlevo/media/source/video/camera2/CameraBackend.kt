/*
 * Defines how camera configs are applied and torn down, and lazily creates one shared
 * implementation: Camera2Source on API 21 and above, LegacyCameraBackend below.
 */
package net.torlevo.media.source.video.camera2

import android.os.Build
import net.torlevo.media.source.video.camera3.CameraConfig

interface CameraBackend {
    fun applyConfig(newCameraConfig: CameraConfig)

    fun destroy()

    companion object {
        val backend: CameraBackend by lazy {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Camera2Source()
            } else {
                LegacyCameraBackend()
            }
        }
    }
}
