/*
 * Shows a swipeable pager of gift previews with a toolbar title, a send button and an HTML preview
 * button, and sends a diagnostic report when no starting gift is found. A caller builds it through
 * newInstance, which packs the selected gift id and the present list into the arguments. onCreate
 * unpacks them, keeps only gift entries through applyPresents, and finds the position of the
 * selected id. onCreateView hands the filtered list to PreviewGiftsPagerAdapter and follows page
 * changes, keeping gift, selectedIndex, the title and the HTML button in step and notifying
 * registered OnPreviewSelected listeners. onResume binds the notice views and may open an ad
 * dialog.
 */
package space.ralraro.android.ui.pager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.Present;
import space.ralraro.android.global.Global;
import space.ralraro.android.utils.ConfigUtil;

public class PreviewGiftsPagerFragmentMain extends Fragment  {

    /**
     * Argument keys. The debug length key records the list size as passed to newInstance, before
     * non-gift entries are removed.
     */
    private static final String BUNDLE_GIFT_LIST = "giftList";
    private static final String BUNDLE_SELECTED_GIFT = "selectedGiftIndex";
    private static final String BUNDLE_DEBUG_GIFT_LIST_LENGTH = "BUNDLE_DEBUG_GIFT_LIST_LENGTH";
    private View rootView;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private Button sendButton;
    private Button previewHtmlButton;
    private LinearLayout notifyLayout;
    private TextView notifyTextView;
    private TextView titleView;
    private PreviewGiftsPagerAdapter adapter;

    /**
     * Holds only gift entries. applyPresents clears and refills this same list object rather than
     * replacing it, then notifies the adapter if one exists.
     */
    private List<Present> presents = new ArrayList<>();
    private ArrayList<OnPreviewSelected> previewListeners = new ArrayList<>();

    /**
     * Read from the arguments and matched against gift ids in onCreate; it is not kept in step
     * after a page change.
     */
    private long selectedGiftId;
    /**
     * Pager position of the shown gift; stays 0 when no gift id matches selectedGiftId.
     */
    private int selectedIndex;
    /**
     * Gift at selectedIndex, or null when nothing matched or the entry holds no Gift; a null here
     * in onCreateView takes the report path.
     */
    private Gift gift;
    private AppPreferences appPreferences;
    private NetworkManager networkManager;
    /**
     * True from onResume until onStop, so it stays true while the fragment is only paused.
     */
    private boolean resumed = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = new AppPreferences(getActivity());
        networkManager = new NetworkManager(getActivity());
        if (getArguments() != null) {
            selectedGiftId = getArguments().getLong(BUNDLE_SELECTED_GIFT);
            giftListLength =  getArguments().getInt(BUNDLE_DEBUG_GIFT_LIST_LENGTH);
            List<Present> presents = (List<Present>) getArguments().getSerializable(BUNDLE_GIFT_LIST);
            // Runs before onCreateView, so adapter is still null and no notify happens here.
            applyPresents(presents);
            // Linear search for the first present whose gift id equals selectedGiftId; with ids
            // [5, 9, 12] and a selected id of 9, selectedIndex becomes 1.
            for (int i = 0; i < this.presents.size(); i++) {
                Present present = this.presents.get(i);
                Gift g = (Gift) present.getObject();
                if(g != null) {
                    if (g.getId() == selectedGiftId) {
                        selectedIndex = i;
                        this.gift = g;
                        break;
                    }
                }
            }
            // Kept only as text for the diagnostic report.
            argumentsText = getArguments().toString();
        }
    }

    /**
     * presents must be non-null and must really implement Serializable, such as an ArrayList, or
     * the cast throws ClassCastException.
     */
    public static PreviewGiftsPagerFragmentMain newInstance(long selectedGiftId, List<Present> presents, boolean overLockScreen){
        // An empty list is only logged; the fragment is still built, and since no gift can match
        // it ends on the report path.
        if(presents.size() == 0)
            Log.i("DEVV", "newInstance() - giftList.size() == 0");
        Bundle args = new Bundle();
        args.putInt(BUNDLE_DEBUG_GIFT_LIST_LENGTH, presents.size());
        args.putLong(BUNDLE_SELECTED_GIFT, selectedGiftId);
        args.putSerializable(BUNDLE_GIFT_LIST, (Serializable) presents);
        PreviewGiftsPagerFragmentMain fragment = new PreviewGiftsPagerFragmentMain();
        fragment.setArguments(args);
        return fragment;
    }

    private void removeNonGifts(List<Present> presents) {
        // Walks backwards so a removal does not shift entries not yet visited; [gift, other, gift]
        // loses only index 1.
        for (int i = presents.size() - 1; i >= 0; i--) {
            if(!presents.get(i).isGift()){
                presents.remove(i);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preview_gifts_pager, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Mostick", "OnFragmentClick");
            }
        });
        toolbar = rootView.findViewById(R.id.toolbar_header);
        viewPager = rootView.findViewById(R.id.view_pager);
        // The adapter and pager are set up before the null-gift check, so they exist on the report
        // path too.
        adapter = new PreviewGiftsPagerAdapter(getChildFragmentManager(), presents);
        viewPager.setAdapter(adapter);
        // Called before the listener is added, so this initial jump does not run onPageSelected.
        viewPager.setCurrentItem(selectedIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                // Entries passed removeNonGifts, but getObject may still return null, which the
                // checks below allow for.
                gift = (Gift) presents.get(selectedIndex).getObject();
                updateNotifyVisibility();
                if(previewHtmlButton != null && gift != null) {
                    if(gift.getGiftType().equals("html")){
                        previewHtmlButton.setVisibility(View.VISIBLE);
                    } else {
                        previewHtmlButton.setVisibility(View.GONE);
                    }
                }
                if(gift != null) {
                    titleView.setText(gift.getName());
                }
                if(previewHtmlButton != null && gift != null) {
                    if (gift.getGiftType().equals("html")) {
                        previewHtmlButton.setVisibility(View.VISIBLE);
                    } else {
                        previewHtmlButton.setVisibility(View.GONE);
                    }
                }
                // Each listener gets the new position and the list size; landing on page 2 of 5
                // gives (2, 5).
                for (int j = 0; j < previewListeners.size(); j++) {
                    previewListeners.get(j).onPreviewPageChanged(selectedIndex, presents.size());
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        if(gift == null) {
            // No gift to preview: drop this fragment and send a diagnostic report
            String report = "";
            try {
                // The removal commit is scheduled, not run at once, so the fragment list captured
                // next may still include this fragment.
                FragmentActivity activity = (FragmentActivity) getActivity();
                String s = "undefined";
                if (activity != null) {
                    activity.getSupportFragmentManager().beginTransaction()
                            .remove(this).commit();
                    s = activity.getSupportFragmentManager().getFragments().toString();
                }
                List<Long> giftIdList = new ArrayList<>();
                for (int i = 0; i < presents.size(); i++) {
                    Present present = presents.get(i);
                    Gift g = (Gift) present.getObject();
                    if (g != null) {
                        giftIdList.add(g.getId());
                    }
                }
                // Fields still at -1 mean onCreate or applyPresents never set them.
                JSONObject j = new JSONObject();
                j.put("giftForPreview", gift);
                j.put("selectedGiftId", selectedGiftId);
                j.put("fragmentData", s);
                j.put("giftIdList", giftIdList);
                j.put("giftListMainInput", giftListLength);
                j.put("updateGiftListInput", inputListSize);
                j.put("updateGiftListOutput", outputListSize);
                j.put("bundleInput", argumentsText);
                report = j.toString();
            } catch (Exception e) {
                // Any failure while building the JSON sends the exception message as the report
                // instead.
                report = e.getMessage();
            }
            // The server's reply or failure is only logged.
            ApiClient.getInstance().sendClientError(report, new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.d("GiftsPagerFragmentMain", response.message());
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.d("GiftsPagerFragmentMain", t.getMessage());
                }
            });
            // Returns before the title and buttons are wired, so titleView, sendButton and
            // previewHtmlButton stay null on this path.
            return rootView;
        }
        titleView = toolbar.findViewById(R.id.toolbar_title);
        if(gift != null) {
            titleView.setText(gift.getName());
        }
        ImageButton backButton = toolbar.findViewById(R.id.btn_back);
        // Pops the back stack of the activity held by Global, not getActivity().
        backButton.setOnClickListener(v -> {
            ((FragmentActivity)Global.getCurrentActivity()).getSupportFragmentManager().popBackStack();
        });

        sendButton = rootView.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this::onSendClicked);
        previewHtmlButton = rootView.findViewById(R.id.btn_preview_html);
        previewHtmlButton.setOnClickListener(this::onPreviewClicked);
        // The HTML preview button is visible only for the "html" gift type.
        if(gift != null && gift.getGiftType().equals("html")) {
            previewHtmlButton.setVisibility(View.VISIBLE);
        } else {
            previewHtmlButton.setVisibility(View.GONE);
        }
        Log.d("GiftsPagerFragmentMain", "return view");
        return rootView;
    }

    /**
     * The notice is shown only when the local setting, the share-message flag and ConfigUtil all
     * agree, the send way is "direct" and there is a gift that is not HTML. Before onResume
     * notifyLayout is null and this does nothing.
     */
    private void updateNotifyVisibility() {
        // Defaults to true when the preference has never been stored.
        boolean showAppToUse = Preferences.getBoolean(Global.getCurrentActivity(), "SETTINGS_SHOW_AD_APP", true);
        // These reads of the saved config run before the notifyLayout check, so Global's saved
        // config must be present even when the method ends up doing nothing.
        boolean useShareMessage = Global.getSavedConfig().getApplicationConfig().isShareMessageUse();
        String sendWay = Global.getSavedConfig().getPresentSendConfig().getWay();
        if(notifyLayout != null) {
            if (showAppToUse && useShareMessage
                    && ConfigUtil.shouldShowShareMessage(Global.getSavedConfig().getApplicationConfig(), appPreferences)
                    && sendWay.equals("direct")
                    && gift != null && !gift.getGiftType().equals("html")) {
                notifyLayout.setVisibility(View.VISIBLE);
            } else {
                notifyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set from the argument bundle in onCreate and read only by the diagnostic report.
     */
    String argumentsText;
    /**
     *  DEBUG  содержит данные для отладки
     */
    private int giftListLength = -1;
    /**
     * List sizes before and after filtering in applyPresents; 7 in with 2 non-gifts gives 5 out,
     * and -1 means applyPresents never ran.
     */
    private int inputListSize = -1;
    private int outputListSize = -1;
    private void applyPresents(List<Present> presents){
        inputListSize = presents.size();
        this.presents.clear();
        this.presents.addAll(presents);
        removeNonGifts(this.presents);
        outputListSize = this.presents.size();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Replaces the list but does not recompute selectedIndex or gift, which keep their earlier
     * values until the next page change.
     */
    public void setPresents(List<Present> presents){
        Global.logMessage("SET NEW PRESENT LIST");
        applyPresents(presents);
    }

    /**
     * Adding the same listener twice makes it run twice per page change.
     */
    public void addOnPreviewSelected(OnPreviewSelected onPreviewSelected){
        previewListeners.add(onPreviewSelected);
    }

    public interface OnPreviewSelected {
        /**
         *  Метод вызывается когда пользователь переходит на новый Preview.
         *
         * @param selectedIndex - индекс
         * @param listSize - количество подарков
         * */
        void onPreviewPageChanged(int selectedIndex, int listSize);
    }

    private void onSendClicked(View view) {
        // Does nothing when no gift is selected.
        if(gift != null)
            Global.getSender().share(gift);
    }

    private void onPreviewClicked(View view) {
        Log.i("Mostick", "BTN_PREVIEW CLICKED");
        if(gift != null)
            Global.openHtmlPresent(gift);
    }

    @Override
    public void onDestroy() {
        Global.logMessage("[FRAGMENT_LIFE_CYCLE] - onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Global.logMessage("[FRAGMENT_LIFE_CYCLE] - onDetach()");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Global.logMessage("[FRAGMENT_LIFE_CYCLE] - onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cleared here rather than in onPause, so isFragmentResumed still reports true while
        // paused.
        resumed = false;
        Global.logMessage("[FRAGMENT_LIFE_CYCLE] - onStop()");
        super.onStop();
    }

    @Override
    public void onResume() {
        resumed = true;
        Global.logMessage("[FRAGMENT_LIFE_CYCLE] - onResume()");
        super.onResume();
        // The notice views are bound here, not in onCreateView, so updateNotifyVisibility has no
        // effect before the first resume.
        notifyTextView = rootView.findViewById(R.id.notifyText);
        notifyLayout = rootView.findViewById(R.id.notifyLayout);
        notifyTextView.setText(Global.getSavedConfig().getApplicationConfig().getShareMessageNotify());
        updateNotifyVisibility();
        // An ad dialog opens when offline or when the show-ads-after preference is set. The
        // confirm dialog wins when the offer config is active, has a main offer and its
        // confirm-show part is active; otherwise the plain ads dialog uses the ads config, and
        // nothing opens if the saved config is null.
        if(!networkManager.isConnectedOrConnecting() || appPreferences.isShowAdsVideoAfter()) {
            Config config = Global.getSavedConfig();
            OfferConfig offers = config != null ? config.getOfferConfig() : null;
            if(offers != null && offers.isActive() && offers.getMain() != null && offers.getConfirmShowAdAfter().isActive()) {
                Global.getSender().showConfirmAdDialog(false);
            } else if(config != null) {
                Global.getSender().showAdsDialog(false, config.getAdsConfig());
            }
        }
    }

    public boolean isFragmentResumed() {
        return resumed;
    }
}
