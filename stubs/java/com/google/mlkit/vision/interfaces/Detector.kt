/*
 * Stand-in for ML Kit's Detector interface (com.google.mlkit:vision-interfaces is not served), the
 * parent type of the served BarcodeScanner. Its members are declared by BarcodeScanner itself.
 */
package com.google.mlkit.vision.interfaces

import java.io.Closeable

interface Detector<DetectionResultT> : Closeable
