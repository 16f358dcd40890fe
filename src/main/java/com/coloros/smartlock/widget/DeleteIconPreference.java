/*
 * Both listeners live in fields that can be set at any time and are read only when a tap happens.
 * onBindViewHolder attaches the icon's click handler again on every bind, so a recycled row view
 * always routes to this preference. An icon tap first passes the tapped view to the plain View
 * listener, then calls onDelete.
 */
package com.coloros.smartlock.widget;

import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.coloros.smartlock.R;
import com.coui.appcompat.preference.COUIPreference;

/**
 * A row with a delete icon at its end. A tap on the icon deletes; on a row with an
 * {@link OnDeleteListener}, a tap on the row itself renames.
 */
public class DeleteIconPreference extends COUIPreference {

    public interface OnDeleteListener {
        void onDelete();

        void onRename();
    }

    private View.OnClickListener onDeleteClickListener;
    private OnDeleteListener deleteListener;

    public DeleteIconPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.delete_icon_preference_widget);
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        onDeleteClickListener = listener;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.findViewById(R.id.delete_icon).setOnClickListener(this::onDeleteClick);
    }

    private void onDeleteClick(View view) {
        if (onDeleteClickListener != null) {
            onDeleteClickListener.onClick(view);
        }
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
    }

    @Override
    protected void onClick() {
        // Only onRename runs here. Without an OnDeleteListener a row tap does nothing in this
        // override, and either listener may be left null.
        if (deleteListener != null) {
            deleteListener.onRename();
        }
    }
}
