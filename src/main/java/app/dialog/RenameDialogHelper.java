package app.dialog;

import alert.AlertDialogBuilder;
import app.res.ResourceId;
import app.res.Strings;
import app.res.Styles;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatEditText;

import com.coui.appcompat.edittext.COUIInputView;

import app.kotlin.f_2;
import app.kotlin.h_2;

import kotlin.text.d_2;

/**
 * Rename dialog for trust places, using the single-edit alert style.
 */
public final class RenameDialogHelper {
    public static final Companion Companion = new Companion(null);
    /**
     * Both are reset to null on dismiss, so they refer only to the dialog being shown.
     */
    private androidx.appcompat.app.a_2 dialog;
    private AlertDialogBuilder builder;

    public interface RenameListener {
        void onRename(String newName);
    }

    public void showRenameDialog(Context context, String beforeName, RenameListener listener) {
        h_2.f(context, "context");
        h_2.f(beforeName, "beforeName");

        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context, Styles.AppAlertDialog_SingleEdit);
        dialogBuilder.q0(Strings.edit_trust_place_title);

        dialogBuilder.n0(Strings.address_save, (dialog1, which) -> {
            // Reads the dialog field at click time; if it is already null, nothing is reported.
            COUIInputView input = dialog != null ? (COUIInputView) dialog.findViewById(ResourceId.rename_place) : null;
            AppCompatEditText editText = input != null ? input.getEditText() : null;
            String text = editText != null && editText.getText() != null
                    ? d_2.d0(editText.getText().toString()).toString()
                    : null;
            if (text != null) {
                // An empty result or one equal to beforeName is never passed on. listener may be
                // null.
                String newName = (TextUtils.isEmpty(text) || h_2.a(beforeName, text)) ? null : text;
                if (newName != null && listener != null) {
                    listener.onRename(newName);
                }
            }
        });
        dialogBuilder.k0(Strings.cancel, null);
        dialogBuilder.n(d ->{
            dialog = null;
            builder = null;
        });
        this.builder = dialogBuilder;

        // All setup below runs only when t0 returns a dialog.
        this.dialog = dialogBuilder.t0(null);
        if (this.dialog != null) {
            // Back presses and outside taps do not close it.
            this.dialog.setCancelable(false);
            // -1 is DialogInterface.BUTTON_POSITIVE. Save starts disabled because the text still
            // equals beforeName.
            View posBtn = this.dialog.n(-1);
            if (posBtn != null) {
                posBtn.setEnabled(false);
            }
            COUIInputView input = (COUIInputView) this.dialog.findViewById(ResourceId.rename_place);
            if (input != null) {
                if (input.getCountTextView() != null) {
                    // The counter stays hidden, so the 500-character cap below is not shown.
                    input.getCountTextView().setVisibility(View.GONE);
                }
                input.setFocusable(true);
                input.requestFocus();
                if (input.getEditText() != null) {
                    // Set before the change listener is attached, so this initial text never
                    // toggles Save.
                    input.getEditText().setText(beforeName);
                }
                if (input.getEditText() != null) {
                    input.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                }
                input.setOnEditTextChangeListener(editable -> {
                    String content = editable.toString();
                    View positive = dialog != null ? dialog.n(-1) : null;
                    if (positive != null) {
                        // Save is enabled only when the text is non-empty after d_2.d0 and differs
                        // from beforeName.
                        positive.setEnabled(!TextUtils.isEmpty(d_2.d0(content).toString())
                                && !h_2.a(beforeName, content));
                    }
                });
            }
            Window dialogWindow = this.dialog.getWindow();
            if (dialogWindow != null) {
                // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with the dialog.
                dialogWindow.setSoftInputMode(5);
            }
        }
    }

    public static final class Companion {
        /**
         * marker is ignored; it only selects this public constructor.
         */
        public Companion(f_2 marker) {
            this();
        }

        private Companion() {
        }
    }
}
