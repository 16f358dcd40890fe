package app.dialog;

import alert.AlertDialogBuilder;
import alert.CustomAlertDialogBuilder;
import app.res.Strings;
import app.res.Styles;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public abstract class AlertDialogs {
    /**
     * Fixed failure title and message with a single OK button that has no click listener.
     */
    public static androidx.appcompat.app.a_2 showTrustFailDialog(Context context, String msg) {
        androidx.appcompat.app.a_2 dialog = new AlertDialogBuilder(context)
                .u(context.getString(Strings.trust_alert_fail_title))
                .i(context.getString(Strings.trust_alert_add_fail_message))
                .k0(Strings.trust_alert_fail_ok, null)
                .d(true)
                .x();
        TextView tvToast = (TextView) dialog.findViewById(android.R.id.message);
        if (tvToast != null) {
            // 17 is Gravity.CENTER. The message view can be absent, so a null result skips
            // centering instead of throwing.
            tvToast.setGravity(17);
        }
        return dialog;
    }

    /**
     * title is formatted into both the title and the message strings. onPositive runs for the add
     * button, and cancel has no listener.
     */
    public static androidx.appcompat.app.a_2 showTrustAddDialog(Context context, String title,
            DialogInterface.OnClickListener onPositive) {
        androidx.appcompat.app.a_2 dialog = new AlertDialogBuilder(context)
                .k0(Strings.cancel, null)
                .n0(Strings.trust_alert_add, onPositive)
                .u(context.getString(Strings.trust_alert_title2, title))
                .i(context.getString(Strings.trust_alert_message, title))
                .d(true)
                .x();
        TextView tvToast = (TextView) dialog.findViewById(android.R.id.message);
        if (tvToast != null) {
            tvToast.setGravity(17);
        }
        return dialog;
    }

    /**
     * Button labels are plain strings from the caller, not resource ids.
     */
    public static androidx.appcompat.app.a_2 showConfirmDialog(Context context, String title,
            String msg, String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveClick,
            DialogInterface.OnClickListener negativeClick) {
        androidx.appcompat.app.a_2 dialog = new AlertDialogBuilder(context)
                .u(title)
                .i(msg)
                .q(positiveText, positiveClick)
                .l(negativeText, negativeClick)
                .d(true)
                .x();
        // 2003 is WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, which draws over other apps and
        // needs the overlay permission. getWindow() is used without a null check.
        dialog.getWindow().setType(2003);
        TextView tvToast = (TextView) dialog.findViewById(android.R.id.message);
        if (tvToast != null) {
            tvToast.setGravity(17);
        }
        return dialog;
    }

    public static androidx.appcompat.app.a_2 showDeleteDialog(Context context, String title,
            DialogInterface.OnClickListener onConfirm) {
        // Built with the Bottom style. Delete calls onConfirm and cancel has no listener.
        return new AlertDialogBuilder(context, Styles.COUIAlertDialog_Bottom)
                .u(title)
                .k0(Strings.cancel, null)
                .m0(Strings.delete, onConfirm)
                .d(true)
                .x();
    }

    /** Location alert with Cancel and Open buttons. */
    public static androidx.appcompat.app.a_2 showLocationDialog(Context context,
            DialogInterface.OnClickListener onOpen) {
        // The title is passed as a resource id through q0, not as a resolved string.
        return new AlertDialogBuilder(context)
                .q0(Strings.location_alert2)
                .k0(Strings.cancel, null)
                .n0(Strings.open, onOpen)
                .d(true)
                .x();
    }

    public static androidx.appcompat.app.a_2 showOnbodyDialog(Context context,
            DialogInterface.OnClickListener onOpen) {
        return new AlertDialogBuilder(context)
                .q0(Strings.onbody_alert2)
                .k0(Strings.cancel, null)
                .n0(Strings.open, onOpen)
                .d(true)
                .x();
    }

    public static androidx.appcompat.app.a_2 showBluetoothDialog(Context context,
            DialogInterface.OnClickListener onOpen,
            DialogInterface.OnDismissListener onDismiss) {
        // onDismiss is registered with n and runs on every dismissal, including after Open or
        // cancel.
        return new AlertDialogBuilder(context)
                .u(context.getString(Strings.open_bluetooth_message))
                .k0(Strings.cancel, null)
                .n0(Strings.open, onOpen)
                .n(onDismiss)
                .d(true)
                .x();
    }

    public static androidx.appcompat.app.a_2 showPermissionDialog(Context context,
            DialogInterface.OnClickListener onSetting,
            DialogInterface.OnDismissListener onDismiss) {
        // Only this dialog passes false to d. onDismiss still runs after Settings or cancel.
        return new AlertDialogBuilder(context)
                .u(context.getString(Strings.open_permission_alert_title))
                .i(context.getString(Strings.open_bluetooth_permission_alert_message2))
                .k0(Strings.cancel, null)
                .n0(Strings.setting, onSetting)
                .n(onDismiss)
                .d(false)
                .x();
    }

    public static androidx.appcompat.app.a_2 showPermissionConfigDialog(Context context,
            CustomAlertDialogBuilder.Callback config) {
        // config is handed to the custom builder through P0. All texts are given as resource ids.
        return new CustomAlertDialogBuilder(context)
                .L0(true)
                .M0(true)
                .P0(config)
                .N0(Strings.alert_dialog_neg_button)
                .Q0(Strings.alert_dialog_pos_button)
                .q0(Strings.alert_permission_title)
                .i0(Strings.alert_permission_message)
                .x();
    }
}
