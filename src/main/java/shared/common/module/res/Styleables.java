package shared.common.module.res;

import com.cylerix.android.booming.R;

/** styleable 资源 ID: the attr arrays and the index of each attr in its array */
public final class Styleables
{
	public static final int[] GradeView = R.styleable.GradeView;
	public static final int GradeView_btn = R.styleable.GradeView_btn;
	public static final int GradeView_btnGoGp = R.styleable.GradeView_btnGoGp;
	public static final int GradeView_desc = R.styleable.GradeView_desc;
	public static final int GradeView_hint = R.styleable.GradeView_hint;
	public static final int GradeView_title = R.styleable.GradeView_title;
	public static final int GradeView_tvGp = R.styleable.GradeView_tvGp;
}
