package com.belvaren.modle;

/**
 * One comment on a news item or video. praise (the like count) is a decimal string; dateline is
 * Unix seconds or "yyyy-MM-dd HH:mm:ss".
 */
public class MyCommentListBean {
	private String cid;
	private String uid;
	private String nickname;
	private String avatar_path;
	private String content;
	/**
	 * Readers must accept both dateline forms, seconds or "yyyy-MM-dd HH:mm:ss".
	 */
	private String dateline;
	/**
	 * Parse before doing arithmetic, e.g. "12" to 12. Adding 1 to the string gives "121".
	 */
	private String praise;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar_path() {
		return avatar_path;
	}

	public void setAvatar_path(String avatar_path) {
		this.avatar_path = avatar_path;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}
}
