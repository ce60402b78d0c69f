/*
 * Validates single form fields against two rules fixed at construction: a mobile-number pattern
 * and a minimum password length. Each public check computes a boolean and hands it, with its
 * message, to show. show picks the target view and returns the boolean unchanged. The checks share
 * no state beyond the three final fields, so callers may run them in any order and combine the
 * results.
 */
package com.quavodor.application.validator;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.quavodor.R;

import java.util.regex.Pattern;

/**
 * Checks one form field at a time. A failed check shows its message on the TextInputLayout, or on
 * the EditText when there is none, and returns false; a passed check clears the message.
 */
public class AppFormValidator {

    private final Context context;
    private final Pattern mobileNumberPattern;
    private final int passwordMinLength;

    /**
     * Package-private, so instances are built from this package, as FormValidatorBuilder does. The
     * pattern and length are kept as passed, so rule changes made afterwards reach only validators
     * built later.
     */
    AppFormValidator(Context context, Pattern mobileNumberPattern, int passwordMinLength) {
        this.context = context;
        this.mobileNumberPattern = mobileNumberPattern;
        this.passwordMinLength = passwordMinLength;
    }

    /**
     * A null message shows the generic "required" text.
     */
    public boolean isNotBlank(EditText editText, String errorMessage, TextInputLayout textInputLayout) {
        // Measures the trimmed text, so a field holding only spaces counts as blank and fails.
        boolean valid = text(editText).length() > 0;
        return show(valid, editText, textInputLayout,
                errorMessage != null ? errorMessage : context.getString(R.string.validation_required));
    }

    public boolean isNotBlank(EditText editText, String errorMessage) {
        return isNotBlank(editText, errorMessage, null);
    }

    public boolean isMobileNumberValid(EditText editText, TextInputLayout textInputLayout) {
        // matches() requires the whole trimmed text to fit the pattern. With the builder's default
        // of 7 to 15 digits, " 9876543210 " passes after trimming, while "98765-43210" fails.
        boolean valid = mobileNumberPattern.matcher(text(editText)).matches();
        return show(valid, editText, textInputLayout, context.getString(R.string.validation_mobile_number));
    }

    public boolean isMobileNumberValid(EditText editText) {
        return isMobileNumberValid(editText, null);
    }

    public boolean isEmailIdValid(EditText editText, TextInputLayout textInputLayout) {
        // The platform email pattern must also match the whole trimmed text, not just part of it.
        boolean valid = Patterns.EMAIL_ADDRESS.matcher(text(editText)).matches();
        return show(valid, editText, textInputLayout, context.getString(R.string.validation_email));
    }

    public boolean isEmailIdValid(EditText editText) {
        return isEmailIdValid(editText, null);
    }

    public boolean isRegistrationPasswordValid(EditText editText) {
        // Unlike the other checks, this reads the raw text without trimming, so spaces count
        // toward the minimum. With a minimum of 6, "abc   " passes. The error always goes on the
        // EditText.
        boolean valid = editText.getText().toString().length() >= passwordMinLength;
        return show(valid, editText, null, context.getString(R.string.validation_password_length, passwordMinLength));
    }

    public boolean isConfirmPasswordEqualToPassword(EditText password, EditText confirmPassword, TextInputLayout textInputLayout) {
        // Compared exactly: untrimmed and case-sensitive. Two empty fields are equal and pass. The
        // error lands on the confirm field or its layout.
        boolean valid = password.getText().toString().equals(confirmPassword.getText().toString());
        return show(valid, confirmPassword, textInputLayout, context.getString(R.string.validation_password_mismatch));
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * A valid result passes null, which clears any earlier error on the target view. Only one of
     * the two views is touched, so an error left on the EditText stays when a later call targets
     * its layout.
     */
    private static boolean show(boolean valid, EditText editText, TextInputLayout textInputLayout, String errorMessage) {
        String error = valid ? null : errorMessage;
        if (textInputLayout != null) {
            textInputLayout.setError(error);
        } else {
            editText.setError(error);
        }
        return valid;
    }
}
