/*
 * A tag-poster card that shows how long the user's membership stays valid. When the converter is
 * resumed, addContentView and setData create a scrolling text view at a fixed offset. setData
 * fills it with the effective time for the member code in the element's linkValue, looked up in
 * member data held in PreferenceStore memory; otherwise it shows a not-yet-open string. It then
 * applies the element's text color. dealPlayButton lets the parent decide first, then hides the
 * play button.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.MemberData;
import com.lib.data.table.MemberItemData;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import account.AccountManager;
import app.common2.PreferenceStore;
import app.context2.ResManager;

import java.util.List;

public class MemberCardPosterView extends TagPosterView {
    public static final String TAG = "MemberCardPosterView";
    public MemberCardPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MemberCardPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberCardPosterView(Context context) {
        super(context);
    }

    @Override
    public void setData(ElementInfo data) {
        // Returns with no data, leaving the old content shown.
        if (data == null || data.data == null) {
            return;
        }
        super.setData(data);
        
        // While the converter is not resumed, nothing below runs, so the text keeps its previous
        // value until a later setData.
        if (getConverter().isOnResume()){
            // setData can run when addContentView skipped creation, so the text view is made on
            // demand; addEffectiveText checks for null as well, so only one view is ever added.
            if (mEffectiveTextView == null){
                addEffectiveText();
            }
            // Member info read from a stored object; a missing value shows the not-yet-open text.
            MemberData memberData = (MemberData)PreferenceStore.getMemoryValue("key_home_my_page_member_info");
            ServiceManager.getLogService().publish(TAG,"memberData setData memoryData = " + memberData);
            // mEffectiveTextView is made above when null, so it is set here.
            if (AccountManager.getInstance().isLoggedIn() && data.getData() != null && memberData != null && !CollectionUtil.isEmpty(memberData.memberItemDataList)) {
                // For example, a linkValue of "A|B" is matched as "A", and the first entry whose
                // memberCode is "A" supplies its memberEffective.
                String effectiveTime = getMemberEffective(memberData.memberItemDataList,data.getData().linkValue);
                mEffectiveTextView.setText(effectiveTime);
            }else {
                mEffectiveTextView.setText(ResManager.getInstance().getString(R.string.not_yet_open));
            }
            try {
                // textColor may be empty or bad; parseColor throws, the error is logged and the
                // color stays.
                mEffectiveTextView.setTextColor(Color.parseColor(data.getData().textColor));
            }catch (Exception e){
                ServiceManager.getLogService().publish(TAG,"setData exception : " + e.toString());
            }
        }
    }
    
    @Override
    public void dealPlayButton(boolean hasFocus){
        super.dealPlayButton(hasFocus);
        if (mPlayButtonView != null && mPlayButtonView.getVisibility() == View.VISIBLE){
            // This card never shows the play button, even after super shows it.
            mPlayButtonView.setVisibility(View.GONE);
        }
    }

    private String getMemberEffective(List<MemberItemData> codeList,String code) {
        // The split runs only when a pipe is present; a null code is left as is and matches only
        // an entry whose memberCode is also null, since TextUtils.equals treats two nulls as
        // equal.
        if (!TextUtils.isEmpty(code) && code.contains("|")) {
            // linkValue can have several codes split by "|"; only the first is matched.
            code = code.split("\\|")[0];
        }
        // A linear scan where the first match wins, so duplicate codes return the earliest entry's
        // value.
        for (int i = 0;i < codeList.size();i++){
            if (TextUtils.equals(codeList.get(i).memberCode,code)){
                return codeList.get(i).memberEffective;
            }
        }
        // Empty text when no member code matches.
        return "";
    }

    @Override
    public void addContentView(CardInfo cardInfo) {
        super.addContentView(cardInfo);
        // The same resume check as setData, so creation happens in whichever method runs first
        // while resumed.
        if (getConverter().isOnResume()){
            addEffectiveText();
        }
    }

    public ScrollingTextView mEffectiveTextView;
    private void addEffectiveText() {
        // The null check keeps repeated calls from adding a second text view.
        if (mEffectiveTextView == null){
            mEffectiveTextView = new ScrollingTextView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            // The offsets are 137 down and 253 in, in design units scaled to the screen; with
            // MATCH_PARENT width, the text spans from that left offset to the right edge.
            layoutParams.topMargin = DimensionUtil.designToScreen(137);
            layoutParams.leftMargin = DimensionUtil.designToScreen(253);
            // The size is already scaled to screen pixels, hence COMPLEX_UNIT_PX.
            mEffectiveTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionUtil.designToScreen(26));
            addView(mEffectiveTextView,layoutParams);
        }
    }
}
