/*
 * Maps an app's package name to a channel entry holding a numeric channel id and a string channel
 * code; callers resolve the entry with fromPackage and read its code. Empty or unknown package
 * names fall back to Null.
 */
package com.melnodex.child.story.channel;

import com.melnodex.common.util.StringUtil;

public enum AppChannel {
    /**
     * 默认渠道（没有指定渠道）
     */
    Null(301, "10010"),
    /**
     * 车标
     */
    CarBrand(302, "10001"),

    /**
     * 少年儿童学习机
     */
    BBLearn(303, "10006"),
    /**
     * 人形涂色
     */
    FigureColor(304, "10002"),
    /**
     * 恐龙宝宝
     */
    Dragon(305, "10004"),
    /**
     * 海洋动物
     */
    SeaAnimal(306, "10007"),

    /**
     * 装饰
     */
    Decorate(307, "10010");

    /**
     * Ids run 301 to 307 in declaration order, but codes are not unique: Null and Decorate both
     * carry 10010, so a code cannot be mapped back to a single entry.
     */
    private int channelId;
    private String channelCode;

    /**
     * 根据包名返回渠道
     *
     * @param pkName 包名
     * @return 返回查询到的渠道，未查询到返回Null渠道
     */
    public static AppChannel fromPackage(String pkName) {
        AppChannel appChannel = Null;
        if (StringUtil.isEmpty(pkName)) {
            return appChannel;
        }

        // Matching is exact and case-sensitive, so any package name with an extra suffix falls
        // through to default.
        switch (pkName) {
            case "com.melnodex.games.carbrand":
                appChannel = CarBrand;
                break;
            case "com.melnodex.bblearn":
                appChannel = BBLearn;
                break;
            case "com.melnodex.games.figurecolor":
                appChannel = FigureColor;
                break;
            case "com.melnodex.games.dragon":
                appChannel = Dragon;
                break;
            case "com.melnodex.games.seaanimalnew":
                appChannel = SeaAnimal;
                break;
            case "com.melnodex.games.decorate":
                appChannel = Decorate;
                break;
            default:
                appChannel = Null;
                break;
        }
        return appChannel;
    }


    public int getChannelId() {
        return channelId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    private AppChannel(int channelId, String channelCode) {
        this.channelId = channelId;
        this.channelCode = channelCode;
    }
}
