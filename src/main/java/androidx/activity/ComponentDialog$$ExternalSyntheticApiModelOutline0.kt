/*
 * Groups stateless static helpers, all named m and told apart only by their parameter types, that
 * each forward their arguments to a single platform or AndroidX call. Some construct a framework
 * object and return it. Others set a property on a Configuration or on WindowManager.LayoutParams,
 * forward styleable attribute data for a CoordinatorLayout, or read and cast back-navigation
 * dispatcher and callback objects. None of them keeps state, so they can be called in any order.
 */
package androidx.activity

import android.app.NotificationChannel
import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.res.Configuration
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.WindowManager
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import androidx.coordinatorlayout.widget.CoordinatorLayout

object `ComponentDialog$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(intent: Intent): JobWorkItem {
        return JobWorkItem(intent)
    }

    @JvmStatic
    fun m(str: String, charSequence: CharSequence, i: Int): NotificationChannel {
        return NotificationChannel(str, charSequence, i)
    }

    @JvmStatic
    fun m(context: Context, str: String): ShortcutInfo.Builder {
        return ShortcutInfo.Builder(context, str)
    }

    /**
     * This overload takes no arguments and has an empty body, so calling it has no effect.
     */
    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun m(configuration: Configuration, colorMode: Int) {
        configuration.colorMode = colorMode
    }

    @JvmStatic
    fun m(layoutParams: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }

    @JvmStatic
    fun m(
        coordinatorLayout: CoordinatorLayout,
        context: Context,
        styleable: IntArray,
        attributeSet: AttributeSet?,
        typedArray: TypedArray,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Forwards all six arguments unchanged, and attributeSet may be null here.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes)
    }

    @JvmStatic
    fun m(componentDialog: ComponentDialog): OnBackInvokedDispatcher {
        return componentDialog.onBackInvokedDispatcher
    }

    @JvmStatic
    fun m(obj: Any?): OnBackInvokedCallback? {
        // The cast accepts null and returns null, but a non-null obj that is not an
        // OnBackInvokedCallback throws ClassCastException.
        return obj as OnBackInvokedCallback?
    }
}
