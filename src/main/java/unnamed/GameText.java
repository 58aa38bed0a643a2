/*
 * Holds the game's on-screen text as public static fields that screens such as GameScreen read
 * directly. Several arrays are read by index, run in parallel with each other, or pair a display
 * text with a price string, so their order and length matter to the code that reads them.
 */
package unnamed;

public final class GameText {

	// 发消息的提示
	public static String sendingTip = "短信发送中,请耐心等候...";

	// 教程文字
	public static String[] tutorialLines = {
			"嗨!你们好,我是艾琳娜,你们的新朋友!新的旅程就要开始了,在正式踏上旅程之前,让我们先来熟悉一下操作吧!",
			"注意到游戏上方的绿色框条了么?那可是非常重要的,是我们的计时器.在游戏中我们要赶在时间用完之前完成所有的任务.",
			"注意到我们的任务栏了么?它提示每关需要完成的任务量.旁边的等级代表着我们当前所在的关卡,计分栏时刻记录着我们的游戏得分.",
			"接下来进入我们的宝石盘了,我们在宝石盘里找出相同的宝石并让它们三个相连或者跟多,连得越多,我们的得分也就越高哦.",
			"看看我们宝石盘的右边,看到了么?那是帮助栏,为我们提供了三种道具,可别小看它们哦,关键时刻它们可能会帮你大忙哦!放大镜会提示我们目前宝石盘里可相互移动的宝石[1号键],定时雷,恩!这可是件号东西,相信你们也会非常的喜欢,它可以帮助我们一次消除获取更多的宝石,用起来也是十分的爽快,呵呵[3号键],最后一个是时间沙漏,补充时间用的,这可是救命的哦,不到万不得已,我想你们是不会乱用的[9号键].最后提醒大家的是这些道具的数目有限,望大家小心使用哦.",
			"最右下角的是幸运宝石,它们每关都是不同的哦,这种宝石被消除后,我们的时间会提升,从而延长我们的游戏时间,挺不错的,呵呵!",
			"哦!对不起,差点忘了,我们宝石盘里有时会出现特殊任务物品,比如你会看见一些物品的小碎片,我们必须要把这些碎片全部移到宝石盘的最下方,让其掉出宝石盘,这样我们就能获得它们了,它们会有很高的得分,看似很简单,但是不要被表面迷惑哦.获得的物品会开启我们的陈列馆,这里面会展示我们环球路上的收获哦,这真是让人兴奋啊!",
			"好了,说了这么多,估计你们已经迫不及待了,好的,我们就出发吧!" };

	// 致玩家书
	public static String creditsText = "  致玩家书:由衷的感谢您支持星河的正版游戏,您投入的每一分钱,将用于我们开发更加有趣而精致的游戏,在以后的日子里我们会为您带去更多的惊喜。如果您有一些奇思妙想也可以来电我们,可能下一款游戏中就蕴藏着您的灵感。再次感谢您购买星河正版游戏,请关注我们更多的游戏!";

	// 提示文字
	public static String enterTutorialPrompt = "进入艾琳娜的旅行课堂?";

	public static String yesLabel = "是";

	public static String noLabel = "否";

	public static String exitTutorialPrompt = "是否退出旅行课堂?";

	// 剧情文字
	public static String[] storyLines = { " 艾琳娜通过了你的", "帮助,最终完成了", "这漫长的旅程", "也圆了父亲的愿望,",
			"一系列的艰难险阻,", "为你们建立了深厚", "的友谊,在热气球,", "上,你们好像又有", "了新的方向..." };

	// 帮助信息
	public static String[] controlHelpLines = { "控制键:", "5(选择)2(上)4(下)6(左)8(右);",
			"道具键:", "1(提示),3(地雷),9(时间);", "规则:选中两个相邻的宝石,它", "们的位置会互,换后如果横排或",
			"竖排有3个以上相同的宝石,则", "可以消去该宝石,并得分.", "注意:游戏中#键为教程演示!" };

	// 关于信息
	public static String[] aboutLines = { "关于", "游戏版本:环球寻宝 1.0版本", "星河游戏工作室" };

	/**
	 * Nine labels in a fixed order; any code that picks a menu entry by index depends on that
	 * order.
	 */
	public static String[] mainMenuItems = { "开始游戏", "继续游戏", "游戏帮助",
			"游戏设置", "游戏关于", "游戏退出", "极限模式", "速度模式", "游戏成就" };

	// 游戏设置选项
	public static String[] confirmButtons = { "确认", "返回" };

	/**
	 * GameScreen shows index 0 over the left soft key and index 1 over the right, and maps left to
	 * sound on and right to off, so this order must match.
	 */
	public static String[] onOffOptions = { "开启", "关闭" };

	/**
	 * Centred on the screen once loading reaches 100.
	 */
	public static String soundLabel = "声音";

	public static String[] secondaryMenuItems = { "游戏帮助", "游戏设置", "游戏关于",
			"成就榜" };

	public static String[] rankingHeaders = { "排名", "姓  名", "积  分" };

	// 正在加载字符
	public static String loadingLabel = "请稍等...";

	// 暂停界面的按钮选项
	public static String[] pauseMenuItems = { "继续游戏", "游戏帮助", "游戏设置",
			"游戏退出" };

	public static String gameOverText = "游戏失败";

	/**
	 * Tells the player which key opens the store titled by shopTitle.
	 */
	public static String shopHint = "温馨贴士:游戏中 * 键进入游戏商店";

	public static String shopTitle = "游戏商店";

	public static String[] adButtons = { "点播", "返回" };

	/**
	 * Five names in the same order as the five rows of shopItemDescriptions and shopItemPrices;
	 * keep all three aligned when an item is added or moved.
	 */
	public static String[] shopItemNames = { "放大镜", "定时地雷", "时间沙漏",
			"豪华尊享大礼包", "实惠豪华大礼包" };

	/**
	 * Each description repeats the price that shopItemPrices holds as a number string, so a price
	 * change means editing both.
	 */
	public static String[] shopItemDescriptions = { "放大镜[当前道具 x3 ]收费2元",
			"定时地雷[当前道具 x3]收费2元", "时间沙漏[当前道具 x3]收费2元", "豪华尊享大礼包[所有道具 x8] 收费4元",
			"实惠豪华大礼包 [所有道具 x20] 收费仅8元" };

	/*
	 * 购物内容,第一个值为界面中显示的文字,第二个值为价格
	 */
	public static String[][] shopItemPrices = { { "放大镜 x3道具", "2" },
			{ "定时地雷 x3道具", "2" }, { "时间沙漏 x3道具", "2" }, { "豪华尊享大礼包 所有道具 x8", "4" },
			{ "实惠豪华大礼包 所有道具 x20", "8" } };

	/*
	 * 短信点播提示模板,其中的变量: @ 物品名称 # 每条信息费 $ 条数 % 合计金额 ^ 已发送条数 & 剩余条数
	 */
	public static String smsTemplate = "短信点播,您将获取@,信息费[#]元/条,共[$]条,合计[%]元,(不含通信费).点击“点播”开始享受服务,返回则不扣费.客服电话:0000-0000000;*您已经发送了[^]条,还需要发送[&]条;*";

	// 免费短信选项
	public static String freeSmsNote = "第一条免费短信是用来就收免费游戏信息!";

	/**
	 * Index 0 is the action label, and index 1 is the message shown after a successful purchase.
	 */
	public static String[] buyButtons = { "购买", "成功!请注意查收!" };

	/**
	 * Two elements laid out like a shopItemPrices row: the display text, then the price as a
	 * string.
	 */
	public static String[] fullVersionText = {
			"正式版.永久开启全部关卡.享受寻宝的快乐之旅", "4" };

	/**
	 * Uses the same text-then-price layout, with a price of 2.
	 */
	public static String[] reviveText = {
			"复活,并获取缤纷欢乐礼包[放大镜×2][定时雷×2][时间沙漏×2]", "2" };

	// 成就与胜利条件说明
	public static String[] goalHelpText = {
			"1:消除任务栏里规定数量的宝石2:把宝石栏里的物品碎片移动到宝石栏的最下方让其掉出宝石栏,就会获得成就道具.你获得的成就道具会展示在你的陈列馆里,成就道具每五关会出现一次,大家可要留心收集哦!",
			"消除任务栏里规定的所有任务宝石即可获得胜利!" };

}
