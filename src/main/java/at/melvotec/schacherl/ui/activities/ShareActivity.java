/*
 * Offers a button that shares a plain-text recommendation of the app through the system chooser.
 */
package at.melvotec.schacherl.ui.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import at.melvotec.schacherl.R;

public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

    }

    /**
     * Takes a View so it can serve as a layout click handler. The chooser title is the app name,
     * and the MIME type and text both come from string resources.
     */
    public void recommendApp(View view) {
        ShareCompat.IntentBuilder.from(this)
                .setType(getString(R.string.text_type_plain))
                .setChooserTitle(getResources().getString(R.string.app_name))
                .setText(getString(R.string.share_app_text))
                .startChooser()
                ;
    }
}
