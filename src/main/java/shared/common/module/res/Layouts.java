/*
 * Re-exports the app module's single layout resource ID from its generated R class.
 */
package shared.common.module.res;

import com.cylerix.android.booming.R;

/** layout 资源 ID */
public final class Layouts
{
	public static final int layout_grade_view = R.layout.layout_grade_view;
}
