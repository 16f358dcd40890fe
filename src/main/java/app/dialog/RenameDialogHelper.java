/*
 * Shows a dialog whose input field is prefilled with the current name and reports an edited name
 * to a listener. Save stays disabled until the text changes, and on Save the trimmed text goes to
 * the listener only if it is non-empty and differs from the old name. The dialog and builder
 * fields hold the open dialog and are cleared on dismiss. The Save and text-change handlers read
 * the dialog field, so they do nothing once it is null. A second call while a dialog is open
 * overwrites both fields.
 */
package app.dialog;

import alert.AlertDialogBuilder;
import app.res.Strings;
import com.coloros.smartlock.R;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.coui.appcompat.edittext.COUIInputView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Rename dialog for trust places, using the single-edit alert style.
 */
public final class RenameDialogHelper {
    /**
     * A companion with no members, reachable only through the marker constructor.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Set from show() and cleared by the dismiss listener. The button handlers find the input view
     * through it rather than through their own dialog argument.
     */
    private AlertDialog dialog;
    private AlertDialogBuilder builder;

    public interface RenameListener {
        void onRename(String newName);
    }

    /**
     * context and beforeName must be non-null, because checkNotNullParameter throws otherwise;
     * listener may be null, in which case Save does nothing.
     */
    public void showRenameDialog(Context context, String beforeName, RenameListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(beforeName, "beforeName");

        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context, R.style.AppAlertDialog_SingleEdit);
        dialogBuilder.setTitle(Strings.edit_trust_place_title);
        dialogBuilder.setView(R.layout.rename_place_dialog);

        dialogBuilder.setPositiveButton(Strings.address_save, (clickedDialog, which) -> {
            // Each step tolerates null, so a missing dialog, input or text leaves text null and
            // the click does nothing.
            COUIInputView input = dialog != null ? dialog.findViewById(R.id.rename_place) : null;
            AppCompatEditText editText = input != null ? input.getEditText() : null;
            String text = editText != null && editText.getText() != null
                    ? StringsKt.trim(editText.getText().toString()).toString()
                    : null;
            if (text != null) {
                // Example: with beforeName "Home", typing " Home " trims to "Home", which equals
                // the old name, so no callback is made. Typing " Office " passes "Office" to the
                // listener.
                String newName = (TextUtils.isEmpty(text) || Intrinsics.areEqual(beforeName, text)) ? null : text;
                if (newName != null && listener != null) {
                    listener.onRename(newName);
                }
            }
        });
        dialogBuilder.setNegativeButton(Strings.cancel, null);
        // Clearing both fields on dismiss drops the references to the closed dialog.
        dialogBuilder.setOnDismissListener(d ->{
            dialog = null;
            builder = null;
        });
        this.builder = dialogBuilder;

        // All setup below runs only when show returns a dialog.
        this.dialog = dialogBuilder.show();
        if (this.dialog != null) {
            // The back key and taps outside no longer close the dialog, so only Save or Cancel
            // ends it.
            this.dialog.setCancelable(false);
            // Save starts disabled because the text still equals beforeName.
            View posBtn = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (posBtn != null) {
                posBtn.setEnabled(false);
            }
            COUIInputView input = this.dialog.findViewById(R.id.rename_place);
            if (input != null) {
                if (input.getCountTextView() != null) {
                    input.getCountTextView().setVisibility(View.GONE);
                }
                input.setFocusable(true);
                input.requestFocus();
                if (input.getEditText() != null) {
                    // The change listener is attached only after this setText, so setting the
                    // initial text does not fire it and Save stays disabled.
                    input.getEditText().setText(beforeName);
                }
                if (input.getEditText() != null) {
                    // Caps the typed text at 500 characters, and setFilters replaces any filters
                    // already on the field.
                    input.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                }
                input.setOnEditTextChangeListener(editable -> {
                    // The enable check trims only for the emptiness test and compares the
                    // untrimmed content with beforeName. Example: "Home " against "Home" enables
                    // Save, but the Save handler trims the text to "Home", finds it equal and
                    // calls nothing.
                    String content = editable.toString();
                    View positive = dialog != null ? dialog.getButton(DialogInterface.BUTTON_POSITIVE) : null;
                    if (positive != null) {
                        // Save is enabled only when the text is non-empty after trimming and differs
                        // from beforeName.
                        positive.setEnabled(!TextUtils.isEmpty(StringsKt.trim(content).toString())
                                && !Intrinsics.areEqual(beforeName, content));
                    }
                });
            }
            Window dialogWindow = this.dialog.getWindow();
            if (dialogWindow != null) {
                // The keyboard opens with the dialog.
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
