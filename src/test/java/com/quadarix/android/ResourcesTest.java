package com.quadarix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.quadarix.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resources that aapt packages are the ones that the code names, at the ids that the program's own R files give. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void layoutInflatesThroughAaptR() {
        Application app = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(app).inflate(R.layout.activity_app_detail, null, false);
        assertNotNull(view);
        assertEquals(0x7f0b0001, R.string.APP_INSTALL_NOW);
        assertEquals("Install now", app.getString(R.string.APP_INSTALL_NOW));
    }
}
