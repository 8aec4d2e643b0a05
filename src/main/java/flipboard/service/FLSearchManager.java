/*
 * Sends the search view's queries to the server through FlapClient on an io thread and hands the
 * answers to a Flap$SearchObserver. Each call to search cancels the previous subscription, so only
 * the newest search reaches the observer. For non-FULL searches, every category that offers a
 * "more" id has that id remembered with a category name, so a later MORE request with the id
 * reports under that name. FULL answers are stamped with their category fields and passed on item
 * by item; all other types are passed on as whole category lists.
 */
package flipboard.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

// Runs the server searches of the search view and reports them to its Flap$SearchObserver.
public class FLSearchManager {
    public List<FLSearchManager$LocalSearchableItem> localSearchableItems;
    /**
     * Set before the request starts, so query and searchType always describe the newest search,
     * not the answer being delivered.
     */
    public String query;
    public Flap$SearchType searchType;
    // category of each "more" id handed out: the fetch type reported for a MORE search
    private Subscription subscription;
    /**
     * Synchronized because onNext writes it on an io thread (there is no observeOn) while search
     * reads it on the caller's thread; entries are never removed, so ids from any earlier search
     * still resolve.
     */
    private final Map<String, String> moreCategories = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * True as soon as one letter or digit is found, so " a" passes while null, "" and "?! " all
     * fail.
     */
    public static boolean isValidQuery(String query) {
        for (int i = 0; query != null && i < query.length(); i++) {
            if (Character.isLetterOrDigit(query.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // one search at a time: a new one drops the answer of the last; MORE takes "autosuggest" or a
    // category's moreResult; FULL reports its results one by one
    public void search(final String query, final Flap$SearchType type, final Flap$SearchObserver observer, String fetchTypeOrMoreId, int position) {
        this.query = query;
        this.searchType = type;
        // Without this the older request could still deliver results for a query the user has
        // already replaced.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Passed to onSearchComplete so the observer can work out how long the search took.
        final long startTime = System.currentTimeMillis();
        // Traced cases: MORE with "autosuggest" gives suggest true, moreId null, fetchType
        // "autosuggest"; MORE with "m1" stored as "people" gives fetchType "people", and with an
        // unknown id fetchType ""; MEDIUM, MEDIUM2 and FULL give moreId and fetchType null.
        boolean suggest = type == Flap$SearchType.MORE && "autosuggest".equals(fetchTypeOrMoreId);
        String moreId = type == Flap$SearchType.MORE && !suggest ? fetchTypeOrMoreId : null;
        String moreCategory = moreId != null ? moreCategories.get(moreId) : null;
        final String fetchType = suggest ? fetchTypeOrMoreId : moreId != null ? (moreCategory != null ? moreCategory : "") : null;
        // Locale.US keeps the lowercased type ("medium2", "full") independent of the device
        // locale; moreId null drops the "more" parameter from the request.
        subscription = FlapClient.getClient().search(query, suggest ? fetchTypeOrMoreId : type.name().toLowerCase(Locale.US), moreId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<SearchResultCategory>>() {
                    @Override
                    public void onNext(List<SearchResultCategory> categories) {
                        // A copy, so the list given to the observer is not the one parsed from the
                        // response.
                        ArrayList<SearchResultCategory> results = new ArrayList<>(categories);
                        if (type == Flap$SearchType.FULL) {
                            for (int c = 0; c < results.size(); c++) {
                                SearchResultCategory category = results.get(c);
                                for (SearchResultItem item : category.searchResultItems) {
                                    if (item.category == null) {
                                        item.category = category.category;
                                    }
                                    if (item.categoryTitle == null) {
                                        item.categoryTitle = category.categoryTitle;
                                    }
                                    // Only a weight the server left at 0 is filled: with three
                                    // categories the first gets 3, the second 2 and the third 1,
                                    // so earlier categories rank higher.
                                    if (item.categoryWeight == 0) {
                                        item.categoryWeight = results.size() - c;
                                    }
                                    observer.onSearchResult(observer, query, item);
                                }
                            }
                            // FULL searches neither record more ids nor call the list callback.
                            return;
                        }
                        for (SearchResultCategory category : results) {
                            if (category.moreResult != null) {
                                // A MEDIUM answer stores each category's own name; a MORE answer
                                // stores the name it was requested under, so paging deeper stays
                                // in the same category.
                                moreCategories.put(category.moreResult, fetchType != null ? fetchType : category.category);
                            }
                        }
                        // fetchType is null only for non-MORE searches: they get three arguments,
                        // MORE searches a fourth naming the category.
                        if (fetchType == null) {
                            observer.onSearchResults(observer, query, results);
                        } else {
                            observer.onSearchResults(observer, query, results, fetchType);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // On success the observer gets three arguments after itself; onError adds
                        // the throwable as a fourth.
                        observer.onSearchComplete(observer, query, startTime);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // the request of a dropped search still ends here: it hands nothing on
                        if (isUnsubscribed()) {
                            return;
                        }
                        observer.onSearchComplete(observer, query, startTime, e);
                    }
                });
    }
}
