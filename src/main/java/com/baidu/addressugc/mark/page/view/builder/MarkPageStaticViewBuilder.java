/*
 * Process-wide singleton that builds the fixed parts of a mark page: the root and body layouts, a
 * title bar, the bottom buttons and an HTML description WebView. Context and inflater are static,
 * and getInstance replaces both on each call, so views are built with, and listeners act on, the
 * context last passed in. The button listeners cast that context to MarkTaskDoActivity when
 * clicked and call its navPrev, save, submit or back method, so the latest context must be that
 * activity.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.mark.page.activity.MarkTaskDoActivity;

public class MarkPageStaticViewBuilder {
	public static MarkPageStaticViewBuilder mInstance;
	/**
	 * Static and overwritten by getInstance; the click listeners read it only when clicked, not
	 * when they are built.
	 */
	private static Context mContext;
	private static LayoutInflater mInflater;

	private OnClickListener mBtnPrevOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			((MarkTaskDoActivity) mContext).navPrev();
		}
	};

	private OnClickListener mBtnSaveOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			((MarkTaskDoActivity) mContext).save();
		}
	};

	private OnClickListener mBtnSubmitOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			((MarkTaskDoActivity) mContext).submit();
		}
	};
	
	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			((MarkTaskDoActivity) mContext).back();
		}
	};
	
	private MarkPageStaticViewBuilder(Context context) {
		// Reached only on the first getInstance call; later calls set mContext directly.
		mContext = context;
	}

	public static MarkPageStaticViewBuilder getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MarkPageStaticViewBuilder(context);
		} else {
			mContext = context;
		}
		// Re-created on every call so inflation uses the current context rather than the first
		// one.
		mInflater = LayoutInflater.from(mContext);
		return mInstance;
	}
	
	public LinearLayout generateRootLayout(){
		LinearLayout rootLayout = new LinearLayout(mContext);
		// The background colour comes from SysFacade's resource manager rather than from the
		// context's resources.
		rootLayout.setBackgroundColor(SysFacade.getResourceManager().getColor(R.color.f9f9f9));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(params);
		return rootLayout;
	}

    public LinearLayout generateTitleBar(String title) {
    	LinearLayout titleBar = (LinearLayout) mInflater
                .inflate(R.layout.mark_page_title_bar, null);
        Button leftButton = (Button) titleBar.findViewById(R.id.btn_title_left);
        leftButton.setBackgroundResource(R.drawable.v3_i_back);
        leftButton.setOnClickListener(mBtnPrevOnClickListener);
        TextView textView = (TextView) titleBar.findViewById(R.id.tv_title);
        // The title is parsed as HTML, so any tags in it render as formatting rather than as
        // literal text.
        textView.setText(Html.fromHtml(title));
        return titleBar;
    }


    /**
     * page is zero-based. With page 2 and pageCount 5 the label reads "下一步(3/5)", and page 4 reads
     * "提交". Both labels use the submit listener; on a step before the page's last the button reads
     * "下一步" and saves.
     */
    public LinearLayout generateStepBottomButtons(int page, int pageCount, boolean isHideBack, boolean isNextStep) {
    	LinearLayout bottomButtons = (LinearLayout) mInflater
                .inflate(R.layout.mark_page_foot_bar, null);
    	Button back = (Button) bottomButtons.findViewById(R.id.btn_back);
        Button submit = (Button) bottomButtons.findViewById(R.id.btn_submit);
        back.setText("退回");
        // GONE removes the back button from the layout, though its listener is still attached
        // below.
        if (isHideBack) {
            back.setVisibility(View.GONE);
        }
        if (isNextStep) {
            submit.setText("下一步");
        } else if (page == pageCount - 1) {
            submit.setText("提交");
        } else {
            submit.setText("下一步(" + String.valueOf(page + 1) + "/" + String.valueOf(pageCount) + ")");
        }
        back.setOnClickListener(mBtnBackOnClickListener);
        submit.setOnClickListener(isNextStep ? mBtnSaveOnClickListener : mBtnSubmitOnClickListener);
        return bottomButtons;
    }
    
    public LinearLayout generateBodyRoot(){
        LinearLayout bodyRoot = new LinearLayout(mContext);
        // Fills its parent in both directions, unlike the question container, which wraps its
        // height.
        bodyRoot.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyRoot.setLayoutParams(params);
        return bodyRoot;
    }
    
    public WebView generateDescription(String content){
        WebView descriView = new WebView(mContext);
        // The content is loaded as given, without the URL linking that
        // AbstractMarkPageViewBuilder.genQueContent applies to question descriptions.
        descriView.loadData(content, "text/html; charset=UTF-8", null);
        LayoutParams descriParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriView.setLayoutParams(descriParams);
        descriView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        descriView.getSettings().setLoadWithOverviewMode(true);
        return descriView;
    }
}
