/*
 * Shows either the contact screen or the imprint screen, depending on the "view" extra of the
 * launching intent, and also uses that extra as the action bar title. startCall, sendMail and
 * visitWebsite take a View, which is the signature XML onClick handlers use. They dial a fixed
 * number, open a mail app, or load a fixed link in WebViewActivity.
 */
package at.melvotec.schacherl.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import at.melvotec.schacherl.R;

import java.util.Objects;

public class ImprintActivity extends AppCompatActivity {

    /**
     * Request code passed with the WebViewActivity launch in visitWebsite.
     */
    private static final int REQUEST_IMPRINT = 2;

    Button telMelvotec;
    Button mailMelvotec;
    Button tel;
    Button mail;
    Button web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String nextView = intent.getStringExtra("view");
        // Throws if the theme gives this activity no action bar. The "view" extra must be present,
        // since nextView is dereferenced below.
        Objects.requireNonNull(getSupportActionBar()).setTitle(nextView);

        // Matched case-insensitively against localized strings. A value matching neither string
        // sets no layout, so the screen stays empty.
        if (nextView.equalsIgnoreCase(getString(R.string.contact))) {
            setContentView(R.layout.layout_contact);
            final ImageView contact = findViewById(R.id.contact_iv);
            contact.setVisibility(View.VISIBLE);
            contact.setImageResource(R.drawable.contact_peter_susanne);
        } else if (nextView.equalsIgnoreCase(getString(R.string.title_activity_imprint))) {
            setContentView(R.layout.activity_imprint);


        }


    }

    public void startCall(View view) {
        // ACTION_CALL dials straight away without the dialer's confirmation, which is why
        // CALL_PHONE is needed.
        Intent callIntent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + getResources().getString(R.string.imprint_tel_nr)));
        // Without the permission, it is requested with code 0 and no call is made. This class has
        // no permission-result callback, so the call only happens on a later tap after the user
        // grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            return;
        }
        startActivity(callIntent);
    }

    public void sendMail(View view) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps. Subject and body start
        // empty.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(
                "mailto:" + getResources().getString(R.string.imprint_mail_addr)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Sende deine Anfrage..."));
    }

    public void visitWebsite(View view) {
        // Opens the link inside the app's own WebViewActivity, passing it the URL and the app name
        // as title.
        Intent webIntent = new Intent(this, WebViewActivity.class);
        // bundling url and titel
        webIntent.putExtra("url", getResources().getString(R.string.imprint_link));
        webIntent.putExtra("title", getResources().getString(R.string.app_name));
        // make the request on the webview activity
        startActivityForResult(webIntent, REQUEST_IMPRINT);
    }
}
