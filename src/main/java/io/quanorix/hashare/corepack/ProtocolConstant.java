/*
 * Collects the protocol's numeric codes and string key names, plus a few small int and byte
 * values, as static final fields with literal initializers. Int codes cluster by their leading
 * digits, such as 1004xxx, 1006xxx and 1007xxx. The short values 1002, 1003, 1006, 1007, 1008 and
 * 1010 share leading digits with those groups, but the groups are not kept in numeric order. Most
 * string fields use their own name as value, while the *_price and *_address keys use snake_case
 * text. Only public fields are visible outside io.quanorix.hashare.corepack, and because the
 * constructor throws, every field is read statically.
 */
package io.quanorix.hashare.corepack;

/**
 * 跟服务器通信协议的常量定义
 */
public final class ProtocolConstant {

    /**
     * Each literal-initialized static final here is a compile-time constant, so javac copies the
     * number into every class that reads it; after changing a value, recompile every user or it
     * keeps the old number.
     */
    static final int code1004104 = 1004104;
    static final int code1004105 = 1004105;

    /**
     * 1004108 to 1004113 run without a gap; the rest of the 1004xxx group, 1004101 and 1004103,
     * sits at the end of the class.
     */
    static final int code1004108 = 1004108;
    static final int code1004109 = 1004109;
    static final int code1004110 = 1004110;
    static final int code1004111 = 1004111;
    static final int code1004112 = 1004112;
    static final int code1004113 = 1004113;

    /**
     * Public, so classes outside corepack can read it; code1008 is the only other public code
     * field, while code1007, code1010 and all seven-digit codes stay package-private.
     */
    public static final int code1006 = 1006;

    /**
     * The 1006xxx run skips numbers, for example 1006101 then 1006103, so a new code cannot be
     * chosen by adding one to the last entry without checking the others.
     */
    static final int code1006101 = 1006101;
    static final int code1006103 = 1006103;
    static final int code1006104 = 1006104;
    static final int code1006105 = 1006105;
    static final int code1006106 = 1006106;
    static final int code1006107 = 1006107;
    static final int code1006111 = 1006111;
    static final int code1006112 = 1006112;

    static final int code1007 = 1007;
    static final int code1007101  = 1007101;
    static final int code1007102  = 1007102;
    static final int code1007104  = 1007104;
    static final int code1007105  = 1007105;
    static final int code1007108 = 1007108;
    static final int code1007109 = 1007109;
    static final int code1007110 = 1007110;
    static final int code1007111 = 1007111;

    /**
     * The 1001xxx codes are scattered: 1001101 is here, and 1001102, 1001103, 1001104 and 1001105
     * each sit at a separate spot below, so search the whole class by value before adding one.
     */
    static final int code1001101 = 1001101;

    /**
     * From 1012101 to 1020101, each code's first four digits give its group, with one or a few
     * codes per group; 1020101 continues below with 1020102 onward.
     */
    static final int code1012101 = 1012101;
    static final int code1012103 = 1012103;
    static final int code1012104 = 1012104;
    static final int code1012105 = 1012105;
    static final int code1012106 = 1012106;
    static final int code1012107 = 1012107;
    static final int code1012108 = 1012108;
    static final int code1013101 = 1013101;
    static final int code1013102 = 1013102;
    static final int code1013104 = 1013104;
    static final int code1013105 = 1013105;
    static final int code1013106 = 1013106;
    static final int code1014101 = 1014101;
    static final int code1014102 = 1014102;
    static final int code1014103 = 1014103;
    static final int code1014104 = 1014104;
    static final int code1014105 = 1014105;
    static final int code1014106 = 1014106;
    static final int code1015105 = 1015105;
    static final int code1016101 = 1016101;
    static final int code1016102 = 1016102;
    static final int code1016103 = 1016103;
    static final int code1016104 = 1016104;
    static final int code1016105 = 1016105;
    static final int code1019101 = 1019101;
    static final int code1020101 = 1020101;

    /**
     * Second 1007xxx run, numerically following code1007111 above.
     */
    static final int code1007112 = 1007112;
    static final int code1007114 = 1007114;
    static final int code1007118 = 1007118;
    static final int code1007119 = 1007119;
    static final int code1007120 = 1007120;
    static final int code1007122 = 1007122;

    /**
     * code1008 is public while its three 1008xxx codes are package-private, so classes outside
     * corepack see only the short value.
     */
    public static final int code1008 = 1008;
    static final int code1008101 = 1008101;
    static final int code1008102 = 1008102;
    static final int code1008103 = 1008103;

    /**
     * The 1009xxx run covers 1009101 to 1009112 except 1009110.
     */
    static final int code1009101 = 1009101;
    static final int code1009102 = 1009102;
    static final int code1009103 = 1009103;
    static final int code1009104 = 1009104;
    static final int code1009105 = 1009105;
    static final int code1009106 = 1009106;
    static final int code1009107 = 1009107;
    static final int code1009108 = 1009108;
    static final int code1009109 = 1009109;
    static final int code1009111 = 1009111;
    static final int code1009112 = 1009112;
    /**
     * code1010 and code1010201 are the only fields that start with 1010.
     */
    static final int code1010 = 1010;

    static final int code1010201 = 1010201;

    static final int code1011101 = 1011101;

    static final int code1011102 = 1011102;
    /**
     * Holds the same int as code1011102, so a test against either gives the same result, and a
     * switch cannot list both as case labels because duplicate case constants fail to compile.
     */
    static final int code1011102b = 1011102;

    static final int code1001102 = 1001102;
    /**
     * String constants start here and run, mixed with int codes, to the end; each value is the
     * exact text callers get, so renaming a field keeps the text while editing a value changes it
     * everywhere the constant is used.
     */
    static final String clientType = "clientType";
    static final String comment = "comment";
    static final String content = "content";
    public static final String count = "count";
    public static final String countryCode = "countryCode";
    static final String cross = "cross";
    public static final String currency = "currency";
    static final String current = "current";
    static final String currentId = "currentId";
    public static final String download = "download";
    public static final String exist = "exist";
    static final String fromUserId = "fromUserId";
    public static final String groupId = "groupId";
    public static final String groupMsgId = "groupMsgId";
    public static final String groupName = "groupName";
    public static final String height = "height";
    static final String idList = "idList";
    static final String identifyCode = "identifyCode";
    public static final String lat = "lat";
    public static final String lg = "lg";
    static final String loginName = "loginName";
    static final String masterId = "masterId";
    static final String maxIndex = "maxIndex";
    static final String md5 = "md5";

    static final String media = "media";
    public static final String mobile = "mobile";
    /**
     * Rest of the 1020xxx group started by code1020101 above; 1020107 is skipped in this run.
     */
    static final int code1020102 = 1020102;
    static final int code1020103 = 1020103;
    static final int code1020104 = 1020104;
    static final int code1020105 = 1020105;
    static final int code1020106 = 1020106;
    static final int code1020108 = 1020108;
    /**
     * code1005103 is the only 1005xxx code in the class.
     */
    static final int code1005103 = 1005103;
    public static final String address = "address";
    public static final String paymentId = "paymentId";
    // 广告
    static final String adOnly = "adOnly";
    public static final String amount = "amount";
    public static final String fee = "fee";
    public static final String applyMsgId = "applyMsgId";
    public static final String atUserIdList = "atUserIdList";
    public static final String authCode = "authCode";
    static final String authToken = "authToken";
    public static final String balance = "balance";
    static final String bankName = "bankName";
    static final String bgOnline = "bgOnline";
    static final String needFace = "needFace";
    static final String block = "block";
    static final String bucket = "bucket";
    public static final String cardId = "cardId";
    static final String category = "category";
    static final String clientIp = "clientIp";
    static final String clientNativeId = "clientNativeId";
    static final int code1001103 = 1001103;
    /**
     * The value usdt_price is snake_case and differs from the camelCase field name, so the text
     * cannot be rebuilt from the name; the other *Price fields with underscore values and the eth,
     * etc, bch, ltc, xmr, dash and usdt address fields follow the same rule.
     */
    public static final String usdtPrice = "usdt_price";
    static final String rate = "rate";
    // 区
    static final String region = "region";
    static final String locale = "locale";
    static final String zone = "zone";
    // 关联
    public static final String relate = "relate";
    // 备注
    public static final String remark = "remark";
    static final String role = "role";
    static final String searchKey = "searchKey";
    public static final String seq = "seq";
    static final String sessionId = "sessionId";
    static final String share = "share";
    static final String sort = "sort";
    static final String month = "month";
    static final String email = "email";
    static final String star = "star";
    // 状态
    public static final String status = "status";
    public static final String thumbnail = "thumbnail";
    static final String timestamp = "timestamp";
    static final String toId = "toId";
    static final String token = "token";
    static final String tradeCode = "tradeCode";
    static final String tradeId = "tradeId";
    public static final String tradeMsgId = "tradeMsgId";
    public static final String tradeStatus = "tradeStatus";
    static final String type = "type";
    static final String mobileCode = "mobileCode";

    public static final String mode = "mode";

    public static final String msgId = "msgId";
    public static final String name = "name";
    static final String newDesc = "newDesc";
    public static final String nickName = "nickName";
    public static final String operation = "operation";
    static final String originPassword = "originPassword";
    public static final String os = "os";

    static final String page = "page";
    static final String password = "password";
    static final String paymentDetail = "paymentDetail";
    public static final String payPassword = "payPassword";
    static final String newPassword = "newPassword";
    static final String placeIdList = "placeIdList";
    public static final String playTime = "playTime";
    public static final String price = "price";
    static final String qrCode = "qrCode";
    static final String random = "random";

    /**
     * zprice keeps its own name as its value with no underscore, unlike the price fields after it;
     * zaddress is built the same way.
     */
    public static final String zprice = "zprice";
    public static final String ethPrice = "eth_price";
    public static final String etcPrice = "etc_price";
    public static final String bchPrice = "bch_price";
    public static final String ltcPrice = "ltc_price";
    public static final String xmrPrice = "xmr_price";
    public static final String dashPrice = "dash_price";

    static final int code1001104 = 1001104;
    static final String underLine = "underLine";
    static final String priceRange = "priceRange";
    static final String exchange = "exchange";
    static final String margin = "margin";
    static final String adjustment = "adjustment";
    static final String location = "location";
    static final String equation = "equation";
    static final String randomError = "randomError";
    static final String singleMin = "singleMin";
    static final String hoursLimit = "hoursLimit";
    static final String terms = "terms";
    static final String txnLimitMax = "txnLimitMax";
    static final String txnLimitMin = "txnLimitMin";
    static final String autoShowAccount = "autoShowAccount";
    public static final String rest = "rest";
    static final String restrictAmountTo = "restrictAmountTo";
    static final String minVolume = "minVolume";
    static final String minFeedBackScore = "minFeedBackScore";
    static final String newBuyerLimit = "newBuyerLimit";
    static final String coefficient = "coefficient";
    static final String displayReference = "displayReference";
    static final String referenceType = "referenceType";
    static final String trackLiquidity = "trackLiquidity";
    static final String identifyOnly = "identifyOnly";
    static final String mobileRequire = "mobileRequire";
    static final String realNameRequire = "realNameRequire";
    public static final String upload = "upload";
    public static final String url = "url";
    public static final String userId = "userId";
    static final String userIdList = "userIdList";
    public static final String width = "width";
    static final String versionMajor = "versionMajor";
    static final String versionMid = "versionMid";
    static final String versionMin = "versionMin";
    static final String volumn = "volumn";
    static final String payment = "payment";
    /**
     * Holds the same text as bankName; being public, it is the copy reachable from outside
     * corepack, and since string literals are interned, bankNameAlt == bankName is true.
     */
    public static final String bankNameAlt = "bankName";
    static final String releaseTime = "releaseTime";
    static final String singleMax = "singleMax";
    static final String accountNum = "accountNum";
    static final String account = "account";
    static final String routing = "routing";
    static final String openState = "openState";
    static final String swift = "swift";
    static final String iban = "iban";
    static final String openBank = "openBank";
    static final String accountId = "accountId";
    static final String advertisementId = "advertisementId";
    static final String bankPlaceId = "bankPlaceId";
    // 活跃
    static final String active = "active";
    static final String topic = "topic";

    static final String total = "total";

    static final int code1001105 = 1001105;
    static final String relateUserId = "relateUserId";
    static final String relateGroupId = "relateGroupId";
    public static final String path = "path";
    /**
     * Same text as needFace and equally package-private, so the two fields give the same interned
     * string and either can be used.
     */
    static final String needFaceAlt = "needFace";
    static final String inviter = "inviter";

    static final String pic = "pic";
    static final String pic1 = "pic1";
    static final String pic2 = "pic2";
    static final String thum = "thum";
    static final String thum1 = "thum1";
    static final String thum2 = "thum2";
    static final String anchor = "anchor";
    static final String anchorCurrency = "anchorCurrency";
    public static final String callId = "callId";
    static final String tags = "tags";

    static final String key = "key";

    static final String bgUrl = "bgUrl";
    static final String lockCurrency = "lockCurrency";
    public static final String locked = "locked";
    public static final String zaddress = "zaddress";
    public static final String ethAddress = "eth_address";
    public static final String etcAddress = "etc_address";
    public static final String bchAddress = "bch_address";
    public static final String ltcAddress = "ltc_address";
    public static final String xmrAddress = "xmr_address";
    public static final String dashAddress = "dash_address";
    // 照片验证
    static final String photoIdentity = "photoIdentity";
    // 视频验证
    static final String videoIdentity = "videoIdentity";
    static final String trustOnly = "trustOnly";
    static final String warnning = "warnning";

    static final String description = "description";

    static final String forceBank = "forceBank";
    static final String anonymous = "anonymous";
    static final String allowDelay = "allowDelay";

    /**
     * The id, photo and video groups each combine a Url key with Lg and Lat keys that share the
     * group's prefix.
     */
    static final String idNum = "idNum";
    static final String idLg = "idLg";
    static final String idLat = "idLat";
    static final String idPhotoUrl = "idPhotoUrl";

    static final String photoUrl = "photoUrl";
    static final String photoLg = "photoLg";
    static final String photoLat = "photoLat";

    static final String videoUrl = "videoUrl";
    static final String videoLg = "videoLg";
    static final String videoLat = "videoLat";

    static final String commit = "commit";

    // 手机
    static final String mobileList = "mobileList";
    static final String regMobileCode = "regMobileCode";
    static final String regMobile = "regMobile";
    public static final String bonusKey = "bonusKey";
    public static final String size = "size";
    public static final String title = "title";

    static final String photoUrlList = "photoUrlList";

    /**
     * code1002 sits among the string keys; its 1002xxx codes start at code1002101 further down.
     */
    static final int code1002 = 1002;
    public static final String usdtAddress = "usdt_address";
    public static final String coin = "coin";
    public static final String  lock = "lock";


    /**
     * Several small ints share a value under different names: intZero, intZero2, intZero3 and
     * intZero4 are 0; intOne, intOne2 and intOne3 are 1; intThree and intThree2 are 3; intSix and
     * intSix2 are 6. A value alone therefore cannot tell which field a caller used.
     */
    static final int intOne = 1;
    public static final String android = "android";

    public static final int intZero = 0;
    /**
     * Typed byte, so it can go straight to a byte parameter; an int constant such as intOne would
     * need a cast there, because method-call conversion never narrows. byteTwo below is the
     * package-private counterpart with value 2.
     */
    public static final byte byteOne = 1;

    static final byte byteTwo = 2;

    /**
     * Exact lowercase text; String.equals is case-sensitive, so a tag such as zh-Hans would not
     * match this constant.
     */
    static final String zhHans = "zh-hans";
    static final String en = "en";

    public static final int intZero2 = 0;

    public static final int intThree = 3;
    public static final int intSix = 6;

    public static final int intZero3 = 0;
    public static final int intOne2 = 1;

    /**
     * intZero4 to intSix2 cover 0 through 6 with one field per value, seven fields in all.
     */
    public static final int intZero4 = 0;
    public static final int intOne3 = 1;
    public static final int intTwo = 2;
    public static final int intThree2 = 3;
    public static final int intFour = 4;
    public static final int intFive = 5;
    public static final int intSix2 = 6;
    /**
     * 1002201 sits between 1002104 and 1002106, out of numeric order, and no 1002105 field exists,
     * so do not assume the list is sorted.
     */
    static final int code1002101 = 1002101;
    static final int code1002102 = 1002102;
    static final int code1002103 = 1002103;
    static final int code1002104 = 1002104;
    static final int code1002201 = 1002201;
    static final int code1002106 = 1002106;
    static final int code1002107 = 1002107;
    /**
     * code1003 opens the 1003xxx group: 1003101 to 1003104, 1003109 and 1003110, then 1003201 to
     * 1003204.
     */
    static final int code1003 = 1003;
    static final int code1003101 = 1003101;
    static final int code1003102 = 1003102;
    static final int code1003103 = 1003103;
    static final int code1003104 = 1003104;
    static final int code1003109 = 1003109;
    static final int code1003110 = 1003110;
    static final int code1003201 = 1003201;
    static final int code1003202 = 1003202;
    static final int code1003203 = 1003203;
    static final int code1003204 = 1003204;
    /**
     * These two complete the 1004xxx group that begins at the top of the class with code1004104.
     */
    static final int code1004101 = 1004101;
    static final int code1004103 = 1004103;

    /**
     * Public, yet it throws a RuntimeException on every call, so no instance can be created, not
     * even through reflection, since the body still runs; use the static fields directly.
     */
    public ProtocolConstant() {
        throw new RuntimeException("ProtocolConstant stub!");
    }
}
