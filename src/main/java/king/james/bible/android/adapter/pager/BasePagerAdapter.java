/*
 * Pager adapter base that keeps one view per live page and reuses the views of destroyed pages.
 * instantiateItem takes a recycled view or inflates one from getLayoutId, then binds
 * getItem(position) through the subclass's bindItem. It records the view in views under its
 * position and adds it to the container. destroyItem looks the view up by position and moves it to
 * recycledViews. The view itself is the page key, which isViewFromObject compares by identity.
 */
package king.james.bible.android.adapter.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<T, V extends View> extends PagerAdapter {

    /**
     * Views of destroyed pages. instantiateItem takes them oldest first through remove(0) and
     * inflates a new view only when this list is empty.
     */
    protected List<V> recycledViews;
    protected List<T> items;
    protected Context context;
    /**
     * Views of the pages now instantiated, keyed by page position.
     */
    protected SparseArray<V> views;

    public BasePagerAdapter(Context context, List<T> itemList) {
        views = new SparseArray<>();
        recycledViews = new ArrayList<>();
        this.items = itemList;
        this.context = context;
    }

    /**
     * Gives null for any position that is not instantiated at the moment.
     */
    public V getView(int position) {

        return views.get(position);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        V view;

        // A recycled view still shows its previous page, so bindItem has to set everything the
        // page displays.
        if (recycledViews.isEmpty()) {
            view = createView(container, position);
        } else {
            view = recycledViews.remove(0);
        }

        final T item = getItem(position);
        bindItem(position, view, item);

        // Live views are keyed by position, and destroyItem finds them here by that position.
        views.append(position, view);

        container.addView(view, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        // The view is the page key, so pages without an item, or with equal items, keep their own
        // view.
        return view;
    }

    protected abstract void bindItem(int position, V view, T item);

    protected abstract int getLayoutId(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // A position that was never instantiated here gives null, and then nothing is recycled or
        // removed.
        V view = views.get(position);

        if (view != null) {
            recycledViews.add(view);
            views.remove(position);
            container.removeView(view);
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * Inflates with attachToRoot false because instantiateItem adds the view to the container
     * itself. The cast is unchecked, so the layout root has to be a V.
     */
    protected V createView(ViewGroup container, int position) {
        return (V) LayoutInflater.from(context).inflate(getLayoutId(position), container, false);
    }

    /**
     * Positions outside the list throw IndexOutOfBoundsException from the list.
     */
    public T getItem(int position) {

        return items.get(position);

    }
}
