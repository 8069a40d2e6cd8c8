/*
 * Serves a plugin's resources from code. getString and getDrawablePath map resource ids to literal
 * strings and asset paths, and inflate builds three layouts by hand instead of parsing XML. Each
 * layout builder follows merge rules: it demands a non-null root with attachToRoot true, adds its
 * views straight into root and returns root itself. The inherited detectRootType gives a code from
 * 1 to 5 that picks the LayoutParams class matching root. Sizes and margins are written as
 * design-unit numbers and go through DimensionUtil before use, and any id the switches do not list
 * throws a RuntimeException.
 */
package com.app.ad;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.plugin.res.PluginRes;
import app.context2.ResManager;

/**
 * Declared final, so the tables and builders below cannot be overridden. The switches compile only
 * because every R field used as a case label is a compile-time constant.
 */
public final class PluginResImpl extends PluginRes {
    /**
     * Looks up a string id in a fixed table. Each ad slot mostly has a place code, an api version
     * and show-count, click-count and metadata paths, but not every slot has all five. Asking for
     * one a slot lacks falls to the default branch and throws.
     */
    @Override
    public String getString(int resId) {
        switch (resId) {
            case R.string.ad_channel_place:
                return "UTV_APP_PDSY_V4";
            case R.string.ad_channel_service_api_version:
                return "404";
            case R.string.ad_channel_service_click_count:
                return "/lelemore/pdsy_v4/clickcount";
            case R.string.ad_channel_service_data:
                return "/lelemore/pdsy_v4/metadata";
            case R.string.ad_channel_service_show_count:
                return "/lelemore/pdsy_v4/count";
            case R.string.ad_detail_open_place:
                return "UTV_APP_XQJZ";
            case R.string.ad_detail_open_service_api_version:
                return "411";
            case R.string.ad_detail_open_service_click_count:
                return "/lelemore/xqjz/clickcount";
            case R.string.ad_detail_open_service_data:
                return "/lelemore/xqjz/metadata";
            case R.string.ad_detail_open_service_show_count:
                return "/lelemore/xqjz/count";
            case R.string.ad_detail_place:
                return "UTV_APP_XQTL";
            case R.string.ad_detail_service_api_version:
                return "404";
            case R.string.ad_detail_service_click_count:
                return "/lelemore/detailPageBanner/clickcount";
            case R.string.ad_detail_service_data:
                return "/lelemore/detailPageBanner/metadata";
            case R.string.ad_detail_service_show_count:
                return "/lelemore/detailPageBanner/count";
            case R.string.ad_history_place:
                return "UTV_APP_HISTORY";
            case R.string.ad_history_service_api_version:
                return "408";
            case R.string.ad_history_service_click_count:
                return "/lelemore/history/clickcount";
            case R.string.ad_history_service_data:
                return "/lelemore/history/metadata";
            case R.string.ad_history_service_show_count:
                return "/lelemore/history/count";
            case R.string.ad_launcher_place:
                return "UTV_APP_SYTJ";
            case R.string.ad_launcher_service_api_version:
                return "1";
            case R.string.ad_launcher_service_click_count:
                return "/lelemore/sytj/clickcount";
            case R.string.ad_launcher_service_data:
                return "/lelemore/sytj/metadata";
            case R.string.ad_launcher_service_show_count:
                return "/lelemore/sytj/count";
            case R.string.ad_list_page_place:
                return "UTV_APP_PDLB";
            case R.string.ad_list_page_service_api_version:
                return "404";
            case R.string.ad_list_page_service_click_count:
                return "/lelemore/pdlist/clickcount";
            case R.string.ad_list_page_service_data:
                return "/lelemore/pdlist/metadata";
            case R.string.ad_list_page_service_show_count:
                return "/lelemore/pdlist/count";
            // These live_webcast entries share their place code and count path with the
            // ad_subject_bg entries further down. Only the metadata path differs, ending in /live
            // here and /subject there.
            case R.string.ad_live_webcast_place:
                return "UTV_APP_SYZT";
            case R.string.ad_live_webcast_service_count:
                return "/lelemore/syzt/count";
            case R.string.ad_live_webcast_service_data:
                return "/lelemore/syzt/metadata/live";
            case R.string.ad_member_banner_place:
                return "UTV_APP_HYZXTL";
            case R.string.ad_member_banner_service_api_version:
                return "411";
            case R.string.ad_member_banner_service_click_count:
                return "/lelemore/hyzxtl/clickcount";
            case R.string.ad_member_banner_service_data:
                return "/lelemore/hyzxtl/metadata";
            case R.string.ad_member_banner_service_show_count:
                return "/lelemore/hyzxtl/count";
            // The play_exit, play_pause, play_pre and play_tag ids use service_count and
            // service_count_click instead of service_show_count and service_click_count. Callers
            // must use these exact ids, because the other names are not listed for these slots.
            case R.string.ad_play_exit_place:
                return "UTV_APP_BKTC";
            case R.string.ad_play_exit_service_count:
                return "/lelemore/exit/count";
            case R.string.ad_play_exit_service_count_click:
                return "/lelemore/exit/clickcount";
            case R.string.ad_play_exit_service_data:
                return "/lelemore/exit/metadata";
            case R.string.ad_play_pause_place:
                return "UTV_APP_BKZT";
            case R.string.ad_play_pause_service_count:
                return "/lelemore/pause/count";
            case R.string.ad_play_pause_service_data:
                return "/lelemore/pause/metadata";
            case R.string.ad_play_pre_place:
                return "UTV_APP_QT";
            case R.string.ad_play_pre_service_count:
                return "/lelemore/qt/count";
            case R.string.ad_play_pre_service_data:
                return "/lelemore/qt/metadata";
            case R.string.ad_play_tag_place:
                return "UTV_APP_BKJB";
            case R.string.ad_play_tag_service_count:
                return "/lelemore/superscript/count";
            case R.string.ad_play_tag_service_data:
                return "/lelemore/superscript/metadata";
            // The ad_play_tvb_qt entries return the same place code and paths as the ad_tvb_qt
            // entries below, and only the latter set has an api version. Editing one set leaves
            // the other unchanged.
            case R.string.ad_play_tvb_qt_place:
                return "UTV_APP_TVBQT";
            case R.string.ad_play_tvb_qt_service_click_count:
                return "/lelemore/tvbqt/clickcount";
            case R.string.ad_play_tvb_qt_service_data:
                return "/lelemore/tvbqt/metadata";
            case R.string.ad_play_tvb_qt_service_show_count:
                return "/lelemore/tvbqt/count";
            case R.string.ad_screen_saver_place:
                return "UTV_APP_PB";
            case R.string.ad_screen_saver_service_data:
                return "/lelemore/screensaver/metadata";
            case R.string.ad_search_place:
                return "UTV_APP_SEARCH";
            case R.string.ad_search_service_api_version:
                return "408";
            case R.string.ad_search_service_click_count:
                return "/lelemore/search/clickcount";
            case R.string.ad_search_service_data:
                return "/lelemore/search/metadata";
            case R.string.ad_search_service_show_count:
                return "/lelemore/search/count";
            // This api version id has no place code or paths of its own in this table.
            case R.string.ad_sequence_service_api_version:
                return "404";
            case R.string.ad_subject_bg_place:
                return "UTV_APP_SYZT";
            case R.string.ad_subject_bg_service_count:
                return "/lelemore/syzt/count";
            case R.string.ad_subject_bg_service_data:
                return "/lelemore/syzt/metadata/subject";
            case R.string.ad_subject_sequence_place:
                return "UTV_APP_DSPZT";
            case R.string.ad_subject_sequence_service_click_count:
                return "/lelemore/dspztxxl/clickcount";
            case R.string.ad_subject_sequence_service_count:
                return "/lelemore/dspztxxl/count";
            case R.string.ad_subject_sequence_service_data:
                return "/lelemore/dspztxxl/metadata";
            case R.string.ad_tvb_qt_place:
                return "UTV_APP_TVBQT";
            case R.string.ad_tvb_qt_service_api_version:
                return "1";
            case R.string.ad_tvb_qt_service_click_count:
                return "/lelemore/tvbqt/clickcount";
            case R.string.ad_tvb_qt_service_data:
                return "/lelemore/tvbqt/metadata";
            case R.string.ad_tvb_qt_service_show_count:
                return "/lelemore/tvbqt/count";
            case R.string.ad_white_list_service:
                return "/lelemore/detail/whitelist";
            // The skip hint. buildDetailOpenAdView reads it back by this id for its skip tip text.
            case R.string.detail_loadad_skip_tips:
                return "按右键跳过广告";
            // Returned exactly as written. Both values begin with an underscore.
            case R.string.key_carouselDate_suffix:
                return "_carouselDate";
            case R.string.key_carouselRound_suffix:
                return "_carouselRound";
            default:
                // An unknown id throws instead of returning null, so a missing entry fails at the
                // caller with the numeric id in the message.
                throw new RuntimeException("can not find string resource by value " + resId);
        }
    }

    /**
     * Returns a path under res/drawable for one of four ids. The two shadow entries use the .9.png
     * nine-patch naming, and any other id throws.
     */
    @Override
    public String getDrawablePath(int resId) {
        switch (resId) {
            case R.drawable.detail_ad_top_shadow_focused:
                return "res/drawable/detail_ad_top_shadow_focused.9.png";
            case R.drawable.detail_ad_top_shadow_normal:
                return "res/drawable/detail_ad_top_shadow_normal.9.png";
            case R.drawable.play_ad_pause_icon_down:
                return "res/drawable/play_ad_pause_icon_down.png";
            case R.drawable.play_ad_pre_spec_icon_right:
                return "res/drawable/play_ad_pre_spec_icon_right.png";
            default:
                throw new RuntimeException("can not find drawable resource by value " + resId);
        }
    }

    /**
     * Mirrors the LayoutInflater.inflate signature but knows only three layouts. Because all three
     * are merge layouts, each builder returns root, not a new child, so callers reach the added
     * views through the ids set on them.
     */
    @Override
    public View inflate(int layoutId, ViewGroup root, boolean attachToRoot) {
        switch (layoutId) {
            case R.layout.ad_view:
                return buildAdView(root, attachToRoot);
            case R.layout.detail_openad_view:
                return buildDetailOpenAdView(root, attachToRoot);
            case R.layout.view_play_ad_pause:
                return buildPlayAdPauseView(root, attachToRoot);
            default:
                throw new RuntimeException("can not find layout resource by value " + layoutId);
        }
    }

    /**
     * Adds a 720x561 pause image to root and, below it, a row holding a down-arrow icon and a hint
     * text. Both stay invisible until the caller shows them. In Relative, Frame and Linear roots,
     * the row's 591 top margin leaves a 30-unit gap under the image's 561-unit bottom.
     */
    private View buildPlayAdPauseView(ViewGroup root, boolean attachToRoot) {
        if (root == null || !attachToRoot) {
            throw new RuntimeException("view_play_ad_pause top is merge! <merge /> can be used only with a valid ViewGroup root and attachToRoot=true");
        }
        // The type is worked out once and reused for both top-level children. Children added to
        // tipLayout use LinearLayout.LayoutParams directly, because their parent is fixed.
        int type = detectRootType(root);
        NetFocusImageView pauseImg = new NetFocusImageView(context);
        ViewGroup.LayoutParams params = null;
        // Codes 1 to 5 map to AbsoluteLayout, RelativeLayout, FrameLayout, LinearLayout and plain
        // ViewGroup params. Every branch sets the same 720x561 size; only the params class
        // changes, to match root.
        switch (type) {
            case 1:
                params = new AbsoluteLayout.LayoutParams(720, 561, 0, 0);
                break;
            case 2:
                params = new RelativeLayout.LayoutParams(720, 561);
                break;
            case 3:
                params = new FrameLayout.LayoutParams(720, 561);
                break;
            case 4:
                params = new LinearLayout.LayoutParams(720, 561);
                break;
            case 5:
                params = new ViewGroup.LayoutParams(720, 561);
                break;
        }
        // Invisible rather than gone, so the image keeps its 720x561 slot before any picture is shown.
        pauseImg.setVisibility(View.INVISIBLE);
        // Callers find the image by this id after inflate returns root.
        pauseImg.setId(R.id.view_play_ad_pause_img);
        DimensionUtil.scalePadding(pauseImg);
        // Sizes here are in design units; toScreenLayoutParams scales them for the screen, so raw
        // pixel values must not be passed in already scaled.
        root.addView(pauseImg, DimensionUtil.toScreenLayoutParams(params));
        FocusLinearLayout tipLayout = new FocusLinearLayout(context);
        ViewGroup.LayoutParams params2 = null;
        // Only codes 2 to 4 push the row down by 591, and only codes 3 and 4 centre it
        // horizontally. In an AbsoluteLayout root the row sits at 0,0, and in the plain case it
        // gets no margin.
        switch (type) {
            case 1:
                params2 = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 44, 0, 0);
                break;
            case 2:
                params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 44);
                ((RelativeLayout.LayoutParams) params2).setMargins(0, 591, 0, 0);
                break;
            case 3:
                // Centres the tip row horizontally in a FrameLayout root.
                params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 44, Gravity.CENTER_HORIZONTAL);
                ((FrameLayout.LayoutParams) params2).setMargins(0, 591, 0, 0);
                break;
            // In a vertical LinearLayout root the image is stacked first, so the 591 margin is
            // added below the image's 561 units rather than measured from the top.
            case 4:
                params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 44);
                ((LinearLayout.LayoutParams) params2).setMargins(0, 591, 0, 0);
                ((LinearLayout.LayoutParams) params2).gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case 5:
                params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 44);
                break;
        }
        tipLayout.setVisibility(View.INVISIBLE);
        // The caller toggles the whole tip row by this id. The icon and text inside it get no ids.
        tipLayout.setId(R.id.view_play_ad_pause_tip);
        DimensionUtil.scalePadding(tipLayout);
        root.addView(tipLayout, DimensionUtil.toScreenLayoutParams(params2));
        FocusImageView icon = new FocusImageView(context);
        // The 38x44 icon matches the row's 44-unit height, so the icon and the text line up.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(38, 44);
        // play_ad_pause_icon_down is one of the four ids getDrawablePath lists.
        icon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.play_ad_pause_icon_down));
        DimensionUtil.scalePadding(icon);
        tipLayout.addView(icon, DimensionUtil.toScreenLayoutParams(params3));
        FocusTextView tipText = new FocusTextView(context);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 44);
        // The 15-unit left margin is the gap between the icon and the text.
        params4.setMargins(15, 0, 0, 0);
        // The size is in pixels, already scaled by designToScreen, so it must not be scaled again
        // as sp.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        // The shadow radius and offsets are raw pixel floats. They do not go through
        // designToScreen, so unlike the sizes they do not scale with the screen.
        tipText.setShadowLayer(5.0f, 0.0f, 3.0f, 855638016);
        tipText.setTextColor(-1711276033);
        // Centres the text vertically in its 44-unit row to line up with the 38x44 icon.
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        // The hint is set inline here; it is not read from the getString table.
        tipText.setText("按[向下]键关闭广告");
        DimensionUtil.scalePadding(tipText);
        tipLayout.addView(tipText, DimensionUtil.toScreenLayoutParams(params4));
        // Returns root, which now holds the image and the tip row, as merge rules require.
        return root;
    }

    /**
     * Adds four top-level views to root in order: a full-size video frame, a program tip text, a
     * countdown box and a skip row. Because the video frame is added first, the other three draw
     * over it. For example, the countdown's 1737 left margin plus its 153 width ends it at 1890,
     * while the 1707-wide skip row starts at 0 and leaves a 30-unit gap before it. All three sit
     * 24 units below the top and are 56 units tall.
     */
    private View buildDetailOpenAdView(ViewGroup root, boolean attachToRoot) {
        if (root == null || !attachToRoot) {
            throw new RuntimeException("detail_openad_view top is merge! <merge /> can be used only with a valid ViewGroup root and attachToRoot=true");
        }
        int type = detectRootType(root);
        FocusFrameLayout layout = new FocusFrameLayout(context);
        ViewGroup.LayoutParams params = null;
        switch (type) {
            case 1:
                // The video layout fills root.
                params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
                break;
            case 2:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 3:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 4:
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 5:
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }
        layout.setVisibility(View.INVISIBLE);
        // The caller shows this frame by its id; it starts invisible but still takes its full
        // size.
        layout.setId(R.id.detail_open_ad_video_layout);
        DimensionUtil.scalePadding(layout);
        root.addView(layout, DimensionUtil.toScreenLayoutParams(params));
        FocusTextView programTips = new FocusTextView(context);
        ViewGroup.LayoutParams params2 = null;
        switch (type) {
            case 1:
                // As in the pause view, codes 1 and 5 get no 24-unit top margin. The same pattern
                // repeats for the countdown box and the skip row, which in an AbsoluteLayout root
                // therefore sit at 0,0 and not at 1737.
                params2 = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56, 0, 0);
                break;
            case 2:
                params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
                ((RelativeLayout.LayoutParams) params2).setMargins(0, 24, 0, 0);
                break;
            case 3:
                params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
                ((FrameLayout.LayoutParams) params2).setMargins(0, 24, 0, 0);
                break;
            case 4:
                params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
                ((LinearLayout.LayoutParams) params2).setMargins(0, 24, 0, 0);
                break;
            case 5:
                params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
                break;
        }
        // The 54-unit left padding insets the tip text from the screen edge; it stays in design
        // units here and is scaled by scalePadding.
        programTips.setPadding(54, 0, 0, 0);
        // The text size is converted to screen pixels first and set as PX, so the same 30-unit
        // design size gives the same height on any screen.
        programTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        programTips.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        programTips.setGravity(Gravity.CENTER_VERTICAL);
        // No text is set here; the caller fills the program tip through this id.
        programTips.setId(R.id.detail_open_ad_program_tips);
        DimensionUtil.scalePadding(programTips);
        root.addView(programTips, DimensionUtil.toScreenLayoutParams(params2));
        FocusRelativeLayout timeLayout = new FocusRelativeLayout(context);
        ViewGroup.LayoutParams params3 = null;
        switch (type) {
            case 1:
                params3 = new AbsoluteLayout.LayoutParams(153, 56, 0, 0);
                break;
            case 2:
                params3 = new RelativeLayout.LayoutParams(153, 56);
                ((RelativeLayout.LayoutParams) params3).setMargins(1737, 24, 0, 0);
                break;
            case 3:
                params3 = new FrameLayout.LayoutParams(153, 56);
                ((FrameLayout.LayoutParams) params3).setMargins(1737, 24, 0, 0);
                break;
            case 4:
                params3 = new LinearLayout.LayoutParams(153, 56);
                ((LinearLayout.LayoutParams) params3).setMargins(1737, 24, 0, 0);
                break;
            case 5:
                params3 = new ViewGroup.LayoutParams(153, 56);
                break;
        }
        // Gone, so the countdown takes no space until shown; the skip layout below starts the
        // same way.
        timeLayout.setVisibility(View.GONE);
        // The countdown box is reached by this id for showing and hiding. Its inner label has no
        // id because its text never changes.
        timeLayout.setId(R.id.detail_open_ad_time_layout);
        DimensionUtil.scalePadding(timeLayout);
        root.addView(timeLayout, DimensionUtil.toScreenLayoutParams(params3));
        FocusTextView timeLabel = new FocusTextView(context);
        // The children of timeLayout take RelativeLayout.LayoutParams, so addRule can pin the
        // count to the right edge.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
        // The label's 24-unit left padding mirrors the count's 24-unit right padding further down,
        // keeping both inset evenly inside the 153-unit box.
        timeLabel.setPadding(24, 0, 0, 0);
        timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        timeLabel.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        timeLabel.setGravity(Gravity.CENTER_VERTICAL);
        // Only the label gets fixed text. The count next to it starts empty until the caller
        // writes into it by its id.
        timeLabel.setText("广告");
        DimensionUtil.scalePadding(timeLabel);
        timeLayout.addView(timeLabel, DimensionUtil.toScreenLayoutParams(params4));
        FocusTextView countTime = new FocusTextView(context);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 56);
        // Pins the countdown to the right while the "广告" label stays left.
        params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // At 34 units the count is drawn slightly larger than the 30-unit label beside it.
        countTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(34));
        countTime.setTextColor(ResManager.getInstance().getColor(R.color.white));
        countTime.setGravity(Gravity.CENTER_VERTICAL);
        countTime.setId(R.id.detail_open_ad_count_time);
        countTime.setPadding(0, 0, 24, 0);
        DimensionUtil.scalePadding(countTime);
        timeLayout.addView(countTime, DimensionUtil.toScreenLayoutParams(params5));
        FocusRelativeLayout skipLayout = new FocusRelativeLayout(context);
        ViewGroup.LayoutParams params6 = null;
        switch (type) {
            case 1:
                // At 1707 units wide, the skip row's right edge, where its hint is pinned, ends 30
                // units short of the countdown box at 1737.
                params6 = new AbsoluteLayout.LayoutParams(1707, 56, 0, 0);
                break;
            case 2:
                params6 = new RelativeLayout.LayoutParams(1707, 56);
                ((RelativeLayout.LayoutParams) params6).setMargins(0, 24, 0, 0);
                break;
            case 3:
                params6 = new FrameLayout.LayoutParams(1707, 56);
                ((FrameLayout.LayoutParams) params6).setMargins(0, 24, 0, 0);
                break;
            case 4:
                params6 = new LinearLayout.LayoutParams(1707, 56);
                ((LinearLayout.LayoutParams) params6).setMargins(0, 24, 0, 0);
                break;
            case 5:
                params6 = new ViewGroup.LayoutParams(1707, 56);
                break;
        }
        skipLayout.setVisibility(View.GONE);
        // The caller shows the skip row by this id once skipping is allowed; it starts GONE, as
        // the countdown box does.
        skipLayout.setId(R.id.detail_open_ad_skip_layout);
        DimensionUtil.scalePadding(skipLayout);
        root.addView(skipLayout, DimensionUtil.toScreenLayoutParams(params6));
        FocusTextView skipTip = new FocusTextView(context);
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_RIGHT plus CENTER_VERTICAL right-aligns the hint in its row.
        params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params7.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The 28-unit hint is the smallest text in this layout.
        skipTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        skipTip.setShadowLayer(5.0f, 0.0f, 3.0f, ResManager.getInstance().getColor(R.color.black_20));
        skipTip.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
        // The text comes from the detail_loadad_skip_tips entry in getString, read through
        // ResManager.
        skipTip.setText(ResManager.getInstance().getString(R.string.detail_loadad_skip_tips));
        skipTip.setId(R.id.detail_open_ad_skip_tip);
        DimensionUtil.scalePadding(skipTip);
        skipLayout.addView(skipTip, DimensionUtil.toScreenLayoutParams(params7));
        FocusImageView skipImg = new FocusImageView(context);
        // The 38x44 icon, with a 15-unit right margin, leaves a fixed gap between the icon and the
        // skip tip it is placed beside.
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(38, 44);
        params8.setMargins(0, 0, 15, 0);
        // Places the icon left of the skip tip. The tip's id must be set before this layout runs,
        // and the icon follows the tip's width as its text changes.
        params8.addRule(RelativeLayout.LEFT_OF, R.id.detail_open_ad_skip_tip);
        params8.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        skipImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ad_icon_right));
        skipImg.setId(R.id.detail_open_ad_skip_img);
        DimensionUtil.scalePadding(skipImg);
        skipLayout.addView(skipImg, DimensionUtil.toScreenLayoutParams(params8));
        // Returns root holding all four added views, not any one child.
        return root;
    }

    /**
     * Adds a single image that fills root and gets the ad_view id. Unlike the views from the other
     * two builders, it is left visible and has no picture set here, so the caller supplies the
     * image by that id.
     */
    private View buildAdView(ViewGroup root, boolean attachToRoot) {
        if (root == null || !attachToRoot) {
            throw new RuntimeException("ad_view top is merge! <merge /> can be used only with a valid ViewGroup root and attachToRoot=true");
        }
        int type = detectRootType(root);
        FocusImageView adImg = new FocusImageView(context);
        ViewGroup.LayoutParams params = null;
        switch (type) {
            case 1:
                params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
                break;
            case 2:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 3:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 4:
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
            case 5:
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }
        // This id lives in R.id and the layout id in R.layout, so the shared name does not clash.
        adImg.setId(R.id.ad_view);
        DimensionUtil.scalePadding(adImg);
        root.addView(adImg, DimensionUtil.toScreenLayoutParams(params));
        // Returns root, as the other merge builders do.
        return root;
    }
}
