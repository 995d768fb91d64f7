/*
 * Re-exports three layout resource IDs of this module's generated R class as constants of the same
 * names.
 */
package lib.common.base;

import core.base.common.R;

/** layout 资源 ID */
public final class Layouts
{
	public static final int layout_common_l3_6 = R.layout.layout_common_l3_6;
	public static final int layout_common_l3_11 = R.layout.layout_common_l3_11;
	public static final int layout_common_n2 = R.layout.layout_common_n2;
}
