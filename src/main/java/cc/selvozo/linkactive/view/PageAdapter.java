/*
 * Supplies pages to a paging container: subclasses report the page count, create and remove page
 * objects, and say which view belongs to which object. Each ViewGroup overload forwards to a
 * deprecated View overload. That overload does nothing, or for instantiateItem and destroyItem
 * throws unless a subclass overrides it. notifyDataSetChanged informs one directly set observer
 * first and then every registered one.
 */
package cc.selvozo.linkactive.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PageAdapter
{
	/**
	 * Sentinels for getItemPosition; both are negative, so neither can be mistaken for a page
	 * index.
	 */
	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;
	private final DataSetObservable observable = new DataSetObservable();
	
	public abstract int getCount();
	
	public int getItemPosition(Object object)
	{
		return POSITION_UNCHANGED;
	}
	
	public CharSequence getPageTitle(int position)
	{
		return null;
	}
	
	@Deprecated
	public Object instantiateItem(View container, int position)
	{
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	/**
	 * A subclass must override this or the View version; otherwise the cast call lands on the
	 * throwing overload.
	 */
	public Object instantiateItem(ViewGroup container, int position)
	{
		return instantiateItem((View)container, position);
	}

	public void registerDataSetObserver(DataSetObserver observer)
	{
		this.observable.registerObserver(observer);
	}
	
	public void restoreState(Parcelable state, ClassLoader loader)
	{};

	@Deprecated
	public void startUpdate(View container)
	{};

	@Deprecated
	public void destroyItem(View container, int position, Object object)
	{
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public void startUpdate(ViewGroup container)
	{
		startUpdate((View)container);
	}

	/**
	 * Same rule as instantiateItem: without an override here or in the View version, the forwarded
	 * call throws.
	 */
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		destroyItem((View)container, position, object);
	}

	public abstract boolean isViewFromObject(View view, Object object);

	public float getPageWidth(int position)
	{
		return 1.0F;
	}

	public Parcelable saveState()
	{
		return null;
	}

	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		this.observable.unregisterObserver(observer);
	}

	@Deprecated
	public void finishUpdate(View container)
	{};

	@Deprecated
	public void setPrimaryItem(View container, int position, Object object)
	{};

	public void finishUpdate(ViewGroup container)
	{
		finishUpdate((View)container);
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		setPrimaryItem((View)container, position, object);
	}

	public void notifyDataSetChanged()
	{
		// The lock guards the read of the single observer against a concurrent setObserver, and
		// its onChanged runs while the lock is held.
		synchronized (this)
		{
			if (this.observer != null)
			{
				this.observer.onChanged();
			}
		}
		// Registered observers are notified after the single observer, outside the lock.
		this.observable.notifyChanged();
	}

	private DataSetObserver observer;
	public void setObserver(DataSetObserver o)
	{
		synchronized (this)
		{
			this.observer = o;
		}
	}

}
