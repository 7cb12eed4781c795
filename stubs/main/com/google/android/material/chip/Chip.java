// Stand-in for the material library's Chip (stubs/main, see README): the served library hides the
// members the app's chip listeners read, so this CheckBox holds them, public.
package com.google.android.material.chip;

import android.content.Context;
import android.widget.CheckBox;

import app.chip.ChipCheckListener;
import app.chip.ChipOutlineProvider;
import widget.CheckedStateListener;

public class Chip extends CheckBox {
    public ChipDrawable g;
    /** The listener the app set. */
    public OnCheckedChangeListener k;
    public CheckedStateListener<Chip> l;

    public Chip(Context context) {
        super(context);
        super.setOnCheckedChangeListener(new ChipCheckListener(this));
        setOutlineProvider(new ChipOutlineProvider(this));
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        k = listener;
    }
}
