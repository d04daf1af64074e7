package cn.welleren.customer.view;

/**
 * SideBar calls this with the letter under the finger each time the touched index changes.
 */
public interface LetterChangeListener {
	
	/**
	 * 字母切换时回调，用在边栏
	 * @param letter 切换字母
	 */
	public void onLetterSelected(String letter);
}
