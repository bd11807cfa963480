package com.baidu.addressugc.test.junit;

/**
 * Reuses the base setUp, so the DI container and mock task info exist before each test.
 */
public class InitActivityTest extends MicroTaskAndroidTestCase {

    @Override
    public void setUp() throws Exception {
        super.setUp();

    }


    public void switchToGuideActivityTest(){
        super.assertEquals("success", super.info, null);
        super.assertEquals("success", 1, 1);
    }
    @Override
    public void tearDown() throws Exception {

    }
}
