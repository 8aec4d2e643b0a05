package flipboard.activities;

import android.content.Intent;

public interface FlipboardActivity$ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
