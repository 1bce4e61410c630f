/*
 * Shows a bottom sheet for one connected social account, with its avatar, name and network icon,
 * and three buttons for update, logout and cancel. Arguments are read in onCreate, and views are
 * bound and filled in onViewCreated. Each button passes the network type and its action code to
 * the listener, then closes the sheet. setActionListener must be called before any button is
 * pressed.
 */
package space.ralraro.android.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

import space.ralraro.android.R;
import space.ralraro.android.global.Global;

public class SocialActionsBottomSheet
        extends BottomSheetDialogFragment {
    /**
     * Filled from the arguments by readArguments; these stay null if the fragment has no
     * arguments.
     */
    public String userName;
    public String avatarPath;
    public String socialType;

    public ImageView avatarView;
    public TextView nameView;
    public Button updateButton;
    public Button logoutButton;
    public Button cancelButton;

    public interface ActionListener {
        // action: 0 cancel, 1 update, 2 logout
        void onAction(String socialType, int action);
    }

    /**
     * Set through setActionListener and used by all three buttons.
     */
    public ActionListener actionListener;

    /**
     * Sends code 1, and the sheet closes after the listener returns.
     */
    private void onUpdateClicked(View view) {
        actionListener.onAction(socialType, 1);
        // The state-loss variant closes the sheet even if the activity state has already been
        // saved.
        dismissAllowingStateLoss();
    }

    private void onLogoutClicked(View view) {
        actionListener.onAction(socialType, 2);
        dismissAllowingStateLoss();
    }

    private void onCancelClicked(View view) {
        actionListener.onAction(socialType, 0);
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onViewCreated uses them; when the fragment is recreated, its arguments
        // are read again.
        readArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_social_actions, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = view.findViewById(R.id.avatar);
        nameView = view.findViewById(R.id.name);
        updateButton = view.findViewById(R.id.btn_update);
        logoutButton = view.findViewById(R.id.btn_logout);
        cancelButton = view.findViewById(R.id.btn_cancel);

        // The avatar argument is a path relative to the current activity's cache directory; for
        // example, "avatars/1.png" becomes <cacheDir>/avatars/1.png.
        avatarView.setImageBitmap(Global.loadBitmapFromFile(Global.getCurrentActivity().getCacheDir() + File.separator + avatarPath));
        nameView.setText(userName);


        updateButton.setOnClickListener(this::onUpdateClicked);
        logoutButton.setOnClickListener(this::onLogoutClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

        // Only "vk" and "ok" show a network icon; any other type shows none.
        if(socialType.equals("vk")) {
            view.findViewById(R.id.image_vk_min_icon).setVisibility(View.VISIBLE);
        } else if (socialType.equals("ok")){
            view.findViewById(R.id.image_ok_min_icon).setVisibility(View.VISIBLE);
        }
    }

    public final void readArguments(Bundle bundle) {
        if(bundle != null) {
            // The display name is the first and last name joined by one space.
            userName = bundle.getString("first_name") + " " + bundle.getString("last_name");
            avatarPath = bundle.getString("avatar");
            socialType = bundle.getString("social_type");
        }
    }

    public void setActionListener(ActionListener listener){
        actionListener = listener;
    }
}
