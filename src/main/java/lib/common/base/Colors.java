/*
 * Re-exports five colour resource IDs of this module's generated R class, each constant equal to
 * its R.color field.
 */
package lib.common.base;

import core.base.common.R;

/** color 资源 ID */
public final class Colors
{
	public static final int c4 = R.color.c4;
	public static final int c5 = R.color.c5;
	public static final int transparent = R.color.transparent;
	public static final int white = R.color.white;
	public static final int white80 = R.color.white80;
}
