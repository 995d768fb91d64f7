/*
 * Re-exports three drawable resource IDs of this module's generated R class as constants with the
 * same names.
 */
package lib.common.base;

import core.base.common.R;

/** drawable 资源 ID */
public final class Drawables
{
	public static final int svg_checkmark_2 = R.drawable.svg_checkmark_2;
	public static final int svg_checkmark_2_10dp = R.drawable.svg_checkmark_2_10dp;
	public static final int svg_tprompt_close = R.drawable.svg_tprompt_close;
}
