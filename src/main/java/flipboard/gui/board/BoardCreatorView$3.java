package flipboard.gui.board;

import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;

import rx.Observable;
import rx.functions.Func1;

// Emits the items of a related-topics category one by one.
class BoardCreatorView$3 implements Func1<SearchResultCategory, Observable<SearchResultItem>> {
    BoardCreatorView$3(BoardCreatorView boardCreatorView) {
    }

    @Override
    public Observable<SearchResultItem> call(SearchResultCategory category) {
        return Observable.from(category.searchResultItems);
    }
}
