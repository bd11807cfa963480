/*
 * Base for builders that turn one CollectionQuestion into a vertical view for a task page. init
 * stores the context and question, creates the inflater, a padded vertical basicLayout and a
 * smooth-scrolling scroll view, and it must run before getView. Subclasses implement getView by
 * adding rows to basicLayout. Shared helpers build the numbered title row with a required or
 * optional marker, and a WebView that shows the question text as HTML. Accessors return fallback
 * values when no question is set.
 */
package com.baidu.android.collection.ui.view.builder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.ui.CollectionTaskScrollView;
import com.baidu.android.collection.ui.view.builder.webview.CollectionWebViewClient;
import com.baidu.android.collection.ui.view.builder.webview.JavaScriptInterface;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection_common.util.DensityHelper;

public abstract class AbstractCollectionPageViewBuilder implements ICollectionPageViewBuilder {
    protected Context mContext;
    protected LayoutInflater mInflater;

    protected LinearLayout basicLayout;
    protected CollectionTaskScrollView mScrollView;
    protected CollectionQuestion mQue;


    @Override
    public String getType() {
        if (mQue != null) {
            return mQue.getType();
        }
        return null;
    }

    private int getShowId() {
        if (mQue != null) {
            return mQue.getShowId();
        }
        return 0;
    }

    private String getOrderNum() {
        return "题目" + CommonUtil.intToStr(getShowId());
    }

    /**
     * A missing question counts as required, so the order row then shows the required marker.
     */
    private boolean isRequired() {
        if (mQue != null) {
            return mQue.getIsRequired();
        }
        return true;
    }

    /**
     * Quota status from the question, or 0 when none is set; the drop picker builder maps this
     * value to a badge.
     */
    public int getQuotaStauts() {
        if (mQue != null) {
            return mQue.getQuotaStatus();
        }
        return 0;
    }

    @Override
    public ICollectionPageViewBuilder init(Context context, CollectionQuestion que) {
        this.mQue = que;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // getView needs this layout to exist before subclasses can add to it, and each init starts
        // with a new, empty layout.
        initBasicLayout();
        initScrollView();
        return this;
    }

    protected void initScrollView() {
        mScrollView = new CollectionTaskScrollView(mContext);
        mScrollView.setSmoothScrollingEnabled(true);
    }

    protected void initBasicLayout() {
        basicLayout = new LinearLayout(mContext);
        basicLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // adjustLayoutParams gives 16dp left and right margins and a 10dp bottom margin, and the
        // padding then adds 10dp above and below.
        basicLayout.setLayoutParams(adjustLayoutParams(layoutParams));
        basicLayout.setPadding(getPxValue(0), getPxValue(10), getPxValue(0), getPxValue(10));
    }

    public CollectionQuestion getQue() {
        return this.mQue;
    }

    /**
     * Converts dp to pixels for the current context through DensityHelper, so mContext must
     * already be set by init.
     */
    protected int getPxValue(int dip) {
        return DensityHelper.dip2px(mContext, dip);
    }

    protected LinearLayout.LayoutParams adjustLayoutParams(LinearLayout.LayoutParams layoutParams) {
        layoutParams.setMargins(getPxValue(16), 0, getPxValue(16), getPxValue(10));
        return layoutParams;
    }

    /**
     * Inflates the question number row, labels it from getOrderNum and sets the marker from
     * isRequired; returns null when there is no context.
     */
    public LinearLayout getQueOrderNum() {
        if (mContext != null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            LinearLayout itemLayout = (LinearLayout)mInflater.inflate(R.layout.collection_widget_question_order_num, null);
            TextView tvTitle = (TextView)itemLayout.findViewById(R.id.tv_question_order_num);
            tvTitle.setText(getOrderNum());
            TextView tvTips = (TextView)itemLayout.findViewById(R.id.tv_question_required);
            if (isRequired()) {
                tvTips.setText("(必答)");
            } else {
                tvTips.setText("(非必答)");
            }
            return itemLayout;
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected WebView getQueDescription() {
        WebView webView = new WebView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative left margin pulls the WebView 6dp past its parent's left edge.
        layoutParams.setMargins(getPxValue(-6), 0, 0, 0);
        webView.setLayoutParams(layoutParams);
        webView.setPadding(0, getPxValue(5), getPxValue(5), getPxValue(5));
        // zero alpha: transparent background
        webView.setBackgroundColor(0x00FF0000);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode (true);
        // JavaScript is enabled so page scripts can call the JavaScriptInterface object, which is
        // exposed to them under the name clickListener.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CollectionWebViewClient(mContext));
        webView.addJavascriptInterface(new JavaScriptInterface(mContext), "clickListener");

        // A null base URL makes the WebView use about:blank as the page's base.
        webView.loadDataWithBaseURL(null,genQueContent(), "text/html", "utf-8", null);
        return webView;
    }

    /**
     * Needs a non-null question. When the question's web view content is exactly the empty string,
     * the plain content goes through CommonUtil.matchUrlPatten instead. Otherwise the web view
     * content is placed between the HTML body start and end strings from CommonUtil.
     */
    protected String genQueContent() {
        String queContent = mQue.getWebViewContent();
        StringBuilder builder = new StringBuilder();

        if ("".equals(queContent)) {
            builder.append(CommonUtil.matchUrlPatten(mQue.getContent()));
        } else {
            builder.append(CommonUtil.getHtmlBodyStart());
            builder.append(queContent);
            builder.append(CommonUtil.getHtmlBodyEnd());
        }
        return builder.toString();
    }

    /**
     * Implementations that add rows to basicLayout add a new set of rows on every call after one
     * init.
     */
    @Override
    public abstract View getView(int position);
}
