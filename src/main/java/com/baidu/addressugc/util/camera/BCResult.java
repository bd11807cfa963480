/*
 * Public-field result holder: a completion flag, a line span, per-character position arrays,
 * counters starting at 0, and a recognition array.
 */
package com.baidu.addressugc.util.camera;

public class BCResult {
    // 全部切割完成
    public boolean bFlag;
    // 这一行开始
    public int nLineStart;
    // 这一行结束
    public int nLineEnd;
    // 这个字在图片中的左起始位置
    public int[] nLeftArr;
    public int[] nRightArr;
    public int nTotalRecogNum = 0;
    public int nTotalCharNum = 0;
    public int[] nRecogResultArr;
}
