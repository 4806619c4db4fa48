/*
 * Gathers stateless static helpers under the overloaded names m and m$1, each making one platform
 * or Material-component call. They build a BlendModeColorFilter, read or supply autofill data for
 * a TextInputLayout, and set focus-highlight or handwriting options on navigation and search
 * views. Nothing is cached between calls.
 */
package com.google.firebase

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.view.ViewStructure
import android.view.autofill.AutofillId

import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.search.SearchBar
import com.google.android.material.textfield.TextInputLayout

object `Timestamp$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(color: Int, blendMode: BlendMode): BlendModeColorFilter {
        return BlendModeColorFilter(color, blendMode)
    }

    @JvmStatic
    fun m(textInputLayout: TextInputLayout): AutofillId? {
        // The autofill id is nullable, so callers must handle a null result.
        return textInputLayout.autofillId
    }

    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun m(navigationBarItemView: NavigationBarItemView, enabled: Boolean) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(enabled)
    }

    @JvmStatic
    fun m(searchBar: SearchBar, left: Float, top: Float, right: Float, bottom: Float) {
        searchBar.setHandwritingBoundsOffsets(left, top, right, bottom)
    }

    @JvmStatic
    fun m(searchBar: SearchBar, runnable: Runnable?) {
        // A null runnable is passed through unchanged.
        searchBar.setHandwritingDelegatorCallback(runnable)
    }

    @JvmStatic
    fun m(textInputLayout: TextInputLayout, structure: ViewStructure, flags: Int) {
        textInputLayout.onProvideAutofillStructure(structure, flags)
    }

    /**
     * Another argument-free overload with an empty body, and calling it does nothing.
     */
    @JvmStatic
    fun `m$1`() {
    }

    /**
     * The name m$1 is needed because this has exactly the same parameters as the TextInputLayout
     * overload of m, and this one fills the virtual autofill structure instead.
     */
    @JvmStatic
    fun `m$1`(textInputLayout: TextInputLayout, structure: ViewStructure, flags: Int) {
        textInputLayout.onProvideAutofillVirtualStructure(structure, flags)
    }
}
