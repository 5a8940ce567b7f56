/*
 * Holds a list of promoted entries, each a name, a banner and a link, and the list starts out
 * empty.
 */
package adview;

import java.util.ArrayList;

/**
 * The catalogue at AppConfig.weLoveUrl, read by Gson: field names are the JSON keys.
 */
public class WeLoveRespone {
    public ArrayList<weLove> weLoveArrayList = new ArrayList<>();

    public static class weLove {
        public String name;
        public String banner;
        public String link;
    }
}
