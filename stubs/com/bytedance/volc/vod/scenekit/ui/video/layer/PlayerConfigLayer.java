// Stand-in for VolcEngine SceneKit (not served here): the player's options layer. The stand-in player has
// no options to set, so this layer has nothing to show.
package com.bytedance.volc.vod.scenekit.ui.video.layer;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.volc.vod.scenekit.ui.video.layer.base.BaseLayer;

public class PlayerConfigLayer extends BaseLayer {
    @Override
    public String tag() {
        return "player_config";
    }

    @Override
    protected View createView(ViewGroup parent) {
        return new View(parent.getContext());
    }
}
