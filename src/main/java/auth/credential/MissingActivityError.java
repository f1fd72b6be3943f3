/*
 * FirebaseAuthError with a fixed code and message, built with no arguments for a missing Activity.
 */
package auth.credential;

public class MissingActivityError extends FirebaseAuthError {
    public MissingActivityError() {
        super("ERROR_MISSING_ACTIVITY",
                "App verification failed - a valid Activity is required to complete the Recaptcha flow");
    }
}
