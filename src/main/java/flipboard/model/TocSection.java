package flipboard.model;

import java.util.List;

/**
 * A section as listed by the server; boardId is set for boards.
 */
public class TocSection {
    public String remoteid;
    public String title;
    public String service;
    public String boardId;
    public String imageURL;
    public boolean hidden;
    public List<TocSection> topics;
}
