/*
 * Keeps one section's items in memory and fills them page by page from FlapClient.getSectionItems.
 * fetch marks the section as fetching, posts FETCH_STARTED, requests on the io scheduler and
 * applies the answer on the main thread: a fresh fetch replaces the items, a load-more fetch
 * appends, and each new item posts NEW_ITEM. Success and failure both end in endFetch, which
 * clears the flag and posts FETCH_ENDED. Loader connects listeners to these events and starts the
 * first fetch for an empty section, and fetchMore stops once a page comes back empty.
 */
package flipboard.service;

import flipboard.model.FeedItem;
import flipboard.model.SearchResultItem;
import flipboard.model.TocSection;
import flipboard.toolbox.Observer;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * A feed of items, fetched page by page from the server. Items change and events are published
 * on the main thread: FETCH_STARTED, NEW_ITEM per fetched item, FETCH_ENDED.
 */
public class Section {
    /**
     * Per fetch the order is FETCH_STARTED, zero or more NEW_ITEM, then FETCH_ENDED.
     */
    public enum SectionItemMessage {
        FETCH_STARTED, NEW_ITEM, FETCH_ENDED
    }

    public static class SectionItemEvent {
        public final SectionItemMessage message;
        public final FeedItem item;
        /**
         * True when the fetch appends after the last item rather than replacing the list.
         */
        public final boolean loadMore;

        public SectionItemEvent(SectionItemMessage message, FeedItem item, boolean loadMore) {
            this.message = message;
            this.item = item;
            this.loadMore = loadMore;
        }
    }

    public static class ItemEvents {
        /**
         * Serialized so posts from different threads are delivered one at a time; a PublishSubject
         * keeps no history, so a subscriber sees only events posted after it subscribed.
         */
        private final Subject<SectionItemEvent, SectionItemEvent> subject = PublishSubject.<SectionItemEvent>create().toSerialized();

        public Observable<SectionItemEvent> allEvents() {
            return subject;
        }

        public Observable<SectionItemEvent> eventsOf(SectionItemMessage message) {
            return subject.filter(event -> event.message == message);
        }

        /**
         * Package-private, so only code in this package can publish events.
         */
        void post(SectionItemEvent event) {
            subject.onNext(event);
        }
    }

    /** Server-side description of the section; subsections are listed for sections that have them. */
    public static class Meta {
        public List<TocSection> subsections;
        public boolean singleItemLayout;
    }

    /** Tells listeners update(section, SectionItemMessage, item); on FETCH_ENDED data is the item list. */
    public class Loader {
        public void addListener(Observer listener) {
            // FETCH_ENDED events carry a copy of the whole item list instead of the event's null
            // item.
            itemEvents.allEvents().subscribe(event -> listener.update(Section.this, event.message,
                    event.message == SectionItemMessage.FETCH_ENDED ? new ArrayList<>(items) : event.item));
            // A section that already has items answers at once without a network call; while a
            // fetch runs, the listener just waits for its events.
            if (hasItems()) {
                listener.update(Section.this, SectionItemMessage.FETCH_ENDED, new ArrayList<>(items));
            } else if (!fetching) {
                fetchNew(false);
            }
        }
    }

    private static final Log log = Log.getLog("section");

    public final TocSection tocSection;
    public final List<FeedItem> items = new ArrayList<>();
    public final ItemEvents itemEvents = new ItemEvents();
    public final Meta meta = new Meta();
    public long lastViewed;
    private final Loader loader = new Loader();
    /**
     * Keeps one request at a time: set in fetch and cleared only by endFetch on the main thread.
     */
    private boolean fetching;
    /**
     * Set by an empty page; a fresh fetch that brings items resets it.
     */
    private boolean endOfFeed;

    public Section(TocSection tocSection) {
        this.tocSection = tocSection;
        // The section's topics become its subsections; the other constructors leave subsections
        // null.
        meta.subsections = tocSection.topics;
    }

    public Section(SearchResultItem item) {
        tocSection = new TocSection();
        // String.valueOf turns a non-null remoteid into text; a null remoteid stays null.
        tocSection.remoteid = item.remoteid != null ? String.valueOf(item.remoteid) : null;
        tocSection.title = item.title;
        tocSection.service = item.service;
    }

    public Section(String sectionId, String title, String service, String imageUrl, boolean hidden) {
        tocSection = new TocSection();
        tocSection.remoteid = sectionId;
        tocSection.title = title;
        tocSection.service = service;
        tocSection.imageURL = imageUrl;
        tocSection.hidden = hidden;
    }

    public String getSectionId() {
        // Section id and remote id are the same value; User.findSectionById and joinBoards match
        // on it.
        return tocSection.remoteid;
    }

    public String getRemoteId() {
        return tocSection.remoteid;
    }

    public String getService() {
        return tocSection.service;
    }

    public String getTitle() {
        return tocSection.title;
    }

    public boolean isHidden() {
        return tocSection.hidden;
    }

    public boolean isSingleItemLayout() {
        return meta.singleItemLayout;
    }

    /** Counts from the server are shown for the app's own sections. */
    public boolean showsRemoteCounts() {
        // True for the home section, which User creates with service "flipboard".
        return "flipboard".equals(getService());
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public boolean isFetching() {
        return fetching;
    }

    public Loader getLoader() {
        return loader;
    }

    public FeedItem findItemById(String id) {
        for (FeedItem item : items) {
            // Items without an id never match, and a null id argument finds nothing.
            if (item.id != null && item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A snapshot of the current items, emitted once. */
    public Observable<List<FeedItem>> observeItems() {
        // The copy is taken when subscribed, not when this method is called.
        return Observable.fromCallable(() -> new ArrayList<>(items));
    }

    /** Starts a fresh fetch unless one is running; returns whether it started. */
    public boolean refresh(boolean userInitiated) {
        // While a fetch runs nothing new starts and false is returned.
        if (fetching) {
            return false;
        }
        fetchNew(userInitiated);
        return true;
    }

    public void fetchNew(boolean userInitiated) {
        fetch(false);
    }

    /** Fetches the page after the last item, until the server answers an empty page. */
    public void fetchMore() {
        // Requires items, since fetch(true) reads the last item's id as the page cursor.
        if (!endOfFeed && hasItems()) {
            fetch(true);
        }
    }

    private void fetch(boolean loadMore) {
        if (fetching) {
            return;
        }
        fetching = true;
        // With items a, b, c a load-more asks for the page after "c"; a fresh fetch sends no
        // cursor.
        String after = loadMore ? items.get(items.size() - 1).id : null;
        // Posted on the calling thread before the request is made.
        itemEvents.post(new SectionItemEvent(SectionItemMessage.FETCH_STARTED, null, loadMore));
        FlapClient.getClient().getSectionItems(getRemoteId(), after)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newItems -> {
                    // The old items are cleared only when the answer arrives, so they stay visible
                    // during a refresh and survive a failed one.
                    if (!loadMore) {
                        items.clear();
                    }
                    endOfFeed = newItems.isEmpty();
                    for (FeedItem item : newItems) {
                        items.add(item);
                        itemEvents.post(new SectionItemEvent(SectionItemMessage.NEW_ITEM, item, loadMore));
                    }
                }, error -> {
                    // A failure still goes through endFetch so fetching is reset and listeners get
                    // FETCH_ENDED; endOfFeed keeps its last value.
                    log.warning("Fetch of %s failed: %s", getRemoteId(), error);
                    endFetch(loadMore);
                }, () -> endFetch(loadMore));
    }

    private void endFetch(boolean loadMore) {
        fetching = false;
        itemEvents.post(new SectionItemEvent(SectionItemMessage.FETCH_ENDED, null, loadMore));
    }
}
