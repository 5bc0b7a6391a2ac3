/*
 * Describes an item that can be searched by id, display name and full or short pinyin.
 * chinesePattern matches one CJK unified ideograph.
 */
package galvalio.taobao.openimui.feature.contact.component;

import java.util.regex.Pattern;

/**
 * ISearchable.java
 * <p/>
 * 定义元素能被搜索接口
 *
 */
public interface ISearchable<T> {
	public static final Pattern chinesePattern=Pattern.compile("[\u4E00-\u9FA5]");

	T getId();

	boolean isFirstCharChinese();

	String getIcon();

	String getShowName();

	public String[] getPinyins();

	String[] getShortPinyins();
}
