/*
 * Holds camera setup values: the context, capture size, lens facing, an optional render view and
 * whether opening was requested. The nested Builder starts from 1280x720, front-facing, with no
 * view and no open request. Its setters can be chained in any order before build() creates the
 * immutable config. setContext must be called before build.
 */
package net.torlevo.media.source.video.camera3

import android.content.Context
import android.view.View

data class CameraConfig(
    val context: Context,
    val width: Int,
    val height: Int,
    val facing: CameraFacing,
    val renderView: View?,
    val requestOpen : Boolean
){
    companion object{
        const val DEFAULT_WIDTH = 1280
        const val DEFAULT_HEIGHT = 720
        val defaultFacing: CameraFacing = CameraFacing.FRONT
    }

    class Builder{

        private var context: Context? = null
        private var width = DEFAULT_WIDTH
        private var height = DEFAULT_HEIGHT
        private var facing = CameraConfig.defaultFacing
        private var renderView: View? = null
        private var requestOpen : Boolean = false

        fun setContext(context: Context):Builder {
            // Keeps only the application context, so a passed Activity is not retained by the
            // config.
            this.context = context.applicationContext
            return this
        }
        fun setFacing(facing: CameraFacing):Builder {
            this.facing = facing
            return this
        }
        fun setRenderView(view: View?) : Builder {
            this.renderView = view
            return this
        }
        fun setRequestOpen(open : Boolean) : Builder {
            this.requestOpen = open
            return this
        }
        /**
         * Width and height are stored unchecked.
         */
        fun setSize(width : Int , height : Int):Builder {
            this.width = width
            this.height = height
            return this
        }

        fun build() : CameraConfig {
            // Throws IllegalArgumentException if setContext was never called.
            val safeContext = requireNotNull(context)
            return CameraConfig(
                context = safeContext,
                width = width,
                height = height,
                facing = facing,
                renderView = renderView,
                requestOpen = requestOpen
            )
        }
    }
}
