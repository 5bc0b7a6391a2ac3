/*
 * Adds operations to a SectionIndexer that clear its index and rebuild it, optionally with a lock
 * argument.
 */
package galvalio.taobao.openimui.feature.contact.component;

import android.widget.SectionIndexer;

/**
 * IAdapterIndexer.java
 * <p/>
 * 该接口代表需要更新拼音的获取
 *
 */
public interface IAdapterIndexer<T> extends SectionIndexer {
	public void clearIndexr();

	public void updateIndexer();

	public void updateIndexer(T lock);
}
