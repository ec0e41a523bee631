/*
 * Receives the result of a beta update check, or null when there is none.
 */
package com.quavara.cdgou.update

interface OnCheckUpdateListener {
    fun callback(params: VersionCheckParams?)
}
