/*
 * Picks, from a list of supported sizes, the one nearest a requested size. It first considers only
 * sizes whose aspect ratio is within 0.01 of the request and takes the smallest height difference
 * among them; if none match, it falls back to height alone. The two extension functions convert
 * camera1 Camera.Size lists or camera2 android.util.Size arrays into the local Size type, run that
 * selection, and map the winner back by index.
 */
package net.torlevo.media.source.video.camera.preview

import android.hardware.Camera
import android.os.Build

import androidx.annotation.RequiresApi

import kotlin.math.abs

internal object SizeSelector {

    /**
     * Example: for 1280x720 (ratio 1.778), 1920x1080 qualifies with height difference 360, while
     * 640x480 (ratio 1.333) is skipped. If only 640x480 and 800x600 were offered, the fallback
     * would pick 800x600 (difference 120). Ties keep the earlier entry because the comparison is
     * strict.
     */
    fun selectClosestSize(preferSize: Size, supportSizes: List<Size>): Size {
        var minDiffHeight = Float.MAX_VALUE
        var result: Size? = null
        val preferRate = preferSize.width.toFloat() / preferSize.height
        supportSizes.forEach {
            val supportRate = it.width.toFloat() / it.height
            val diffRate = abs(supportRate - preferRate)
            if (diffRate > 0.01) {
                return@forEach
            }
            if (abs(it.height - preferSize.height) < minDiffHeight) {
                minDiffHeight = abs(it.height - preferSize.height).toFloat()
                result = it
            }
        }
        // No size with the same aspect ratio: take the closest height instead
        if (result == null) {
            minDiffHeight = Float.MAX_VALUE
            supportSizes.forEach {
                if (abs(it.height - preferSize.height) < minDiffHeight) {
                    minDiffHeight = abs(it.height - preferSize.height).toFloat()
                    result = it
                }
            }
        }
        return result!!
    }

    fun List<Camera.Size>.findBestSizeFor(width: Int, height: Int): Camera.Size {
        val size2List = map { Size(it.width, it.height) }
        val bestSize = selectClosestSize(Size(width, height), size2List)
        // indexOf returns the first equal Size, so entries with duplicate dimensions map back to
        // the first of them.
        val index = size2List.indexOf(bestSize)
        return this[index]
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun Array<android.util.Size>.findBestSizeFor(width: Int, height: Int): android.util.Size {
        val size2List = map { Size(it.width, it.height) }
        val bestSize = selectClosestSize(Size(width, height), size2List)
        val index = size2List.indexOf(bestSize)
        return this[index]
    }

    data class Size(val width: Int, val height: Int)

    val instance: SizeSelector get() = this

    fun findBestCameraSizeList(list: List<Camera.Size>, width: Int, height: Int): Camera.Size =
        list.findBestSizeFor(width, height)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun findBestCameraSizeArray(cameraSizeArray: Array<android.util.Size>, viewWidth: Int, viewHeight: Int): android.util.Size =
        cameraSizeArray.findBestSizeFor(viewWidth, viewHeight)
}
