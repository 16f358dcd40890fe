/*
 * Static helpers build and immediately show alert dialogs for trust, confirm, delete, location,
 * on-body, Bluetooth and permission prompts. Each returns the shown dialog so the caller can
 * dismiss it or keep a handle to it. Every helper except the last uses AlertDialogBuilder; the
 * permission-config dialog uses CustomAlertDialogBuilder. Several helpers look up the message
 * TextView after show() and center it.
 */
package app.dialog;

import alert.AlertDialogBuilder;
import alert.CustomAlertDialogBuilder;
import app.res.Strings;
import com.coloros.smartlock.R;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public abstract class AlertDialogs {
    /**
     * Title, message and button text all come from fixed string resources. The single negative
     * button has a null listener, so a tap only dismisses the dialog.
     */
    public static AlertDialog showTrustFailDialog(Context context, String msg) {
        AlertDialog dialog = new AlertDialogBuilder(context)
                .setTitle(context.getString(Strings.trust_alert_fail_title))
                .setMessage(context.getString(Strings.trust_alert_add_fail_message))
                .setNegativeButton(Strings.trust_alert_fail_ok, null)
                .setCancelable(true)
                .show();
        // The lookup runs after show() because the dialog's content views exist only once it is
        // shown.
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            // The message view can be absent, so a null result skips centering instead of
            // throwing.
            messageView.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * The caller's title is a format argument for both the title and the message resources.
     * onPositive runs on Add, and Cancel only dismisses.
     */
    public static AlertDialog showTrustAddDialog(Context context, String title,
            DialogInterface.OnClickListener onPositive) {
        AlertDialog dialog = new AlertDialogBuilder(context)
                .setNegativeButton(Strings.cancel, null)
                .setPositiveButton(Strings.trust_alert_add, onPositive)
                .setTitle(context.getString(Strings.trust_alert_title2, title))
                .setMessage(context.getString(Strings.trust_alert_message, title))
                .setCancelable(true)
                .show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * Every text and both listeners come from the caller, and this is the only helper that changes
     * the window type.
     */
    public static AlertDialog showConfirmDialog(Context context, String title,
            String msg, String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveClick,
            DialogInterface.OnClickListener negativeClick) {
        AlertDialog dialog = new AlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, positiveClick)
                .setNegativeButton(negativeText, negativeClick)
                .setCancelable(true)
                .show();
        // TYPE_SYSTEM_ALERT draws over other apps and needs the overlay permission. getWindow()
        // is used without a null check.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * Uses the bottom dialog style and places Delete on the neutral button, so onConfirm receives
     * BUTTON_NEUTRAL as its which argument. The message is not centered because no message is set.
     */
    public static AlertDialog showDeleteDialog(Context context, String title,
            DialogInterface.OnClickListener onConfirm) {
        return new AlertDialogBuilder(context, R.style.COUIAlertDialog_Bottom)
                .setTitle(title)
                .setNegativeButton(Strings.cancel, null)
                .setNeutralButton(Strings.delete, onConfirm)
                .setCancelable(true)
                .show();
    }

    /** Location alert with Cancel and Open buttons. */
    public static AlertDialog showLocationDialog(Context context,
            DialogInterface.OnClickListener onOpen) {
        // The title is passed as a resource id through setTitle(int), not as a resolved string.
        return new AlertDialogBuilder(context)
                .setTitle(Strings.location_alert2)
                .setNegativeButton(Strings.cancel, null)
                .setPositiveButton(Strings.open, onOpen)
                .setCancelable(true)
                .show();
    }

    /**
     * Matches the location dialog apart from its title resource, and onOpen receives
     * BUTTON_POSITIVE.
     */
    public static AlertDialog showOnbodyDialog(Context context,
            DialogInterface.OnClickListener onOpen) {
        return new AlertDialogBuilder(context)
                .setTitle(Strings.onbody_alert2)
                .setNegativeButton(Strings.cancel, null)
                .setPositiveButton(Strings.open, onOpen)
                .setCancelable(true)
                .show();
    }

    /**
     * The title is a resolved string and no message is set, so the dialog shows only a title and
     * two buttons.
     */
    public static AlertDialog showBluetoothDialog(Context context,
            DialogInterface.OnClickListener onOpen,
            DialogInterface.OnDismissListener onDismiss) {
        // onDismiss is registered with setOnDismissListener and runs on every dismissal, including after Open or
        // cancel.
        return new AlertDialogBuilder(context)
                .setTitle(context.getString(Strings.open_bluetooth_message))
                .setNegativeButton(Strings.cancel, null)
                .setPositiveButton(Strings.open, onOpen)
                .setOnDismissListener(onDismiss)
                .setCancelable(true)
                .show();
    }

    /**
     * Because the dialog is not cancelable, the back key and taps outside do not close it, and
     * only Cancel or Setting dismisses it.
     */
    public static AlertDialog showPermissionDialog(Context context,
            DialogInterface.OnClickListener onSetting,
            DialogInterface.OnDismissListener onDismiss) {
        // Only this dialog passes false to setCancelable. onDismiss still runs after Settings or cancel.
        return new AlertDialogBuilder(context)
                .setTitle(context.getString(Strings.open_permission_alert_title))
                .setMessage(context.getString(Strings.open_bluetooth_permission_alert_message2))
                .setNegativeButton(Strings.cancel, null)
                .setPositiveButton(Strings.setting, onSetting)
                .setOnDismissListener(onDismiss)
                .setCancelable(false)
                .show();
    }

    /**
     * Unlike the other helpers, this one builds through CustomAlertDialogBuilder and turns on a
     * check box.
     */
    public static AlertDialog showPermissionConfigDialog(Context context,
            CustomAlertDialogBuilder.Callback callback) {
        // callback is handed to the custom builder through setCallback. All texts are given as resource ids.
        return new CustomAlertDialogBuilder(context)
                .setHasCheckBox(true)
                .setDialogCancelable(true)
                .setCallback(callback)
                .setNegativeButtonText(Strings.alert_dialog_neg_button)
                .setPositiveButtonText(Strings.alert_dialog_pos_button)
                .setTitle(Strings.alert_permission_title)
                .setMessage(Strings.alert_permission_message)
                .show();
    }
}
