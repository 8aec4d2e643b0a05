package flipboard.model;

import java.util.List;

/**
 * The user's boards.
 */
public class BoardsResponse {
    public List<TocSection> results;
}
