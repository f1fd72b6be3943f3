// Stand-in for the video engine's playlist model (not served here): a token and items of URLs and a file key.
package playlist;

import java.util.ArrayList;
import java.util.List;

public final class VideoPlaylist {
    public final String token;
    public final List<Item> items;

    private VideoPlaylist(Builder builder) {
        token = builder.token;
        items = new ArrayList<>(builder.items);
    }

    public static final class Builder {
        public String token;
        public final List<Item> items = new ArrayList<>();

        public VideoPlaylist build() {
            return new VideoPlaylist(this);
        }
    }

    public static final class Item {
        public final String[] urls;
        public final String fileKey;

        private Item(Builder builder) {
            urls = builder.urls;
            fileKey = builder.fileKey;
        }

        public static final class Builder {
            public String[] urls;
            public String fileKey;

            public Item build() {
                return new Item(this);
            }
        }
    }
}
