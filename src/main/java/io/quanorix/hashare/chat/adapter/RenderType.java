package io.quanorix.hashare.chat.adapter;

/**
 * The ordinal of each constant is the adapter's view type. Reordering or inserting constants
 * renumbers them; this is harmless only while getItemViewType and RenderType.values() run against
 * the same build. Sent types come first, then received types, then shared bubbles.
 */
enum RenderType {
    RENDER_TYPE_INVALID,                    // 0  //未知无效Message
    RENDER_TYPE_MINE_TEXT,                  // 1  //文本 Message
    RENDER_TYPE_MINE_GIF,                   // 2  //GIF Message
    RENDER_TYPE_MINE_IMAGE,                 // 3  //图片 Message
    RENDER_TYPE_MINE_GIF_IMAGE,             // 4  //动态图片 Message
    RENDER_TYPE_MINE_AUDIO,                 // 5  //语音 Message
    RENDER_TYPE_MINE_VIDEO,                 // 6  //视频Message
    RENDER_TYPE_MINE_LOCATION,              // 7  //位置 Message
    RENDER_TYPE_MINE_CARD,                  // 8  //商务名片Message
    RENDER_TYPE_MINE_SEND_COIN,             // 9  //转账 Message
    RENDER_TYPE_MINE_SEND_ACCOUNT,          // 10  //发送账号 Message
    RENDER_TYPE_MINE_SEND_BANK_INFO,        // 11 //发送银行卡信息 Message
    RENDER_TYPE_MINE_INVALID_MSG,           // 12  //无效Message
    RENDER_TYPE_MINE_RED_PACKET,            // 13    //红包Message
    RENDER_TYPE_MINE_CROW_BONUS,            // 14  //众筹红包Message
    RENDER_TYPE_MINE_URL,                   // 15 URL类消息

    //接收的消息
    RENDER_TYPE_OTHER_TEXT,                 //文本 Message
    RENDER_TYPE_OTHER_GIF,                  //GIF Message
    RENDER_TYPE_OTHER_IMAGE,                //图片 Message
    RENDER_TYPE_OTHER_GIF_IMAGE,            //动态图片 Message
    RENDER_TYPE_OTHER_AUDIO,                //语音 Message
    RENDER_TYPE_OTHER_VIDEO,                //视频Message
    RENDER_TYPE_OTHER_LOCATION,             //位置 Message
    RENDER_TYPE_OTHER_CARD,                 //商务名片Message
    RENDER_TYPE_OTHER_SEND_COIN,            //转账 Message
    RENDER_TYPE_OTHER_SEND_ACCOUNT,         //发送账号 Message
    RENDER_TYPE_OTHER_SEND_BANK_INFO,       //发送银行卡信息 Message

    RENDER_TYPE_OTHER_INVALID_MSG,          //无效Message
    RENDER_TYPE_OTHER_RED_PACKET,            //红包Message
    RENDER_TYPE_OTHER_CROW_BONUS,            //众筹红包Message
    RENDER_TYPE_OTHER_URL,                  // URL类消息

    //其他各种消息展示方式
    RENDER_TYPE_AT,                         //@消息的
    RENDER_TYPE_TIME_BUBBLE,                //时间气泡。每两条消息间隔时间大于2分钟显示气泡
    RENDER_SECURIY_PROMPT_BUBBLE,           //安全提示
    RENDER_TYPE_SYSTEM_TIP,                 //系统通知提醒
}
