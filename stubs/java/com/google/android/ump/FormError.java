// Stand-in for Google's User Messaging Platform FormError: why a consent step failed.
package com.google.android.ump;

public final class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
