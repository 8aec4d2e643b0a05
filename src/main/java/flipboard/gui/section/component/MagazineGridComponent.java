/*
 * Drives a two-column RecyclerView grid. Its positions run as an optional full-width header, then
 * an optional create tile, then one tile per magazine, so headerCount and showCreateTile shift
 * every index. The setters replace the state and call notifyDataSetChanged. Tile taps go to
 * onMagazineSelectedListener, which has to be set before a tile is tapped.
 */
package flipboard.gui.section.component;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.util.Load;

import java.util.Collections;
import java.util.List;

/**
 * A two-column grid of magazines under an optional header, with a tile to create a magazine.
 */
public class MagazineGridComponent {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CREATE = 1;
    private static final int TYPE_MAGAZINE = 2;

    /**
     * Called on tile taps without a null check, so it has to be assigned before the grid is used.
     */
    public MagazineGridComponent$OnMagazineSelectedListener onMagazineSelectedListener;
    private final FLDynamicGridView gridView;
    private View headerView;
    /**
     * Starts empty rather than null, so getItemCount works before setMagazines is called.
     */
    private List<Magazine> magazines = Collections.emptyList();
    private boolean showCreateTile;
    private MagazineGridComponent$SelectionMode selectionMode = MagazineGridComponent$SelectionMode.DISABLED;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            position -= headerCount();
            // For example, with a header and a create tile, position 0 is the header, 1 is the
            // create tile, and 2 is the first magazine.
            return position < 0 ? TYPE_HEADER : showCreateTile && position == 0 ? TYPE_CREATE : TYPE_MAGAZINE;
        }

        @Override
        public int getItemCount() {
            return headerCount() + (showCreateTile ? 1 : 0) + magazines.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header holder is an empty frame, because the one header view instance is moved
            // into whichever holder is bound.
            View view = viewType == TYPE_HEADER ? new FrameLayout(parent.getContext())
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.section_magazine_tile, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            int type = getItemViewType(position);
            if (type == TYPE_HEADER) {
                // A view with a parent cannot be added again, so the header is detached from its
                // old holder first; if it is already here, nothing changes.
                if (headerView.getParent() != view) {
                    if (headerView.getParent() != null) {
                        ((ViewGroup) headerView.getParent()).removeView(headerView);
                    }
                    ((FrameLayout) view).removeAllViews();
                    ((FrameLayout) view).addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                }
                return;
            }
            TextView title = (TextView) view.findViewById(R.id.section_magazine_title);
            ImageView image = (ImageView) view.findViewById(R.id.section_magazine_image);
            // Clears the image so a recycled tile does not keep the last magazine's picture while
            // loading or when there is no image URL.
            image.setImageDrawable(null);
            if (type == TYPE_CREATE) {
                title.setText(R.string.section_create_magazine);
                view.setOnClickListener(v -> onMagazineSelectedListener.onCreateMagazine());
                return;
            }
            // Skips the header and create positions; with both shown, position 2 gives
            // magazines[0].
            final Magazine magazine = magazines.get(position - headerCount() - (showCreateTile ? 1 : 0));
            title.setText(magazine.title);
            if (magazine.imageURL != null) {
                Load.with(view.getContext()).load(magazine.imageURL).centerCrop().into(image);
            }
            view.setOnClickListener(v -> onMagazineSelectedListener.onMagazineSelected(magazine));
        }
    };

    public MagazineGridComponent(FLDynamicGridView gridView) {
        this.gridView = gridView;
        // Two spans per row.
        GridLayoutManager layoutManager = new GridLayoutManager(gridView.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header spans both columns, and every tile takes one.
                return position < headerCount() ? 2 : 1;
            }
        });
        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(adapter);
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Adding or removing the header shifts every position, so everything is rebound.
        adapter.notifyDataSetChanged();
    }

    public void setMagazines(List<Magazine> magazines, boolean showCreateTile, MagazineGridComponent$SelectionMode selectionMode) {
        // Null is stored as an empty list.
        this.magazines = magazines == null ? Collections.<Magazine>emptyList() : magazines;
        this.showCreateTile = showCreateTile;
        this.selectionMode = selectionMode;
        adapter.notifyDataSetChanged();
    }

    public void scrollToMagazines() {
        // The first position after the header, which is the create tile or else the first
        // magazine.
        gridView.smoothScrollToPosition(headerCount());
    }

    /** Shows the user's magazines again, scrolled to the newest. */
    public void onMagazineCreated() {
        // Reloads the magazines from the current user and keeps the create tile and mode.
        setMagazines(FlipboardManager.instance.user.getMagazines(), showCreateTile, selectionMode);
        // Jumps to the last tile of the grid.
        gridView.scrollToPosition(adapter.getItemCount() - 1);
    }
}
