/*
 * Static entry point of the DianJin SDK. It holds the result, action, encryption and offer-wall
 * codes shared with callers and servers, plus the calls an app makes. initialize stores the
 * context and app credentials and starts PackageChangedService, and destroy stops that service
 * through the stored context, so initialize must run first. The balance and consume calls each
 * build a ServiceRequest, tag it with an action code and 3DES encryption, and hand it with the
 * caller's listener to a new RequestHelper. The listener setters and showOfferWall pass their
 * arguments on to the activity and receiver classes that use them.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * <p>应用集成接口.
 */
public class DianJinPlatform {
	/** 成功 */
	public static final int DIANJIN_SUCCESS = 0;
	/** 失败 */
	public static final int DIANJIN_ERROR = -1;

	// SDK基础错误码
	/** SDK危险错误，服务器已进入维护状态 */
	public static final int DIANJIN_ERROR_SERVER_MAINTENANCE = 998;
	/** 服务器出现内部错误 */
	public static final int DIANJIN_ERROR_SERVER_INTERNAL_ERROR = 999;
	/** 数据库操作异常 */
	public static final int DIANJIN_ERROR_DATABASE_OPERATOR = 900;
	/** 获取应用列表失败 */
	public static final int DIANJIN_GET_APPLIST_FAILURE = 2001;
	/** 传回的数据包服务器端没有读取到，请重试. */
	public static final int DIANJIN_ERROR_PACKAGE_LENGTH_TOO_LONG = 996;
	/** 无效版本号，参数错误 */
	public static final int DIANJIN_INVALID_VERSION = 8;
	/** 无效报头 */
	public static final int DIANJIN_HEADER_ERROR = 1;
	/** SessionID值无效，要求客户端重新请求加入 */
	public static final int DIANJIN_SESSION_EXPIRE = 2;
	/** 下载的包为空或者网络读取错误. */
	public static final int DIANJIN_DATASTREAM_OR_NETWORK_ERROR = 10;
	/** 服务器端创建SessionID错误 */
	public static final int DIANJIN_CREATE_SESSIONID_ERROR = 11;

	// 行为标识
	/** 获取SessionID行为标识 */
	public static final short GET_SESSIONID = 1;
	/** 获取应用包列表行为标识 */
	public static final short GET_APPLIST = 2;
	/** 安装行为标识 */
	public static final short INSTALL_COMPLETE = 3;
	/** 激活行为标识 */
	public static final short GET_REWARD = 4;
	/** 获取余额标识 */
	public static final short GET_BALANCE = 5;
	/** 消费标识 */
	public static final short CONSUMPTION = 6;
	/** 激活应用成功标识 */
	public static final short APP_ACTIVATED_SUCESS = 7;
	/** 激活应用失败标识 */
	public static final short APP_ACTIVATED_ERROR = 8;

	// 错误码
	/** 错误码：重复激活. */
	public static final int DIANJIN_DUPLICATE_ACTIVATION = 4000;
	/** 错误码：重复安装 */
	public static final int DIANJIN_DUPLICATE_INSTALL = 3000;
	/** 错误码：激活上报失败 */
	public static final int DIANJIN_REPORT_ACTIVATION_FAILURE = 4001;
	/** 错误码：安装上报失败 */
	public static final int DIANJIN_REPORT_INSTALL_FAILURE = 3001;
	/** 错误码：过期的行为. */
	public static final int DIANJIN_ACT_DEPRECATED = 4;
	/** 错误码：无效的act. */
	public static final int DIANJIN_INVALID_ACT = 3;
	/** 错误码：请求参数错误 */
	public static final int DIANJIN_PARAMETER_ERROR = 6;
	/** 解密错误 */
	public static final int DIANJIN_DECRYPTION_ERROR = 5;
	/** 远程客户端DES加密算法执行错误 */
	public static final int DIANJIN_ENCRYPTION_ERROR = 7;
	/** 服务器出现未知错误 */
	public static final int DIANJIN_ERROR_SERVER_UNKNOWN_ERROR = 997;
	/** 无效数据加密方式 */
	public static final int DIANJIN_INVALID_ENCRYPTION = 9;

	// 加密动作码
	/** 无加密 */
	public static final byte ENCRYPT_NONE = 0;
	/** 3DES加密 */
	public static final byte ENCRYPT_3DES = 2;

	// 合作商服务端错误码
	/** 支付请求失败 */
	public static final int DIANJIN_ERROR_REQUES_CONSUNE = 6001;
	/** 余额不足 */
	public static final int DIANJIN_ERROR_BALANCE_NO_ENOUGH = 6002;
	/** 余额查询错误 */
	public static final int DIANJIN_ERROR_GET_BALANCE_FAILED = 5001;
	/** 账号不存在 */
	public static final int DIANJIN_ERROR_ACCOUNT_NO_EXIST = 6003;
	/** 订单号重复 */
	public static final int DIANJIN_ERROR_ORDER_SERIAL_REPEAT = 6004;
	/** 一次型消费超过最大限额金额 */
	public static final int DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT = 6005;
	/** 不存在该类型的消费动作ID */
	public static final int DIANJIN_RETURN_CONSUME_ID_NO_EXIST = 6006;

	// 错误码
	/** 3des加密需要使用公钥获取sessionKey，公钥无效. */
	public static final int DIANJIN_INVALID_PUBLICKEY = 1001;
	/** 用户未得到授权，服务器出现拒绝，可能是手机信息库记录不合法 */
	public static final int DIANJIN_ERROR_USER_NOT_AUTHORIZED = 1004;
	/** 错误码：无效的3des. */
	public static final int DIANJIN_INVALID_3DES = 1002;
	/** 创建加密密钥中出现错误，可能的原因是3des密钥太弱 */
	public static final int DIANJIN_3DES_KEY_WEAK = 1003;

	// OfferWall
	/** 推广墙结束 */
	public static final byte DIANJIN_OFFERWALL_DESTROY = 0;
	/** 推广墙开启 */
	public static final byte DIANJIN_OFFERWALL_START = 1;

	/** 推广墙横竖屏参数 */
	public enum Oriention {
		/** 横屏 */
		LANDSCAPE,
		/** 竖屏 */
		PORTRAIT,
		/** 重力传感器 */
		SENSOR,
	}

	/**
	 * Set only by initialize and read by destroy. The Context passed in is kept in this static
	 * field until the next initialize.
	 */
	private static Context sContext;

	/**
	 * 初始化点金SDK
	 * 
	 * @param context
	 *            应用上下文
	 * @param appId
	 *            客户appid
	 * @param appKey
	 *            客户appkey
	 */
	public static void initialize(Context context, int appId, String appKey) {
		sContext = context;
		// The id and key are handed to ServiceRequest's static setters before any request is
		// built.
		ServiceRequest.setAppId(appId);
		ServiceRequest.setAppKey(appKey);
		// Started with an explicit intent for PackageChangedService. destroy stops it with an
		// intent for the same class.
		sContext.startService(new Intent(sContext, PackageChangedService.class));
	}

	/**
	 * 显示推广墙
	 * 
	 * @param context
	 *            应用上下文
	 * @param oriention
	 *            Oriention.LANDSCAPE<br>
	 *            Oriention.PORTRAIT<br>
	 *            Oriention.SENSOR<br>
	 */
	public static void showOfferWall(Context context, Oriention oriention) {
		Intent intent = new Intent(context, OfferAppActivity.class);
		// The orientation travels as its ordinal under the oriention key: LANDSCAPE is 0, PORTRAIT
		// 1 and SENSOR 2. Reordering the enum changes what the offer-wall activity receives.
		intent.putExtra("oriention", oriention.ordinal());
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from any Context, not only from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 注册Listener回调方法为本地用户返利使用
	 * 
	 * @param listener
	 *            应用激活时回调该方法
	 */
	public static void setAppActivatedListener(AppActivatedListener listener) {
		// Handed to PackageChangedBroadcastReceiver's static setter. Results arrive as
		// APP_ACTIVATED_SUCESS or APP_ACTIVATED_ERROR act codes together with a Float.
		PackageChangedBroadcastReceiver.setListener(listener);
	}

	/**
	 * 设置OfferWall监听器
	 * 
	 * @param listener
	 *            OfferWall的监听器
	 */
	public static void setOfferWallStateListener(OfferWallStateListener listener) {
		// Handed to OfferAppActivity's static setter, which receives the DIANJIN_OFFERWALL_START
		// and DIANJIN_OFFERWALL_DESTROY state codes.
		OfferAppActivity.setActivityListener(listener);
	}

	/**
	 * 获取用户账户余额
	 * 
	 * @param listener
	 *            ResultData--当前账户余额
	 * @param context
	 *            应用上下文
	 * 
	 */
	public static void getBalance(Context context,
			WebServiceListener<Float> listener) {
		ServiceRequest getRequest = new ServiceRequest(context);
		// GET_BALANCE (5) selects the balance action, and the request is marked ENCRYPT_3DES (2)
		// rather than ENCRYPT_NONE.
		getRequest.setAct(GET_BALANCE);
		getRequest.setEncryptionMethod(ENCRYPT_3DES);
		RequestHelper rh = new RequestHelper();
		// The caller's listener is passed on with the request and is typed to receive an event
		// code plus a Float balance.
		rh.conditionalMonitor(context, getRequest, listener);
	}

	/**
	 * 消费接口
	 * 
	 * @param context
	 *            应用上下文
	 * @param CONSUME_MONEY
	 *            消费金额
	 * @param listener
	 * 
	 * <p>
	 *            EventType--DIANJIN_ERROR_REQUES_CONSUNE<br>
	 *            DIANJIN_ERROR_BALANCE_NO_ENOUGH<br>
	 *            DIANJIN_ERROR_ACCOUNT_NO_EXIST<br>
	 *            DIANJIN_ERROR_ORDER_SERIAL_REPEAT<br>
	 *            DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT<br>
	 *            DIANJIN_RETURN_CONSUME_ID_NO_EXIST<br>
	 *            ResultData--消费动作ID为点金异步返回<br>
	 * 
	 */
	public static void consume(Context context, float CONSUME_MONEY,
			WebServiceListener<Integer> listener) {
		ServiceRequest getRequest = new ServiceRequest(context);
		// Every consume call sends order serial 123 and action id 1000. Only the amount comes from
		// the caller.
		getRequest.setOrder_serial("123");/* 订单序列号 */
		getRequest.setAmount(CONSUME_MONEY);/* 消费金额 */
		getRequest.setActId(1000);/* CP自定义消费动作，消费动作类型为测试消费，id===1000 */
		// CONSUMPTION (6) marks the request as a spend. The listener here is typed for an Integer
		// result instead of the Float used by getBalance.
		getRequest.setAct(CONSUMPTION);/* 消费行为标识 */
		getRequest.setEncryptionMethod(ENCRYPT_3DES);
		RequestHelper rh = new RequestHelper();
		rh.conditionalMonitor(context, getRequest, listener);
	}

	/**
	 * 资源释放接口,请在程序退出时调用
	 * 
	 */
	public static void destroy() {
		// Uses the context saved by initialize. If initialize has not run, sContext is null and
		// this line throws NullPointerException.
		sContext.stopService(new Intent(sContext, PackageChangedService.class));
	}
}
