/*
 * Builds the shared, question-independent parts of a collection page: root and body layouts, title
 * bar, bottom button, page progress, reference description, start hint, item bars and gray divider
 * lines. Each method inflates or creates a fresh view from the constructor's context and returns
 * it for the caller to place. The click listeners cast that context to the activity type parameter
 * and call its navigation methods, so the builder must be constructed with an activity of that
 * type.
 */
package com.baidu.android.collection.ui.view.builder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.activity.AbstractCollectionActivity;
import com.baidu.android.collection.model.view.CollectionPageData;
import com.baidu.android.collection.ui.view.builder.webview.CollectionWebViewClient;
import com.baidu.android.collection.ui.view.builder.webview.JavaScriptInterface;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.util.DensityHelper;

/**
 * 静态内容(主要是共用的)的View Builder
 */
@SuppressWarnings("unchecked")
public class CollectionPageViewStaticBuilder<Tactivity extends AbstractCollectionActivity>
{

    private Context               mContext;

    private LayoutInflater        mInflater;
    
	public CollectionPageViewStaticBuilder mInstance;

	/**
	 * The inflater is taken from the context once here and reused by every generate method.
	 */
	public CollectionPageViewStaticBuilder(Context context)
    {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
    }
	
	/**
	 * 将dip值转换为像素值
	 * @param dipValue dip值
	 * @return 实际像素值
	 */
	protected int getPxValue(int dipValue){
		// Converts dip to pixels for this builder's context; every size and margin in this class
		// goes through it.
		return DensityHelper.dip2px(mContext, dipValue);
	}

    /**
     * 生产最底层的layout
     * 
     * @return 根result
     */
    public LinearLayout generateRootLayout()
    {
        LinearLayout result = new LinearLayout(mContext);
        result.setBackgroundColor(SysFacade.getResourceManager().getColor(R.color.blank));
        result.setOrientation(LinearLayout.VERTICAL);
        
        // Fill-parent in both directions makes the root take all the space its container gives it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        result.setLayoutParams(params);

        return result;
    }

    /**
     * 生成标题
     * 
     * @return 标题layout
     */
    public LinearLayout generateTitleBar(String title)
    {
        // The bar is fixed at 50 dp tall; its left button goes back through navPrev on the
        // activity, and the title is parsed as HTML so markup in it is rendered.
        LinearLayout result = (LinearLayout) mInflater.inflate(R.layout.collection_title_bar, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getPxValue(50));
        result.setLayoutParams(params);
        ImageButton backButton = (ImageButton) result.findViewById(R.id.collection_btn_title_left);
        backButton.setOnClickListener(mBtnPrevOnClickListener);
        TextView textView = (TextView) result.findViewById(R.id.collection_tv_title);
        textView.setText(Html.fromHtml(title));
        return result;
    }

    /**
     * 生成底部按钮
     * 
     * @return 底部按钮layout
     */
    public LinearLayout generateBottomButton(String btnTitle)
    {
        LinearLayout result = (LinearLayout) mInflater.inflate(R.layout.collection_foot_bar, null);

        Button button = (Button) result.findViewById(R.id.collection_foot_btn);

        // The button text is parsed as HTML, and a click calls submit on the activity.
        button.setText(Html.fromHtml(btnTitle));

        button.setOnClickListener(mBtnSubmitOnClickListener);

        return result;
    }

    public LinearLayout generateBodyRoot()
    {
        LinearLayout result = new LinearLayout(mContext);
        result.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        result.setLayoutParams(params);

        return result;
    }

    /**
     * Fills in the task name, the done count and the minimum and maximum page limits from the page
     * data, and sets the two progress bars from its minimum and maximum progress values.
     */
    public LinearLayout generatePageProgress(CollectionPageData data)
    {
        LinearLayout pageProgressLayout = (LinearLayout) mInflater.inflate(
                R.layout.collection_widget_page_progress, null);
        ((TextView) pageProgressLayout.findViewById(R.id.tv_collection_task_name)).setText(data.getData().getTaskName());
        ((TextView) pageProgressLayout.findViewById(R.id.tv_question_done_num)).setText(data.getDonePageStr());
        ((TextView) pageProgressLayout.findViewById(R.id.tv_question_min_num)).setText(data.getMinLimitPageStr());
        ((TextView) pageProgressLayout.findViewById(R.id.tv_question_max_num)).setText(data.getMaxLimitPageStr());
        ((ProgressBar) pageProgressLayout.findViewById(R.id.pb_collection_page_progress_left)).setProgress(data
                .getMinProgress());
        ((ProgressBar) pageProgressLayout.findViewById(R.id.pb_collection_page_progress_right)).setProgress(data
                .getMaxProgress());
        // Once the minimum page count is reached, the progress icon is swapped for the yellow star
        // supplied by the page data; otherwise the inflated image stays.
        if (data.reachMinLimit())
        {
            ((ImageView) (pageProgressLayout.findViewById(R.id.iv_collection_page_progress_image)))
                    .setImageDrawable(data.getYellowStarDrawable());
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(getPxValue(15), 0, getPxValue(15), getPxValue(10));
        pageProgressLayout.setLayoutParams(params);
        return pageProgressLayout;
    }

    @SuppressLint("SetJavaScriptEnabled")
	public LinearLayout generateDescription(String description)
    {
        View widget = mInflater.inflate(R.layout.collection_widget_page_reference, null);
        LinearLayout result = (LinearLayout)widget;
        // Comparing against the literal first means a null description does not throw here; null
        // and empty descriptions both hide the whole reference block.
        if (!"".equals(description) && description != null)
        {
            TextView tvTitle = (TextView) result.findViewById(R.id.collection_page_reference_tv_title);
            tvTitle.getPaint().setFakeBoldText(true);
            WebView referenceWebView = (WebView) result.findViewById(R.id.collection_page_reference_webview);
            WebSettings ws = referenceWebView.getSettings();
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            ws.setLoadWithOverviewMode(true);
            // JavaScript is enabled so the loaded page can call the object registered below under
            // the name clickListener.
            ws.setJavaScriptEnabled(true);
            
            referenceWebView.setWebViewClient(new CollectionWebViewClient(mContext));
            referenceWebView.addJavascriptInterface(new JavaScriptInterface(mContext), "clickListener");     
            // The description is wrapped in the common HTML body start and end, then loaded as
            // UTF-8 text/html with no base URL.
            referenceWebView.loadDataWithBaseURL(null, genWebViewInfo(description), "text/html", "utf-8", null);
        }
        else
        {
            result.setVisibility(View.GONE);
        }
        return result;
    }
    
    protected String genWebViewInfo(String desp)
    {
        return CommonUtil.getHtmlBodyStart() + desp + CommonUtil.getHtmlBodyEnd();
    }

    public LinearLayout generateStartHint()
    {
        // The start hint title is drawn in fake bold through its paint.
        LinearLayout startHintLayout = (LinearLayout) mInflater.inflate(R.layout.collection_widget_page_start_hint, null);
        TextView title = (TextView) startHintLayout.findViewById(R.id.collection_page_start_que_tv_title);
        title.getPaint().setFakeBoldText(true);
        return startHintLayout;
    }

    /**
     * The item bar and the gray item bar differ only in the layout inflated and the text view that
     * receives the title.
     */
    public LinearLayout generateItemBar(String title)
    {
        LinearLayout result = (LinearLayout) mInflater.inflate(R.layout.collection_item_bar, null);
        ((TextView) result.findViewById(R.id.collection_item_bar_content)).setText(title);
        return result;
    }

    public LinearLayout generateItemGrayBar(String title)
    {
        LinearLayout result = (LinearLayout) mInflater.inflate(R.layout.collection_item_gray_bar, null);
        ((TextView) result.findViewById(R.id.collection_item_gray_bar_content)).setText(title);
        return result;
    }
    public LinearLayout generateThinGrayLine()
    {
        return (LinearLayout) mInflater.inflate(R.layout.collection_widget_thin_gray_line, null);
    }
    public LinearLayout generateFatGrayLine()
    {
        return (LinearLayout) mInflater.inflate(R.layout.collection_widget_fat_gray_line, null);
    }
    
    
    /**
     * The listeners are field initializers that run before the constructor sets mContext, but they
     * read mContext only when clicked, by which time it is set.
     */
    private View.OnClickListener                  mBtnPrevOnClickListener          = new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															// do the nav job
															((Tactivity) mContext).navPrev();
														}
													};

	/**
	 * 保存按钮
	 */
	private View.OnClickListener mBtnSaveOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// save answers
			((Tactivity) mContext).save();
		}
	};

	private View.OnClickListener mBtnSubmitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// submit
			((Tactivity) mContext).submit();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// back
			((Tactivity) mContext).back();
		}
	};
	
	
	
}
