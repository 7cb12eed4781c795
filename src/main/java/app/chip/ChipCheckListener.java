/*
 * Relays a Chip's checked-state change to two listeners held on the chip. The CheckedStateListener
 * in chip.l is notified first. Then the listener in chip.k receives the original button and state.
 * Either one is skipped when it is null.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import widget.CheckedStateListener;

public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckListener(Chip chip) {
        this.chip = chip;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CheckedStateListener<Chip> internalListener = chip.l;
        if (internalListener != null) {
            internalListener.notifyChecked();
        }
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.k;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
        }
    }
}
