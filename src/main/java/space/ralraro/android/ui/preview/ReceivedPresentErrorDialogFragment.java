/*
 * Shows a full-frame dialog with the received-present error layout, whose only actions close it.
 * The back key, the cancel button and the close button each dismiss it, and no result is passed
 * back. Setting it not cancelable stops outside touches from closing it, while back is still
 * handled by the overridden onBackPressed.
 */
package space.ralraro.android.ui.preview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import space.ralraro.android.R;

public class ReceivedPresentErrorDialogFragment extends DialogFragment {

    public static final String TAG = GiftPreviewDialogFragment.class.getSimpleName();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside touches and the default back handling do not cancel the dialog; the overridden
        // onBackPressed below still closes it on back.
        setCancelable(false);
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_received_present_error, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removes the title and makes the window background transparent, so only the inflated
        // layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);

        // The cancel and close buttons both just dismiss the dialog.
        view.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.closeButton).setOnClickListener(this::onCloseClick);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

}
