/*
 * Static tables of integer attribute resource ids, one public array per custom view or item kind,
 * read by index wherever those attributes are looked up.
 */
package cn.welleren.customer;

// 自定义属性资源id
public final class AttrIds {
	public static final int[] itemAttrIds = { 2130771997, 2130771998,
			2130771999, 2130772000, 2130772001, 2130772002, 2130772003,
			2130772004, 2130772005, 2130772006 };
	public static final int[] viewAttrIds = { 2130771968, 2130771969,
			2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
			2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
			2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
			2130771985, 2130771986 };
	/**
	 * A single-entry array, so its only valid index is 0.
	 */
	public static final int[] redTipTextViewAttrIds = { 2130771995 };
	public static final int[] roundProgressBarAttrIds = { 2130771987, 2130771988,
			2130771989, 2130771990, 2130771991, 2130771992, 2130771993,
			2130771994 };
}
