/*
 * ArrayAdapter over a list that can hide its last element, which the localization screen uses for
 * a trailing hint entry. The count drops that element, while getItem and getView still index the
 * full list. The hidden item can therefore be selected by position but does not appear in the
 * dropdown.
 */
package space.ralraro.android.ui.localization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import space.ralraro.android.R;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    public List<T> items;

    public boolean hideLast;

    public SpinnerAdapter(Context context, int resource, List<T> objects, boolean excludeLast) {
        super(context, resource, objects);
        items = objects;
        hideLast = excludeLast;
    }

    @Override
    public int getCount() {
        if (hideLast) {
            int count = super.getCount();
            // E.g. 5 items with hideLast give a count of 4; an empty list stays at 0 instead of
            // -1.
            return count > 0 ? count - 1 : count;
        }
        return null == items ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused. The text is the item's
        // toString at that position, drawn in gray.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_locale, null);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(items.toArray(new Object[items.size()])[position].toString());
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setTextColor(parent.getResources().getColor(R.color.colorTextGray));
        return convertView;
    }
}
