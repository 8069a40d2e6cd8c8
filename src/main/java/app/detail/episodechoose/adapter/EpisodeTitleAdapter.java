/*
 * Shows a row of category titles as focusable text views and tracks the chosen one by its text in
 * selectedTitle. setTitles stores the list and seeds selectedTitle from the given index. After
 * that, each title that gains focus overwrites selectedTitle. bindData styles a title of type 2 as
 * a smaller label that cannot take focus. Every other title is styled as a tab with a focus
 * background and scale, and it is highlighted when its text equals selectedTitle. The focus
 * listener reports the title text, not the FocusInfo, to itemListener and switches colour and
 * weight as focus moves.
 */
package app.detail.episodechoose.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import app.context2.ResManager;
import app.detail.data.FocusInfo;
import ui.layout.util.DimensionUtil;

import java.util.List;

/**
 * 分类目录标题列表
 */
public class EpisodeTitleAdapter extends FocusRecyclerView.Adapter {

    public List<FocusInfo> titles;
    /**
     * Holds a title's text rather than an index, so two titles with the same text both render as
     * selected.
     */
    public String selectedTitle;
    public OnRecyclerItemListener<String> itemListener;

    /**
     * 返回指定位置的分类信息，越界时返回空对象
     * @param position
     * @return
     */
    public FocusInfo getTitle(int position) {
        if (position>=0 && position<getItemCount()){
            // Callers read .text on the result without a null check, which is why an empty
            // FocusInfo is returned in place of null.
            return titles.get(position);
        }
        return new FocusInfo();
    }

    public void setItemListener(OnRecyclerItemListener<String> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  EpisodeTitleViewHolder) {
            ((EpisodeTitleViewHolder)holder).bindData(position);
        }
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeTitleViewHolder(parent.getContext());
    }

    /**
     * 外部设置大的 【分类】 数据
     * @param titles
     * @param selectedIndex 默认选中的分类序号，越界时选中第一个
     */
    public void setTitles(List<FocusInfo> titles, int selectedIndex) {
        // With 3 titles and selectedIndex 5, the index is reset to 0 and selectedTitle becomes the
        // first title's text. With a null or empty list, selectedTitle keeps its previous value.
        this.titles = titles;
        //设置初始值
        if (!CollectionUtil.isEmpty(this.titles)) {
            //设置默认选中的分类
            if (selectedIndex < 0 || selectedIndex >= getItemCount()) {
                selectedIndex = 0;
            }
            selectedTitle = this.titles.get(selectedIndex).text;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize(titles);
    }

    /**
     * 自定义ViewHolder
     */
    public class EpisodeTitleViewHolder extends FocusRecyclerView.ViewHolder {

        public int position;

        public EpisodeTitleViewHolder(final Context context) {
            super(new FocusTextView(context));

            ((FocusTextView)this.itemView).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (EpisodeTitleAdapter.this.itemListener != null){
                        // Reports the title text at this holder's last bound position, not the
                        // FocusInfo object.
                        EpisodeTitleAdapter.this.itemListener.onItemFocusChangeListener(v, position, hasFocus, getTitle(position).text);
                    }
                    FocusTextView tv = ((FocusTextView) v);
                    // 切换焦点显示的字体样式
                    tv.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                    if (hasFocus) {
                        // Gaining focus makes this the selected title. Losing focus does not clear
                        // selectedTitle, so the last focused title stays highlighted on the next
                        // bind.
                        selectedTitle = getTitle(position).text;
                        tv.setTextColor(Color.parseColor("#1e2931"));
                        tv.setTypeface(Typeface.DEFAULT_BOLD);
                    }else{
                        tv.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                        tv.setTypeface(Typeface.DEFAULT);
                    }
                }
            });
        }

        public void bindData(int position) {
            this.position = position;

            FocusTextView textView = (FocusTextView)this.itemView;
            FocusInfo data = getTitle(position);
            textView.setText(data.text);

            // Type 2 titles are shown as labels that cannot take focus: 32 design units, 60%
            // white, and top padding only.
            if (2 == data.type) {
                textView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                textView.setSelected(false);
                textView.setFocusable(false);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(32));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(0, DimensionUtil.designToScreen(10), 0, 0);
            } else {
                textView.setGravity(Gravity.CENTER);
                textView.setDrawFocusAboveContent(false);
                // The focus background is applied with padding and a 1.05 scale on both axes. It
                // is drawn under the text because drawFocusAboveContent is false.
                UiHelper.FocusParamsBuilder.create().setPadding(16, 6,
                        16, 36).setFocusDrawable(R.drawable.titbits_title_focused_bg)
                        .setScale(1.05f,1.05f).applyFocus(textView);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(42));
                // Only titles whose selected flag is true can take focus; a regular title with
                // selected false is shown but skipped by focus.
                textView.setFocusable(data.selected);

                int paddingV = DimensionUtil.designToScreen(0);
                int paddingH = DimensionUtil.designToScreen(27);
                textView.setPadding(paddingH, paddingV, paddingH, paddingV);
                // Compares by text, so highlighting follows selectedTitle even after the list is
                // replaced with new FocusInfo objects that have the same text.
                if (TextUtils.equals(selectedTitle, data.text)){
                    textView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
                    textView.setSelected(true);
                } else {
                    textView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
                    textView.setSelected(false);
                }
            }
        }
    }
}
