// Stand-in for the Google sign-in button (play-services-base), left out of the build because its
// library needs Google Play Services on the device: a plain button with the words on it.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button reading "Sign in with Google". */
public class SignInButton extends Button {

    private static final String TEXT = "Sign in with Google";

    public SignInButton(Context context) {
        super(context);
        setText(TEXT);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT);
    }
}
