package pl.norririo.library.panorama_view.viewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.view.View
import pl.norririo.library.panorama_view.model.raw.RawMarker
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the OBJ model (positions and texture coordinates of its faces) with the picture as its
 * texture, and reports where each marker falls on the screen.
 */
class GameRenderer(
    private val context: Context,
    private val objectResource: Int,
    private val drawable: Drawable
) : GLSurfaceView.Renderer {

    interface OnUpdatePosListener {
        /** arr holds the marker's normalised device coordinates: x = arr[0], y = arr[1]. */
        fun updatePos(arr: FloatArray, marker: RawMarker, modelScale: Float)
        fun execute(runnables: List<Runnable>)
    }

    @Volatile var yaw = 0f
    @Volatile var pitch = 0f
    @Volatile var rawMarkers: List<RawMarker> = emptyList()
    @Volatile var markerViews: Map<String, View> = emptyMap()
    var updatePosListener: OnUpdatePosListener? = null

    private val projection = FloatArray(16)
    private val view = FloatArray(16)
    private val mvp = FloatArray(16)
    private var program = 0
    private var texture = 0
    private lateinit var vertices: FloatBuffer
    private lateinit var uvs: FloatBuffer
    private var vertexCount = 0

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        loadModel()
        program = createProgram()
        texture = loadTexture()
        GLES20.glClearColor(0f, 0f, 0f, 1f)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        Matrix.perspectiveM(projection, 0, FIELD_OF_VIEW, width.toFloat() / height.coerceAtLeast(1), 0.1f, 10f)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        Matrix.setIdentityM(view, 0)
        Matrix.rotateM(view, 0, pitch, 1f, 0f, 0f)
        Matrix.rotateM(view, 0, yaw, 0f, 1f, 0f)
        Matrix.multiplyMM(mvp, 0, projection, 0, view, 0)

        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val uv = GLES20.glGetAttribLocation(program, "aUv")
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, vertices)
        GLES20.glEnableVertexAttribArray(uv)
        GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 0, uvs)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount)

        reportMarkers()
    }

    private fun reportMarkers() {
        val listener = updatePosListener ?: return
        val runnables = rawMarkers.mapNotNull { marker ->
            val clip = FloatArray(4)
            Matrix.multiplyMV(clip, 0, mvp, 0, floatArrayOf(marker.position[0], marker.position[1], marker.position[2], 1f), 0)
            if (clip[3] <= 0f) return@mapNotNull null
            val ndc = floatArrayOf(clip[0] / clip[3], clip[1] / clip[3])
            Runnable { listener.updatePos(ndc, marker, MODEL_SCALE) }
        }
        if (runnables.isNotEmpty()) listener.execute(runnables)
    }

    private fun loadModel() {
        val positions = mutableListOf<FloatArray>()
        val textureCoordinates = mutableListOf<FloatArray>()
        val vertexData = mutableListOf<Float>()
        val uvData = mutableListOf<Float>()
        context.resources.openRawResource(objectResource).bufferedReader().useLines { lines ->
            lines.forEach { line ->
                val parts = line.trim().split(Regex("\\s+"))
                when (parts[0]) {
                    "v" -> positions.add(floatArrayOf(parts[1].toFloat(), parts[2].toFloat(), parts[3].toFloat()))
                    "vt" -> textureCoordinates.add(floatArrayOf(parts[1].toFloat(), 1f - parts[2].toFloat()))
                    "f" -> parts.drop(1).map { it.split("/") }.let { corners ->
                        for (i in 1 until corners.size - 1) {
                            listOf(corners[0], corners[i], corners[i + 1]).forEach { corner ->
                                positions[corner[0].toInt() - 1].forEach { vertexData.add(it) }
                                val uvIndex = corner.getOrNull(1)?.toIntOrNull()
                                (uvIndex?.let { textureCoordinates[it - 1] } ?: floatArrayOf(0f, 0f)).forEach { uvData.add(it) }
                            }
                        }
                    }
                }
            }
        }
        vertexCount = vertexData.size / 3
        vertices = floatBuffer(vertexData.toFloatArray())
        uvs = floatBuffer(uvData.toFloatArray())
    }

    private fun floatBuffer(data: FloatArray): FloatBuffer =
        ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(data)
            position(0)
        }

    private fun loadTexture(): Int {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        ).also { drawable.setBounds(0, 0, it.width, it.height); drawable.draw(Canvas(it)) }
        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        return ids[0]
    }

    private fun createProgram(): Int {
        fun shader(type: Int, source: String) = GLES20.glCreateShader(type).also {
            GLES20.glShaderSource(it, source)
            GLES20.glCompileShader(it)
        }
        return GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
            GLES20.glAttachShader(it, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
            GLES20.glLinkProgram(it)
        }
    }

    private companion object {
        const val FIELD_OF_VIEW = 75f
        const val MODEL_SCALE = 1f
        const val VERTEX_SHADER = "uniform mat4 uMvp; attribute vec4 aPosition; attribute vec2 aUv; varying vec2 vUv;" +
            " void main() { vUv = aUv; gl_Position = uMvp * aPosition; }"
        const val FRAGMENT_SHADER = "precision mediump float; uniform sampler2D uTexture; varying vec2 vUv;" +
            " void main() { gl_FragColor = texture2D(uTexture, vUv); }"
    }
}
