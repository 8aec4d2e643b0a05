package flipboard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.LifecycleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: wraps the content in a bottom sheet, hands back presses to its
 * listeners and activity results to the listener of their request code.
 */
public class FlipboardActivity extends LifecycleActivity {
    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    public BottomSheetLayout bottomSheetLayout;
    public boolean allowSwipeBack = true;
    private final List<FlipboardActivity$OnBackPressedListener> backPressedListeners = new ArrayList<>();
    private final SparseArray<FlipboardActivity$ActivityResultListener> resultListeners = new SparseArray<>();
    private boolean active;
    private float swipeStartX = -1, swipeStartY;

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getNavigationName() {
        return getPageName();
    }

    /** A window without its own background shows the screen below it. */
    public void configureWindow(boolean opaque) {
        if (!opaque) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (view instanceof BottomSheetLayout) {
            bottomSheetLayout = (BottomSheetLayout) view;
        } else {
            bottomSheetLayout = new BottomSheetLayout(this);
            bottomSheetLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        super.setContentView(bottomSheetLayout);
    }

    /** Uses the layout's own bottom sheet, when it has one, as the activity's sheet. */
    public void setupContentView() {
        View sheet = findViewById(R.id.bottom_sheet);
        if (sheet instanceof BottomSheetLayout) {
            bottomSheetLayout = (BottomSheetLayout) sheet;
        }
    }

    public void onBottomSheetShown() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public AlertDialog showAlertDialog(FLAlertDialog.Builder builder) {
        if (isFinishing()) {
            return null;
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public void addOnBackPressedListener(FlipboardActivity$OnBackPressedListener listener) {
        if (!backPressedListeners.contains(listener)) {
            backPressedListeners.add(listener);
        }
    }

    public void removeOnBackPressedListener(FlipboardActivity$OnBackPressedListener listener) {
        backPressedListeners.remove(listener);
    }

    private boolean listenersTookBack() {
        for (int i = backPressedListeners.size() - 1; i >= 0; i--) {
            if (backPressedListeners.get(i).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!listenersTookBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An open sheet takes the back key before the screen does.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && bottomSheetLayout != null && bottomSheetLayout.isSheetShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                bottomSheetLayout.dismissSheet();
            }
            return true;
        }
        // The back listeners come before a subclass's own onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listenersTookBack()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (allowSwipeBack) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                swipeStartX = ev.getX();
                swipeStartY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    && swipeStartX >= 0 && swipeStartX < 24 * getResources().getDisplayMetrics().density) {
                // A swipe from the left edge across a third of the screen goes back.
                float dx = ev.getX() - swipeStartX;
                swipeStartX = -1;
                if (dx > getWindow().getDecorView().getWidth() / 3f && Math.abs(ev.getY() - swipeStartY) < dx / 2) {
                    onBackPressed();
                }
            }
        }
        return handled;
    }

    public void startActivityForResult(Intent intent, int requestCode, FlipboardActivity$ActivityResultListener listener) {
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlipboardActivity$ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            resultListeners.remove(requestCode);
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    public boolean isActive() {
        return active;
    }
}
