/*
 * Re-exports five theme attribute resource IDs of this module's generated R class as constants of
 * the same names.
 */
package lib.common.base;

import core.base.common.R;

/** attr 资源 ID */
public final class Attrs
{
	public static final int attr_c3 = R.attr.attr_c3;
	public static final int attr_c5 = R.attr.attr_c5;
	public static final int attr_c11 = R.attr.attr_c11;
	public static final int attr_i1 = R.attr.attr_i1;
	public static final int attr_t8 = R.attr.attr_t8;
}
