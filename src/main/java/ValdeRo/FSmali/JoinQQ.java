package ValdeRo.FSmali;

import android.content.DialogInterface;

/**
 * The "joinqq" button listener of FDialog: asks QQ to join the group whose key is set here.
 */
public class JoinQQ implements DialogInterface.OnClickListener {
	public static String key = "";

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FDialog.joinQQGroup(key);
	}
}
