// Stand-in for the passport SDK's v1 SuggestNameResponse: whether a name is taken, and free names like it.
package com.baidu.sapi2.model;

import java.util.ArrayList;
import java.util.List;

public class SuggestNameResponse {
    public boolean mIsExists;
    public List<String> mSuggestList = new ArrayList<String>();
}
