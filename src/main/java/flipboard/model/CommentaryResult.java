package flipboard.model;

import java.util.List;

/**
 * The answer of a commentary request: one entry per item.
 */
public class CommentaryResult {
    public List<CommentaryResult$Item> items;
}
