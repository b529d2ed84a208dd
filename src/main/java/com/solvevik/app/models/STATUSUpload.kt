/*
 * Upload states, each carrying a fixed integer code from 1 to 3.
 */
package com.solvevik.app.models

enum class STATUSUpload(val value: Int) {
    FAILED(1),
    PENDING(2),
    COMPLETE(3)
}
