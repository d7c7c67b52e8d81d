// Stand-in for Firebase (com.google.firebase), here, with no service behind it.
package com.google.firebase;

/**
 * Only named as a type by the code.
 */
public class FirebaseApp {
}
