/*
 * Shows a full-screen TextureVideoLayout, ties its TextureView to a TTVideoEngine and hands the
 * engine a one-item VideoPlaylist. An anonymous listener keeps at most one Surface on the texture:
 * when the texture becomes available, it wraps it, passes the Surface to the engine and schedules
 * a SetTextureViewRunnable. When the texture is destroyed, the engine is given null before the
 * Surface is released. The engine is created before the listener is installed, because every
 * callback reads it.
 */
package com.cydetro.vod

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.view.Surface
import android.view.TextureView
import androidx.appcompat.app.AppCompatActivity
import com.ss.ttvideoengine.TTVideoEngine
import playback.SetTextureViewRunnable
import playlist.VideoPlaylist
import widget.TextureVideoLayout

class TTVideoActivity : AppCompatActivity() {
    /**
     * lateinit, assigned early in onCreate, so the listener callbacks and onDestroy find it set.
     */
    lateinit var ttVideoEngine: TTVideoEngine
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val textureVideoLayout = TextureVideoLayout(this)
        setContentView(textureVideoLayout)
        ttVideoEngine = TTVideoEngine(this, 0)
        // 让视频在TextureView显示
        val textureView = textureVideoLayout.textureView
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var surface: Surface? = null

            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // Releases any Surface left from an earlier texture before wrapping the new one.
                surface?.release()
                val newSurface = Surface(surfaceTexture)
                surface = newSurface
                ttVideoEngine.N(newSurface)
                val engineImpl = ttVideoEngine.a
                val threadHandler = engineImpl.c9
                val runnable = SetTextureViewRunnable(engineImpl, textureView, 0, 4)
                // Post to the engine thread unless it is in state 5; otherwise run inline
                if (threadHandler.a(false)) {
                    if (threadHandler.j.k != 5) {
                        val handler: Handler? = threadHandler.b
                        handler?.post(runnable)
                    }
                } else {
                    runnable.run()
                }
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                // The engine receives null before release, so it is never left holding a released
                // Surface.
                ttVideoEngine.N(null)
                surface?.release()
                surface = null
                // Returning true lets the TextureView release the SurfaceTexture itself after this
                // callback.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
        }
        ttVideoEngine.setIntOption(21, 1)

        // Builds a playlist with one item, holding one URL and its file key.
        val builder = VideoPlaylist.Builder()
        builder.token = "v03756g10003ck03j1hs1v0udn6mmgdg"
        val itemBuilder = VideoPlaylist.Item.Builder()
        itemBuilder.urls = arrayOf("http://media.example/osYQDIc5gNmeA28gZgP5DlfB3LAh2A1WzMrGgA?auth_key=AUTH_KEY_PLACEHOLDER")
        itemBuilder.fileKey = "osYQDIc5gNmeA28gZgP5DlfB3LAh2A1WzMrGgA"
        val item = itemBuilder.build()
        builder.items.add(item)
        val playlist = builder.build()
        // The playlist is passed to J before z is called.
        ttVideoEngine.J(playlist)
        ttVideoEngine.z()
    }

    override fun onDestroy() {
        super.onDestroy()
        ttVideoEngine.C()
    }
}
