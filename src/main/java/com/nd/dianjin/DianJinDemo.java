/*
 * Sample activity that wires the DianJinPlatform SDK into a screen. onCreate initializes the
 * platform, registers the activation and offer-wall listeners, and adds a banner to the ad
 * container. It also binds three buttons: one opens the offer wall, one queries the balance, and
 * one spends an amount the user types in. Every SDK result comes back through a listener and is
 * shown as a toast or in the show_msg text. The platform is initialized before any other call and
 * destroyed in onDestroy.
 */
package com.nd.dianjin;

import quabevo.game.zyhd.mhjj.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * 应用集成DianJinPlatform接口
 * 
 */

public class DianJinDemo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 初始化DianJinPlatform,用户需要传入应用上下文，后台返回的appid,和app 的key */
		DianJinPlatform.initialize(this, 1023,
				"YOUR_APP_KEY");

		/* AppActivatedListener 注册Listener,上传激活动作成功则该Listener中返回激活奖励M币，失败则返回ERROR */
		DianJinPlatform.setAppActivatedListener(new AppActivatedListener() {
			@Override
			public void onAppActivatedResponse(int act, Float data) {
				// act carries the outcome code. APP_ACTIVATED_SUCESS shows the reward held in
				// data, APP_ACTIVATED_ERROR always shows 0 whatever data holds, and any other code
				// shows ERROR.
				switch (act) {
				case DianJinPlatform.APP_ACTIVATED_SUCESS:
					Toast.makeText(DianJinDemo.this, "奖励M币:" + data,
							Toast.LENGTH_SHORT).show();
					break;
				case DianJinPlatform.APP_ACTIVATED_ERROR:// 这里只会返奖励币数量为0
					Toast.makeText(DianJinDemo.this, "奖励M币:" + 0,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast
							.makeText(DianJinDemo.this, "奖励M币:" + "ERROR",
									Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

		/* 加载布局文件 */
		setContentView(R.layout.main);

		/* 获取Banner容器 */
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_container);

		/* Banner颜色配置 */
		BannerColorConfig config = new BannerColorConfig();
		// The banner's background, detail, name and reward colors are set as 32-bit color ints
		// before the banner is built with this config.
		config.setBackgroundColor(0xff0000ff);
		config.setDetailColor(0xffffffff);
		config.setNameColor(0xffffffff);
		config.setRewardColor(0xffffffff);

		/* 加载Banner */
		OfferBanner banner = new OfferBanner(this, 10000,
				OfferBanner.AnimationType.ANIMATION_PUSHLEFT, config);

		/* 加载Banner到容器 */
		adContainer.addView(banner);

		/* 显示余额的文本 */
		final TextView showMsg = (TextView) findViewById(R.id.show_msg);
		/* 显示推广墙button */
		Button app_wall_button = (Button) findViewById(R.id.app_wall);
		// Opens the offer wall with SENSOR orientation. showOfferWall sends the orientation as its
		// ordinal in the intent.
		app_wall_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/* 显示OfferWall */
				DianJinPlatform.showOfferWall(DianJinDemo.this,
						DianJinPlatform.Oriention.SENSOR);

			}
		});

		/* 增加OfferWall关闭或者启动监听器 */
		DianJinPlatform
				.setOfferWallStateListener(new OfferWallStateListener() {
					@Override
					public void onOfferWallState(int code) {
						// Only START and DESTROY produce a toast. Other state codes are ignored.
						switch (code) {
						case DianJinPlatform.DIANJIN_OFFERWALL_START:
							Toast
									.makeText(DianJinDemo.this, "推广墙开始",
											Toast.LENGTH_SHORT).show();
							break;
						case DianJinPlatform.DIANJIN_OFFERWALL_DESTROY:
							Toast
									.makeText(DianJinDemo.this, "推广墙结束",
											Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});

		/* getbalance button */
		Button balace_button = (Button) findViewById(R.id.check_account);
		balace_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				/* 获取账户余额 */
				DianJinPlatform.getBalance(DianJinDemo.this,
						new WebServiceListener<Float>() {
							@Override
							public void onResponse(int EventType, Float restlt) {
								// DIANJIN_ERROR and DIANJIN_SUCCESS are handled by name. Any other
								// event code is shown as an unknown error together with its
								// number.
								switch (EventType) {
								case DianJinPlatform.DIANJIN_ERROR:/* 获取余额失败 */
									Toast.makeText(DianJinDemo.this, "获取余额失败",
											Toast.LENGTH_SHORT).show();
									break;
								case DianJinPlatform.DIANJIN_SUCCESS:/* 获取余额成功 */
									// showMsg is declared final so this nested callback can write
									// the returned balance into it.
									showMsg.setText("当前余额：" + restlt);
									break;
								default:/* 其它错误 */
									Toast.makeText(DianJinDemo.this,
											"未知错误，错误码为:" + EventType,
											Toast.LENGTH_SHORT).show();
									break;
								}
							}
						});
			}
		});

		/* consume button */
		final EditText money = (EditText) findViewById(R.id.consume_money);
		Button consume_button = (Button) findViewById(R.id.consume);
		consume_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is rejected before parsing; text that Float.parseFloat cannot read
				// (e.g. a lone ".") gets a toast, and nothing is consumed.
				String consumptionMoney = String.valueOf(money.getText());
				if (consumptionMoney.equals("")) {
					Toast.makeText(DianJinDemo.this, "消费金额或者消费act为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// fmoney is assigned only inside the try. The return in the catch means
					// consume is reached only with a parsed value.
					final float fmoney;
					try {
						fmoney = Float.parseFloat(consumptionMoney);
					} catch (NumberFormatException e) {
						Toast.makeText(DianJinDemo.this, "消费金额格式错误",
								Toast.LENGTH_SHORT).show();
						return;
					}
					/* 消费接口，传入消费金额 */
					DianJinPlatform.consume(DianJinDemo.this, fmoney,
							new WebServiceListener<Integer>() {
								@Override
								public void onResponse(
										int EventType,
										Integer consumptionActionIdForNDServer) {
									// Each partner-server error code on the consume path maps to
									// its own toast. Success shows the consumption action id that
									// came back, and unlisted codes show their number.
									switch (EventType) {
									case DianJinPlatform.DIANJIN_SUCCESS:
										Toast.makeText(DianJinDemo.this,
												"消费成功消费动作号为:"
														+ consumptionActionIdForNDServer,
												Toast.LENGTH_SHORT).show();
										break;
									case DianJinPlatform.DIANJIN_ERROR_REQUES_CONSUNE:
										Toast.makeText(DianJinDemo.this,
												"支付请求失败", Toast.LENGTH_SHORT)
												.show();
										break;
									case DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH:
										Toast.makeText(DianJinDemo.this,
												"余额不足", Toast.LENGTH_SHORT)
												.show();
										break;
									case DianJinPlatform.DIANJIN_ERROR_ACCOUNT_NO_EXIST:
										Toast.makeText(DianJinDemo.this,
												"账号不存在", Toast.LENGTH_SHORT)
												.show();
										break;
									case DianJinPlatform.DIANJIN_ERROR_ORDER_SERIAL_REPEAT:
										Toast.makeText(DianJinDemo.this,
												"订单号重复", Toast.LENGTH_SHORT)
												.show();
										break;
									case DianJinPlatform.DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT:
										Toast
												.makeText(DianJinDemo.this,
														"一次性交易金额超过最大限定金额",
														Toast.LENGTH_SHORT)
												.show();
										break;
									case DianJinPlatform.DIANJIN_RETURN_CONSUME_ID_NO_EXIST:
										Toast.makeText(DianJinDemo.this,
												"不存在该类型的消费动作ID",
												Toast.LENGTH_SHORT).show();
										break;
									default:
										Toast.makeText(DianJinDemo.this,
												"未知错误，错误码为:" + EventType,
												Toast.LENGTH_SHORT).show();
										break;
									}
								}
							});
				}
			}
		});

	}

	/* 应用内销毁调用 */
	@Override
	protected void onDestroy() {
		// Stops the platform's service before the activity is torn down. This relies on initialize
		// having stored the context in onCreate.
		DianJinPlatform.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key opens the dialog. setCancelable(false) means it closes only through
		// one of its two buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(DianJinDemo.this).setTitle("点金Demo")
					.setMessage("是否确认退出点金Demo?").setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DianJinDemo.this.finish();
									// After finish, the whole process is ended.
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}
		// Returns true for every key, so the activity consumes all key presses and none reaches
		// the superclass's onKeyDown.
		return true;
	}

}
