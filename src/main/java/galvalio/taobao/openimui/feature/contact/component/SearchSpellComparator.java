/*
 * Orders ISearchable items for lists. Null items sort after non-null ones, and empty show names
 * after non-empty ones. Names not starting with a Chinese character come before those that do, and
 * the remaining ties are ordered by a Chinese-locale Collator.
 */
package galvalio.taobao.openimui.feature.contact.component;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * SearchSpellComparator.java 描述:空元素和空显示名排在最后，非汉字开头的排在汉字开头的前面，其余按中文排序规则比较显示名
 *
 */
public class SearchSpellComparator implements Comparator<ISearchable> {

	private final Collator collator;
	{
		collator = Collator.getInstance(Locale.CHINA);
	}

	@Override
	public int compare(ISearchable lhs, ISearchable rhs) {
		int o = 0;
		if (lhs == null) {
			if (rhs != null) {
				o = 1;
			}
		} else if (rhs == null) {
			o = -1;
		} else {
			if (TextUtils.isEmpty(lhs.getShowName())) {
				if (!TextUtils.isEmpty(rhs.getShowName())) {
					o = 1;
				}
			} else if (TextUtils.isEmpty(rhs.getShowName())) {
				o = -1;
			} else {
				// For example, "Bob" (isFirstCharChinese false) sorts before any name whose item
				// reports true, without consulting the collator. Two nulls, or two empty names,
				// compare as 0.
				boolean lchinese = lhs.isFirstCharChinese();
				boolean rchinese = rhs.isFirstCharChinese();
				if (lchinese && !rchinese) {
					o = 1;
				} else if (!lchinese && rchinese) {
					o = -1;
				} else {
					o = collator.compare(lhs.getShowName(), rhs.getShowName());
				}

			}
		}
		return o;
	}

}
