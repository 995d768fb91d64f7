/*
 * Re-exports styleable data of this module's generated R class for four custom attribute sets.
 * Each int[] lists the attribute IDs to pass to obtainStyledAttributes, and each int constant
 * after it is a position in that array, and so in the TypedArray returned, read as with
 * typedArray.getColor(index, fallback).
 */
package lib.common.base;

import core.base.common.R;

/** styleable 资源 ID: the attr arrays and the index of each attr in its array */
public final class Styleables
{
	/**
	 * CommonB11_1 holds a selected colour, a round value, and an unselected colour and stroke.
	 */
	public static final int[] CommonB11_1 = R.styleable.CommonB11_1;
	public static final int CommonB11_1_b11_1_Select_color = R.styleable.CommonB11_1_b11_1_Select_color;
	public static final int CommonB11_1_b11_1_round = R.styleable.CommonB11_1_b11_1_round;
	public static final int CommonB11_1_b11_1_unSelect_color = R.styleable.CommonB11_1_b11_1_unSelect_color;
	public static final int CommonB11_1_b11_1_unSelect_stroke = R.styleable.CommonB11_1_b11_1_unSelect_stroke;

	/**
	 * CommonB11_2 has the CommonB11_1 attributes plus an unselected background colour; indices
	 * from one set must only be used on a TypedArray obtained with that same set's array.
	 */
	public static final int[] CommonB11_2 = R.styleable.CommonB11_2;
	public static final int CommonB11_2_b11_2_Select_color = R.styleable.CommonB11_2_b11_2_Select_color;
	public static final int CommonB11_2_b11_2_round = R.styleable.CommonB11_2_b11_2_round;
	public static final int CommonB11_2_b11_2_unSelect_background_color = R.styleable.CommonB11_2_b11_2_unSelect_background_color;
	public static final int CommonB11_2_b11_2_unSelect_color = R.styleable.CommonB11_2_b11_2_unSelect_color;
	public static final int CommonB11_2_b11_2_unSelect_stroke = R.styleable.CommonB11_2_b11_2_unSelect_stroke;

	/**
	 * CommonB11_3 has size where the other two sets have round.
	 */
	public static final int[] CommonB11_3 = R.styleable.CommonB11_3;
	public static final int CommonB11_3_b11_3_Select_color = R.styleable.CommonB11_3_b11_3_Select_color;
	public static final int CommonB11_3_b11_3_size = R.styleable.CommonB11_3_b11_3_size;
	public static final int CommonB11_3_b11_3_unSelect_color = R.styleable.CommonB11_3_b11_3_unSelect_color;
	public static final int CommonB11_3_b11_3_unSelect_stroke = R.styleable.CommonB11_3_b11_3_unSelect_stroke;

	/**
	 * CommonL3_11 holds a label's image, title, text and right text, whether a right arrow or a
	 * right switch shows, and the switch's checked thumb and track colours.
	 */
	public static final int[] CommonL3_11 = R.styleable.CommonL3_11;
	public static final int CommonL3_11_labelImg = R.styleable.CommonL3_11_labelImg;
	public static final int CommonL3_11_labelIsShowRightArrow = R.styleable.CommonL3_11_labelIsShowRightArrow;
	public static final int CommonL3_11_labelIsShowRightSwitch = R.styleable.CommonL3_11_labelIsShowRightSwitch;
	public static final int CommonL3_11_labelRightText = R.styleable.CommonL3_11_labelRightText;
	public static final int CommonL3_11_labelText = R.styleable.CommonL3_11_labelText;
	public static final int CommonL3_11_labelTitle = R.styleable.CommonL3_11_labelTitle;
	public static final int CommonL3_11_switchCheckedThumbColor = R.styleable.CommonL3_11_switchCheckedThumbColor;
	public static final int CommonL3_11_switchCheckedTrackColor = R.styleable.CommonL3_11_switchCheckedTrackColor;
}
