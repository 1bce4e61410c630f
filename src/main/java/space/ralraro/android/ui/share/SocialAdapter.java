/*
 * Shows share targets as cells, each with an icon loaded from the server and an app name, and
 * forwards a tap on any cell to the listener registered through setItemListener. Each ViewHolder
 * remembers the app it was last bound to, so a click reports that app instead of looking the list
 * up again by position.
 */
package space.ralraro.android.ui.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import space.ralraro.android.Constants;
import space.ralraro.android.R;
import space.ralraro.android.data.api.entities.SocialApp;

public class SocialAdapter extends RecyclerView.Adapter<SocialAdapter.ViewHolder> {

    public ItemListener itemListener;
    public List<SocialApp> apps;

    public SocialAdapter(List<SocialApp> apps) {
        // The list is held by reference, so later changes to it appear only after the adapter is
        // notified.
        this.apps = apps;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        SocialApp currentApp = apps.get(position);
        viewHolder.bind(currentApp);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_social_list, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setItemListener(ItemListener itemListener) {
        // May be set after holders exist, because each click reads this field at tap time.
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public interface ItemListener {
        void onItemSelected(SocialApp app);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView title;
        public SocialApp app;

        public ViewHolder(View itemView) {
            super(itemView);
            // The holder itself handles clicks on the whole cell view.
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.textView);
        }

        public void bind(SocialApp socialApp) {
            this.app = socialApp;
            // The icon address is the base URL with the app's relative icon path appended; Picasso
            // loads it asynchronously into the ImageView.
            Picasso.get().load(Constants.baseUrl + app.getIconUrl()).into(icon);
            title.setText(app.getAppName());
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while no listener is set.
            if (itemListener != null) {
                itemListener.onItemSelected(app);
            }
        }
    }

}
