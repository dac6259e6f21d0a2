/*
 * Shows a startup alert built from static strings, limited to showTime displays by a counter kept
 * in SharedPreferences. Each button is bound, by matching its listener name, to one of the two
 * listener objects, or to none.
 */
package ValdeRo.FSmali;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class FDialog{
    /**
     * Maximum number of displays; -1 turns off counting, so the dialog shows on every call.
     */
    static public int showTime = 1;
    public static Activity con;
    static AlertDialog.Builder ab;
    public static SharedPreferences sp;//记录显示次数
    static String title = "欢迎使用" ;
    static String message = "，积分已锁定为30000。购买服务请选择系统再进入坊市购买，不要点积分商城（这是广告获取积分的）。建议在无卡模式和飞行模式下运行，联网使用有点广告，而且有可能会导致积分清零。\n祝您游戏愉快!（此弹窗只显示一次）";//提示内容
	/**
	 * Parallel to listener: a button whose listener name equals entry a gets listener[a].
	 */
	static String[] listenername = new String[]{"openurl","joinqq"};
	static DialogInterface.OnClickListener[] listener = new DialogInterface.OnClickListener[]{null,null};

	static String key="NoticeDialog1504415928983";//SharedPreferences 文件名
	static String Button1 = "开始游戏";
	static String Button1Listener = "null";
	static String Button2 = "玩得愉快";
	static String Button2Listener = "null";
	
	
	/**
	 * Builds a view intent from a fixed URI prefix plus key and starts it from con, so show must
	 * have run first. It returns false if startActivity throws.
	 */
	public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            con.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 无法打开时返回 false
            return false;
        }
    }

	public static void show(Activity context) {
		try {
			// A missing listener class leaves its slot null, so the matching button only closes
			// the dialog.
			listener[0] = (DialogInterface.OnClickListener)(new OpenUrl());
		} catch(NoClassDefFoundError e) {}
		try {
			listener[1] = (DialogInterface.OnClickListener)(new JoinQQ());
		} catch(NoClassDefFoundError e) {}

    	 ab = new AlertDialog.Builder(context);
    	
    	 sp = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
    	 // The count is raised and committed before the dialog is built, so a display is counted
    	 // even if showing later fails.
    	 if(FDialog.showTime != -1) {
        	 int time = sp.getInt("time", 0);//初始次数
        	 if(time>=FDialog.showTime){//达到次数则直接返回
        		 return;
        	 }
        	 sp.edit().putInt("time", ++time).commit();//次数加1
    	 }
    	 con = context;
    	 ab.setMessage(message);//设置文本

    	 ab.setTitle(title).setCancelable(false);
    	 // The fallback runs inside the loop for each entry before a match, and a later
    	 // setPositiveButton replaces an earlier one. The button therefore ends with the matched
    	 // listener, or null when nothing matches.
    	 if(!Button1.equals("null")) {
    		 boolean is=false;
	    	 for(int a=0;a < listener.length;a++) {
	    		 if(listenername[a].equals(Button1Listener)) {
	    			 is=true;
	    			 ab.setPositiveButton(Button1, listener[a]);
	    		 }
	    		 if(!is) {
	    			 ab.setPositiveButton(Button1, null);
	    		 }
	    	 };
    	 };
    	 // The string "null" leaves this button out entirely.
    	 if(!Button2.equals("null")) {
    		 boolean is=false;
	    	 for(int a=0;a < listener.length;a++) {
	    		 if(listenername[a].equals(Button2Listener)) {
	    			 is=true;
	    			 ab.setNegativeButton(Button2, listener[a]);
	    		 }
	    	 };
	    	 if(!is) {
	    		 ab.setNegativeButton(Button2, null);
	    	 }
    	 };
    	 ab.show();//弹窗
    }

}
