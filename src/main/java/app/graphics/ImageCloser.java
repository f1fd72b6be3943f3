package app.graphics;

import android.media.Image;
import android.media.ImageReader;

// discards every frame as soon as it becomes available
public final class ImageCloser implements ImageReader.OnImageAvailableListener {

    @Override
    public final void onImageAvailable(ImageReader r) {
        EpisodeViewHolder.Cache cache = EpisodeViewHolder.instance;
        if (r == null) return;
        // Takes only the newest frame, and older queued frames are dropped with it.
        Image image = r.acquireLatestImage();
        // Closing returns the buffer so the reader does not run out of images.
        if (image != null) image.close();
    }
}
