package flipboard.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.service.Account;
import flipboard.service.FlapClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Edits the account's name and description and saves them on the server. */
public class UpdateAccountActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity);
        ((TextView) findViewById(R.id.form_heading)).setText(R.string.edit_account_title);
        final EditText name = findViewById(R.id.form_first);
        final EditText description = findViewById(R.id.form_second);
        name.setHint(R.string.account_name_hint);
        description.setHint(R.string.account_description_hint);
        Account account = flipboardManager.user.getAccount("flipboard");
        if (account != null) {
            name.setText(account.getName());
            if (account.userService != null) {
                description.setText(account.userService.description);
            }
        }
        TextView save = findViewById(R.id.form_button);
        save.setText(R.string.save_account);
        save.setOnClickListener(v -> {
            v.setEnabled(false);
            FlapClient.getClient().updateAccount(name.getText().toString().trim(), description.getText().toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> {
                        flipboardManager.signIn(state, false);
                        finish();
                    }, error -> {
                        v.setEnabled(true);
                        FLToast.showError(this, getString(R.string.update_account_failed));
                    });
        });
    }
}
