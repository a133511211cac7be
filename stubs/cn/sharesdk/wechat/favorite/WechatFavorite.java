// Stand-in for the social-sharing SDK's WeChat favourites platform (stubs/, not the real SDK):
// the app uses only its ShareParams.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite {

    public static class ShareParams extends Platform.ShareParams {
    }
}
