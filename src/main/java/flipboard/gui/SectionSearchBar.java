/*
 * Turns each edit of its text into a server search and hands the result to one observer on the
 * main thread. Only afterTextChanged does any work: it cancels the request still in flight, then
 * either reports a cleared query or starts a search with the current queryType.
 * setSearchResultObserver must run before the user types, since every edit calls the observer.
 */
package flipboard.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import flipboard.model.SearchResultCategory;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// A search field that asks the server as the user types and hands the results to its observer.
public class SectionSearchBar extends FLEditText implements TextWatcher {
    private String queryType;
    private SectionSearchBar$SearchResultObserver searchResultObserver;
    private Subscription searchSubscription;

    public SectionSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar listens to its own edits.
        addTextChangedListener(this);
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setSearchResultObserver(SectionSearchBar$SearchResultObserver searchResultObserver) {
        this.searchResultObserver = searchResultObserver;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the latest query's answer is delivered.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // The text is trimmed first, so text of only spaces counts as empty and sends no request.
        String query = s.toString().trim();
        if (query.isEmpty()) {
            searchResultObserver.onSearchCleared(System.currentTimeMillis());
            searchResultObserver.refreshVerticals();
            return;
        }
        // The request runs on the io scheduler and delivers on the main thread, so the observer
        // may touch views. queryType is passed as set, which is null if it was never set. The
        // display time is taken when the results arrive, not when the query was typed.
        searchSubscription = FlapClient.getClient().search(query, queryType, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<SearchResultCategory>>() {
                    @Override
                    public void onNext(List<SearchResultCategory> results) {
                        searchResultObserver.onSearchResults(results, System.currentTimeMillis());
                    }
                });
    }
}
