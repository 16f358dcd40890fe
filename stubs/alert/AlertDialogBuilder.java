package alert;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.coloros.smartlock.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Stand-in for the UI library's alert dialog builder (not served by any registry): material's
 * MaterialAlertDialogBuilder, optionally with a theme overlay. A context without a theme of its
 * own (a service's) gets the app theme, as the library's builder themes its dialogs itself.
 */
public class AlertDialogBuilder extends MaterialAlertDialogBuilder {

    public AlertDialogBuilder(Context context) {
        super(context instanceof ContextThemeWrapper ? context : new ContextThemeWrapper(context, R.style.AppTheme));
    }

    public AlertDialogBuilder(Context context, int overrideThemeResId) {
        super(context, overrideThemeResId);
    }
}
