// Stand-in for the User Messaging Platform, a consent service that cannot be reached here: why a
// form or an info update failed (this stand-in never fails).
package com.google.android.ump;

public class FormError {
}
