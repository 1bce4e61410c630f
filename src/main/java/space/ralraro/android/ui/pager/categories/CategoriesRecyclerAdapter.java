/*
 * Shows category names in a RecyclerView and reports each tap, with its position and item, to a
 * Callback. It renders whatever list object it was given last and edits that object in place when
 * cleared.
 */
package space.ralraro.android.ui.pager.categories;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.domain.model.Category;

public class CategoriesRecyclerAdapter extends RecyclerView.Adapter<CategoriesRecyclerAdapter.ViewHolder> {

    public List<Category> categories;
    public Callback callback;

    public CategoriesRecyclerAdapter(Callback callback) {
        this.categories = new ArrayList<>();
        this.callback = callback;
    }

    public void setCategories(List<Category> categories) {
        if (categories != null) {
            // Keeps the caller's list by reference; a null argument is ignored and the current
            // list stays.
            this.categories = categories;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Empties the current list object itself, which the caller may still hold, instead of
        // swapping in a new list.
        this.categories.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        holder.nameView.setText(categories.get(pos).getName());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.categoryName);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            // getAdapterPosition is NO_POSITION (-1) while data is changing; such a tap is dropped.
            if (callback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The item is looked up with the same live position that is passed to the
                // callback.
                callback.onCategoryClick(getAdapterPosition(),
                        categories.get(getAdapterPosition()));
            }
        }
    }

    public interface Callback {
        void onCategoryClick(int position, Category category);
    }
}
