/*
 * Holds a list of entries, each a name, an image and a link string, and the list starts out empty.
 */
package adview;

import java.util.ArrayList;

/**
 * The catalogue at AppConfig.url, read by Gson: field names are the JSON keys.
 */
public class PlayStoreResponse {
    public ArrayList<PlayStore> playstorelist = new ArrayList<>();

    public static class PlayStore {
        public String name;
        public String image;
        public String link;
    }
}
