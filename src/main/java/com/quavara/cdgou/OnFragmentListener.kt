/*
 * Callback a page uses to ask its host to show the next page.
 */
package com.quavara.cdgou

interface OnFragmentListener {
    fun toNextPage()
}
