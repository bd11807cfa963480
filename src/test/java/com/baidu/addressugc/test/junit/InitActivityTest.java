/*
 * Robolectric test that starts the guide screen with a guide version extra, taps its start view,
 * and checks the next screen, the forwarded extra and that the guide finishes. Setup comes from
 * MicroTaskAndroidTestCase.
 */
package com.baidu.addressugc.test.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.addressugc.R;
import com.baidu.addressugc.activity.GuideActivity;
import com.baidu.addressugc.activity.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InitActivityTest extends MicroTaskAndroidTestCase {

    @Before
    @Override
    public void setUp() throws Exception {
        super.setUp();

    }


    /** The guide, opened as InitActivity's switchToGuideActivity opens it, hands its version on when started. */
    @Test
    public void switchToGuideActivityTest(){
        Intent intent = new Intent(getContext(), GuideActivity.class).putExtra("lastGuideVersion", 2);
        // setup() drives the activity through create, start and resume so its views exist before
        // the click.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        guide.findViewById(R.id.iv_start).performClick();
        // Robolectric records started intents instead of launching them; this returns the next
        // recorded one.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The default 0 differs from the 2 passed in, so a match shows the extra was copied onto
        // the new intent.
        assertEquals(2, next.getIntExtra("lastGuideVersion", 0));
        assertTrue(guide.isFinishing());
    }
    @After
    @Override
    public void tearDown() throws Exception {

    }
}
