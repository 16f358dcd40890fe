package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.coloros.smartlock.R;

/**
 * Stand-in for the UI library's alert builder with a "don't remind me again" check box (not
 * served by any registry), under the names its caller uses: L0 shows the box, M0 sets whether the
 * dialog can be cancelled, P0 takes the callback, N0 and Q0 label the negative and positive
 * buttons. Either button reports (which, isChecked) to the callback.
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

    public CustomAlertDialogBuilder L0(boolean hasCheckBox) {
        if (hasCheckBox) {
            checkBox = new CheckBox(getContext());
            checkBox.setText(R.string.coui_security_alertdialog_checkbox_msg);
            setView(checkBox);
        }
        return this;
    }

    public CustomAlertDialogBuilder M0(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialogBuilder P0(Callback callback) {
        this.callback = callback;
        return this;
    }

    public CustomAlertDialogBuilder N0(int textId) {
        setNegativeButton(textId, this::report);
        return this;
    }

    public CustomAlertDialogBuilder Q0(int textId) {
        setPositiveButton(textId, this::report);
        return this;
    }

    private void report(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onSelected(which, checkBox != null && checkBox.isChecked());
        }
    }
}
