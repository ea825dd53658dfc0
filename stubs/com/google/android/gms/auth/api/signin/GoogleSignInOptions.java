// Stand-in for Google sign-in options: only the client id for the ID token is kept.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
    final String clientId;

    GoogleSignInOptions(String clientId) {
        this.clientId = clientId;
    }

    public static class Builder {
        private String clientId;

        public Builder(GoogleSignInOptions options) {
            clientId = options.clientId;
        }

        public Builder requestIdToken(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Does nothing in this stub, whereas the library's builder adds the email scope to the
         * options.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(clientId);
        }
    }
}
