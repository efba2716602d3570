/*
 * Abstract RecyclerView adapter that keeps its rows in the List passed to the constructor and
 * pairs each change with the matching range notification, so RecyclerView can update only the
 * affected rows. Subclasses supply view holder creation and binding. The field holds the caller's
 * list object itself, so changes made to that list directly send no notifications.
 */
package com.brinetor.course.live.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类似ArrayAdapter，提供ArrayList作为数据源
 */

public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private List<T> items;

	public RecyclerArrayAdapter(final List<T> objects) {
		items = objects;
	}
	public void add(final T object) {
		items.add(object);
		// The new item is appended, so its position is the new count minus one.
		notifyItemInserted(getItemCount() - 1);
	}

	public void addAll(List<T> list) {
		// The start is read before the addAll. For example, 3 items plus a list of 2 notifies
		// positions 3 and 4.
		int start = getItemCount();
		items.addAll(list);
		notifyItemRangeInserted(start, list.size());
	}

	public void clear() {
		int size = getItemCount();
		items.clear();
		// The size is captured before clearing, because afterwards getItemCount is 0.
		notifyItemRangeRemoved(0,size);
	}

	// depending on the case, this may need to be overriden in subclasses
	// (e.g. if T does not implement equals)
	public int indexOf(final T item) {
		return items.indexOf(item);
	}

	public void insert(final T object, int index) {
		items.add(index,object);
		notifyItemInserted(index);
	}

	public T getItem(final int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void remove(T object) {
		// The position has to be read before removal, because once the object is removed indexOf
		// can no longer find it.
		int position = indexOf(object);
		items.remove(object);
		notifyItemRemoved(position);
	}

	public void sort(Comparator<? super T> comparator) {
		Collections.sort(items, comparator);
		// Sorting can move any row, so the whole range is reported as changed.
		notifyItemRangeChanged(0, getItemCount());
	}


	// Positional ID
	@Override
	public long getItemId(final int position) {
		// The id is the position, so an item's id changes whenever it moves.
		return position;
	}
}
