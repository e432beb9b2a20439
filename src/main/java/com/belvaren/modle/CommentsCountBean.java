package com.belvaren.modle;

/**
 * Comment state of an item as the news server sends it (comflag).
 */
public class CommentsCountBean {
	/**
	 * Kept as the server's text. No value of it is interpreted here.
	 */
	private String comflag;

	public String getComflag() {
		return comflag;
	}
}
