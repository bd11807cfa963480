/*
 * Tests of the view builders in ViewConverter: the root layout, the title bar, the bottom buttons,
 * the back dialog and the switch that enables operations. Tests that need navigation call host(),
 * which starts a Robolectric Host activity, wires it to the recording listeners and rebinds
 * mConverter to the instance obtained for that activity. Clicks are then checked through clickTag.
 * The base setUp runs first, so the DI container is ready before any converter is requested.
 */
package com.baidu.addressugc.test.junit.tasks.steptask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.activity.TaskSceneHelpActivity;
import com.baidu.addressugc.tasks.steptask.IStepFragmentHost;
import com.baidu.addressugc.tasks.steptask.ViewConverter;
import com.baidu.addressugc.tasks.steptask.model.Page;
import com.baidu.addressugc.test.junit.MicroTaskAndroidTestCase;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.microtask.TaskScene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.EventObject;

/**
 * Tests run against the converter from getInstance, with listeners that record which button fired.
 */
public class ViewConverterTest extends MicroTaskAndroidTestCase {
    /**
     * Holds the context-bound converter from setUp until host() replaces it with the one obtained
     * for the host activity; tearDown nulls it.
     */
    ViewConverter mConverter;
    /**
     * Set by the listeners below; each one writes its own tag, so a test can tell which click
     * arrived.
     */
    String clickTag;
    View.OnClickListener backListener;

    View.OnClickListener showHelpListener;

    /**
     * Given to Host.next by host(), so navNext records "clickNext".
     */
    View.OnClickListener nextBtnListener;

    /**
     * Given to Host.prev by host(), so navPrev records "clickPre".
     */
    View.OnClickListener preBtnListener;

    /** A step page host whose moves go to the listeners it is given. */
    public static class Host extends Activity implements IStepFragmentHost {
        /**
         * Both stay null until host() assigns them, so calling navPrev or navNext before that
         * throws a NullPointerException.
         */
        View.OnClickListener prev, next;
        public void clearUserInputs() {}
        /**
         * Passes a null view, which the recording listeners never read.
         */
        public void navPrev() { prev.onClick(null); }
        public void navNext() { next.onClick(null); }
        public void submit() {}
        public void save() {}
        /**
         * No event port or location is supplied; only the two navigation methods carry behaviour
         * these tests check.
         */
        public IEventPort<EventObject> getEventPort() { return null; }
        public ILocation getLocation() { return null; }
        public void initLocationManager() {}
        public void resumeLocationManager() {}
    }

    /**
     * setup() takes the activity through create, start and resume before the listeners are wired.
     * mConverter is rebound afterwards, so later generate calls in the same test route their
     * clicks to this host.
     */
    private Host host() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.prev = preBtnListener;
        host.next = nextBtnListener;
        mConverter = ViewConverter.getInstance(host);
        return host;
    }

    @Before
    @Override
    public void setUp() throws Exception {
        // Must come first: getInstance below and every generator rely on the DI container that the
        // base setUp initialises.
        super.setUp();
        // Obtained with the test context; testGetInstance checks only that this call returns
        // non-null.
        mConverter = ViewConverter.getInstance(this.getContext());

        // Each listener overwrites clickTag, so only the most recent click counts. JUnit builds a
        // new test instance per method, so clickTag starts out null in every test.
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

    @After
    @Override
    public void tearDown() throws Exception {
        mConverter = null;
    }

    @Test
    public void testGetInstance() throws Exception {
        assertNotNull(ViewConverter.getInstance(this.getContext()));
    }

    @Test
    public void testGenerateRootLayout() throws Exception {
        // Uses the converter from setUp, which is bound to the application context rather than a
        // host.
        LinearLayout root = mConverter.generateRootLayout();
        assertNotNull(root);
        assertEquals(((ColorDrawable) root.getBackground()).getColor(), getContext().getResources().getColor(R.color.f9f9f9));
        // The root must stack its children vertically.
        assertEquals(root.getOrientation(), LinearLayout.VERTICAL);

        // The root must already carry LinearLayout params, or this cast fails; both dimensions are
        // expected to be MATCH_PARENT.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        assertNotNull(params);
        assertEquals(params.width, LinearLayout.LayoutParams.MATCH_PARENT);
        assertEquals(params.height, LinearLayout.LayoutParams.MATCH_PARENT);

    }

    @Test
    public void testGenerateTitleBar() throws Exception {
        Host host = host();
        TaskScene scene = new TaskScene();
        // The bar is for page index 1 of 3. The title is given as HTML, and the check below
        // expects only its text, with the bold tag removed.
        LinearLayout bar = mConverter.generateTitleBar(1, 3, false, "<b>第二步</b>", scene);
        assertEquals("第二步", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        bar.findViewById(R.id.btn_title_left).performClick();
        assertEquals("clickPre", clickTag);
        // Help shows only when the scene has help switched on.
        assertFalse(bar.findViewById(R.id.btn_title_right).hasOnClickListeners());
        // The first bar was already built without help. A new bar is generated after the extra is
        // set so that the help status takes effect.
        scene.setExtra("{\"help\":{\"content\":\"帮助\",\"status\":1}}");
        mConverter.generateTitleBar(1, 3, false, "第二步", scene).findViewById(R.id.btn_title_right).performClick();
        // The help click starts TaskSceneHelpActivity from the host, read back from the host's
        // shadow.
        assertEquals(TaskSceneHelpActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testGenerateBottomButtons() throws Exception {
        Page.PageAttribute attribute = new Page.PageAttribute();
        // With the help button type, the bar shows a single help button labelled with the help
        // value.
        attribute.setBottomButtonType(ViewConverter.HELP_BOTTOM_BUTTON);
        attribute.setHelpValue("我知道了");
        Button help = mConverter.generateBottomButtons(0, 3, false, attribute, 0).findViewById(R.id.btn_foot_help);
        assertEquals("我知道了", help.getText().toString());
        // No attribute: the step buttons.
        Button next = mConverter.generateBottomButtons(0, 3, false, null, 0).findViewById(R.id.btn_foot_major);
        assertEquals("下一步", next.getText().toString());
    }

    @Test
    public void testShowBackOnClickListener() throws Exception {
        // Needs an activity to show the dialog; Robolectric's latest dialog is the one it opened.
        ViewConverter.showBackOnClickListener(host());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        // The negative button dismisses the dialog.
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void testSetOperationEnabled() throws Exception {
        // Called for its wiring: without a host, the major button's click would not reach
        // nextBtnListener.
        host();
        View next = mConverter.generateStepBottomButtons(0, 3, 0).findViewById(R.id.btn_foot_major);
        mConverter.setOperationEnabled(false);
        // While operations are disabled the click is swallowed, so clickTag keeps its initial
        // null.
        next.performClick();
        assertNull(clickTag);
        mConverter.setOperationEnabled(true);
        next.performClick();
        assertEquals("clickNext", clickTag);
    }

    @Test
    public void testGenerateStepBottomButtons() throws Exception {
        // Before the last page only the next button shows.
        LinearLayout bar = mConverter.generateStepBottomButtons(1, 3, 0);
        // Index 1 of 3 is not the last page, since the last page has index 2.
        assertEquals(View.GONE, bar.findViewById(R.id.btn_foot_minor).getVisibility());
        // On the last page task type 1 may only be saved, 2 only submitted.
        bar = mConverter.generateStepBottomButtons(2, 3, 1);
        assertEquals("保存", ((Button) bar.findViewById(R.id.btn_foot_minor)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.btn_foot_major).getVisibility());
        bar = mConverter.generateStepBottomButtons(2, 3, 2);
        assertEquals(View.GONE, bar.findViewById(R.id.btn_foot_minor).getVisibility());
        assertEquals("提交", ((Button) bar.findViewById(R.id.btn_foot_major)).getText().toString());
    }
}
