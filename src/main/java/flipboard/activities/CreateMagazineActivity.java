package flipboard.activities;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Creates a magazine from a title and description; answers RESULT_OK once the server has it. */
public class CreateMagazineActivity extends FlipboardActivity {
    public static final String EXTRA_OPEN = "open_when_created";
    public static final String EXTRA_DESCRIPTION = "description";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_activity);
        ((TextView) findViewById(R.id.form_heading)).setText(R.string.create_magazine_title);
        final EditText title = findViewById(R.id.form_first);
        final EditText description = findViewById(R.id.form_second);
        title.setHint(R.string.magazine_title_hint);
        description.setHint(R.string.magazine_description_hint);
        title.setText(getIntent().getStringExtra(ActivityUtil.EXTRA_TITLE));
        description.setText(getIntent().getStringExtra(EXTRA_DESCRIPTION));
        TextView create = findViewById(R.id.form_button);
        create.setText(R.string.create_magazine);
        create.setOnClickListener(v -> {
            if (title.getText().toString().trim().isEmpty()) {
                title.setError(getString(R.string.magazine_title_hint));
                return;
            }
            v.setEnabled(false);
            FlapClient.getClient().createMagazine(title.getText().toString().trim(), description.getText().toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(magazine -> {
                        FlipboardManager.instance.user.getMagazines().add(magazine);
                        if (getIntent().getBooleanExtra(EXTRA_OPEN, false)) {
                            ActivityUtil.openMagazine(this, magazine, getIntent().getStringExtra(ActivityUtil.EXTRA_NAV_FROM));
                        }
                        setResult(RESULT_OK);
                        finish();
                    }, error -> {
                        v.setEnabled(true);
                        FLToast.showError(this, getString(R.string.create_magazine_failed));
                    });
        });
    }
}
