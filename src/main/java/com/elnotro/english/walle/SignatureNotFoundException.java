/*
 * The checked exception ApkUtil throws whenever the zip or its block fails a check.
 */
package com.elnotro.english.walle;

/**
 * The file has no sound APK Signing Block.
 */
public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
