/*
 * Lets the user turn five kinds of notices on or off, keeping each choice in preferences under its
 * own key. Every change handler stores 0 for on and 1 for off. The official and new-product
 * switches also subscribe to or unsubscribe from a push topic, and the sound and vibration
 * switches also send the value to the server through MyLogic.setNoticeSetting. The favorite switch
 * is only stored locally. A quick run of taps on the tip view shows a notice dialog.
 */
package com.ralvino.ui.fragment;

import android.widget.CompoundButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvino.R;
import com.ralvino.domain.BaseLogic;
import com.ralvino.domain.MyLogic;
import com.ralvino.lib.switchbutton.SwitchButton;
import com.ralvino.ui.fragment.base.BaseFragment;
import com.ralvino.utils.PreferencesUtils;
import com.ralvino.widget.OverScrollView;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 消息通知
 */
@EFragment(R.layout.fragment_my_notice_setting)
public class MyNoticeSettingFragment extends BaseFragment implements BaseLogic.DHLogicHandle {

    @ViewById(R.id.scroll_view) OverScrollView mScrollView;
    @ViewById(R.id.official_message_notice) SwitchButton officialMessageNoticeBtn;
    @ViewById(R.id.my_favorite_notice) SwitchButton favoriteNoticeBtn;
    @ViewById(R.id.new_product_notice) SwitchButton newProductBtn;
    @ViewById(R.id.sound_notice) SwitchButton soundNoticeBtn;
    @ViewById(R.id.vibrate_notice) SwitchButton vibrateNoticeBtn;
    private String SHAREPRE_NAME = "noticeSetting";
    /**
     * Each preference key holds 0 when its notice is on and 1 when it is off.
     */
    private String SYSTEM_SETTING = "system_message_setting";
    private String COLLECT_SETTING = "collect_message_setting";
    private String NEWPRODUCT_SETTING = "new_product_setting";
    private String VOICE_SETTING = "voice_setting";
    private String SHAKE_SETTING = "shake_setting";
    
    @AfterViews
    public void initView() {
        httpClient = getHttpClicet();
        
        initBtnStatus();
        // Listeners are attached only after the stored states are applied, so restoring the
        // switches never reaches the change handlers.
        setCheckListen();
        
        mScrollView.setOverScrollListener(new OverScrollView.OverScrollListener() {
            int translationThreshold = 100;
            
            @Override
            public boolean onOverScroll(int yDistance, boolean isReleased) {
                // Reports true only when the drag is released more than 100 units away in either
                // direction. A release at 60, or a drag still held at 150, reports false.
                return Math.abs(yDistance) > translationThreshold && isReleased;
            }
        });
    }

    private void initBtnStatus() {
        initBtn(officialMessageNoticeBtn,SYSTEM_SETTING);
        initBtn(favoriteNoticeBtn,COLLECT_SETTING);
        initBtn(newProductBtn,NEWPRODUCT_SETTING);
        initBtn(soundNoticeBtn,VOICE_SETTING);
        initBtn(vibrateNoticeBtn,SHAKE_SETTING);
    }
    
    private void initBtn(SwitchButton btn, String key) {
        // A missing key reads as the default 0, so a switch with nothing stored starts checked,
        // while a stored 1 leaves it unchecked.
        if(PreferencesUtils.getInt(getActivity(), key,0) == 0) btn.setChecked(true);
        else btn.setChecked(false);
    }

    private void disabledBtn() {
        disabled(officialMessageNoticeBtn);
        disabled(favoriteNoticeBtn);
        disabled(newProductBtn);
        disabled(soundNoticeBtn);
        disabled(vibrateNoticeBtn);
    }
    
    /**
     * Makes a switch unclickable and unchecked. This method writes no preference itself.
     */
    private void disabled(SwitchButton btn){
        btn.setClickable(false);
        btn.setChecked(false);
    }
    
    private void setCheckListen() {

        officialMessageNoticeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeOfficialSetting(isChecked);
            }
        });
        
        favoriteNoticeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    changeFavoriteSetting(isChecked);
            }
        });
        
        newProductBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    changeNewProductSetting(isChecked);
            }
        });
        
        soundNoticeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            		changeVoiceSetting(isChecked);
            }
        });
        vibrateNoticeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	  changeShakeSetting(isChecked);
            }
        });
        
    }
    //官方设置
    private void changeOfficialSetting(boolean isChecked) {
        PreferencesUtils.putInt(getActivity(), SYSTEM_SETTING, checkInt(isChecked));
        // Subscribes to or unsubscribes from the "all" push topic to match the switch, passing no
        // category.
        if(isChecked) MiPushClient.subscribe(getActivity(), "all",null);
        else MiPushClient.unsubscribe(getActivity(), "all",null);
    }
    
    //我的关注设置
    private void changeFavoriteSetting(boolean isChecked) {
        // Stored locally only; this switch makes no push or server call.
        PreferencesUtils.putInt(getActivity(), COLLECT_SETTING, checkInt(isChecked));
    }
    
  //作品设置
    private void changeNewProductSetting(boolean isChecked) {
        PreferencesUtils.putInt(getActivity(), NEWPRODUCT_SETTING, checkInt(isChecked));
        if(isChecked) MiPushClient.subscribe(getActivity(), "new_projects",null);
        else MiPushClient.unsubscribe(getActivity(), "new_projects",null);
    }
    
  //语音设置
    private void changeVoiceSetting(boolean isChecked)  {
        PreferencesUtils.putInt(getActivity(), VOICE_SETTING, checkInt(isChecked));
        // Sends the same 0/1 value under the server parameter notify_type. For example, switching
        // sound off stores 1 and sends 1.
        changeSetting("notify_type", checkInt(isChecked));
    }
  //震动设置
    private void changeShakeSetting(boolean isChecked)  {
        PreferencesUtils.putInt(getActivity(), SHAKE_SETTING, checkInt(isChecked));
        // Mirrors the sound switch, sending the value under notify_type_shake.
        changeSetting("notify_type_shake", checkInt(isChecked));
    }
    private int checkInt(boolean isChecked) {
        // The mapping is inverted, with checked giving 0 and unchecked giving 1, which matches
        // initBtn reading 0 as on.
        return isChecked?0:1;
    }
    
    private void changeSetting(String param_name,int isChecked) {
    	MyLogic.Instance().setNoticeSetting(getActivity(), httpClient, MyNoticeSettingFragment.this, param_name, isChecked);  
    }
    
    @Override
    public void success(int method, Object responseObj) {
 
    }
    
    /**
     * Time of the previous tip tap in milliseconds. It starts at 0, so the first tap always resets
     * the count.
     */
    private long latestTipClickTime;
    private int tipClickCount;
    
    @Click(R.id.tip) void tipClick() {
        long tipClickTime = System.currentTimeMillis();
        // A tap within 300 ms of the previous one extends the run, and a slower tap starts the
        // count over at 0.
        if(tipClickTime - latestTipClickTime < 300){
            tipClickCount++;
        }else{
            tipClickCount = 0;
        }
        latestTipClickTime = tipClickTime;
        // Trace: the first tap of a run leaves the count at 0 and each quick tap adds one. The
        // tenth quick tap therefore reaches 9 and shows the dialog, and every further quick tap
        // shows it again.
        if(tipClickCount > 8){
            // With cancelable(false), the dialog ignores back presses and outside touches and is
            // closed through its confirm button.
            new MaterialDialog.Builder(getActivity())
            .content(getString(R.string.author_tip))
            .cancelable(false)
            .positiveText("确认")
            .positiveColorRes(R.color.color_btn_3)
            .show();
        }
    }

	@Override
	public void loadFinish() {
		
	}

	
}
