/*
 * Fills BoardCreatorView's fields from its inflated layout and hooks the bottom bar's click to
 * onCreateBoardClick. It also reads the bar's height dimension into bottomBarOffset, and returns
 * an unbinder made for the view that also holds the bottom bar.
 */
package flipboard.gui.board;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

/**
 * Fills BoardCreatorView's view fields from the layout passed as source. Every view is required, and
 * each call carries a description naming the field it fills.
 */
public class BoardCreatorView$$ViewBinder<T extends BoardCreatorView> implements ViewBinder
{
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source)
    {
        BoardCreatorView boardCreatorView = (BoardCreatorView)target;
        // The unbinder is created first so the bottom bar view can be stored on it further down
        // before it is returned.
        BoardCreatorView$$ViewBinder$InnerUnbinder boardCreatorView$$ViewBinder$InnerUnbinder = new BoardCreatorView$$ViewBinder$InnerUnbinder(boardCreatorView);
        boardCreatorView.viewFlipper = finder.castView(finder.findRequiredView(source, R.id.view_flipper, "field 'viewFlipper'"), R.id.view_flipper, "field 'viewFlipper'");
        boardCreatorView.sectionSearchBar = finder.castView(finder.findRequiredView(source, R.id.section_search_bar, "field 'sectionSearchBar'"), R.id.section_search_bar, "field 'sectionSearchBar'");
        boardCreatorView.verticalsRecyclerView = finder.castView(finder.findRequiredView(source, R.id.verticals_recycler_view, "field 'verticalsRecyclerView'"), R.id.verticals_recycler_view, "field 'verticalsRecyclerView'");
        boardCreatorView.titleTextView = finder.castView(finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'"), R.id.title_text_view, "field 'titleTextView'");
        boardCreatorView.relatedTopicsCloud = finder.castView(finder.findRequiredView(source, R.id.related_topics_cloud, "field 'relatedTopicsCloud'"), R.id.related_topics_cloud, "field 'relatedTopicsCloud'");
        // The bottom bar is looked up once and used twice, as a field and as a click target. That
        // is why its description names both the field and the method, which shows up in the error
        // if the view is missing.
        View view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar' and method 'onCreateBoardClick'");
        boardCreatorView.bottomBar = view;
        boardCreatorView$$ViewBinder$InnerUnbinder.bottomBarView = view;
        // The debouncing base class routes the click through doClick, which calls back into the
        // view, so the bar needs no click handler of its own.
        view.setOnClickListener(new CreateBoardClickListener(this, boardCreatorView));
        // Pixel height of the create bottom bar. BoardCreatorView uses it as the translationY that
        // slides the bar out of sight.
        boardCreatorView.bottomBarOffset = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.create_bottom_bar_height);
        return boardCreatorView$$ViewBinder$InnerUnbinder;
    }

    // Click on the bottom bar: onCreateBoardClick.
    static class CreateBoardClickListener extends DebouncingOnClickListener
    {
        /**
         * The view that receives onCreateBoardClick; only this is kept from the constructor's
         * arguments.
         */
        final BoardCreatorView target;

        CreateBoardClickListener(BoardCreatorView$$ViewBinder viewBinder, BoardCreatorView target)
        {
            this.target = target;
        }

        @Override
        public void doClick(View view)
        {
            target.onCreateBoardClick();
        }
    }
}
