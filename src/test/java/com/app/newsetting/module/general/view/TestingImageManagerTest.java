package com.app.newsetting.module.general.view;

import static org.junit.Assert.assertEquals;

import android.view.animation.Transformation;

import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The network test's icons: a reset while a step's icon still grows reports no step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TestingImageManagerTest {

    @Test
    public void resetDuringIconAnimationReportsNothing() {
        TestingImageManager manager = new TestingImageManager(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        manager.setCallBcak((TestingImageManager.ManagerCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TestingImageManager.ManagerCallBack.class}, (p, m, a) -> calls.add(m.getName())));
        manager.netConnectDone();
        // the connect icon's scale animation is under way
        manager.connect.iconBrighImage.setAnimation(manager.connect.iconScaleAnimation);
        manager.connect.iconScaleAnimation.getTransformation(1, new Transformation());

        manager.reSetUI();
        assertEquals("[]", calls.toString());
    }
}
