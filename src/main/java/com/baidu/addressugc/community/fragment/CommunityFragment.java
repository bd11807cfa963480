/*
 * Hosts the community page and swaps a single container between a web page and a recording page.
 * onLayoutInit creates two argument Bundles and first shows the web page on the index address. The
 * child pages call callWebView and callTape. Each builds a fresh child, gives it this fragment and
 * the matching Bundle, and replaces the container's content. The same two Bundle objects are
 * reused on every switch, so values put in them carry over between switches.
 */
package com.baidu.addressugc.community.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.R;
import com.baidu.addressugc.community.view.CommunityFragmentInterfaceData;
import com.baidu.android.collection_common.ui.AbstractFragment;

import java.util.List;

/**
 * 
 * 社区Fragment （网页，录音）
 *
 */
public class CommunityFragment extends AbstractFragment {

    private Button _titleLeftBtn;    
    
    private List<CommunityFragmentInterfaceData> _fragmentInterfaceDataList;
    private CommunityFragmentInterfaceData _webViewFragmentData;
    private CommunityFragmentInterfaceData _tapeFragmentData;
  
    private Bundle _tapeFragmentInstance;
    private Bundle _webviewFragmentInstance;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v3_fragment_communit, container, false);
    }
    
    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);

        // Both Bundles are created here and reused by callTape and callWebView. Those methods must
        // not run before onLayoutInit, or the Bundles are still null.
        _tapeFragmentInstance = new Bundle();
        _webviewFragmentInstance = new Bundle();

        CommunityWebviewFragment fragment = new CommunityWebviewFragment();
        fragment.setParentContext(this);
        _webviewFragmentInstance.putString("url", AppConstants.COMMUNITY_INDEX);
        fragment.setSavedInstanceState(_webviewFragmentInstance);
        // The first fragment replaces any restored one and later switches replace it. commitAllowingStateLoss
        // commits even after state was saved, and such a transaction may not be restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_community_container, fragment).commitAllowingStateLoss();
    }   
    
    /**
     * 切换到录音页面
     */
    public void callTape(String type, String typeInfo, String key, String csrfToken) {
    	CommunityTapeFragment fragment = new CommunityTapeFragment();
        fragment.setParentContext(this);
        // These keys are overwritten on each call. The tape page's submit adds "duration" to this
        // same Bundle and passes it to CommunityTaskService.
        _tapeFragmentInstance.putString("type", type);
        _tapeFragmentInstance.putString("typeInfo", typeInfo);
        _tapeFragmentInstance.putString("key", key);
        _tapeFragmentInstance.putString("csrfToken", csrfToken);
        fragment.setSavedInstanceState(_tapeFragmentInstance);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_community_container, fragment).commitAllowingStateLoss();
    }
    
    /**
     * 切换到网页并加载指定地址
     * 
     * @param url
     */
    public void callWebView(String url) {
    	CommunityWebviewFragment fragment = new CommunityWebviewFragment();
        fragment.setParentContext(this);
        // Only the "url" key is used, so each call simply replaces the previous address.
        _webviewFragmentInstance.putString("url", url);
        fragment.setSavedInstanceState(_webviewFragmentInstance);
    	getChildFragmentManager().beginTransaction()
        .replace(R.id.fl_community_container, fragment).commitAllowingStateLoss();
    }
}
