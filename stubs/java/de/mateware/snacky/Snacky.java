// Stand-in for the Snacky library: a builder that makes a material Snackbar on the activity's
// content view, with an optional icon beside the text, an action and a background colour.
package de.mateware.snacky;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Builds a Snackbar on the activity's content view, with an optional icon beside the text, an
 * action and a background colour; this stub has no builder method for a different host view,
 * unlike Snacky's setView, so build() needs an activity.
 */
public class Snacky {

    public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private int icon;
        private CharSequence text = "";
        private CharSequence actionText;
        private View.OnClickListener actionClickListener;
        private int duration = Snackbar.LENGTH_SHORT;
        private Integer backgroundColor;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setActionText(CharSequence actionText) {
            this.actionText = actionText;
            return this;
        }

        public Builder setActionClickListener(View.OnClickListener actionClickListener) {
            this.actionClickListener = actionClickListener;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Snackbar build() {
            if (activity == null) {
                throw new IllegalStateException("Snacky needs an activity");
            }
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, duration);
            if (actionText != null) {
                View.OnClickListener listener = actionClickListener;
                snackbar.setAction(actionText, listener != null ? listener : v -> snackbar.dismiss());
            }
            View view = snackbar.getView();
            if (backgroundColor != null) {
                view.setBackgroundColor(backgroundColor);
            }
            if (icon != 0) {
                TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, icon), null, null, null);
                textView.setCompoundDrawablePadding(Math.round(8 * activity.getResources().getDisplayMetrics().density));
            }
            return snackbar;
        }
    }
}
