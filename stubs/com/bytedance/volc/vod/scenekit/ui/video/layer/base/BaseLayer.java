// Stand-in for VolcEngine SceneKit (not served here): base of the layers over a video view.
package com.bytedance.volc.vod.scenekit.ui.video.layer.base;

import com.bytedance.playerkit.player.playback.VideoLayer;

public abstract class BaseLayer extends VideoLayer {
}
