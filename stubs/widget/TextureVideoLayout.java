// Stand-in for the video engine's demo layout (not served here): a frame holding one TextureView.
package widget;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

public final class TextureVideoLayout extends FrameLayout {
    private final TextureView textureView;

    public TextureVideoLayout(Context context) {
        super(context);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getTextureView() {
        return textureView;
    }
}
