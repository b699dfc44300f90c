/*
 * RecyclerView adapter with load-more support that renders each search hit as a title plus
 * optional content. Server highlight tags are turned into red font tags and the text is rendered
 * as HTML.
 */
package com.dz.office.functionmodel.search;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.SearchResultBean;

public class SearchResultAdapter extends BaseQuickAdapter<SearchResultBean.ContentBean, BaseViewHolder> implements LoadMoreModule {
    public SearchResultAdapter() {
        super(R.layout.layout_search_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultBean.ContentBean item) {

        TextView tvContent = helper.getView(R.id.tvContent);

        // 将高亮标签 <em> 替换为红色字体
        String title = item.getTitle().replaceAll("\n","")
                .replaceAll("<em>", "<font color=\"#FF1919\">")
                .replaceAll("</em>", "</font>");
        helper.setText(R.id.tvTitle, Html.fromHtml(title));
        // Empty or null content hides the view. Visibility is set in both branches because
        // recycled rows keep their previous state.
        if (TextUtils.isEmpty(item.getContent())){
            tvContent.setVisibility(View.GONE);
        }else {
            tvContent.setVisibility(View.VISIBLE);
            String content = item.getContent().replaceAll("\n","")
                    .replaceAll("<em>", "<font color=\"#FF1919\">")
                    .replaceAll("</em>", "</font>");
            helper.setText(R.id.tvContent, Html.fromHtml(content));
        }
    }
}
