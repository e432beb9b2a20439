package com.belvaren.modle;

/**
 * A column (section) of a topic page. Two beans with the same name are the same column, so adding
 * news again under an equal bean merges into that column.
 */
public class SubjectItemColumnsBean {
	private String cname;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	@Override
	public boolean equals(Object o) {
		// String.valueOf makes a null cname equal to, and hash like, the text "null".
		return o instanceof SubjectItemColumnsBean
				&& String.valueOf(cname).equals(String.valueOf(((SubjectItemColumnsBean) o).cname));
	}

	@Override
	public int hashCode() {
		// Hashes the same value equals compares, so equal columns meet as one map or set key.
		return String.valueOf(cname).hashCode();
	}
}
