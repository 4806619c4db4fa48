/*
 * Maps an integer index to a FAB size: only the mini ordinal (1) gives mini, all else normal.
 */
package com.dalbera.views.customfloatingactionbutton

enum class FabSize {
    FAB_SIZE_NORMAL, FAB_SIZE_MINI;

    companion object {
        fun getByIndex(index: Int): FabSize {
            return if (index == FabSize.FAB_SIZE_MINI.ordinal) FAB_SIZE_MINI else FAB_SIZE_NORMAL
        }
    }
}
