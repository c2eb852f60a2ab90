/*
 * Shows the real-name form with an award name and image, in one of two styles chosen from the
 * "key_style" argument, banner when absent. The style, created in onCreateView before the base
 * view is built, names the portrait and landscape layouts that getContentView inflates for the
 * current orientation. initView finds the award views, and initData binds the award through the
 * style and puts back saved input. On each orientation change the typed name, card text and
 * privacy checkbox are saved, the container's layout is swapped and init runs again.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.glide.Glide;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

public class AwardRealNameFragment extends RealNameFragment {

    public static final String KEY_AWARD_NAME = "key_award_name";
    public static final String KEY_AWARD_IMG_URL = "key_award_img_url";
    public static final String KEY_AWARD_CUSTOM_INFO = "key_award_custom_info";

    /**
     * Values for "key_style"; createStyle treats every value other than STYLE_BANNER as the
     * default style.
     */
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_BANNER = 2;

    public ImageView awardImageView;
    public TextView awardNameView;
    public String awardName;
    public String awardImgUrl;
    public String awardCustomInfo;

    /**
     * Assigned in onCreateView before super.onCreateView; getContentView, the layout getters and
     * initData all dereference it.
     */
    public AwardStyle style;

    //恢复默认自定义布局时，上次界面布局需要重新生成，但保存输入内容和勾选隐私协议的状态
    public String savedName;
    /**
     * Holds cardEdit's text; the award custom info argument is kept separately in awardCustomInfo.
     */
    public String savedCustomInfo;
    public boolean savedPrivacyChecked;

    public int styleType = STYLE_BANNER;

    /**
     * Packs all arguments into the Bundle that initArgument reads back, where null award strings
     * come back as empty strings. The two shared keys match the ones NormalRealNameFragment
     * writes.
     */
    public static RealNameFragment newInstance(int bundleType, boolean canClose, int style, String awardName, String awardImgUrl, String awardCustomInfo, LGRealNameCallback resultListener) {
        AwardRealNameFragment fragment = new AwardRealNameFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("key_bundle_type", bundleType);
        bundle.putBoolean("key_show_close_btn", canClose);
        bundle.putInt("key_style", style);
        bundle.putString(KEY_AWARD_NAME, awardName);
        bundle.putString(KEY_AWARD_IMG_URL, awardImgUrl);
        bundle.putString(KEY_AWARD_CUSTOM_INFO, awardCustomInfo);
        fragment.setArguments(bundle);
        fragment.setCallback(resultListener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // A missing key, like missing arguments, leaves the banner style.
            styleType = arguments.getInt("key_style", STYLE_BANNER);
        }
        // Must run before super.onCreateView so that style is set before any layout name is
        // requested from it.
        createStyle(styleType);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getLayoutId() {
        // No fixed layout name here: the view for this class comes from getContentView, which
        // chooses by orientation.
        return "";
    }

    @Override
    public View getContentView() {
        return isLandscape() ? getLandscapeView() : getPortraitView();
    }

    @Override
    public boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            // Bundle.getString returns the fallback for an absent key or a stored null, so the
            // empty checks in bindView cover both cases.
            awardName = bundle.getString(KEY_AWARD_NAME, "");
            awardImgUrl = bundle.getString(KEY_AWARD_IMG_URL, "");
            awardCustomInfo = bundle.getString(KEY_AWARD_CUSTOM_INFO, "");
        }
        return super.initArgument(bundle);
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after super.initData, and bindView writes into the views that initView looked up.
        style.bindView();
        // On first display the saved fields are null and false, so the inputs are set empty and
        // the checkbox unchecked.
        restoreState();
    }

    @Override
    public void initListener() {
        super.initListener();
        setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setResultListener(new RealNameFragment.VerifyListener() {
            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(boolean isAuth, boolean isAdult) {

            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        awardNameView = (TextView) findViewById("lg_reward_real_name_reward_name");
        awardImageView = (ImageView) findViewById("lg_reward_real_name_img");
    }

    @Override
    public void screenChange2Landscape() {
        super.screenChange2Landscape();
        // Inputs are captured before removeAllViews discards the old layout; restoreState, called
        // from initData, writes them back.
        saveState();
        containerView.removeAllViews();
        containerView.addView(getLandscapeView());
        init();
    }

    @Override
    public void screenChange2Portrait() {
        super.screenChange2Portrait();
        saveState();
        containerView.removeAllViews();
        containerView.addView(getPortraitView());
        init();
    }

    private View getLandscapeView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so layout attributes on the layout's root element are ignored.
        return inflater.inflate(ResourceUtils.getLayoutIdByName(style.getLandscapeLayoutId()), null);
    }

    private View getPortraitView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(ResourceUtils.getLayoutIdByName(style.getPortraitLayoutId()), null);
    }

    private void restoreState() {
        nameEdit.setText(savedName);
        cardEdit.setText(savedCustomInfo);
        privacyCheckBox.setChecked(savedPrivacyChecked);
    }

    private void saveState() {
        savedName = nameEdit.getText().toString();
        savedCustomInfo = cardEdit.getText().toString();
        savedPrivacyChecked = privacyCheckBox.isChecked();
    }

    private void createStyle(int style) {
        // Example: style 1 or any unknown value gives DefaultAwardStyle; only 2 gives
        // BannerAwardStyle.
        if (style == STYLE_BANNER) {
            this.style = new BannerAwardStyle();
        } else {
            this.style = new DefaultAwardStyle();
        }
    }

    public interface AwardStyle {

        void bindView();

        String getPortraitLayoutId();

        String getLandscapeLayoutId();
    }

    /**
     * Inner class reading the fragment's award fields; its private constructor limits creation to
     * the enclosing fragment.
     */
    public class DefaultAwardStyle implements AwardStyle {

        private DefaultAwardStyle() {
        }

        @Override
        public void bindView() {
            if (!TextUtils.isEmpty(awardName)) {
                awardNameView.setText(awardName);
            }
            if (!TextUtils.isEmpty(awardImgUrl)) {
                Glide.with(getContext()).load(awardImgUrl).into(awardImageView);
            }
        }

        @Override
        public String getPortraitLayoutId() {
            return "lg_fragment_portrait_real_name_authentication";
        }

        @Override
        public String getLandscapeLayoutId() {
            return "lg_fragment_landscape_real_name_authentication";
        }
    }

    public class BannerAwardStyle implements AwardStyle {

        private BannerAwardStyle() {
        }

        @Override
        public void bindView() {
            if (!TextUtils.isEmpty(awardName)) {
                awardNameView.setText(awardName);
            }
            if (!TextUtils.isEmpty(awardImgUrl)) {
                // post defers the work until the view has been laid out, so getMeasuredWidth
                // reflects its real width. Example: a width of 576 gives 576 / 288 * 80 = 160, and
                // 300 gives 83.33, truncated to 83 by the int cast, all set before the image
                // loads.
                awardImageView.post(new Runnable() {
                    @Override
                    public void run() {

                        awardImageView.getLayoutParams().height = (int) (awardImageView.getMeasuredWidth() / 288f * 80);//按照288x80的比例设置高度
                        if (!TextUtils.isEmpty(awardImgUrl)) {
                            //延迟加载图片
                            Glide.with(getContext()).load(awardImgUrl).into(awardImageView);
                        }
                    }
                });
            }
        }

        @Override
        public String getPortraitLayoutId() {
            return "lg_fragment_portrait_real_name_authentication_banner";
        }

        @Override
        public String getLandscapeLayoutId() {
            return "lg_fragment_landscape_real_name_authentication_banner";
        }

    }
}
