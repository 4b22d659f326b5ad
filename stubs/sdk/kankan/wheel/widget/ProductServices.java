/*
 * Stand-in: a service the home screen starts. Nothing in the app says what it does,
 * so it only runs.
 */
package kankan.wheel.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ProductServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
