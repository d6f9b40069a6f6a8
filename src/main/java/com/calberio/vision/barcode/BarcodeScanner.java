/*
 * Finds barcodes in images. Java, so that the answer's list type stays flexible for Kotlin: the
 * Google adapter may answer a nullable list and the frame processor read it as a plain list.
 */
package com.calberio.vision.barcode;

import com.calberio.commonservices.Task;
import com.calberio.vision.InputImage;

import java.util.List;

public interface BarcodeScanner {

    Task<List<Barcode>> process(InputImage image);

    void close();
}
