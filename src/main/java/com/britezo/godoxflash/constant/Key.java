/*
 * Holds string constants that the app reads directly: web page addresses for the agreements, help
 * pages, version download and sharing, a secure socket endpoint, and the key names under which
 * first-start flags and user profile fields are stored. Interface fields are implicitly public,
 * static and final, so callers read them as Key.NAME with no instance.
 */
package com.britezo.godoxflash.constant;

public interface Key {

	//正式用户协议
	String USERAGREEMENT="http://backend.vendor.example:1080/agreement/user-agreement-flashapp.html";
	/**
	 * Each _EN value is the English counterpart of the address just above it; nothing here picks
	 * between them, so the caller chooses by language.
	 */
	String USERAGREEMENT_EN="http://backend.vendor.example:1080/agreement/user-agreement-flashapp-en.html";
	//测试用户协议
	String TESTUSERAGREEMENT="http://backend.vendor.example:1080/agreement/user-agreement-flashapp.html";
	String TESTUSERAGREEMENT_EN="http://backend.vendor.example:1080/agreement/user-agreement-flashapp-en.html";

	//正式隐私协议
	String PRIVACYAGREEMENT="http://backend.vendor.example:1080/agreement/privacy-agreement-flashapp.html";
	String PRIVACYAGREEMENT_EN="http://backend.vendor.example:1080/agreement/privacy-agreement-flashapp-en.html";
	//测试隐私协议
	String TESTPRIVACYAGREEMENT="http://backend.vendor.example:1080/agreement/privacy-agreement-flashapp.html";
	String TESTPRIVACYAGREEMENT_EN="http://backend.vendor.example:1080/agreement/privacy-agreement-flashapp-en.html";

	//正式使用说明
	String USEINTRODUSE="http://backend.vendor.example:1080/appHelp/flashApp.html";
	String USEINTRODUSEEN="http://backend.vendor.example:1080/appHelp/flashApp-en.html";
	//测试使用说明
	String TESTUSEINTRODUSE="http://192.168.88.84:1080/appHelp/flashApp.html";
	String TESTUSEINTRODUSEEN="http://192.168.88.84:1080/appHelp/flashApp-en.html";

	//是否首次启动
	String ISFIRSTSTART="isfirststart";
	//是否已经提示更改后台密码
	String ISDEFAULTPASS = "isDefaultPass";
    String ISFIRSTNOTICE = "isfirstnotice";
	//正式下载地址
	String BASE_DOWNLOAD_URL="http://backend.vendor.example:1080/appHelp/appVersion.html?appName=FlashApp";
	//测试下载地址
	String TEST_BASE_DOWNLOAD_URL="http://192.168.88.84:1080/appHelp/appVersion.html";

	//服务器
	String WEBSOCKET_PORT="2012";
	/**
	 * Both parts are constants, so the scheme, host and port are joined at compile time; changing
	 * WEBSOCKET_PORT alone changes this address too.
	 */
	String WEBSOCKET_URL="wss://ws.service.example:" + WEBSOCKET_PORT;

	//账户
	String USERACCOUNT="account";
	//昵称
	String USERNICKNAME="usernickname";
	//登陆成功
	String ISLOGINSUCCESS = "isloginsuccess";
	//头像
	String USERIMG="userimg";
	//邮箱
	String USEREMAIL="email";
	//性别
	String USESEX="usersex";
	//手机
	String USERPHONE="phone";
	//token
	String TOKEN = "token";
	//是否绑定邮箱
	String ISBINDEMAIL = "isbindemail";
	//是否绑定微信
	String ISBINDWECHAT = "isbindwechat";
	//是否绑定手机
	String ISBINDPHONE = "isbindphone";
	//是否绑定QQ
	String ISBINDQQ = "isbindqq";

	//用户反馈
	String FEEDBACK="https://support.qq.com/product/376247";
	//分享
	String SHARE_URL = "http://backend.vendor.example:1080/appwebsite/?appName=FlashApp";
}
