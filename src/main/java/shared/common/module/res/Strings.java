/*
 * Re-exports the app module's app name string resource ID from its generated R class.
 */
package shared.common.module.res;

import com.cylerix.android.booming.R;

/** string 资源 ID */
public final class Strings
{
	public static final int app_name = R.string.app_name;
}
