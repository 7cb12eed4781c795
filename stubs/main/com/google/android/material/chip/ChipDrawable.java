// Stand-in for the material library's chip drawable (stubs/main, see README): a rounded shape.
package com.google.android.material.chip;

import android.graphics.drawable.GradientDrawable;

public class ChipDrawable extends GradientDrawable {
}
