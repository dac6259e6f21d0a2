package ValdeRo.FSmali;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The "openurl" button listener of FDialog: opens url in a browser. FDialog.show sets FDialog.con
 * before any button can be pressed.
 */
public class OpenUrl implements DialogInterface.OnClickListener {
	public static String url = "about:blank";

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			FDialog.con.startActivity(intent);
		} catch (Exception e) {
			// 无法打开时不做处理
		}
	}
}
