package com.example.zaitusiji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

/** AppTestBase plus the hand-over between a screen and the one it starts for a result. */
public abstract class ResultTestBase extends AppTestBase {

	/** The intent the screen last started for a result. */
	protected Intent request(Activity screen) {
		// This consumes the intent, so each started screen is returned once.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Gives the screen the result that the screen it started finished with. */
	protected void answer(Activity screen, Intent request, Activity answered) {
		// Does what Android does on finish: the answering screen's code and intent are delivered
		// to the requester's onActivityResult.
		shadowOf(screen).receiveResult(request, shadowOf(answered).getResultCode(),
				shadowOf(answered).getResultIntent());
		settle();
	}

	protected void pick(Activity screen, int listId, int position) {
		((AdapterView<?>) screen.findViewById(listId)).performItemClick(null, position, position);
		settle();
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
