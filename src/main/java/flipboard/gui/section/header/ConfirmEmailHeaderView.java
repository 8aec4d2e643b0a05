/*
 * A text header that asks the user to confirm their email address and, when tapped, opens
 * UpdateAccountActivity from the activity given to setActivity. shouldShow decides from the user's
 * emailConfirmed flag.
 */
package flipboard.gui.section.header;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.service.User;

/**
 * Grid header asking the user to confirm the account's email address; a tap opens the account screen.
 */
public class ConfirmEmailHeaderView extends TextView implements View.OnClickListener {
    private FlipboardActivity activity;

    public ConfirmEmailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text set through XML attributes is kept; the default prompt is used only when none was
        // given.
        if (getText().length() == 0) {
            setText(R.string.section_confirm_email);
        }
        setOnClickListener(this);
    }

    public static boolean shouldShow(User user) {
        return !user.emailConfirmed;
    }

    public void setActivity(FlipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps arriving before setActivity has been called do nothing.
        if (activity != null) {
            activity.startActivity(new Intent(activity, UpdateAccountActivity.class));
        }
    }
}
