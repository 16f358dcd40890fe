/*
 * A placeholder row with a fixed title, made unselectable so that tapping it neither highlights it
 * nor triggers an action.
 */
package com.coloros.smartlock.widget;

import android.content.Context;

import app.res.Strings;

import com.coui.appcompat.preference.COUIPreference;

/** The row shown in place of a list that has no entries: "no paired devices". */
public class EmptyPreference extends COUIPreference {

    public EmptyPreference(Context context) {
        super(context);
        setTitle(Strings.bluetooth_devices_list_none);
        setSelectable(false);
    }
}
