// Stand-in for afinal's net.tsz.afinal.FinalActivity (afinal is served by no registry).
// setContentView(int) injects the fields marked @ViewInject by findViewById and binds
// click="method" to the activity's public method(View).
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initInjectedView();
    }

    private void initInjectedView() {
        for (Field field : getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = findViewById(inject.id());
            try {
                field.setAccessible(true);
                field.set(this, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (inject.click().length() > 0) {
                view.setOnClickListener(new ClickToMethod(inject.click()));
            }
        }
    }

    /** Calls the named public method(View) of this activity on a click. */
    private class ClickToMethod implements View.OnClickListener {
        private final String methodName;

        ClickToMethod(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public void onClick(View v) {
            try {
                Method method = FinalActivity.this.getClass().getMethod(methodName, View.class);
                method.invoke(FinalActivity.this, v);
            } catch (Exception e) {
                throw new RuntimeException("click=\"" + methodName + "\"", e);
            }
        }
    }
}
