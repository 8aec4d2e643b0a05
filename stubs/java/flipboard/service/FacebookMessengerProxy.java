// Stand-in for the messenger share bridge: a messenger is another program, so sharing is only logged.
package flipboard.service;

import flipboard.model.FeedItem;
import flipboard.util.Log;

public class FacebookMessengerProxy {
    public static boolean active = false;

    public static void share(Section section, FeedItem item) {
        Log.main.info("messenger share of %s", item.id);
    }
}
