package com.baidu.addressugc.test.junit.tasks.steptask;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.ViewConverter;
import com.baidu.addressugc.test.junit.MicroTaskAndroidTestCase;

/**
 * Tests run against the converter from getInstance, with listeners that record which button fired.
 */
public class ViewConverterTest extends MicroTaskAndroidTestCase {
    ViewConverter mConverter;
    /**
     * Set by the listeners below; each one writes its own tag, so a test can tell which click
     * arrived.
     */
    String clickTag;
    View.OnClickListener backListener;

    View.OnClickListener showHelpListener;

    View.OnClickListener nextBtnListener;

    View.OnClickListener preBtnListener;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        // Obtained with the test context; testGetInstance checks only that this call returns
        // non-null.
        mConverter = ViewConverter.getInstance(this.getContext());

        backListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTag = "clickBack";
            }
        };

        showHelpListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTag = "clickShowHelp";
            }
        };

        nextBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTag = "clickNext";
            }
        };

        preBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTag = "clickPre";
            }
        };

    }

    @Override
    public void tearDown() throws Exception {
        mConverter = null;
    }

    public void testGetInstance() throws Exception {
        assertNotNull(ViewConverter.getInstance(this.getContext()));
    }

    public void testGenerateRootLayout() throws Exception {
        LinearLayout root = mConverter.generateRootLayout();
        assertNotNull(root);
        assertEquals(root.getBackground(), new ColorDrawable(R.color.f9f9f9));
        // The root must stack its children vertically.
        assertEquals(root.getOrientation(), LinearLayout.VERTICAL);

        // The root must already carry LinearLayout params, or this cast fails; both dimensions are
        // expected to be MATCH_PARENT.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        assertNotNull(params);
        assertEquals(params.width, LinearLayout.LayoutParams.MATCH_PARENT);
        assertEquals(params.height, LinearLayout.LayoutParams.MATCH_PARENT);

    }

    public void testGenerateTitleBar() throws Exception {

    }

    public void testGenerateBodyRoot() throws Exception {

    }

    public void testGenerateBottomButtons() throws Exception {

    }

    public void testShowBackOnClickListener() throws Exception {

    }

    public void testGenerateHelpBottomButtons() throws Exception {

    }

    public void testSetOperationEnabled() throws Exception {

    }

    public void testGenerateStepBottomButtons() throws Exception {

    }
}
