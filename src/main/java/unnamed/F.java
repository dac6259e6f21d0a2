/*
 * Runnable that keeps an Android Context; its run method has no body.
 */
package unnamed;

import android.content.Context;

public class F implements Runnable {

	private Context context;
	private static boolean started = false;

	public F(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
	}

}
