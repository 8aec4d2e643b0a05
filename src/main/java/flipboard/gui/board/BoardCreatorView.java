/*
 * A board builder with two pages in a view flipper. Page 0 lists verticals, either loaded from a
 * bundled JSON asset or replaced by topics found with the search bar; page 1 shows topics related
 * to the vertical picked there. Clicking a vertical stores it, sets the title, fetches related
 * topics and flips to page 1 once they arrive. Selecting any topic in the cloud slides the bottom
 * bar in and enables it, while clearing the selection slides it out and disables it. The bar's
 * click creates a board named after the stored vertical from the selected topic keys, and back on
 * page 1 returns to page 0.
 */
package flipboard.gui.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$OnBackPressedListener;
import flipboard.app.R;
import flipboard.gui.SectionSearchBar;
import flipboard.gui.SectionSearchBar$SearchResultObserver;
import flipboard.model.DefaultVerticals;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.model.TopicInfo;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.SubscriberAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.operators.OperatorToObservableList;
import rx.schedulers.Schedulers;

public class BoardCreatorView extends FrameLayout
        implements FlipboardActivity$OnBackPressedListener,
        SectionSearchBar$SearchResultObserver,
        TopicPickerCloud$OnSelectedTopicsChangedListener,
        VerticalsRecyclerView$OnVerticalClickListener {
    ViewFlipper viewFlipper;
    SectionSearchBar sectionSearchBar;
    VerticalsRecyclerView verticalsRecyclerView;
    TextView titleTextView;
    TopicPickerCloud relatedTopicsCloud;
    View bottomBar;

    // Translation that moves the bottom bar out of sight
    int bottomBarOffset;
    /**
     * Set by onVerticalClick; onCreateBoardClick reads its title as the board name.
     */
    TopicInfo selectedTopic;
    /**
     * Default verticals, loaded once in the constructor. Search results replace only what the
     * recycler shows, so refreshVerticals can put this list back.
     */
    List<TopicInfo> verticals;
    /**
     * Set through setOnCreateBoardListener and may stay null; BoardCreatedObserver checks for null
     * before calling it.
     */
    BoardCreatorView$OnCreateBoardListener createBoardListener;

    public BoardCreatorView(Context context) {
        super(context);
        // Inflate before binding: the binder's required lookups fail unless the layout's children
        // are already in this view.
        LayoutInflater.from(context).inflate(R.layout.board_creator, this);
        ButterKnife.bind(this);

        // Reads the asset through the application context held by FlipboardManager, not through
        // this view's context.
        verticals = FlipboardManager.loadJsonAsset(FlipboardManager.instance.appContext, "default_verticals.json", DefaultVerticals.class).verticals;
        verticalsRecyclerView.setOnVerticalClickListener(this);
        verticalsRecyclerView.setVerticals(verticals);

        // The AllCaps filter upper-cases whatever is typed into the search bar, and the search bar
        // is told to query the "vertical" type.
        sectionSearchBar.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        sectionSearchBar.setQueryType("vertical");

        sectionSearchBar.setSearchResultObserver(this);
        relatedTopicsCloud.setOnSelectedTopicsChangedListener(this);

        // Left padding equal to the default content drawer width; the other three sides get none.
        setPadding(getResources().getDimensionPixelSize(R.dimen.content_drawer_width_default), 0, 0, 0);
    }

    @Override
    public final void onVerticalClick(TopicInfo vertical) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        selectedTopic = vertical;
        String verticalTitle = vertical.title;
        titleTextView.setText(verticalTitle);
        // Fetch topics related to the clicked vertical's title, with type "topic". The result is
        // delivered on the main thread to RelatedTopicsSubscriber.
        FlapClient.getRelatedTopics(verticalTitle, "topic")
                .flatMap(new CategoryItemsFunction(this))
                .lift(OperatorToObservableList.<SearchResultItem>instance())
                .map(new ItemsToTopicsFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RelatedTopicsSubscriber(this));

        // The cast requires this view to live in a FlipboardActivity. Registering here lets
        // onBackPressed step back from page 1.
        FlipboardActivity activity = (FlipboardActivity) getContext();
        activity.addOnBackPressedListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Same cast as in onVerticalClick; a context that is not a FlipboardActivity throws
        // ClassCastException.
        FlipboardActivity activity = (FlipboardActivity) getContext();
        activity.addOnBackPressedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach keeps the activity from routing back presses to a view that is
        // no longer shown.
        FlipboardActivity activity = (FlipboardActivity) getContext();
        activity.removeOnBackPressedListener(this);
    }

    @Override
    public final void onSearchResults(List<SearchResultCategory> searchResults, long displayTime) {
        // Only categories whose name equals "topic" ignoring case are kept. For example, a "Topic"
        // category with 2 items and a "source" category with 3 items give 2 TopicInfos, built the
        // same way as in ItemsToTopicsFunction.
        List<TopicInfo> topics = new ArrayList<>();
        for (SearchResultCategory category : searchResults) {
            if (category.category.equalsIgnoreCase("topic")) {
                for (SearchResultItem searchResultItem : category.searchResultItems) {
                    TopicInfo topic = new TopicInfo();
                    topic.feedType = "topic";
                    topic.remoteid = (String) searchResultItem.remoteid;
                    topic.title = searchResultItem.title;
                    topics.add(topic);
                }
            }
        }
        // Posting queues the list swap on the view's UI thread, whatever thread delivered the
        // results.
        post(new ShowSearchTopicsTask(this, topics));
    }

    @Override
    public final void onSearchCleared(long displayTime) {
    }

    @Override
    public final void refreshVerticals() {
        verticalsRecyclerView.setVerticals(verticals);
    }

    @Override
    public final void onSelectedTopicsChanged(Map<String, TopicInfo> selectedTopics) {
        // With at least one topic selected, the bar slides to 0 over 200 ms and is enabled only
        // when the slide ends, so taps during the slide-in do nothing. An empty map slides it down
        // by bottomBarOffset and disables it at the end.
        if (!selectedTopics.isEmpty()) {
            bottomBar.animate().translationY(0).setDuration(200).setListener(new EnableBottomBarListener(this));
        } else {
            bottomBar.animate().translationY(bottomBarOffset).setDuration(200).setListener(new DisableBottomBarListener(this));
        }
    }

    public void setOnCreateBoardListener(BoardCreatorView$OnCreateBoardListener onCreateBoardListener) {
        createBoardListener = onCreateBoardListener;
    }

    @Override
    public final boolean onBackPressed() {
        // On page 1, go back to page 0 and report an empty selection so the bottom bar hides; true
        // consumes the back press. On page 0, false leaves the back press to the activity.
        if (viewFlipper.getDisplayedChild() != 0) {
            viewFlipper.setDisplayedChild(0);
            onSelectedTopicsChanged(Collections.<String, TopicInfo>emptyMap());
            return true;
        }

        return false;
    }

    // The board is named after the picked vertical and follows the selected topics.
    public final void onCreateBoardClick() {
        // Copying into a LinkedHashMap keeps the cloud's iteration order, so the key list sent to
        // createBoard follows that order. The request runs on the IO scheduler and its result is
        // delivered on the main thread.
        Map<String, TopicInfo> topicMap = new LinkedHashMap<>(relatedTopicsCloud.selectedTopics);
        FlapClient.getClient().createBoard(selectedTopic.title, new ArrayList<>(topicMap.keySet()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BoardCreatedObserver(this, topicMap));
    }

    // Shows the related topics in the cloud and flips to the topics page.
    static class RelatedTopicsSubscriber extends SubscriberAdapter<List<TopicInfo>> {
        final BoardCreatorView boardCreatorView;

        RelatedTopicsSubscriber(BoardCreatorView boardCreatorView) {
            this.boardCreatorView = boardCreatorView;
        }

        @Override
        public void onNext(List<TopicInfo> topics) {
            // Topics are set before the flip so page 1 never shows the previous vertical's topics.
            boardCreatorView.relatedTopicsCloud.setTopics(topics);
            boardCreatorView.viewFlipper.setDisplayedChild(1);
        }
    }

    // Turns the related-topic search items into TopicInfos.
    static class ItemsToTopicsFunction implements Func1<List<SearchResultItem>, List<TopicInfo>> {
        ItemsToTopicsFunction(BoardCreatorView boardCreatorView) {
        }

        @Override
        public List<TopicInfo> call(List<SearchResultItem> items) {
            // Sized to the item count. The cast of remoteid throws ClassCastException for any item
            // whose id is not a String.
            List<TopicInfo> topics = new ArrayList<>(items.size());
            for (SearchResultItem item : items) {
                TopicInfo topic = new TopicInfo();
                topic.feedType = "topic";
                topic.remoteid = (String) item.remoteid;
                topic.title = item.title;
                topics.add(topic);
            }
            return topics;
        }
    }

    // Emits the items of a related-topics category one by one.
    static class CategoryItemsFunction implements Func1<SearchResultCategory, Observable<SearchResultItem>> {
        CategoryItemsFunction(BoardCreatorView boardCreatorView) {
        }

        @Override
        public Observable<SearchResultItem> call(SearchResultCategory category) {
            // Flattening each category to its items lets the following toList step gather all of
            // them into one list. For example, categories with 3 and 2 items become one list of 5.
            return Observable.from(category.searchResultItems);
        }
    }

    // Puts the topics found by the search bar in place of the verticals.
    static class ShowSearchTopicsTask implements Runnable {
        final BoardCreatorView boardCreatorView;
        final List<TopicInfo> topics;

        ShowSearchTopicsTask(BoardCreatorView boardCreatorView, List<TopicInfo> topics) {
            this.boardCreatorView = boardCreatorView;
            this.topics = topics;
        }

        @Override
        public void run() {
            // Only the recycler's contents change; the verticals field still holds the default
            // list.
            boardCreatorView.verticalsRecyclerView.setVerticals(topics);
        }
    }

    // At the end of the slide-in the bottom bar takes clicks.
    static class EnableBottomBarListener extends AnimatorListenerAdapter {
        final BoardCreatorView boardCreatorView;

        EnableBottomBarListener(BoardCreatorView boardCreatorView) {
            this.boardCreatorView = boardCreatorView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Enabled only once the slide-in has finished.
            boardCreatorView.bottomBar.setEnabled(true);
        }
    }

    // At the end of the slide-out the bottom bar takes no more clicks.
    static class DisableBottomBarListener extends AnimatorListenerAdapter {
        final BoardCreatorView boardCreatorView;

        DisableBottomBarListener(BoardCreatorView boardCreatorView) {
            this.boardCreatorView = boardCreatorView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Disabled once the slide-out has finished.
            boardCreatorView.bottomBar.setEnabled(false);
        }
    }
}
