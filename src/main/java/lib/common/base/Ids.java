/*
 * Re-exports thirteen view ID resources of this module's generated R class, each constant equal to
 * the R.id field of the same name, so code can refer to them through this class instead of through
 * R.
 */
package lib.common.base;

import core.base.common.R;

/** id 资源 ID */
public final class Ids
{
	public static final int et_view = R.id.et_view;
	public static final int iv_avatar = R.id.iv_avatar;
	public static final int iv_red = R.id.iv_red;
	public static final int iv_right_arrow = R.id.iv_right_arrow;
	public static final int n2_hour = R.id.n2_hour;
	public static final int n2_minute = R.id.n2_minute;
	public static final int tv_hint = R.id.tv_hint;
	public static final int tv_hint2 = R.id.tv_hint2;
	public static final int tv_right_text = R.id.tv_right_text;
	public static final int tv_text = R.id.tv_text;
	public static final int tv_tip = R.id.tv_tip;
	public static final int viewMotion = R.id.viewMotion;
	public static final int view_switch = R.id.view_switch;
}
