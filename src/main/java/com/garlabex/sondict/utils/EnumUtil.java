/*
 * Holds the fixed integer codes the app exchanges with its server. Each constant carries an
 * explicit value, so reordering constants does not change the codes. OpenType also maps each login
 * type to its social SDK platform.
 */
package com.garlabex.sondict.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 接口用到的枚举值
 */
public class EnumUtil {

	/**
	 * 刷新方向：下拉、上拉
	 */
	public enum RefreshFlag {
		DOWN(0), UP(1);

		private int value;

		RefreshFlag(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 点赞状态
	 */
	public enum ArticleLike {
		UNLIKE(0), LIKE(1);

		private int value;

		ArticleLike(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 文章类型：图文、视频、专题
	 */
	public enum ArticleType {
		TEXT(0), VIDEO(1), TOPIC(2);

		private int value;

		ArticleType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 收藏状态
	 */
	public enum FavFlag {
		UNFAV(0), FAV(1);

		private int value;

		FavFlag(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 第三方登录类型及对应的平台
	 */
	public enum OpenType {
		/**
		 * These values are sent as logintype and stored under PREF_UM_AUTH, and clearAllUserInfo
		 * matches the stored number against them to revoke authorization, so changing one leaves
		 * saved logins unmatched.
		 */
		WECHAT(1, SHARE_MEDIA.WEIXIN), QQ(2, SHARE_MEDIA.QQ), SINA(3, SHARE_MEDIA.SINA);

		private int value;
		private SHARE_MEDIA media;

		OpenType(int value, SHARE_MEDIA media) {
			this.value = value;
			this.media = media;
		}

		public int getValue() {
			return value;
		}

		public SHARE_MEDIA getMedia() {
			return media;
		}
	}
}
