/*
 * Immutable holder for one push content entry that passed the device filters. The constructor
 * stores seven values unchanged and the getters return them. toString builds a one-line debug
 * string that starts with the identity hash code and prints "null" for absent tag strings.
 */
package ks.cm.antivirus.pushmessage.gcm;

public class PushContent {

	private String type;
	private String contentId;
	private String version;
	private int pushId;
	private String host;
	private String needTags;
	private String rejectTags;

	/**
	 * Values are stored exactly as given, with no null or format checks, so any getter can return
	 * null if the caller passed null.
	 */
	public PushContent(String type, String content_id, String version, int pushid, String host, String need_tags, String reject_tags) {
		this.type = type;
		this.contentId = content_id;
		this.version = version;
		this.pushId = pushid;
		this.host = host;
		this.needTags = need_tags;
		this.rejectTags = reject_tags;
	}

	public String getType() {
		return type;
	}

	public String getContentId() {
		return contentId;
	}

	public String getVersion() {
		return version;
	}

	public int getPushId() {
		return pushId;
	}

	public String getHost() {
		return host;
	}
	
	public String getNeedTags() {
		return needTags;
	}
	
	public String getRejectTags() {
		return rejectTags;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[HashCode:" + hashCode() + "]").append(", type : ")
				.append(type).append(", contentId : ").append(contentId)
				.append(", version : ").append(version).append(", pushId : ")
				.append(pushId).append(", host : ").append(host)
				.append(", needTags : ").append((needTags != null)? needTags.toString(): "null")
				.append(", rejectTags : ").append((rejectTags != null)? rejectTags.toString(): "null");
		return sb.toString();
	}

}
