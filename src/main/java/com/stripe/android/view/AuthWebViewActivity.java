package com.stripe.android.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.stripe.android.R;

/**
 * An {@link AppCompatActivity} used to render authentication-related pages
 * to the user.
 */
public class AuthWebViewActivity extends AppCompatActivity {

    /**
     * The URL to be loaded in the {@link AuthWebView}.
     */
    static final String EXTRA_AUTH_URL = "auth_url";

    /**
     * The return URL that is handed to the {@link AuthWebView} when it is initialized.
     */
    static final String EXTRA_RETURN_URL = "return_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the findViewById lookup below searches this view
        // hierarchy and would otherwise find nothing.
        setContentView(R.layout.auth_web_view_layout);

        final String returnUrl = getIntent().getStringExtra(EXTRA_RETURN_URL);

        final AuthWebView authWebView = findViewById(R.id.auth_web_view);
        // The return URL reaches the view through init before any page is loaded. If the extra is
        // absent, getStringExtra yields null and that null is passed on.
        authWebView.init(this, returnUrl);
        authWebView.loadUrl(getIntent().getStringExtra(EXTRA_AUTH_URL));
    }
}
