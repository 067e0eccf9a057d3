/*
 * Declares a page adapter: subclasses must create, destroy and identify page objects and report
 * the count. The other hooks do nothing or return fixed values unless a subclass overrides them.
 * The observable field is public and final, so every caller of an adapter shares the same one.
 */
package widget.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PageAdapter {
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract void destroyItem(ViewGroup container, int position, Object item);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract int getCount();

    public void startUpdate(ViewGroup container) {}

    public void finishUpdate(ViewGroup container) {}

    public void setPrimaryItem(ViewGroup container, int position, Object obj) {}

    /**
     * No state is saved by default, so callers get null.
     */
    public Parcelable saveState() {return null;}

    public int getItemPosition() {return -1;}

    public CharSequence getPageTitle(int position) {return null;}

    public float getPageWidth() {return 1.f;}

    public void notifyDataSetChanged() {}

    public void registerDataSetObserver(DataSetObserver observer) {
        // the observer is not kept
        synchronized (this) {
        }
    }
}
