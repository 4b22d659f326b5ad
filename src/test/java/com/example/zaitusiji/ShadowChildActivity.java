package com.example.zaitusiji;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host shadow: an embedded child activity sees the parent that LocalActivityManager gave it. */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		// When the shadow holds no parent, the framework's own mParent field is read; that is
		// where an embedded child's parent is.
		Activity parent = super.getParent();
		return parent != null ? parent
				: (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
