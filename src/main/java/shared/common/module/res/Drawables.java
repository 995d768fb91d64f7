/*
 * Re-exports two drawable resource IDs of the app module's generated R class as constants of the
 * same names.
 */
package shared.common.module.res;

import com.cylerix.android.booming.R;

/** drawable 资源 ID */
public final class Drawables
{
	public static final int bg_feature_card = R.drawable.bg_feature_card;
	public static final int bg_grade_view = R.drawable.bg_grade_view;
}
