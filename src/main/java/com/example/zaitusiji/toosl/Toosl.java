/*
 * Holds shared constants: role codes, selection-level keys, update file names, and the relative
 * paths of server web service methods, which are appended to WEB_URL to form request addresses.
 * Many paths are built by joining ZaiTuService with a method name. Others name methods on the
 * sjservice, orderservice, broadcastservice, fileservice and keyservice endpoints directly. Every
 * field except gpslevel is a static final String or int initialised with a constant expression, so
 * changing one needs the classes that read it to be recompiled.
 */
package com.example.zaitusiji.toosl;

public class Toosl {

	/**
	 * Role code for the driver. Together with FAHUO 1 and SHOUHUO 2, the three codes must stay
	 * distinct so a role can be told apart by value.
	 */
	public final static int SIJI = 3;
	/**
	 * 发货,收货,司机常量
	 */
	public final static int FAHUO = 1;
	public final static int SHOUHUO = 2;
	
	/**
	 * 服务器地址,各接口路径拼接在其后
	 */
	public final static String WEB_URL = "https://www.cargo.example";

	/**
	 * 经度纬度范围
	 */
	public static int gpslevel = 0;

	// --------------------------------------------------外协订单市级以下主信息选择
	public static final String SHENG = "shengfen"; // 外协订单中起，始，装车市级以下选择，记录当前级别是省，Value
	/**
	 * Like SHENG, these values mark which level of the province, city and county chain a selection
	 * is at, so the three must keep distinct values.
	 */
	public static final String SHI = "shi"; // 外协订单中起，始，装车市级以下选择，记录当前级别是市，Value
	public static final String XIAN = "xian"; // 外协订单中起，始，装车市级以下选择，记录当前级别是县，Value
	public static final String YONG = "yonghubiao"; // 使用外协订单的用户标识表名

	// ---------------------------------------------------------------------------
	public final static String UPDATE_APKNAME = "/a/zaitusiji.apk";

	// 新版本下载到本地的文件名
	public final static String UPDATE_SAVENAME = "zaitusiji.apk";

	/**
	 * Base path of the main service. Fields built on it resolve, for example, UserInfo to
	 * /webservice/ZaiTuService.asmx/UserInfo.
	 */
	public final static String ZaiTuService = "/webservice/ZaiTuService.asmx";

	public final static String UserInfo = ZaiTuService + "/UserInfo";
	/**
	 * Points at LoginRegister, while ENTER points at Login.
	 */
	public final static String zhuce = ZaiTuService + "/LoginRegister";
	// 登录
	public final static String ENTER = ZaiTuService + "/Login";

	/**
	 * 更改信息
	 */
	public final static String SetPersonInfo = ZaiTuService + "/SetPersonInfo";

	/**
	 * 发送位置到服务器
	 */
	public static final String GPSLog = "/webservice/sjservice.asmx/GPSLog";

	public static final String GetYSDataByKey = "/webservice/sjservice.asmx/GetYSDataByKey";

	/**
	 * 添加常用联系人
	 */
	public final static String AddCommonUser = ZaiTuService + "/AddCommonUser";

	/**
	 * 查找常用联系人
	 */
	public final static String SelCommonUser = ZaiTuService + "/SelCommonUser";

	public static final String SelListCommonUser = ZaiTuService + "/SelListCommonUser";

	/**
	 * 操作常用联系人
	 */
	public final static String OPCommonUser = ZaiTuService + "/OPCommonUser";

	/**
	 * 删除常用联系人
	 */
	public final static String DelCommonUser = ZaiTuService + "/DelCommonUser";

	/**
	 * 添加意见反馈
	 */
	public final static String AddOpinion = ZaiTuService + "/AddOpinion";

	/**
	 * 上传文件
	 */
	public final static String UploadFile = "/webservice/fileservice.asmx/UploadFile";

	/**
	 * 操作完成
	 */
	public final static String SureTS = ZaiTuService + "/SureTS";
	/**
	 * 根据关键字找到订单
	 */
	public final static String GoodsInfo = "/webservice/orderservice.asmx/GoodsInfo";

	/**
	 * 搜索收货地址
	 */
	public final static String SelViewer = ZaiTuService + "/SelViewer";

	public final static String ReWritePassword = ZaiTuService + "/ReWritePassword";

	public final static String FindPassword = ZaiTuService + "/FindPassword";

	public final static String AddViewer = ZaiTuService + "/AddViewer";

	public final static String DelViewer = ZaiTuService + "/DelViewer";

	/**
	 * 上传个推客户端
	 */
	public final static String Getuei = ZaiTuService + "/UploadClient";

	/**
	 * 附近车辆
	 */
	public final static String GetNearCar = ZaiTuService + "/GetNearCar";

	/**
	 * Not under /webservice/, and it ends with a slash, so an image file name can be appended
	 * directly after it.
	 */
	public final static String ImageFile = "/UploadFile/ImageFile/";

	/**
	 * 附近货源(司机端广播接单)
	 */
	public final static String GetGoods = "/webservice/broadcastservice.asmx/GetGoods";

	/**
	 * 附近货源公号(扩展) 第二种获取附近订单的方法
	 */
	public final static String GET_PUBLIC_GOODS = "/webservice/broadcastservice.asmx/GetPublicGoods";

	/**
	 * 广播接单(司机端广播接单)
	 */

	public final static String GoodsOP = "/webservice/orderservice.asmx/GoodsOP";

	/**
	 * 广播订单操作(用户端广播接单OP,此接口是定向广播,没有广播范围限制）
	 */
	public final static String GoodsDOP = "/webservice/orderservice.asmx/GoodsDOP";

	/**
	 * 第一步广播接单,第一步:立即通知OP,执行定向广播时使用
	 */
	public final static String GoodsInfo2 = "/webservice/orderservice.asmx/GoodsInfo2";

	/**
	 * 手机版紧急电话
	 */
	public static final String sysconfig = ZaiTuService + "/sysconfig";

	public static final String getVersion = ZaiTuService + "/getVersion";

	public static final String EnterInfo = "/webservice/orderservice.asmx/EnterInfo";

	public static final String EnterUserInfo = ZaiTuService + "/EnterUserInfo";

    public static final String HearOrderOP = "/webservice/broadcastservice.asmx/HearOrderOP";

    public static final String GetGoodsInfo = "/webservice/broadcastservice.asmx/GetGoodsInfo";

    public static final String  BroadcastOP  = "/webservice/broadcastservice.asmx/BroadcastOP";

    /**
     * FanWei maps to the HearParaSet method, not to a method of its own name.
     */
    public static final String  FanWei = "/webservice/broadcastservice.asmx/HearParaSet";

    public static final String  HearOrder = "/webservice/broadcastservice.asmx/HearOrder";

    public static final String  NewKey = "/webservice/keyservice.asmx/NewKey";

	/* 以下是订单货源接口 start */

	/** 通过UserID查询用户是否存在*/
    public static final String IsExist =  "/webservice/orderservice.asmx/IsExist";

	/** 根据货源搜索 */
	public static final String Goods =  "/webservice/orderservice.asmx/Goods";
	
	/** 操作订单*/
	public static final String GoodsTPicture =  "/webservice/orderservice.asmx/GoodsTPicture";
	
	/**
	 * Differs from GoodsTPicture only by the trailing F in the orderservice method name.
	 */
	public static final String GoodsTPictureF = "/webservice/orderservice.asmx/GoodsTPictureF";
	
	/** 广播接单*/
	public final static String GoodsT = "/webservice/orderservice.asmx/GoodsT";

	public final static String GoodsComplete = "/webservice/orderservice.asmx/GoodsComplete";//订单完成
	/*----------------*订单货源接口 end*------------------*/

}
