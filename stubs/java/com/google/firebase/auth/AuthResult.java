// Stand-in for Firebase Authentication's AuthResult: the result type of a sign-in task; the
// signed-in user is read from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

/**
 * Declares no methods, unlike Firebase's AuthResult, which has getUser.
 */
public interface AuthResult {
}
