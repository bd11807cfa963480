/*
 * Shows a static screen about gift certificates: a title bar with a back button, an HTML
 * description whose embedded links can be tapped, and two footer buttons that each open a URL from
 * string resources in an external viewer.
 */
package com.baidu.addressugc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.ui.TitleBarController;

/**
 * 关于礼品码
 * 
 */
public class AboutGiftCertificateActivity extends AbstractAddressUGCActivity {

	@Override
	public void onLayoutInit(Bundle bundle) {
		super.onLayoutInit(bundle);
		initLayout();
	}

	public void initLayout() {

		setContentView(R.layout.v2_activity_bonus_description);

		TitleBarController title = new TitleBarController(this);
		title.setTitle(SysFacade.getResourceManager().getString(R.string.about_gift_certificate_title));
		title.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_back));

		Button minor = (Button)findViewById(R.id.btn_foot_minor);
		minor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openLink(R.string.test_url);
			}
		});
		
		Button major = (Button)findViewById(R.id.btn_foot_major);
		major.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openLink(R.string.gift_exchange_url);
			}
		});
		
		TextView tvGiftDesc = (TextView)findViewById(R.id.tv_gift_desc);
		String content = SysFacade.getResourceManager().getString(R.string.about_gift_certificate_content);
		// Html.fromHtml turns the resource's markup into styled text; without the
		// LinkMovementMethod below, links in it would be drawn but would not respond to taps.
		tvGiftDesc.setText(Html.fromHtml(content));
		tvGiftDesc.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void openLink(int linkId) {
		// The id must name a string resource holding a URL; Uri.parse does not validate it, and
		// startActivity throws ActivityNotFoundException if no installed app handles the resulting
		// VIEW intent.
		String url = SysFacade.getResourceManager().getString(linkId);
        Intent t = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(t);
	}

}
