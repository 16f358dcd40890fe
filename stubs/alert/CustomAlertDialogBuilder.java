package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.coloros.smartlock.R;

/**
 * Stand-in for the UI library's alert builder with a "don't remind me again" check box (not
 * served by any registry): setHasCheckBox shows the box, setDialogCancelable sets whether the
 * dialog can be cancelled, setCallback takes the callback, setNegativeButtonText and
 * setPositiveButtonText label the buttons. Either button reports (which, isChecked) to the
 * callback.
 */
public class CustomAlertDialogBuilder extends AlertDialogBuilder {

    public interface Callback {
        void onSelected(int which, boolean isChecked);
    }

    private CheckBox checkBox;
    private Callback callback;

    public CustomAlertDialogBuilder(Context context) {
        super(context);
    }

    public CustomAlertDialogBuilder setHasCheckBox(boolean hasCheckBox) {
        if (hasCheckBox) {
            checkBox = new CheckBox(getContext());
            checkBox.setText(R.string.coui_security_alertdialog_checkbox_msg);
            setView(checkBox);
        }
        return this;
    }

    public CustomAlertDialogBuilder setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialogBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public CustomAlertDialogBuilder setNegativeButtonText(int textId) {
        setNegativeButton(textId, this::report);
        return this;
    }

    public CustomAlertDialogBuilder setPositiveButtonText(int textId) {
        setPositiveButton(textId, this::report);
        return this;
    }

    private void report(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onSelected(which, checkBox != null && checkBox.isChecked());
        }
    }
}
