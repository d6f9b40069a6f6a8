/*
 * Stand-in for ML Kit's MlImage (com.google.android.odml:image is not served), named by an
 * overload of the served BarcodeScanner.process; the app never builds one.
 */
package com.google.android.odml.image

class MlImage private constructor()
