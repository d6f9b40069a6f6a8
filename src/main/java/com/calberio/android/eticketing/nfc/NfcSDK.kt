/*
 * An NFC validation kit a build may register in Koin; the portfolio looks it up and goes on
 * without it when none is registered.
 */
package com.calberio.android.eticketing.nfc

interface NfcSDK
