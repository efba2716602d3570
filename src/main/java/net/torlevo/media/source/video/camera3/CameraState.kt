/*
 * Immutable snapshot of a camera: its config, id, index, chosen size and flags.
 */
package net.torlevo.media.source.video.camera3

data class CameraState(
    val cameraConfig: CameraConfig,
    val cameraId: String,
    val cameraIndex: Int,
    val cameraWidth: Int,
    val cameraHeight: Int,
    val cameraOpening: Boolean,
    val needUpdateCamera: Boolean = false
)
