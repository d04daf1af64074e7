package cn.welleren.customer.view;

/**
 * Size choices for LoadingView, which defaults to NORMAL.
 */
public enum LoadingSize {
	SMALL, //小
	NORMAL, //正常
	BIG; //大
}
