package flipboard.model;

import java.util.List;

/**
 * The verticals offered when creating a board (asset default_verticals.json).
 */
public class DefaultVerticals {
    public List<TopicInfo> verticals;
}
