// Stand-in for the bottom-sheet library's MenuSheetView, written from its callers.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MenuSheetView extends FrameLayout {
    /**
     * The library's MenuType also offers GRID; this stub has only LIST, ignores the menuType
     * argument and always lays rows out as a vertical list.
     */
    public enum MenuType { LIST }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout list;
    private final OnMenuItemClickListener listener;
    private final int padding;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        menu = new MenuBuilder(context);
        padding = (int) (16 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.WHITE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        addView(scroll);
        if (title != null) {
            list.addView(row(title, 0xff757575));
        }
    }

    public Menu getMenu() {
        return menu;
    }

    /** Rebuilds the rows from the menu. */
    public void updateMenu() {
        while (list.getChildCount() > 0 && list.getChildAt(list.getChildCount() - 1).getTag() != null) {
            list.removeViewAt(list.getChildCount() - 1);
        }
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                TextView row = row(item.getTitle(), 0xde000000);
                row.setTag(item);
                row.setOnClickListener(v -> listener.onMenuItemClick(item));
                list.addView(row);
            }
        }
    }

    private TextView row(CharSequence text, int color) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}
