package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ItemActionBar$$ViewBinder$3 extends DebouncingOnClickListener {
    final ItemActionBar bar;

    ItemActionBar$$ViewBinder$3(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
        this.bar = bar;
    }

    @Override
    public final void doClick(View p0) {
        bar.onSocialCommentClick();
    }
}
